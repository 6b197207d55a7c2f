/*
 * Lets the user tick any number of options from a list passed in the intent and save them as one
 * profile field. The option list and the already chosen values arrive as extras. requestOnCreate
 * maps each chosen value to its index so the adapter shows it checked; it uses the adapter built
 * in initViews, so it relies on the base class calling initViews first. The title button joins the
 * checked items with spaces and posts them under the key from the TYPE extra. On code "1" the
 * checked items array and the response ratios are returned; otherwise a toast is shown and the
 * screen closes.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.MultipleOptionsAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ChangeUserInfoParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 信息多选
 *
 */
@ContentView(R.layout.activity_multiple_options)
public class InfoMultipleOptionsActivity extends BaseInjectActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener{
	public static final String DATA_KEY = "dataList";
	public static final String SELECTED_KEY = "selectedValues";
	/**
	 * Same extra name as InfoEditTextActivity.TYPE_KEY, so a caller can fill both screens the same
	 * way.
	 */
	public static final String TYPE = "_TYPE";
	@ViewById(R.id.gv)
	private GridView gv;
	@ViewById(R.id.title_btn)
	private Button titleBtn;
	private MultipleOptionsAdapter adapter;
	private ArrayList<String> data;
	private String[] selectedValues;
	/**
	 * Stays -1 if no type extra is given, and is then posted as key "-1".
	 */
	private int optionType=-1;
	@Override
	protected void getIntentData() {
		super.getIntentData();
		Intent intent = getIntent();
		data = intent.getStringArrayListExtra(DATA_KEY);
		selectedValues = intent.getStringArrayExtra(SELECTED_KEY);
		optionType=intent.getIntExtra(TYPE,-1);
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
		adapter.setData(data);
		// With no preselected values the adapter starts with nothing checked.
		if(selectedValues!=null&&selectedValues.length>0){
			List<Integer> chs=new ArrayList<Integer>();
			for(String value:selectedValues){
				// Values not in the list are dropped, e.g. data [A, B, C] and selected [C, X] give
				// checks [2].
				int index=data.indexOf(value);
				if(index!=-1){
					chs.add(index);
				}
			}
			adapter.setChecks(chs);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Checked state lives only in the adapter; submit reads it back through getCheckedItems.
		adapter.setCheckedPosition(position);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_btn){
			// Checked items ["A", "C"] are posted as the single value "A C".
			postChangeInfo(optionType+"",fromStringArray(adapter.getCheckedItems()," "));
		}

	}

	private void postChangeInfo(String key,String value){
		ChangeUserInfoParams param=new ChangeUserInfoParams();
		param.setUserid(MyApplication.getInstance().getId()+"");
		param.setKey(key);
		param.setValue(value);

		DataServiceHandler.Instance().handle(param,
				new DataServiceCallBack<ChangeInfoResult>() {

					@Override
					public Call<ChangeInfoResult> onCall(
							DataService dataService,
							Map<String, Object> querys) {
						return dataService.getChangeUserInfo(querys);
					}

					@Override
					protected void onDataResult(ChangeInfoResult result) {
						if("1".equals(result.getCode())){
							Intent data=new Intent();
							// The result carries the checked items as an array, not the
							// space-joined string that was posted.
							data.putExtra(SELECTED_KEY,adapter.getCheckedItems());
							data.putExtra(InfoEditTextActivity.RATIO_REQUIRED,result.getRatio1());
							data.putExtra(InfoEditTextActivity.RATIO_OPTIONAL,result.getRatio2());
							setResult(RESULT_OK,data);
							finish();
						}else{
							ToastUtil.show(getBaseContext(),"更新失败");
							finish();
						}
					}

				});
	}
	/**
	 * Appends the separator after every value, then trims, which removes the trailing separator
	 * only because it is whitespace; null or an empty array both give "".
	 */
	private String fromStringArray(String[] values,String separator){
		if(values==null)
			return "";
		StringBuffer sb=new StringBuffer();
		for(String value:values){
			sb.append(value);
			sb.append(separator);
		}
		return sb.toString().trim();
	}

}
