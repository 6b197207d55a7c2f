/*
 * Collects the required details for a company account, uploads ID card and business license
 * photos, then registers the company and logs it in. Text fields are filled by picker screens
 * started for a result and read back in onActivityResult. The province, city and district lists
 * come from a JSON asset parsed on a worker thread, and the city picker stays blocked until
 * isLoaded is set. Each photo moves through a chain: preview, upload token, upload to file
 * storage, then path registration, which returns a file id stored in cardIdList or shopList.
 * comAgentRegist checks those ids and sends the form; on success, companyLogin signs in with the
 * same phone and password and opens MainActivity.
 */
package com.fenrotix.auntserver.view.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.fenrotix.auntserver.Common.Settings;
import com.fenrotix.auntserver.Data.Model.CompanyInfo;
import com.fenrotix.auntserver.Data.Model.JsonBean;
import com.fenrotix.auntserver.Data.Model.NameInfo;
import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.AuntInfoSetResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.CompanyLoginResult;
import com.fenrotix.auntserver.Result.DoUploadFilePathResult;
import com.fenrotix.auntserver.Result.GetUploadTokenResult;
import com.fenrotix.auntserver.Utils.BitmapUtil;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.FashionPhotoPicker;
import com.fenrotix.auntserver.Utils.GetJsonDataUtil;
import com.fenrotix.auntserver.Utils.PhotoPicker;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.BaseParam;
import com.fenrotix.auntserver.params.CompanyLoginParam;
import com.fenrotix.auntserver.params.CompanyRegisterParams;
import com.fenrotix.auntserver.params.NewCompanyRegisterParams;
import com.fenrotix.auntserver.params.UploadFilePathParams;
import com.fenrotix.auntserver.params.updateMustInfoParams;
import com.fenrotix.auntserver.view.MultipleOptionsActivity;
import com.fenrotix.auntserver.view.OptionsActivity;
import com.fenrotix.auntserver.view.ServerOptionsActivity;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.dialog.FashionPickerDialog;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.PhotoPickerDialog;
import com.fenrotix.auntserver.view.login.CompanyLoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 必填信息
 */
@ContentView(R.layout.activity_company_register_info)
public class CompanyRegisterRequiredActivity extends BaseInjectActivity implements View.OnClickListener {

	@ViewById(R.id.real_name)
	private EditText realName;
	@ViewById(R.id.back)
	private View back;
	@ViewById(R.id.btn_next)
	private Button btnNext;
	@ViewById(R.id.rg_sex)
	private RadioGroup rgSex;
	@ViewById(R.id.origin_place)
	private TextView originPlace;
	/**
	 * idcardNum is read only by updateMustInfo; the ID number that comAgentRegist sends comes from
	 * et_idcard_num.
	 */
	@ViewById(R.id.idcard_num)
	private TextView idcardNum;
	@ViewById(R.id.et_idcard_num)
	private EditText et_idcard_num;
	@ViewById(R.id.et_company_name)
	private EditText et_company_name;
	@ViewById(R.id.et_company_address)
	private EditText et_company_address;
	/**
	 * Must be exactly 18 characters after trimming, which onClick checks; comAgentRegist sends it
	 * as the registration number.
	 */
	@ViewById(R.id.et_society_num)
	private EditText et_society_num;
	/**
	 * Holds the province+city+district text from picker type 2, and comAgentRegist sends it both
	 * as address and as city.
	 */
	@ViewById(R.id.now_address)
	private TextView nowAddress;
	@ViewById(R.id.nation)
	private TextView nation;
	@ViewById(R.id.work_year)
	private TextView workYear;
	@ViewById(R.id.rg_train)
	private RadioGroup rgTrain;
	@ViewById(R.id.language)
	private TextView language;
	@ViewById(R.id.character)
	private TextView character;
	@ViewById(R.id.tv_cname)
	private TextView title;
	@ViewById(R.id.img_id_card_foreground)
	private ImageView img_id_card_foreground;
	@ViewById(R.id.img_id_card_background)
	private ImageView img_id_card_background;
	@ViewById(R.id.img_id_license)
	private ImageView img_id_license;
	@ViewById(R.id.tv_foreground_icon)
	private TextView tv_foreground_icon;
	@ViewById(R.id.tv_background_icon)
	private TextView tv_background_icon;
	/**
	 * Shows the chosen service names joined by single spaces; the ids actually sent are kept in
	 * selectvaluseid.
	 */
	@ViewById(R.id.server_ids)
	private TextView serverIds;
	/**
	 * llIds, llLanguage and llCharacter are rebuilt with one tag TextView per selection by
	 * setMultipleOptionSelected, and a tap on them opens the same picker as their text field.
	 */
	@ViewById(R.id.ll_ids)
	private LinearLayout llIds;
	@ViewById(R.id.ll_language)
	private LinearLayout llLanguage;
	@ViewById(R.id.ll_character)
	private LinearLayout llCharacter;

	/**
	 * Server option lists: list0 feeds nation, list2 language, list3 character. It stays null
	 * until getAuntInfoSet's result arrives, and while it is null those clicks open nothing.
	 */
	private AuntInfoSetResult auntInfoSet;
	/**
	 * Shared loading dialog for the option request, the photo upload chain and the login after
	 * registration; the registration requests create their own local dialogs.
	 */
	private LoadingDialog dialog;

	/**
	 * Session values from the launching intent; accesstoken goes into every registration request.
	 */
	private String userid;
	private String accesstoken;
	/**
	 * Ids of the chosen service types, returned by ServerOptionsActivity under "selectedValuesid";
	 * onClick refuses to submit while this is empty.
	 */
	private String selectvaluseid;
	private String ids;

