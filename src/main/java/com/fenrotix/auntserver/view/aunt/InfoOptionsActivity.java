/*
 * Lets the user pick one option from a list passed in the intent and save it as a profile field.
 * requestOnCreate marks the first entry equal to the current value as checked. On submit,
 * formatValue turns the checked option into the posted value according to the type, and the type
 * number is used as the key. On code "1" the checked option's text and the response ratios are
 * returned with RESULT_OK; otherwise a toast naming the field is shown and the screen closes.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qiniu.android.utils.StringUtils;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.ChangeInfoResult;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.OptionsAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ChangeUserInfoParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

/**
 * 信息选择
 *
 */
@ContentView(R.layout.activity_options)
public class InfoOptionsActivity extends BaseInjectActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	@ViewById(R.id.lv)
	private ListView lv;
	@ViewById(R.id.title_btn)
	private Button titleBtn;
	private OptionsAdapter adapter;
	private ArrayList<String>data;
	private String title;
	private int optionType=-1;
	public static final String SELECTED_KEY = "selectedValue";
	public static final String TYPE_KEY = "_TYPE";
	public static final String TITLE = "_KEY";
	public final static String VALUE = "_VALUE";
	public static final String DATA_KEY = "dataList";
	private String selectedValue;

	@Override
	protected void getIntentData() {
		super.getIntentData();
		Intent intent=getIntent();
		data=intent.getStringArrayListExtra(DATA_KEY);
		selectedValue = intent.getStringExtra(SELECTED_KEY);
		optionType=getIntent().getIntExtra(TYPE_KEY,-1);
		title=getIntent().getStringExtra(TITLE);
	}

	@Override
	protected void initViews() {
		super.initViews();
		adapter=new OptionsAdapter(this);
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
		if (!StringUtils.isNullOrEmpty(selectedValue)) {
			for (int i = 0; i < data.size(); i++) {
				// The break keeps only the first matching entry checked when the list has
				// duplicates.
				if (selectedValue.equals(data.get(i))) {
					adapter.setCheckedOption(i);
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.setCheckedOption(position);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.title_btn){
			String selectedValue=adapter.getCheckedItem();
			postChangeInfo(optionType+"", formatValue(selectedValue,optionType));
		}

	}
	/**
	 * Type 6 posts the 1-based position and type 8 the 0-based one, e.g. with the third option
	 * checked type 6 sends "3" and type 8 sends "2"; every other type posts the option text.
	 */
	private String formatValue(String selectedValue,int optionType){
		if(optionType==6)
			return (adapter.getCheckedOption()+1)+"";
		else if(optionType==8)
			return adapter.getCheckedOption() + "";
		else
		  return selectedValue;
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
							// The caller always gets the option text back, even for types 6 and 8
							// where an index was posted.
							String value=adapter.getCheckedItem();
							Intent data=new Intent();
							data.putExtra(VALUE,value);
							data.putExtra(InfoEditTextActivity.RATIO_REQUIRED,result.getRatio1());
							data.putExtra(InfoEditTextActivity.RATIO_OPTIONAL,result.getRatio2());
							setResult(RESULT_OK,data);
							finish();
						}else{
							ToastUtil.show(getBaseContext(),title+"更新失败");
							finish();
						}
					}

				});
	}

}
