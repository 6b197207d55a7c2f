/*
 * Shows the stored company details and its skill list as read-only text. getIntentData copies the
 * "skill" string array from the launch extras into skillList. initViews then fills each TextView
 * from the CompanyInfo returned by MyApplication.getmCompanyInfo, so it must run after
 * getIntentData. A field whose stored value is null or empty keeps its layout text. When skillList
 * has entries, each skill becomes its own styled label inside ll_ids.
 */
package com.fenrotix.auntserver.view.Service;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.CompanyInfo;
import com.fenrotix.auntserver.Utils.DensityUtils;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

@ContentView(R.layout.activity_watch_company_info)
public class WatchCompanyInfoActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.tv_name)
    private TextView tv_name;
    @ViewById(R.id.tv_id_cardNum)
    private TextView tv_id_cardNum;
    @ViewById(R.id.tv_phone)
    private TextView tv_phone;
    @ViewById(R.id.tv_company_name)
    private TextView tv_company_name;
    @ViewById(R.id.tv_regNum_name)
    private TextView tv_regNum;
    @ViewById(R.id.tv_company_location)
    private TextView tv_company_location;

    /**
     * Stays null when the extras carry no "skill" array, which initViews checks before building
     * labels.
     */
    private String[] skillList;
    @ViewById(R.id.ll_ids)
    private LinearLayout ll_ids;


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The launching Intent is expected to carry extras, since bundle is dereferenced without a
        // check.
        Bundle bundle = getIntent().getExtras();
        // Null until the company centre's refresh has loaded the skills.
        skillList=bundle.getStringArray("skill");
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("团队信息");
        CompanyInfo companyInfo=MyApplication.getmCompanyInfo(this);
        String name=companyInfo.getName();
        String phone=companyInfo.getPhone();
        String idCard=companyInfo.getIdCard();
        String company_name=companyInfo.getCompanyName();
        String regnumber=companyInfo.getRegNumber();
        String address=companyInfo.getAddress();
        if (!TextUtils.isEmpty(name)){
            tv_name.setText(name);
        }
        if (!TextUtils.isEmpty(phone)){
            tv_phone.setText(phone);
        }
        if (!TextUtils.isEmpty(idCard)){
            tv_id_cardNum.setText(idCard);
        }
        if (!TextUtils.isEmpty(company_name)){
            tv_company_name.setText(company_name);
        }
        if (!TextUtils.isEmpty(regnumber)){
            tv_regNum.setText(regnumber);
        }
        if (!TextUtils.isEmpty(address)){
            tv_company_location.setText(address);
        }
        // An empty array is skipped as well, so ll_ids keeps whatever the layout declares instead
        // of being cleared.
        if (skillList != null && skillList.length>0){
            setMultipleOptionSelected(ll_ids,skillList);
        }

    }

    /**
     * Uses the default selected-option drawable as the background for every label.
     */
    private void setMultipleOptionSelected(LinearLayout parentView, String[] multipleOptionSelecteds) {
        setMultipleOptionSelected(parentView, multipleOptionSelecteds, R.drawable.multiple_option_selected);
    }

    /**
     * Replaces all children of parentView with one TextView per string, in array order. A null
     * array returns before removeAllViews, so the old children stay.
     */
    private void setMultipleOptionSelected(LinearLayout parentView, String[] multipleOptionSelecteds, int bg_drawable) {
        if (multipleOptionSelecteds == null) return;
        // Clearing first means a repeated call swaps the labels instead of adding duplicates.
        parentView.removeAllViews();
        TextView tv;
        LinearLayout.LayoutParams param;
        for (String itemData : multipleOptionSelecteds) {
            // Each child gets its own LayoutParams, because addView keeps the params object for
            // that view.
            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 4 dp left and right margins put 8 dp between adjacent labels, each converted to
            // pixels for the screen density.
            param.setMargins(DensityUtils.dp2px(getBaseContext(), 4), 0, DensityUtils.dp2px(getBaseContext(), 4), 0);
            tv = new TextView(getBaseContext());
            tv.setPadding(DensityUtils.dp2px(getBaseContext(), 4), 0, DensityUtils.dp2px(getBaseContext(), 4), 0);
            tv.setText(itemData);
            tv.setBackgroundResource(bg_drawable);
            parentView.addView(tv, param);
        }
    }

}