	/**
	 * Created lazily in fashionUpdateIDCard and then reused; its bg_type tells onActivityResult
	 * which slot the returned photo fills (1 front, 2 back, 3 license).
	 */
	private FashionPhotoPicker mFashionPhotoPicker;
	private FashionPickerDialog mFashionPickerDialog;
	private PhotoPickerDialog mDialog;
	private PhotoPicker mPhotoPicker;
	/**
	 * Set only when picker type 2 (current address) is confirmed. The service-type picker needs
	 * provice and district to be non-empty and passes all three values on; city is "" for the four
	 * municipalities.
	 */
	private String provice;
	private String city;
	private String district;

	/**
	 * Credentials from the previous step. password is kept raw, and each request that sends it
	 * hashes it on its own.
	 */
	private String phone;
	private String vcode;
	private String password;

	/**
	 * Collects the subscriptions made by doUpImage.
	 */
	private CompositeSubscription mSubscription;
	private List<Call> mTasks;

	/**
	 * 照片地址 [0-正面 | 1-反面]
	 */
	private List<String> fileurls = new ArrayList<>();
	/**
	 * Slot 0 holds the local path of the chosen license image.
	 */
	private List<String> shopUrls = new ArrayList<>();
	/**
	 * Server file ids of the ID card photos: index 0 is the front, index 1 the back. initSomeData
	 * seeds two empty strings so doUploadFilePath can set() by index, and comAgentRegist treats an
	 * empty slot as not uploaded.
	 */
	private List<String> cardIdList = new ArrayList<>();
	/**
	 * License file ids, appended in upload order; comAgentRegist requires at least one and sends
	 * only the first.
	 */
	private List<String> shopList = new ArrayList<>();
	/**
	 * Opened in initViews; saveUserInfo writes through editor, so it cannot run before initViews.
	 */
	SharedPreferences my_save;
	SharedPreferences.Editor editor;

	/**
	 * Order of setup: preferences, a one-shot location request, the shared dialog, the start of
	 * the region data load, the subscription holders, permission requests, and last the seeding of
	 * the upload slots.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		my_save = getSharedPreferences("my_save", MODE_PRIVATE);
		editor = my_save.edit();
		initLocation();
		title.setText("请完善必填信息");
		dialog = new LoadingDialog(this);
		// Posting MSG_LOAD_DATA moves the asset parse to a worker thread; the address pickers
		// answer with a toast until MSG_LOAD_SUCCESS sets isLoaded.
		mHandler.sendEmptyMessage(MSG_LOAD_DATA);
		title.setText("请完善必填信息");
		mTasks = new ArrayList<>();
		mSubscription = new CompositeSubscription();
		// 获取相机与读取存储权限
		if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Camera permission is requested with request code 2 and storage read with code 3.
			ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CAMERA}, 2);
		}
		// The storage request is limited to API 16 (JELLY_BEAN) and up, where
		// READ_EXTERNAL_STORAGE was introduced.
		if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityCompat.requestPermissions(mBaseActivity,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					3);
		}

		// Has to run before any upload result can arrive, since doUploadFilePath writes cardIdList
		// by index.
		initSomeData();
	}

	/**
	 * Reads the five extras; a missing one stays null and reaches the registration and login
	 * params as null.
	 */
	@Override
	protected void getIntentData() {
		super.getIntentData();
		userid = getIntent().getStringExtra("userid");
		accesstoken = getIntent().getStringExtra("accesstoken");
		phone = getIntent().getStringExtra("phone");
		vcode = getIntent().getStringExtra("vcode");
		password = getIntent().getStringExtra("password");
	}

	@Override
	protected void addListeners() {
		super.addListeners();
		nation.setOnClickListener(this);
		workYear.setOnClickListener(this);
		serverIds.setOnClickListener(this);
		language.setOnClickListener(this);
		character.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		idcardNum.setOnClickListener(this);
		originPlace.setOnClickListener(this);
		nowAddress.setOnClickListener(this);

		llIds.setClickable(true);
		llIds.setOnClickListener(this);
		llCharacter.setClickable(true);
		llCharacter.setOnClickListener(this);
		llLanguage.setClickable(true);
		llLanguage.setOnClickListener(this);
		//后退
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_id_card_foreground.setOnClickListener(this);
		img_id_card_background.setOnClickListener(this);
		img_id_license.setOnClickListener(this);
	}

	/**
	 * Fetches the option lists as soon as the screen is created, so the nation, language and
	 * character pickers have data.
	 */
	@Override
	protected void requestOnCreate() {
		super.requestOnCreate();
		getAuntInfoSet();
	}

