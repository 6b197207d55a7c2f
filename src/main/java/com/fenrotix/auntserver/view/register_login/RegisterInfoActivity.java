/*
 * Collects a worker's identity-card details (entered in an embedded RegisterPicFragment), working
 * region, service categories and home address, checks them, submits them, and then logs the user
 * in automatically. On start, a one-shot location fix tries to prefill the region, while a worker
 * thread parses a bundled province/city/district JSON into three parallel lists for a cascading
 * picker. Each region set by the location fix, and each changed region set by the picker, triggers
 * a category fetch, which decides whether service types are required (mustServer). The next button
 * runs its checks in a fixed order, then calls updateMustInfo. On success, doUserAutoLogin saves
 * the user and opens the main screen, or otherwise falls back to identity choice.
 */
package com.fenrotix.auntserver.view.register_login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.IdCardInformation;
import com.fenrotix.auntserver.Data.Model.JsonBean;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.GetCategoryResult;
import com.fenrotix.auntserver.Result.LoginResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.GetJsonDataUtil;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.AutoLoginParams;
import com.fenrotix.auntserver.params.GetCategoryParams;
import com.fenrotix.auntserver.params.updateMustInfoParams;
import com.fenrotix.auntserver.view.ServerOptionsActivity;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 身份验证
 */

