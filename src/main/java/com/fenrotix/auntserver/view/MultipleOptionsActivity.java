/*
 * A multi-select screen. The caller passes the option list under DATA_KEY and any preselected
 * values under SELECTED_KEY, and the grid shows the options. Tapping an item hands its position to
 * the adapter. The title button returns the adapter's checked items under SELECTED_KEY with
 * RESULT_OK.
 */
package com.fenrotix.auntserver.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.MultipleOptionsAdapter;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_multiple_options)
public class MultipleOptionsActivity extends BaseInjectActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Key for an ArrayList<String> extra, read with getStringArrayListExtra.
     */
    public static final String DATA_KEY = "dataList";

    /**
     * Used both for the String[] of preselected values coming in and for the checked values sent
     * back.
     */
    public static final String SELECTED_KEY = "selectedValues";

    @ViewById(R.id.gv)
    private GridView gv;
    @ViewById(R.id.title_btn)
    private Button titleBtn;

    private MultipleOptionsAdapter adapter;

    private ArrayList<String> data;

    private String[] selectedValues;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        data = intent.getStringArrayListExtra(DATA_KEY);
        selectedValues = intent.getStringArrayExtra(SELECTED_KEY);
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new MultipleOptionsAdapter(this);
        gv.setAdapter(adapter);
        titleBtn.setVisibility(View.VISIBLE);
        titleBtn.setText("确定");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        gv.setOnItemClickListener(this);
        titleBtn.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        // Uses the adapter created in initViews, so initViews must have run first.
        adapter.setData(data);
        // Preselected values are matched by equality against data: for data [A, B, C] and values
        // [C, X], the checked positions are [2] and X is dropped. A value listed twice in data
        // maps only to its first position, and data must be non-null whenever values are present.
        if (selectedValues != null && selectedValues.length > 0) {
            List<Integer> selectedIndex = new ArrayList<>();
            for (String s : selectedValues) {
                int i = data.indexOf(s);
                if (i != -1)
                    selectedIndex.add(i);
            }
            adapter.setChecks(selectedIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.setCheckedPosition(position);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_btn) {// 确定按钮
            Intent intent = new Intent();
            String[] checkedItems = adapter.getCheckedItems();
            intent.putExtra(SELECTED_KEY, checkedItems);
            // The result goes to the starting activity's onActivityResult once this screen closes.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