	/**
	 * Most cases only record which list, current selection and request code to use; the two blocks
	 * after the switch then start the single-choice or multiple-choice picker for a result. The
	 * photo, address, service-type and submit cases act directly and leave both lists null.
	 */
	@Override
	public void onClick(View v) {
		String selected = null;
		String[] selectedValues = null;
		List<NameInfo> dataList = null;
		List<NameInfo> multipleDataList = null;
		int requestCode = 0;
		switch (v.getId()) {
			case R.id.img_id_card_foreground:
				// bg_type 1 front, 2 back, 3 license; dealWithbg maps these to upload content
				// types 1, 3 and 2.
				fashionUpdateIDCard(1);
				break;
			case R.id.img_id_card_background:
				fashionUpdateIDCard(2);
				break;

			case R.id.img_id_license:
				fashionUpdateIDCard(3);
				break;
			case R.id.origin_place:
				ShowPickerView(1);
				break;
			case R.id.now_address:
				ShowPickerView(2);
				break;
			case R.id.nation:
				dataList = auntInfoSet == null ? null : auntInfoSet.getList0();
				selected = nation.getText().toString();
				requestCode = 5;
				break;
			case R.id.work_year:
				// Work years are a fixed local list; updateMustInfo keeps only the first
				// character, so "5年以上" is sent as "5".
				dataList = Arrays.asList(
						new NameInfo("1年"),
						new NameInfo("2年"),
						new NameInfo("3年"),
						new NameInfo("4年"),
						new NameInfo("5年以上"));
				selected = workYear.getText().toString();
				requestCode = 6;
				break;
			case R.id.server_ids:
			case R.id.ll_ids:
				// Service types depend on the region, so a current address must be picked first.
				// Only provice and district are checked because city is "" for municipalities.
				if (CommonUtils.isEmpty(provice) || CommonUtils.isEmpty(district)) {
					Toast.makeText(this, "  请先选择营业城市  ", Toast.LENGTH_SHORT).show();
				} else {
					requestCode = 7;
					// The current text is split on spaces so the picker can pre-check earlier
					// choices; join later writes them back with single spaces.
					selectedValues = split(serverIds.getText().toString(), " ");
					Intent intent = new Intent(this, ServerOptionsActivity.class);
					intent.putExtra("selectedValues", selectedValues).putExtra("provice", provice).putExtra("city", city).putExtra("district", district);
					startActivityForResult(intent, requestCode);
				}
				break;
			case R.id.language:
			case R.id.ll_language:
				multipleDataList = auntInfoSet == null ? null : auntInfoSet.getList2();
				selectedValues = split(language.getText().toString(), " ");
				requestCode = 9;
				break;
			case R.id.character:
			case R.id.ll_character:
				multipleDataList = auntInfoSet == null ? null : auntInfoSet.getList3();
				selectedValues = split(character.getText().toString(), " ");
				requestCode = 10;
				break;
			case R.id.btn_next:
				// Checks run in order and stop at the first failure with a toast. If all pass,
				// comAgentRegist runs and adds its own photo checks.
				if ("".equals(realName.getText().toString().trim())) {
					Toast.makeText(this, "  请填写真实姓名  ", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(et_idcard_num.getText().toString().trim())) {
					Toast.makeText(this, "请填写身份证号码", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(et_society_num.getText().toString().trim())) {
					Toast.makeText(this, "请填写统一社会信用代码", Toast.LENGTH_SHORT).show();
					return;
				} else if (et_society_num.getText().toString().trim().length() != 18) {
					Toast.makeText(this, "请输入18位统一社会信用代码", Toast.LENGTH_SHORT).show();
					return;
				} else if ("".equals(serverIds.getText().toString().trim()) || CommonUtils.isEmpty(selectvaluseid)) {
					Toast.makeText(this, "  请选择服务类型  ", Toast.LENGTH_SHORT).show();
					return;

				} else if ("".equals(nowAddress.getText().toString().trim())) {
					Toast.makeText(this, "  请填写现居地址  ", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(et_company_name.getText().toString())) {
					Toast.makeText(this, "  请填写公司名称  ", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(et_company_address.getText().toString())) {
					Toast.makeText(this, "  请填写公司地址  ", Toast.LENGTH_SHORT).show();
					return;
				} else {
					comAgentRegist();
				}
				break;
			default:
				break;
		}

		// At most one of dataList and multipleDataList is set per click, so at most one picker
		// starts; its answer comes back through onActivityResult under this request code.
		if (dataList != null) {
			Intent intent= new Intent(this, OptionsActivity.class);
			intent.putStringArrayListExtra("dataList", new ArrayList<>(parse(dataList)));
			intent.putExtra("selectedValue",selected);
			startActivityForResult(intent, requestCode);
		}

		if (multipleDataList != null) {
			Intent intent= new Intent(this, MultipleOptionsActivity.class);
			intent.putStringArrayListExtra("dataList", new ArrayList<>(parse(multipleDataList)));
			intent.putExtra("selectedValues", selectedValues);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Keeps only the names, in the same order, because the pickers receive plain strings.
	 */
	private List<String> parse(List<NameInfo> multipleDataList) {
		List<String> result = new ArrayList<>();
		for (NameInfo nameInfo : multipleDataList) {
			result.add(nameInfo.getName());
		}

		return result;
	}

	/**
	 * Splits on commas; null or "" gives null rather than an empty array.
	 */
	private String[] split(String string) {
		if (string == null || "".equals(string)) {
			return null;
		}

		return string.split(",");
	}

	/**
	 * Splits on single spaces, so "A B" gives ["A","B"]; null or "" gives null, which a picker
	 * receives as no prior selection.
	 */
	private String[] split(String string, String c) {
		if (string == null || "".equals(string)) {
			return null;
		}

		return string.split(" ");
	}

	/**
	 * Inverse of the space split: {"A","B","C"} becomes "A B C" with no trailing space. A null or
	 * empty array returns null.
	 */
	private String join(String[] strings) {
		if (strings == null || strings.length == 0) {
			return null;
		}

		String result = "";
		for (int i = 0; i < strings.length; i++) {
			result = result + strings[i];
			if (i < strings.length-1) {
				result = result + " ";
			}
		}

		return result;
	}


	/**
	 * Any result other than OK, such as backing out of a picker, leaves every field unchanged.
	 * Codes 1 and 2 come from the photo picker; 5, 6, 7, 9 and 10 match the codes set in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// 1-拍照 | 2-相册
		if (requestCode == 1 || requestCode == 2) {
			// The picker is created only in fashionUpdateIDCard, and without it there is no
			// bg_type to say which slot the photo belongs to.
			if (mFashionPhotoPicker == null) {
				return;
			}
			int bg_type = mFashionPhotoPicker.getBg_type();
			Uri currentUri = mFashionPhotoPicker.getUri();
			Bitmap bitmap = null;
			File file = null;
			// A camera result is read from the Uri the picker stored beforehand; a gallery result
			// is read from the Uri in the returned intent. Each passes its own request code to
			// getBitmapFormUri.
			if (requestCode == 1) {
				try {
					bitmap = mFashionPhotoPicker.getBitmapFormUri(currentUri, 1);
					file = mFashionPhotoPicker.saveBitmapToLocal(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A read or save failure is only logged; file stays null, the slot is unchanged,
				// and the user can pick again.
				if (file != null) {
					dealWithbg(bitmap, bg_type, file);
				}


			} else if (requestCode == 2) {
				Uri uri = data.getData();
				try {
					bitmap = mFashionPhotoPicker.getBitmapFormUri(uri, 2);
					file = mFashionPhotoPicker.saveBitmapToLocal(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (file != null) {
					dealWithbg(bitmap, bg_type, file);
				}
			}

		} else {
			// Single pickers return "selectedValue" and multiple pickers "selectedValues"; each
			// case reads only the key that fits its request code.
			String selectvalue = data.getStringExtra("selectedValue");
			String[] selectvalues = data.getStringArrayExtra("selectedValues");

			switch (requestCode) {
				case 5:
					nation.setText(selectvalue);
					break;
				case 6:
					workYear.setText(selectvalue);
					break;
				case 7:
					serverIds.setText(join(selectvalues));
					// The ids returned next to the names are what registration sends.
					selectvaluseid = data.getStringExtra("selectedValuesid");
					setMultipleOptionSelected(llIds, selectvalues);
					break;
				case 9:
					language.setText(join(selectvalues));
					setMultipleOptionSelected(llLanguage, selectvalues);
					break;
				case 10:
					character.setText(join(selectvalues));
					// Character tags get the orange background; ids and language use the default
					// one.
					setMultipleOptionSelected(llCharacter, selectvalues, R.drawable.multiple_option_selected_orange);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows the shared dialog until onComplete; on success it stores the lists that the nation,
	 * language and character pickers read.
	 */
	private void getAuntInfoSet() {
		dialog.show();

		DataServiceHandler.Instance().handle(new DataServiceCallBack<AuntInfoSetResult>() {
			@Override
			public Call<AuntInfoSetResult> onCall(DataService service, Map<String, Object> params) {
				return service.getAuntInfoSet(params);
			}

			@Override
			protected void onDataResult(AuntInfoSetResult data) {
				System.err.println("数据返回：" + data);
				auntInfoSet = data;
			}

			@Override
			protected void onComplete() {
				System.err.println("请求结束");
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds the personal required-info request from the form, with sex and training taken from
	 * the checked radio button texts. On code "1" it sets auto-login with user type "0", saves the
	 * returned user info and opens PersonalRegisterOptionalInfoActivity.
	 */
	private void updateMustInfo() {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();

		updateMustInfoParams params = new updateMustInfoParams();
		params.setUserid(userid);
		params.setAccesstoken(accesstoken);
		params.setReal_name(realName.getText().toString().trim());
		RadioButton radioButton = (RadioButton)findViewById(rgSex.getCheckedRadioButtonId());
		params.setSex(radioButton.getText().toString());
		params.setOrigin_place(originPlace.getText().toString().trim());
		params.setIdcard_num(idcardNum.getText().toString().trim());
		params.setNation(nation.getText().toString().trim());
		params.setWork_year(workYear.getText().toString().trim().substring(0, 1));

		params.setServer_ids(selectvaluseid);
		RadioButton trainText = (RadioButton)findViewById(rgTrain.getCheckedRadioButtonId());
		// Maps the training text to digits: "是" becomes "1" and "否" becomes "0".
		params.setTrain_state(trainText.getText().toString().trim().replace("是", "1").replace("否", "0"));
		params.setLanguage(language.getText().toString().trim());
		params.setCharacter(character.getText().toString().trim());
		params.setNow_address(nowAddress.getText().toString().trim());

		params.setIdcard_picids(ids);

		DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
			@Override
			public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
				return service.updateMustInfo(params);
			}

			@Override
			protected void onDataResult(BaseResult data) {
				dialog.dismiss();
				if ("1".equals(data.getCode())) {
					myApplication.setAutoLoginTag();//保存登入信息，下次自动登入
					myApplication.setUser_type("0");
					// Gson fills resultUserBean's userinfo field from the result by field name.
					resultUserBean resultBean = new Gson().fromJson(data.getResult(), resultUserBean.class);
					MyApplication.getmUserInfo(mBaseActivity).saveUserInfo(resultBean.getUserinfo());
					MyApplication.isLogining = true;
					System.err.println("数据返回：" + data);
					startActivity(new Intent(CompanyRegisterRequiredActivity.this, PersonalRegisterOptionalInfoActivity.class));
				} else {
					Toast.makeText(mBaseActivity, "  保存失败  ", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onComplete() {
				dialog.dismiss();
				System.err.println("请求结束");
			}

			@Override
			protected void onError(String errorCode, String errorMessage) {
				dialog.dismiss();

				// "1" is the success code here, so no toast is shown for it; any other code shows
				// the server message.
				if (!"1".equals(errorCode.trim())) {
					Toast.makeText(mBaseActivity, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<BaseResult> call, Throwable t) {
				dialog.dismiss();
				// t.getMessage() can be null, and Log.e throws on a null message; the try keeps
				// the failure toast going.
				try {
					Log.e("net", t.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Uses the default tag background.
	 */
	private void setMultipleOptionSelected(LinearLayout ll, String[] selectvalues) {
		setMultipleOptionSelected(ll, selectvalues, R.drawable.multiple_option_selected);
	}

	/**
	 * Clears the old tags, then adds one TextView per value with 4dp of horizontal margin and
	 * padding, converted to pixels by DensityUtils.
	 */
	private void setMultipleOptionSelected(LinearLayout ll, String[] selectvalues, int resid) {
		ll.removeAllViews();
		for (String selectvalue : selectvalues) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(DensityUtils.dp2px(getBaseContext(), 4), 0, DensityUtils.dp2px(getBaseContext(), 4), 0);
			TextView textView = new TextView(getBaseContext());
			textView.setPadding(DensityUtils.dp2px(getBaseContext(), 4), 0, DensityUtils.dp2px(getBaseContext(), 4), 0);
			textView.setText(selectvalue);
			textView.setBackgroundResource(resid);
			ll.addView(textView, layoutParams);
		}
	}

	/**
	 * Routes back presses through the back button so both exits finish the activity the same way.
	 */
	@Override
	public void onBackPressed() {
		back.performClick();
	}

	/**
	 * On the io thread, a file over 200 KB (204800 bytes) is decoded downsampled, rotated by EXIF
	 * and re-encoded as JPEG at quality 60 into a new file; smaller files pass through unchanged.
	 * The main thread then loads the result into the ImageView with Glide.
	 */
	private void doUpImage(final File file, final ImageView selectImage) {
		Subscription sub = Observable.create(new Observable.OnSubscribe<File>() {
			@Override
			public void call(Subscriber<? super File> subscriber) {
				// 如果大于200KB则压缩
				if (file.length() > 200 * 1024) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds true, the decode fills outWidth and outHeight
					// without allocating pixels.
					options.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);// 此时返回的bitmap为null
					/**
					 *options.outHeight为原始图片的高
					 */
					int inSampleSize = 1;
					// Targets are 1280 high and 720 wide. For 2560x1440 both rounded ratios are 2,
					// giving 2; for 3000 high by 1000 wide they are 2 and 1, and the smaller one,
					// 1, wins.
					if (options.outHeight > 1280 || options.outWidth > 720) {
						inSampleSize = Math.round((float)options.outHeight / 1280);
						int widthRatio = Math.round((float)options.outWidth / (float)720);
						// A ratio can round to 0 when one side is small (600 high gives 0), and
						// BitmapFactory treats any inSampleSize of 1 or less as 1.
						inSampleSize = inSampleSize < widthRatio ? inSampleSize : widthRatio;
					}

					options.inSampleSize = inSampleSize;
					// The second decode, with inJustDecodeBounds off, loads the pixels at the
					// chosen sample size.
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(file.getPath(), options);
					int digree = 0;
					ExifInterface exif = null;
					try {
						// Orientation is read from the source file because Bitmap.compress writes
						// no EXIF, so the rotation has to be baked into the pixels. Orientations
						// other than 90, 180 and 270, including flips, leave digree at 0.
						exif = new ExifInterface(file.getAbsolutePath());
						// 读取图片中相机方向信息
						int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);
						switch (ori) {
							case ExifInterface.ORIENTATION_ROTATE_90:
								digree = 90;
								break;
							case ExifInterface.ORIENTATION_ROTATE_180:
								digree = 180;
								break;
							case ExifInterface.ORIENTATION_ROTATE_270:
								digree = 270;
								break;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (digree != 0) {
						// 旋转图片
						bitmap = BitmapUtil.rotateBitmap(bitmap, digree);
					}

					// A random UUID name gives each compressed copy its own file in
					// Settings.TEMP_PATH.
					File destFile = new File(Settings.TEMP_PATH, UUID.randomUUID() + ".jpg");
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(destFile);
						// 把位图的压缩信息写入到一个指定的输出流中
						bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					subscriber.onNext(destFile);
					subscriber.onCompleted();
				} else {
					subscriber.onNext(file);
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
			@Override
			public void call(File imageFile) {
				Glide.with(mBaseActivity).load(imageFile).fitCenter().into(selectImage);
			}
		});
		// Kept in mSubscription together with the other preview subscriptions.
		mSubscription.add(sub);
	}

	/**
	 * First step of the upload chain: token request, then doUpImageTo, then doUploadFilePath.
	 * content_type passes through unchanged and picks the slot for the final file id, and outside
	 * taps do not dismiss the dialog while this runs.
	 */
	private void getUploadToken(final File file, final int content_type) {
		BaseParam param = new BaseParam();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		DataServiceHandler.Instance().handle("https://www.service-host.example/api/", param, new DataServiceCallBack<GetUploadTokenResult>() {
			@Override
			public Call<GetUploadTokenResult> onCall(DataService service, Map<String, Object> params) {
				return service.getUploadToken(params);
			}

			@Override
			protected void onDataResult(GetUploadTokenResult data) {
				// onComplete has already run, so the dialog is shown again for the upload
				dialog.show();
				doUpImageTo(data.getupToken(), file, content_type);
			}

			@Override
			protected void onComplete() {
				dialog.dismiss();
			}
		});
	}

	/**
	 *  上传图片
	 * @param token 校验
	 */
	private void doUpImageTo(String token, File file, final int content_type) {
		// num is 0 to 99, so the file name is the 17-digit timestamp, an underscore and num, such
		// as "<timestamp>_42"; two uploads in the same millisecond clash only if num matches too.
		int num = (int)(Math.random() * 100);
		//上传图片至七牛文件服务器，生成新的图片名fileName
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		final String fileName = (df.format(new Date(System.currentTimeMillis()))) + "_" + num;
		MyApplication.uploadManager.put(file, fileName, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// On success the key returned by storage is passed on, and the dialog
						// stays up until doUploadFilePath finishes; a failure or a missing key
						// dismisses it here.
						if (info.isOK()) {
							try {
								String imageurl = response.getString("key");
								doUploadFilePath(imageurl, content_type);
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
							}
						} else {
							dialog.dismiss();
						}
					}
				}, null);
	}

	/**
	 * Registers the uploaded key with file type 0 and gets back a file id, stored by content_type:
	 * 1 goes to cardIdList[0], 3 to cardIdList[1], and 2 is appended to shopList.
	 */
	private void doUploadFilePath(String imageurl, final int content_type) {
		UploadFilePathParams param = new UploadFilePathParams();
		param.setKey(imageurl);
		param.setFileType(0);
		DataServiceHandler.Instance().handle("https://www.service-host.example/api/", param, new DataServiceCallBack<DoUploadFilePathResult>() {
			@Override
			public Call<DoUploadFilePathResult> onCall(DataService service, Map<String, Object> params) {
				return service.uploadFilePath(params);
			}

			@Override
			protected void onDataResult(DoUploadFilePathResult data) {
				// Worked path: a back-side photo has bg_type 2, dealWithbg turns it into
				// content_type 3, and its id lands in cardIdList index 1.
				if (content_type == 1) {
					cardIdList.set(0, "" + data.getFileid());
				} else if (content_type == 3) {
					cardIdList.set(1, "" + data.getFileid());
				} else if (content_type == 2) {
					// Picking another license appends a new id, while comAgentRegist reads only
					// index 0.
					shopList.add("" + data.getFileid());
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Sends the phone, the hashed password, the verification code and the personal fields to
	 * agentRegist; on code "1" it toasts and opens CompanyLoginActivity.
	 */
	private void agentRegist() {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();

		CompanyRegisterParams params = new CompanyRegisterParams();
		params.setPhone(phone);
		String pwd = password;
		// Each pass hashes the previous output, and the result is lower-cased; companyLogin hashes
		// the same way, so both send the same form of the password.
		for (int i=0; i<3; ++i) {
			pwd = CommonUtils.MD5(pwd);
		}
		params.setPassWord(pwd.toLowerCase());
		params.setSendVCode(vcode);

		params.setName(realName.getText().toString().trim());
		params.setAddress(nowAddress.getText().toString().trim());
		params.setIdcardNum(et_idcard_num.getText().toString().trim());
		params.setServerid(selectvaluseid);
		params.setAccesstoken(accesstoken);
		RadioButton radioButton = (RadioButton)findViewById(rgSex.getCheckedRadioButtonId());
		params.setSex(radioButton.getText().toString());

		DataServiceHandler.Instance().handle("https://www.service-host.example/", params, new DataServiceCallBack<BaseResult>() {
			@Override
			public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
				return service.agentRegist(params);
			}

			@Override
			protected void onDataResult(BaseResult data) {
				dialog.dismiss();
				if ("1".equals(data.getCode())) {
					Toast.makeText(CompanyRegisterRequiredActivity.this, "注册成功", Toast.LENGTH_LONG).show();
					startActivity(new Intent(CompanyRegisterRequiredActivity.this, CompanyLoginActivity.class));
				} else {
					Toast.makeText(mBaseActivity, "  保存失败  ", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onComplete() {
				dialog.dismiss();
				System.err.println("请求结束");
			}

			@Override
			protected void onError(String errorCode, String errorMessage) {
				dialog.dismiss();

				if (!"1".equals(errorCode.trim())) {
					Toast.makeText(mBaseActivity, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<BaseResult> call, Throwable t) {
				dialog.dismiss();
				try {
					Log.e("net", t.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 企业认证注册
	private void comAgentRegist() {
		// The photo checks live here rather than in onClick: both ID slots must hold ids and
		// shopList at least one, or it toasts and sends nothing. With cardIdList ["123","456"],
		// idCardpic becomes "123,456".
		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(cardIdList.get(0)) || TextUtils.isEmpty(cardIdList.get(1))) {
			Toast.makeText(this, "请上传身份证", Toast.LENGTH_SHORT).show();
			return;
		}
		if (shopList.size() < 1) {
			Toast.makeText(this, "请上传营业执照", Toast.LENGTH_SHORT).show();
			return;
		}

		String idCardpic = sb.append(cardIdList.get(0)).append(",").append(cardIdList.get(1)).toString();
		String shopPic = shopList.get(0).toString();

		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();

		// Uses the same agentRegist call as agentRegist with the company params: company name and
		// address, the ID and license pic ids, and the credit code.
		NewCompanyRegisterParams params = new NewCompanyRegisterParams();
		params.setPhone(phone);
		String pwd = password;
		for (int i=0; i<3; ++i) {
			pwd = CommonUtils.MD5(pwd);
		}
		params.setPassWord(pwd.toLowerCase());

		params.setName(realName.getText().toString().trim());
		params.setAddress(nowAddress.getText().toString().trim());
		params.setIdcardNum(et_idcard_num.getText().toString().trim());
		params.setServerid(selectvaluseid);
		params.setAccesstoken(accesstoken);

		params.setAbsCompanyName(et_company_name.getText().toString().trim());
		params.setAbsCompanyAddress(et_company_address.getText().toString().trim());
		params.setIdcardPic(idCardpic);
		params.setShopPic(shopPic);
		params.setCity(nowAddress.getText().toString().trim());
		params.setRegNumber(et_society_num.getText().toString().trim());

		DataServiceHandler.Instance().handle("https://www.service-host.example/", params, new DataServiceCallBack<BaseResult>() {
			@Override
			public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
				return service.agentRegist(params);
			}

			@Override
			protected void onDataResult(BaseResult data) {
				dialog.dismiss();
				if ("1".equals(data.getCode())) {
					Toast.makeText(CompanyRegisterRequiredActivity.this, "注册成功", Toast.LENGTH_LONG).show();
					// Passes the raw password because companyLogin applies the three hashing
					// passes itself.
					companyLogin(phone, password);// 注册成功后直接登入
				} else {
					Toast.makeText(mBaseActivity, "  保存失败  ", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onComplete() {
				dialog.dismiss();
				System.err.println("请求结束");
			}

			@Override
			protected void onError(String errorCode, String errorMessage) {
				dialog.dismiss();

				if (!"1".equals(errorCode.trim())) {
					Toast.makeText(mBaseActivity, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<BaseResult> call, Throwable t) {
				dialog.dismiss();
				try {
					Log.e("net", t.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Resets the lists and seeds fixed slots: two in fileurls, one in shopUrls, two empty strings
	 * in cardIdList. shopList starts empty because it grows by appending, and a second call
	 * discards any ids already uploaded.
	 */
	private void initSomeData() {
		cardIdList.clear();
		shopList.clear();
		shopUrls.clear();
		fileurls.clear();
		fileurls.add("");
		fileurls.add("");
		shopUrls.add("");
		cardIdList.add("");
		cardIdList.add("");
	}



	/**
	 * Shows the bitmap, stores the local path in its slot, then starts the upload chain. bg_type 1
	 * uploads as content type 1, 2 as 3, and 3 as 2.
	 */
	private void dealWithbg(Bitmap bitmap, int bg_type, File file) {
		if (bg_type == 1) {
			img_id_card_foreground.setImageBitmap(bitmap);
			tv_foreground_icon.setText("上传成功");
			Drawable img = getResources().getDrawable(R.mipmap.id_card_icon2);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_foreground_icon.setCompoundDrawables(null, img, null, null);
			fileurls.set(0, file.getAbsolutePath());
			getUploadToken(new File(file.getAbsolutePath()), 1);
		} else if (bg_type == 2) {
			img_id_card_background.setImageBitmap(bitmap);
			tv_background_icon.setText("上传成功");
			Drawable img = getResources().getDrawable(R.mipmap.id_card_icon2);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			tv_background_icon.setCompoundDrawables(null, img, null, null);
			fileurls.set(1, file.getAbsolutePath());
			getUploadToken(new File(file.getAbsolutePath()), 3);
		} else if (bg_type == 3) {// 营业执照图片选择
			img_id_license.setImageBitmap(bitmap);
			shopUrls.set(0, file.getAbsolutePath());
			getUploadToken(new File(file.getAbsolutePath()), 2);
		}
	}

	/**
	 * Sets bg_type on the shared picker before the dialog opens, since onActivityResult routes the
	 * photo by that value; both branches build a new dialog each time.
	 */
	private void fashionUpdateIDCard(int bg_type) {
		if (mFashionPhotoPicker == null) {
			mFashionPhotoPicker = new FashionPhotoPicker(mBaseActivity);
		}
		mFashionPhotoPicker.setBg_type(bg_type);
		// dialog
		if (mFashionPickerDialog == null) {
			mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
			mFashionPickerDialog.show();
		} else {
			mFashionPickerDialog = new FashionPickerDialog(mBaseActivity, mFashionPhotoPicker);
			mFashionPickerDialog.show();
		}
	}

	/**
	 * Runs after a successful company registration. On a result it sets auto-login with user type
	 * "1", marks the app as logged in, saves the company info and opens MainActivity; onComplete
	 * hides the shared dialog.
	 */
	private void companyLogin(String Phone, String Pass) {
		dialog.show();
		CompanyLoginParam param = new CompanyLoginParam();
		param.setPhone(Phone);
		String pwd = Pass;
		for (int i = 0; i < 3; ++i) {
			pwd = CommonUtils.MD5(pwd);
		}
		param.setPassword(pwd.toLowerCase());

		DataServiceHandler.Instance().handle(param, new DataServiceCallBack<CompanyLoginResult>() {
			@Override
			public Call<CompanyLoginResult> onCall(DataService service, Map<String, Object> params) {
				return service.companyLogin(params);
			}

			@Override
			protected void onDataResult(CompanyLoginResult data) {
				System.err.println("数据返回：" + data);
				myApplication.setAutoLoginTag();//保存登入信息，下次自动登入
				myApplication.setUser_type("1");
				MyApplication.isLogining = true;
				resultBean resultBean = new Gson().fromJson(data.getResult(), resultBean.class);

				MyApplication.getmCompanyInfo(mBaseActivity).saveCompanyInfo(resultBean.getCompanyinfo());
				Toast.makeText(mBaseActivity, "  登录成功  ", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			}

			@Override
			protected void onComplete() {
				System.err.println("请求结束");
				dialog.hide();
			}

			@Override
			protected void onError(String errorCode, String errorMessage) {
				// Only a non-blank error message is shown.
				if (!"".equals(errorMessage.trim())) {
					Toast.makeText(CompanyRegisterRequiredActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<CompanyLoginResult> call, Throwable t) {
				try {
					Log.e("net", t.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mBaseActivity, "  网络连接失败，请稍后再试  ", Toast.LENGTH_SHORT).show();
				dialog.dismiss();

			}


		});

	}



	/**
	 * Gson target for the login result: it fills the field userinfo, typed CompanyInfo, by field
	 * name, so the getter's different name has no effect.
	 */
	private class resultBean {
		private CompanyInfo userinfo;

		public CompanyInfo getCompanyinfo() {
			return userinfo;
		}

		public void setCompanyinfo(CompanyInfo userinfo) {
			this.userinfo = userinfo;
		}
	}


	/**
	 * Gson target for the updateMustInfo result, filled by the field name userinfo.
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
	 * IsLeadSave picks the key pair, lead_save_phone and lead_save_pass or save_phone and
	 * save_pass; commit writes synchronously and needs the editor set in initViews.
	 */
	public void saveUserInfo(String user_name, String pass, boolean IsLeadSave) {
		if (IsLeadSave) {
			editor.putString("lead_save_phone", user_name);
			editor.putString("lead_save_pass", pass);
			editor.commit();
		} else {
			editor.putString("save_phone", user_name);
			editor.putString("save_pass", pass);
			editor.commit();
		}
	}

	private ArrayList<JsonBean> options1Items = new ArrayList<>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
	/**
	 * Handler message codes for starting, finishing and failing the region data load.
	 */
	private static final int MSG_LOAD_DATA = 0x0001;
	private static final int MSG_LOAD_SUCCESS = 0x0002;
	private static final int MSG_LOAD_FAILED = 0x0003;


	/**
	 * 高德定位客户端
	 */
	public AMapLocationClient mLocationClient = null;
	/**
	 * 高德定位参数配置
	 */
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * 高德定位监听
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		// Stores each fix on the application object for other screens to read.
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			Log.e("HomeFragment", "start******************Location");
			MyApplication.getInstance().setaMapLocation(aMapLocation);
		}
	};

	/**
	 * High accuracy, a single fix and no cache, so the stored location comes from a fresh fix
	 * rather than a cached one.
	 */
	private void initLocation() {
		mLocationClient = new AMapLocationClient(this);
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setOnceLocation(true);
		//关闭定位缓存
		mLocationOption.setLocationCacheEnable(false);

		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}


	/**
	 * PickerType 1 fills only the origin place; any other type fills the current address and also
	 * stores the three parts for the service-type picker.
	 */
	private void ShowPickerView(final int PickerType) {// 弹出选择器
		if (!isLoaded) {
			Toast.makeText(this, "  数据加载中，请稍后  ", Toast.LENGTH_SHORT).show();
			return;
		}

		OptionsPickerView pvOptions = new OptionsPickerView
				.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String tx = options1Items.get(options1).getPickerViewText()
						+ options2Items.get(options1).get(option2)
						+ options3Items.get(options1).get(option2).get(options3);
				// tx is province + city + district, so for a municipality, whose city entry is "",
				// it is province + district.
				if (PickerType == 1) {
					originPlace.setText("" + tx);

				} else {
					nowAddress.setText("" + tx);
					provice = options1Items.get(options1).getPickerViewText();
					city = options2Items.get(options1).get(option2);
					district = options3Items.get(options1).get(option2).get(options3);
				}
			}

		}).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20)
				.setOutSideCancelable(false)
				.build();
		// The three lists must line up index for index, which initJsonData keeps by adding ""
		// placeholders.
		pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
		pvOptions.show();
	}

	/**
	 * Runs on the worker thread. It reads province.json, parses it, and builds options2Items (city
	 * names per province) and options3Items (areas per city per province) in step so the indexes
	 * match options1Items.
	 */
	private void initJsonData() {//解析数据

		/**
		 * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
		 * 关键逻辑在于循环体
		 *
		 * */
		String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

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
				// The four municipalities get "" as their city, so the second column shows a blank
				// and city becomes "" when one is chosen.
				if (CityName.equals("北京市") || CityName.equals("天津市") || CityName.equals("上海市") || CityName.equals("重庆市")) {
					CityList.add("");
				} else {
					CityList.add(CityName);//添加城市
				}

				ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

				//如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
				if (jsonBean.get(i).getCityList().get(c).getArea() == null
						|| jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
					City_AreaList.add("");
				} else {

					for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
						String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

						City_AreaList.add(AreaName);//添加该城市所有地区数据
					}
				}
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

		// Sent even after parseData failed, in which case the picker offers only the entries
		// parsed before the error.
		mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);

	}


	private Thread thread;
	/**
	 * Created on the main thread, so the worker's messages are handled there and isLoaded is
	 * changed on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOAD_DATA: {
					// Guarding on thread means a repeated MSG_LOAD_DATA does not parse again and
					// append a second copy to the option lists.
					if (thread == null) {//如果已创建就不再重新创建子线程了
						thread = new Thread(new Runnable() {
							@Override
							public void run() {
								initJsonData();
							}
						});
						thread.start();
					}
					break;
				}

				case MSG_LOAD_SUCCESS: {

					isLoaded = true;
					break;
				}

				// A load failure triggers no action here.
				case MSG_LOAD_FAILED: {

					break;
				}
			}
		}
	};
	private boolean isLoaded = false;

	/**
	 * Parses the JSON array and converts each object to a JsonBean with Gson; on any exception it
	 * logs, posts MSG_LOAD_FAILED and returns the entries parsed so far, which may be none.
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
		} catch (Exception exception) {
			exception.printStackTrace();
			mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
		}

		return detail;
	}

}