public class RegisterInfoActivity extends BaseActivity
	implements RegisterPicFragment.OpenAddressPicker {

	/**
	 * Message codes for mHandler: MSG_LOAD_DATA starts the parsing thread and MSG_LOAD_SUCCESS
	 * marks the picker lists ready.
	 */
	private static final int MSG_LOAD_DATA = 1;
	private static final int MSG_LOAD_SUCCESS = 2;
	private static final int MSG_LOAD_FAILED = 3;
	private Group group_serverid;
	/**
	 * Region fields shared by the location listener, the work-region picker, the category fetch
	 * and the submit request; provice is named as it stands.
	 */
	private String city;
	private String accesstoken;
	private String userid;
	private String district;
	private String provice;
	FrameLayout back_im;
	FrameLayout fl_container;
	RegisterPicFragment registerPicFragment;
	private NestedScrollView scroll_info;
	private TextView choose_city_tv;
	private LinearLayout ll_ids;
	private HorizontalScrollView tag_hsv;
	private TextView next_tv, server_type_hint_tv;
	private EditText home_address_ed;
	public AMapLocationClientOption mLocationOption;
	public AMapLocationClient mLocationClient;
	/**
	 * Every fix is stored in MyApplication, failed ones included, but only error code 0 fills the
	 * region and fetches categories. Unlike the picker, this path does not clear services already
	 * chosen.
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			Log.e("HomeFragment", "start******************Location");
			MyApplication.getInstance().setaMapLocation(aMapLocation);
			if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
				city = aMapLocation.getCity();
				district = aMapLocation.getDistrict();
				provice = aMapLocation.getProvince();
				StringBuilder sb = new StringBuilder();
				// Builds the label shown in choose_city_tv, for example "广东省 深圳市 南山区", with single
				// spaces between the three parts.
				sb.append(provice).append(" ").append(city).append(" ").append(district);
				choose_city_tv.setTextColor(Color.BLACK);
				choose_city_tv.setText("" + sb.toString());
				getcategory(provice, city, district);

			}
		}
	};
	private LoadingDialog dialog;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DATA:
				if (thread == null) {//如果已创建就不再重新创建子线程了
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// 写子线程中的操作,解析省市区数据,
							initJsonData();
						}
					});
					thread.start();
				}
				break;
			case MSG_LOAD_SUCCESS:
				// The picker reads the lists only after the worker thread has filled them.
				isLoaded = true;
				break;
			}
		}
	};
	private Thread thread;
	/**
	 * Gates ShowPickerView: taps on the city field before parsing finishes do nothing and show no
	 * message.
	 */
	private boolean isLoaded;
	/**
	 * True when the current region returned at least one category; the next button then requires
	 * serverIds.
	 */
	private boolean mustServer;
	/**
	 * Ids string returned by ServerOptionsActivity and sent as server_ids; selectedValues holds
	 * the matching labels, which are passed back to preselect options.
	 */
	private String serverIds;
	private String[] selectedValues;
	/**
	 * Last picker indices, Jg for the native-place picker (type 1) and Op for the work-region
	 * picker (type 2), so each picker reopens at its own previous choice; both start at 0.
	 */
	private int currentJg1, currentJg2, currentJg3, currentOp1, currentOp2, currentOp3;


	@Override
	protected void findViews(Bundle savedInstanceState) {
		super.findViews(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they all return null.
		setContentView(R.layout.activity_registerinfo);
		group_serverid = findViewById(R.id.group_serverid);
		back_im = findViewById(R.id.back);
		fl_container = findViewById(R.id.fl_container);
		scroll_info = findViewById(R.id.scroll_info);
		choose_city_tv = findViewById(R.id.choose_city_tv);
		ll_ids = findViewById(R.id.ll_ids);
		home_address_ed = findViewById(R.id.home_address_ed);
		tag_hsv = findViewById(R.id.tag_hsv);
		next_tv = findViewById(R.id.next_tv);
		server_type_hint_tv = findViewById(R.id.server_type_hint_tv);
		registerPicFragment = new RegisterPicFragment();
		// Lets the fragment open the native-place picker through doOpenAddressPicker.
		registerPicFragment.setOpenAddressPicker(this);
		getSupportFragmentManager().beginTransaction()
			.add(R.id.fl_container, registerPicFragment)
			.commit();
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// Both extras are sent later with the profile update request.
		userid = getIntent().getStringExtra("userid");
		accesstoken = getIntent().getStringExtra("accesstoken");
	}

	private void closeLoading() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void showLoading() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Location starts before the dialog exists; showLoading and closeLoading check for null,
		// so an early callback that reaches getcategory does not fail.
		initLocation();
		mHandler.sendEmptyMessage(MSG_LOAD_DATA);
		dialog = new LoadingDialog(mBaseActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		next_tv.setSelected(true);
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		choose_city_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPickerView(2);
			}
		});
		ll_ids.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Service options are fetched per region, so a region (province and district; the
				// four municipalities have no city) must be chosen first.
				if (CommonUtils.isEmpty(provice) || CommonUtils.isEmpty(district)) {
					ToastUtil.TToast(mBaseActivity, "  请先选择营业城市  ");
					return;
				}
				Intent intent = new Intent(mBaseActivity, ServerOptionsActivity.class);
				intent.putExtra("selectedValues", selectedValues)
					.putExtra("provice", provice)
					.putExtra("city", city)
					.putExtra("district", district);
				// Request code 7 is matched in onActivityResult to read the chosen categories.
				startActivityForResult(intent, 7);
			}
		});
		next_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdCardInformation idCardInformation = registerPicFragment.getIdCardInformation();
				// A null result from the fragment ends the click without any toast from this
				// activity.
				if (idCardInformation == null) {
					return;
				}
				// Checks run in this order: region text, district, services (only when
				// mustServer), home address, card photo, name, ID number, sex, origin place. Only
				// the first failure is reported, and the scroll view jumps to that field.
				if (CommonUtils.isEmpty(choose_city_tv.getText().toString().trim())) {
					ToastUtil.TToast(mBaseActivity, "  请选择工作城市  ");
					scroll_info.scrollTo(0, choose_city_tv.getTop());
					return;
				}
				// The label can be filled while district is empty, for example when a location fix
				// returned no district, so district is checked on its own.
				if (CommonUtils.isEmpty(district)) {
					ToastUtil.TToast(mBaseActivity, "  请选择工作城市  ");
					scroll_info.scrollTo(0, choose_city_tv.getTop());
					return;
				}
				if (mustServer) {
					if (CommonUtils.isEmpty(serverIds) || CommonUtils.isEmpty(serverIds)) {
						ToastUtil.TToast(mBaseActivity, "  请选择服务类型  ");
						scroll_info.scrollTo(0, tag_hsv.getTop());
						return;
					}
				}
				if (CommonUtils.isEmpty(home_address_ed.getText().toString().trim())) {
					ToastUtil.TToast(mBaseActivity, "  请填写家庭住址  ");
					scroll_info.scrollTo(0, home_address_ed.getTop());
					return;
				}
				if (CommonUtils.isEmpty(registerPicFragment.getCardPath())) {
					ToastUtil.TToast(mBaseActivity, "  请上传身份证照片  ");
					scroll_info.scrollTo(0, fl_container.getTop());
					return;
				}
				if (CommonUtils.isEmpty(idCardInformation.getName())) {
					ToastUtil.TToast(mBaseActivity, "  请填写真实姓名  ");
					scroll_info.scrollTo(0, fl_container.getTop());
					return;
				}
				if (CommonUtils.isEmpty(idCardInformation.getNum())) {
					ToastUtil.TToast(mBaseActivity, "  请填写身份证  ");
					scroll_info.scrollTo(0, fl_container.getTop());
					return;
				}
				if (CommonUtils.isEmpty(idCardInformation.getSex())) {
					ToastUtil.TToast(mBaseActivity, "  请选择性别  ");
					scroll_info.scrollTo(0, fl_container.getTop());
					return;
				}
				if (CommonUtils.isEmpty(idCardInformation.getOriginPlace())) {
					ToastUtil.TToast(mBaseActivity, "  请填写籍贯  ");
					scroll_info.scrollTo(0, fl_container.getTop());
					return;
				}
				// Reached only when every check above passed.
				updateMustInfo(idCardInformation);
			}
		});
		back_im.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void requestOnCreate() {
		super.requestOnCreate();

	}

	/**
	 * 重写销毁页面的方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a visible dialog from outliving the activity, and destroying the
		// location client stops it from reporting to a finished screen.
		closeLoading();
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled options screen leaves the current selection unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 7://服务品类
			selectedValues = data.getStringArrayExtra("selectedValues");
			// An empty selection shows the hint again, and a non-empty one hides it, before the
			// tag row is rebuilt.
			if (selectedValues.length == 0) {
				server_type_hint_tv.setVisibility(View.VISIBLE);
			} else {
				server_type_hint_tv.setVisibility(View.GONE);
			}
			serverIds = data.getStringExtra("selectedValuesid");
			setMultipleOptionSelected(ll_ids, selectedValues);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down outside the focused EditText, the keyboard is closed and focus is
		// cleared, then the event is dispatched normally, so the tap still reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					CommonUtils.closeKeyboard(v);
					v.clearFocus();
				}

			}
			return super.dispatchTouchEvent(ev);

		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}

		return onTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused EditText's bounds in window coordinates, using
	 * strict inequalities, so a touch exactly on an edge counts as outside. With left 40, top 300,
	 * width 600 and height 100, the point (100, 350) is inside and returns false, while (100, 450)
	 * is below the bottom of 400 and returns true. Focus on anything other than an EditText
	 * returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {

		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right
				&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	/**
	 * 初始化高德地图的定位
	 */
	private void initLocation() {
		// High-accuracy, one-shot and uncached, so the listener gets a single fresh fix each time
		// this activity starts.
		mLocationClient = new AMapLocationClient(this);
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		//定位模式：高精度定位模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//获取一次定位结果并关闭定位
		mLocationOption.setOnceLocation(true);
		//设置是否开启缓存
		mLocationOption.setLocationCacheEnable(false);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}


	/**
	 * 字符串转字符串数组
	 */
	private String[] split(String string, String regx) {
		// Splits on single spaces; null or an empty string yields null rather than an empty array.
		if (string == null || "".equals(string)) return null;
		String[] split = string.split(" ");
		return split;
	}

	/**
	 * 字符串数组转字符串
	 */
	private String join(String[] strings) {
		// Joins with single spaces, for example {"a","b","c"} gives "a b c"; null or empty input
		// yields null.
		if (strings == null || strings.length == 0) return null;
		String result = "";
		for (int i = 0; i < strings.length; i++) {
			result += strings[i];
			if (i < strings.length - 1) {
				result += " ";
			}
		}
		return result;
	}

	/**
	 * 设置多选的选项，使用默认背景
	 */
	private void setMultipleOptionSelected(LinearLayout linearLayout, String[] selectedValues) {
		// Uses the standard tag background for each option.
		setMultipleOptionSelected(linearLayout, selectedValues, R.drawable.multiple_option);
	}

	/**
	 * 设置多选的选项，使用自定义背景
	 */
	private void setMultipleOptionSelected(LinearLayout linearLayout, String[] selectedValues, int resId) {
		//删除所有子view重新动态添加
		linearLayout.removeAllViews();
		if (selectedValues == null) {
			server_type_hint_tv.setVisibility(View.VISIBLE);
			return;
		}
		for (String selectedValue : selectedValues) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(DensityUtils.dp2px(getBaseContext(), 4),
				0,
				DensityUtils.dp2px(getBaseContext(), 4),
				0);
			TextView textView = new TextView(getBaseContext());
			textView.setPadding(DensityUtils.dp2px(getBaseContext(), 5), DensityUtils.dp2px(getBaseContext(), 3), DensityUtils.dp2px(getBaseContext(), 5), DensityUtils.dp2px(getBaseContext(), 3));
			textView.setText(selectedValue);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setBackgroundResource(resId);
			linearLayout.addView(textView, layoutParams);
		}
	}

	/**
	 * 选择城市
	 */
	private void ShowPickerView(final int Picktype) {// 弹出选择器
		// Picktype 1 writes the result to the fragment as native place; Picktype 2 sets the work
		// region.
		if (!isLoaded) {
			return;
		}
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(RegisterInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String pickedProvice = options1Items.get(options1).getPickerViewText();
				String pickedCity = options2Items.get(options1).get(option2);
				String pickedDistrict = options3Items.get(options1).get(option2).get(options3);
				// For a city stored as "", the label gets two spaces, for example "P  D" for
				// province P and district D, and city is kept as an empty string.
				String tx = pickedProvice + " " + pickedCity + " " + pickedDistrict;

				if (Picktype == 1) {
					registerPicFragment.setNativePlace("" + tx);
					currentJg1 = options1;
					currentJg2 = option2;
					currentJg3 = options3;
				} else if (Picktype == 2) {
					choose_city_tv.setTextColor(Color.BLACK);
					choose_city_tv.setText("" + tx);
					// Category data depends on the region. Re-picking the region already in use
					// keeps the chosen services. Any change clears selectedValues and serverIds,
					// empties the tag row and fetches categories for the new region.
					if (!TextUtils.equals(pickedProvice, provice) || !TextUtils.equals(pickedCity, city) || !TextUtils.equals(pickedDistrict, district)) {
						selectedValues = null;
						serverIds = null;
						provice = pickedProvice;
						city = pickedCity;
						district = pickedDistrict;
						setMultipleOptionSelected(ll_ids, selectedValues);
						getcategory(provice, city, district);
					}
					// Indices are saved even when the region is unchanged, so the next opening
					// starts at this choice.
					currentOp1 = options1;
					currentOp2 = option2;
					currentOp3 = options3;
				}
			}
		}).setTitleText("城市选择")
			.setDividerColor(Color.BLACK)
			.setTextColorCenter(Color.BLACK)
			.setContentTextSize(20)
			.setOutSideCancelable(true)
			.setSelectOptions(Picktype == 1 ? currentJg1 : currentOp1, Picktype == 1 ? currentJg2 : currentOp2, Picktype == 1 ? currentJg3 : currentOp3)
			.build();
		// Supplies the three parallel lists that build the cascading columns.
		pvOptions.setPicker(options1Items, options2Items, options3Items);
		pvOptions.show();
	}

	/**
	 * Filled by the parsing thread: options1Items is replaced whole, while the other two are
	 * appended to. They stay aligned because the null check on thread lets initJsonData run only
	 * once.
	 */
	private ArrayList<JsonBean> options1Items = new ArrayList<>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

	private void initJsonData() {//解析数据

		// Reads province.json from the app assets on the worker thread.
		String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

		// A parse failure leaves only the entries read so far, and the loops below build the city
		// and district lists from those.
		ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

		/**
		 * 添加省份数据
		 *
		 * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
		 * PickerView会通过getPickerViewText方法获取字符串显示出来。
		 */
		options1Items = jsonBean;

		for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
			ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
			ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

			for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
				String CityName = jsonBean.get(i).getCityList().get(c).getName();
				// These four city names are stored as "", so the second picker column shows a
				// blank entry, and city is blank for requests and the region check.
				if (CityName.equals("北京市") || CityName.equals("天津市") || CityName.equals("上海市") || CityName.equals("重庆市")) {
					CityList.add("");
				} else {
					CityList.add(CityName);//添加城市
				}

				ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

				//如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
				if (jsonBean.get(i).getCityList().get(c).getArea() == null || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
					City_AreaList.add("");
				} else {

					for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
						String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

						City_AreaList.add(AreaName);//添加该城市所有地区数据
					}
				}
				// One district list per city, at the same index as that city in CityList.
				Province_AreaList.add(City_AreaList);//添加该省所有地区数据
			}

			/**
			 * 添加城市数据
			 */
			options2Items.add(CityList);

			/**
			 * 添加地区数据
			 */
			options3Items.add(Province_AreaList);
		}
		// Runs last, after all three lists are complete, so the picker can never see partly built
		// lists.
		mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
	}

	/**
	 * Converts each array element to JsonBean with Gson. On an exception it keeps the elements
	 * already parsed, sends MSG_LOAD_FAILED and returns the partial list.
	 */
	public ArrayList<JsonBean> parseData(String result) {//Gson 解析
		ArrayList<JsonBean> detail = new ArrayList<>();
		try {
			JSONArray data = new JSONArray(result);
			Gson gson = new Gson();
			for (int i = 0; i < data.length(); i++) {
				JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
				detail.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
		}
		return detail;
	}

	@Override
	public void doOpenAddressPicker() {
		// Called from the fragment; opens the picker in native-place mode.
		ShowPickerView(1);
	}

	/**
	 * Gson target for the response result, which carries the user under the key userinfo.
	 */
	private class resultUserBean {
		private UserInfo userinfo;


		public UserInfo getUserinfo() {
			return userinfo;
		}

		public void setUserinfo(UserInfo userinfo) {
			this.userinfo = userinfo;
		}
	}

	/**
	 * 完善资料请求
	 */
	private void updateMustInfo(IdCardInformation idCardInformation) {
		// Builds the request from the fragment's card data and photos, the typed home address, the
		// full region label as now_address and the district as city.
		showLoading();
		updateMustInfoParams params = new updateMustInfoParams();
		params.setUserid(userid);
		params.setReal_name(idCardInformation.getName());
		params.setSex(idCardInformation.getSex());
		params.setAvatar(registerPicFragment.showPath);
		params.setIdcard_picids(registerPicFragment.getCardPath());
		params.setOrigin_place(idCardInformation.getOriginPlace());
		params.setIdcard_num(idCardInformation.getNum());
		params.setHomoe_address(home_address_ed.getText().toString());
		params.setNow_address(choose_city_tv.getText().toString().trim());//所在城市
		params.setCity(district);//地区
		params.setServer_ids(serverIds);//服务品类id
		params.setAccesstoken(accesstoken);
		params.setUserid(userid);
		// DataServiceHandler calls onCall to build the request and onComplete to close the dialog;
		// the result, error and failure hooks handle the outcomes.
		DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
			@Override
			public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
				return service.updateMustFillInfo(params);
			}

			@Override
			protected void onComplete() {
				System.err.println("请求结束");
				closeLoading();
			}

			@Override
			protected void onDataResult(BaseResult result) {
				// Code "1" marks auto-login, sets user type "0" and saves the returned user, and
				// the saved token is then used for automatic login. Any other code only shows a
				// toast and stays on this screen.
				if ("1".equals(result.getCode())) {
					myApplication.setAutoLoginTag();
					myApplication.setUser_type("0");
					resultUserBean resultBean = new Gson().fromJson(result.getResult(), resultUserBean.class);
					MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(resultBean.getUserinfo());
					MyApplication.isLogining = true;
					doUserAutoLogin();
				} else {
					Toast.makeText(mBaseActivity, "  保存失败  ", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			protected void onError(String errapicode, String errapiMsg) {
				// Error code "1" shows nothing; any other code shows the server message.
				if ("1".equals(errapicode.trim())) {

				} else {
					Toast.makeText(mBaseActivity, errapiMsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<BaseResult> call, Throwable t) {
				Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 自动登录
	 */
	private void doUserAutoLogin() {
		// Reads the token just saved by updateMustInfo, so it must run after saveUserInfo.
		showLoading();
		AutoLoginParams params = new AutoLoginParams();
		params.setAccesstoken(MyApplication.getmUserInfo(mBaseActivity).getAccesstoken());
		params.initAccesskey();
		DataServiceHandler.Instance().handle(params, new DataServiceCallBack<LoginResult>() {
			@Override
			protected void onDataResult(LoginResult result) {
				// Each result, error and failure path below ends with finish.
				if (result.getCode().equals("1")) {
					// 登录成功
					myApplication.setAutoLoginTag();
					// 保存登录类型
					myApplication.setUser_type("0");
					// 保存用户数据
					resultUserBean resultBean = new Gson().fromJson(result.getResult(), resultUserBean.class);
					MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(resultBean.getUserinfo());
					MyApplication.isLogining = true;
					// 跳转
					startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("isCheck", 1));
				} else {
					startActivity(new Intent(getApplicationContext(), ChooseIdentityActivity.class));
					ToastUtil.show(getApplicationContext(), result.getMessage());
				}
				finish();
			}

			@Override
			public void onError(String errapicode, String errapiMsg) {

				// On an error code other than "1", the saved user is deleted and identity choice
				// opens; either way the activity closes.
				if (!errapicode.equals("1")) {
					MyApplication.getmUserInfo(mBaseActivity).delUserInfo();
					startActivity(new Intent(getApplicationContext(), ChooseIdentityActivity.class));
				}
				finish();
			}

			@Override
			public void onFailure(Call<LoginResult> call, Throwable t) {
				// Logging is wrapped so that an exception there cannot skip the toast and
				// navigation below.
				try {
					Log.e("net", t.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}

				Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(), ChooseIdentityActivity.class));
				finish();
			}

			@Override
			protected void onComplete() {
				System.err.println("请求结束");
				closeLoading();
			}

			@Override
			public Call<LoginResult> onCall(DataService service, Map<String, Object> params) {
				return service.doUserAutoLogin(params);
			}
		});
	}

	private void getcategory(String provice, String city, String area) {
		// Builds its own Retrofit service. The type field is sent only when the app's user type is
		// "1", and province, city and area come from the chosen region.
		showLoading();
		GetCategory api = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", mBaseActivity).create(GetCategory.class);
		GetCategoryParams params = new GetCategoryParams();
		if ("1".equals(myApplication.getUser_type())) {
			params.setType("1");
		}
		params.setProvice(provice);
		params.setCity(city);
		params.setArea(area);
		params.initAccesskey();

		Call<BaseResult> handlerCall = api.getCategory(CommonUtils.getPostMap(params));
		handlerCall.enqueue(new Callback<BaseResult>() {
			@Override
			public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
				// The dialog is closed before the body is handled, so it closes on every response
				// path.
				closeLoading();
				ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
					@Override
					public void onSuccess(BaseResult result) {
						GetCategoryResult Result = new Gson().fromJson(result.getResult(), GetCategoryResult.class);
						// A non-empty category list shows the service group and makes services
						// required; an empty one hides the group and drops the requirement. Error
						// paths only hide the group and leave mustServer at its previous value.
						if (Result.getCategoryInfoValueList() != null && Result.getCategoryInfoValueList().size() > 0) {
							group_serverid.setVisibility(View.VISIBLE);
							mustServer = true;
						} else {
							group_serverid.setVisibility(View.GONE);
							mustServer = false;
						}
					}

					@Override
					public void onNetError() {
						group_serverid.setVisibility(View.GONE);
					}

					@Override
					public void onError(String errapicode, String errapimsg) {
						group_serverid.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onFailure(Call<BaseResult> call, Throwable t) {
				group_serverid.setVisibility(View.GONE);
				closeLoading();
			}
		});
	}

	/**
	 * Form-encoded POST to user/getCategory, relative to the base URL given in getcategory.
	 */
	private interface GetCategory {
		/**
		 * 选择城市后服务品类请求
		 */
		@FormUrlEncoded
		@POST("user/getCategory")
		Call<BaseResult> getCategory(@FieldMap Map<String, Object> map);
	}



}
