/*
 * Single-choice picker: it reads a list of strings and an optional preselected value from the
 * launching intent and shows them in a list where a tap checks that row. On the title button it
 * returns the checked string under SELECTED_KEY with RESULT_OK. requestOnCreate uses both the
 * adapter made in initViews and the data read in getIntentData, so it has to run after both.
 */
package com.fenrotix.auntserver.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qiniu.android.utils.StringUtils;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.OptionsAdapter;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.ArrayList;

@ContentView(R.layout.activity_options)
public class OptionsActivity extends BaseInjectActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    @ViewById(R.id.lv)
    private ListView lv;
    @ViewById(R.id.title_btn)
    private Button titleBtn;
    private OptionsAdapter adapter;
    public final static String DATA_KEY = "dataList";
    private ArrayList<String> data;
    private String selectedValue;
    public static final String SELECTED_KEY = "selectedValue";

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        // Callers that pass SELECTED_KEY must also pass this list, since the preselection loop
        // calls size() on it.
        data = intent.getStringArrayListExtra(DATA_KEY);
        selectedValue = intent.getStringExtra(SELECTED_KEY);
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new OptionsAdapter(this);
        lv.setAdapter(adapter);

        titleBtn.setVisibility(View.VISIBLE);
        titleBtn.setText("确定");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        lv.setOnItemClickListener(this);
        titleBtn.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        adapter.setData(data);
        // Only the first equal entry is checked, so for data [A, B, A] with selected A the checked
        // index is 0; an absent or empty value leaves nothing preselected.
        if(!StringUtils.isNullOrEmpty(selectedValue)){
            for (int i = 0; i < data.size(); i++) {
                if(selectedValue.equals(data.get(i))){
                    adapter.setCheckedOption(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setCheckedOption(position);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_btn){
            Intent intent = new Intent();
            intent.putExtra(SELECTED_KEY, adapter.getCheckedItem());
            // Leaving the screen any other way sets no result, so the caller receives
            // RESULT_CANCELED.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
