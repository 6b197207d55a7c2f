/*
 * Screen that creates a new address or edits an existing one, then submits it with a form-encoded
 * Retrofit POST. An Address passed in the intent switches it to edit mode: initViews pre-fills the
 * fields from it, and the confirm button then calls editAddress instead of doAddAddress. Picking a
 * place opens a search screen with request code 1003. onActivityResult stores the returned
 * coordinates, city, province and area in fields that both submit methods read. On a successful
 * response either method appends the place to the shared static myAds list, serializes that list
 * to the private file adt.txt, and closes the screen.
 */
package com.fenrotix.auntserver.view.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.auntserver.Data.Model.Address;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.params.AddAddressParams;
import com.fenrotix.auntserver.view.Map.SearchLocationActivity;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AddPlaceActivity extends BaseActivity {

    private FrameLayout back,ok;
    private EditText ed_name,ed_phone,ed_mainplace,numberplace;
    private TextView tv_place,woman,man;
    private RelativeLayout defaultTable,re_location;

    /**
     * The location fields below are set only in onActivityResult and stay null until a place is
     * picked. editAddress falls back to the stored address for the city, coordinates, province and
     * area when they are null, while doAddAddress sends them as they are.
     */
    private String provience;
    private String area;
    private String detailsName;
    private String mainplace;
    private String mCity;
    private String lat;
    private String longs;
    /**
     * Sent as the sex field; only "女士" and "先生" are ever assigned, by the two sex buttons and by
     * initViews.
     */
    private String sexLabel = "女士";
    /**
     * Default-address flag kept as the string "0" or "1"; the default-row click flips it and it is
     * sent unchanged as isdefault.
     */
    private String isDefault = "0";

    private LoadingDialog dialog ;
    /**
     * Null means a new address and non-null means edit mode, which decides both the pre-fill in
     * initViews and which submit method the confirm button calls.
     */
    private Address address;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // A missing "address" extra leaves this null, which puts the screen in add mode.
        address = (Address) getIntent().getSerializableExtra("address");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.activity_addplace);
        ed_name = findViewById(R.id.ed_name);
        ed_phone = findViewById(R.id.ed_phone);
        ed_mainplace = findViewById(R.id.ed_mainplace);
        tv_place = findViewById(R.id.tv_place_map);
        woman = findViewById(R.id.woman_ed);
        man = findViewById(R.id.nan_ed);
        back = findViewById(R.id.back);
        ok = findViewById(R.id.dea_place);
        defaultTable = findViewById(R.id.default_table);
        re_location = findViewById(R.id.re_location);
        defaultCheck = findViewById(R.id.default_check);
        numberplace = findViewById(R.id.ed_numberplace);
    }

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        // Selected by default to match the initial sexLabel of "女士". In edit mode the stored sex
        // overrides this.
        woman.setSelected(true);
        if (address != null) {
            ed_name.setText(address.getRname());
            String sex = address.getSex();
            // The stored sex is matched as either the label "女士" or the code "0". Any other value,
            // for example "1" or "先生", selects the other button and makes sexLabel "先生", so a
            // later save sends a label rather than a code.
            if (sex.equals("女士") || sex.equals("0")) {
                man.setSelected(false);
                woman.setSelected(true);
                sexLabel = "女士";
                woman.setTextColor(Color.parseColor("#F96648"));
                man.setTextColor(Color.parseColor("#000000"));
            } else {
                man.setSelected(true);
                woman.setSelected(false);
                sexLabel = "先生";
                man.setTextColor(Color.parseColor("#F96648"));
                woman.setTextColor(Color.parseColor("#000000"));
            }
            ed_phone.setText(address.getPhone());
            tv_place.setText(address.getAddressname());
            tv_place.setTextColor(Color.parseColor("#000000"));
            ed_mainplace.setText(address.getAddresssubstring());
            if (address.getAddresssubstring() != null) {
                // Rebuilds the house-number field by removing the substring from the detail. This
                // works because the detail is saved as mainplace + numberplace. Example: detail
                // "Block 3 Room 502" with substring "Block 3 " gives "Room 502". Only the leading
                // substring is removed when the detail starts with it.
                String detail = address.getAddressdetail();
                String sub = address.getAddresssubstring();
                numberplace.setText(detail.startsWith(sub) ? detail.substring(sub.length()) : detail.replace(sub,""));
            } else {
                numberplace.setText(address.getAddressdetail()); 
            }
            // Only the exact string "1" counts as default; any other value shows the unchecked
            // image and resets isDefault to "0".
            if (address.getIsdefault().equals("1")) {
                defaultCheck.setImageResource(R.mipmap.sex_selected);
                isDefault = "1";
            } else {
                defaultCheck.setImageResource(R.mipmap.sex_unselected);
                isDefault = "0";
            }
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        re_location.setOnClickListener(v -> {
            Intent intent = new Intent(mBaseActivity, SearchLocationActivity.class);
            // In edit mode the stored coordinates go to the search screen as "lat" and "lon"
            // extras; in add mode none are sent.
            if (address != null) {
                intent.putExtra("lat", address.getLatitude());
                intent.putExtra("lon", address.getLongitude());
            }
            intent.putExtra("Type",2);//判断从哪个页面过来
            // Request code 1003 must match the check in onActivityResult, or the picked place is
            // ignored.
            startActivityForResult(intent,1003);
        });

        ok.setOnClickListener(v -> {
            String number = ed_phone.getText().toString();
            // Checks run in the order name, phone, place, then phone format, and only the first
            // failing one shows a message.
            if (ed_name.getText().toString() == null || ed_name.getText().toString().equals("")) {
                Toast.makeText(mBaseActivity,"  请输入您的姓名  ",Toast.LENGTH_SHORT).show();
            } else if (ed_phone.getText().toString() == null || ed_phone.getText().toString().equals("")) {
                Toast.makeText(mBaseActivity,"  请输入您的电话  ",Toast.LENGTH_SHORT).show();
            } else if (tv_place.getText().toString() == null || tv_place.getText().toString().equals("小区/小学/写字楼等")) {
                Toast.makeText(mBaseActivity,"  请输入您的地址  ",Toast.LENGTH_SHORT).show();
            } else if (!CommonUtils.isPhoneHomeNum(number)) {
                ToastUtil.show(mBaseActivity,"  请输入正确的手机号  ");
            } else {
                // All checks passed: a non-null address means the record is updated, otherwise a
                // new one is created.
                if (address != null) {
                    editAddress();
                } else {
                    doAddAddress();
                }
            }
        });
        back.setOnClickListener(v -> finish());
        man.setOnClickListener(v -> {
            man.setSelected(true);
            woman.setSelected(false);
            sexLabel = "先生";
            man.setTextColor(Color.parseColor("#F96648"));
            woman.setTextColor(Color.parseColor("#000000"));
        });
        woman.setOnClickListener(v -> {
            man.setSelected(false);
            woman.setSelected(true);
            sexLabel = "女士";
            woman.setTextColor(Color.parseColor("#F96648"));
            man.setTextColor(Color.parseColor("#000000"));
        });
        // Each tap flips the flag between "0" and "1" and swaps the check image to match.
        defaultTable.setOnClickListener(v -> {
            switch (isDefault) {
                case "0":
                    defaultCheck.setImageResource(R.mipmap.sex_selected);
                    isDefault = "1";
                    break;
                case "1":
                    defaultCheck.setImageResource(R.mipmap.sex_unselected);
                    isDefault = "0";
                    break;
            }
        });
    }

    /**
     * Check image for the default flag; it is bound in findViews and always updated together with
     * isDefault, so the image and the sent value agree.
     */
    private ImageView defaultCheck;

    /**
     * Builds the update request from the current form and sends it asynchronously; the loading
     * dialog stays up until a response or failure arrives.
     */
    private void editAddress() {
        EditAddress editAddress = CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/",mBaseActivity).create(EditAddress.class);
        AddAddressParams addAddressParams = new AddAddressParams();
        // The stored address id tells the server which record to update.
        addAddressParams.setAddressid(address.getAddressid());
        addAddressParams.setUserid(MyApplication.getInstance().getId());
        addAddressParams.setPhone(ed_phone.getText().toString());
        addAddressParams.setRname(ed_name.getText().toString());
        // The detail is the main place plus the house number with no separator. initViews recovers
        // the house number by stripping the substring from this detail, so both values must be
        // saved together.
        addAddressParams.setAddressdetail(ed_mainplace.getText().toString() + numberplace.getText().toString());
        addAddressParams.setAddresssubstring(ed_mainplace.getText().toString());
        addAddressParams.setAddressname(tv_place.getText().toString());
        // Each location value falls back to the stored address when no new place was picked. For
        // example, editing only the name sends the original city, coordinates, province and area.
        if (mCity != null) {
            addAddressParams.setCity(mCity);
        } else {
            addAddressParams.setCity(address.getCity());
        }
        if (lat != null) {
            addAddressParams.setLatitude(lat);
        } else {
            addAddressParams.setLatitude(address.getLatitude());
        }
        if (longs != null) {
            addAddressParams.setLongitude(longs);
        } else {
            addAddressParams.setLongitude(address.getLongitude());
        }
        if (provience != null) {
            addAddressParams.setProvience(provience);
        } else {
            addAddressParams.setProvience(address.getProvience());
        }
        if (area != null) {
            addAddressParams.setArea(area);
        } else {
            addAddressParams.setArea(address.getArea());
        }
        addAddressParams.setSex(sexLabel);
        addAddressParams.setIsdefault(isDefault);
        // initAccesskey runs after every field is set and before the params are converted to the
        // POST map.
        addAddressParams.initAccesskey();
        dialog.show();
        editAddress.GetAddAddress(CommonUtils.getPostMap(addAddressParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // Dismissing first closes the dialog whatever the result handler then decides.
                dialog.dismiss();
                ResultHandler.Handle(getApplicationContext(), response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        if (result != null) {
                            // Records [place name, lat, longs, mCity]. When editing without a new
                            // pick these three values are null, since the fallbacks above went
                            // only into the request.
                            myAds.add(new String[]{tv_place.getText().toString(), lat, longs, mCity});
                            try {
                                // MODE_PRIVATE truncates adt.txt, so each write replaces the file
                                // with the whole list rather than adding to it.
                                FileOutputStream fileOutputStream = openFileOutput("adt.txt", Context.MODE_PRIVATE);
                                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                                objectOutputStream.writeObject(myAds);
                                objectOutputStream.close();
                                // The toast appears only when the write succeeds, but finish below
                                // runs either way.
                                Toast.makeText(mBaseActivity,"  修改成功  ",Toast.LENGTH_SHORT).show();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {

                    }

                    @Override
                    public void onNetError() {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // On a transport failure only the dialog closes, so the form stays filled and the
                // user can tap confirm again.
                dialog.dismiss();
            }
        });
    }



    /**
     *
     * 新建地址的接口。
     */
    private void doAddAddress() {
        AddAddress addAddress = CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/", mBaseActivity).create(AddAddress.class);
        // Unlike editAddress, there is no fallback here: location fields still null because no
        // place was picked are sent as null.
        AddAddressParams addAddressParams = new AddAddressParams();
        // Prefixing "" turns the user id into a String whatever type getId returns.
        addAddressParams.setUserid("" + MyApplication.getInstance().getId());
        addAddressParams.setPhone(ed_phone.getText().toString());
        addAddressParams.setRname(ed_name.getText().toString());
        addAddressParams.setAddressname(tv_place.getText().toString());
        addAddressParams.setProvience(provience);
        addAddressParams.setArea(area);
        addAddressParams.setAddressdetail(ed_mainplace.getText().toString() + numberplace.getText().toString());
        // Blocks the request when both the main-place and house-number fields are blank, since
        // their concatenation is then empty; no loading dialog is shown in that case.
        if (addAddressParams.getAddressdetail() == null || addAddressParams.getAddressdetail().equals("")) {
            Toast.makeText(mBaseActivity,"  请完善地址信息  ",Toast.LENGTH_SHORT).show();
        } else {
            addAddressParams.setAddresssubstring(ed_mainplace.getText().toString() + "");
            addAddressParams.setCity(mCity);
            addAddressParams.setLatitude(lat);
            addAddressParams.setLongitude(longs);
            addAddressParams.setSex(sexLabel);
            addAddressParams.setIsdefault(isDefault);
            addAddressParams.initAccesskey();
            dialog.show();
            addAddress.GetAddAddress(CommonUtils.getPostMap(addAddressParams)).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                    dialog.dismiss();
                    ResultHandler.Handle(getApplicationContext(), response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult result) {
                            if (result != null) {
                                // Same bookkeeping as editAddress: the new place joins the static
                                // list, and the whole list is rewritten to adt.txt before the
                                // screen closes.
                                myAds.add(new String[]{tv_place.getText().toString(), lat, longs, mCity});
                                try {
                                    FileOutputStream fileOutputStream = openFileOutput("adt.txt", Context.MODE_PRIVATE);
                                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                                    objectOutputStream.writeObject(myAds);
                                    objectOutputStream.close();
                                    Toast.makeText(mBaseActivity,"  新建成功  ",Toast.LENGTH_SHORT).show();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                finish();
                            }
                        }

                        @Override
                        public void onError(String msg, String code) {

                        }

                        @Override
                        public void onNetError() {

                        }
                    });
                }

                @Override
                public void onFailure(Call<BaseResult> call, Throwable t) {
                    // Only the dialog closes, so the form stays open for a retry.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     *
     * 修改地址的接口。
     */
    private interface EditAddress {
        /**
         * Form-encoded, so each map entry becomes a POST field; the path is resolved against the
         * base URL given to buildRetrofit.
         */
        @FormUrlEncoded
        @POST("company/editAddress")
        Call<BaseResult> GetAddAddress(@FieldMap Map<String, Object> params);
    }

    /**
     *
     * 添加地址
     */
    private interface AddAddress {
        /**
         * Same shape as EditAddress but posts to the add endpoint; both methods share the name
         * GetAddAddress.
         */
        @FormUrlEncoded
        @POST("company/addAddress")
        Call<BaseResult> GetAddAddress(@FieldMap Map<String, Object> params);
    }

    /**
     * Static, so it lives for the whole process and is shared by every instance; each save appends
     * one entry and rewrites the whole list. Nothing in this class reads adt.txt back, so after a
     * restart the list starts empty and the next save replaces the earlier file contents.
     */
    static List<String[]> myAds = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled search, leaves the earlier picks untouched.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            lat = data.getStringExtra("lat");
            // Longitude arrives under the key "lot", not the "lon" key used when launching the
            // search.
            longs = data.getStringExtra("lot");
            detailsName = data.getStringExtra("name");
            mCity = data.getStringExtra("city");
            provience = data.getStringExtra("provience");
            area = data.getStringExtra("area");
            mainplace = data.getStringExtra("mainplace");
            // An empty or missing name leaves the previous text. In add mode the placeholder then
            // stays and confirm keeps rejecting the place, even though coordinates were stored.
            if (detailsName != null && !detailsName.equals("")) {
                tv_place.setText(detailsName);
                tv_place.setTextColor(Color.parseColor("#000000"));
            }
            if (ed_mainplace != null) {
                // This replaces anything typed in the main-place field; a missing extra passes
                // null, which clears it.
                ed_mainplace.setText(mainplace);
            }
        }
    }
}
