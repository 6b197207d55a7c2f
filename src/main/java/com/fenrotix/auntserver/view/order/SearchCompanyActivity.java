/*
 * Searches for teams (companies) by keyword and lets the worker apply to join one. A search trims
 * the input into keyword, and getData sends it through DataServiceHandler. The reply replaces the
 * contents of the list that CompanyInfoAdapter was built on, and the adapter is then told to
 * refresh. The adapter calls back through addCompany, which sends the join request. Every request
 * shows the same LoadingDialog first and dismisses it in onComplete.
 */
package com.fenrotix.auntserver.view.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.CommonInter.AddCompanylistener;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.CompanyInfoResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.CompanyInfoAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ApplyCompanyParams;
import com.fenrotix.auntserver.params.CheckIdentityParams;
import com.fenrotix.auntserver.params.SearchCompanyParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_search_company)
public class SearchCompanyActivity extends BaseInjectActivity implements View.OnClickListener, AddCompanylistener {
    @ViewById(R.id.et_search)
    private EditText etSearch;

    @ViewById(R.id.btn_search)
    private ImageView btnSearch;

    @ViewById(R.id.lv)
    private RecyclerView lv;

    @ViewById(R.id.tv_cname)
    private TextView tv_cname;


    private LoadingDialog dialog;

    /**
     * The same list instance given to the adapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing it.
     */
    private List<CompanyInfoResult.CompaniesBean> companyInfoBeanList = new ArrayList<>();
    CompanyInfoAdapter companyInfoAdapter;
    @ViewById(R.id.tv_search)
    private TextView tv_search;
    private String keyword;

    @Override
    protected void initViews() {
        super.initViews();
        tv_cname.setText("搜索团队");
        // Shared by every request below; a second request while one is running shows the same
        // dialog again.
        dialog = new LoadingDialog(this);
        lv.setLayoutManager(new LinearLayoutManager(this));
        companyInfoAdapter = new CompanyInfoAdapter(R.layout.item_company_info, companyInfoBeanList);
        // Registers this activity as the adapter's AddCompanylistener, which is how addCompany is
        // reached.
        companyInfoAdapter.setCompanylistener(this);
        lv.setAdapter(companyInfoAdapter);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btnSearch.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    /**
     * The search icon and the search text follow the same path. Input "  abc " searches for "abc",
     * while blank or whitespace-only input shows a prompt and keeps the previous results on
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                if (!CommonUtils.isEmpty(etSearch.getText().toString().trim())) {
                    keyword = etSearch.getText().toString().trim();
                    getData();
                } else {
                    ToastUtil.show(getApplicationContext(), "请输入关键字");
                }
                break;
            case R.id.tv_search:
                if (!CommonUtils.isEmpty(etSearch.getText().toString().trim())) {
                    keyword = etSearch.getText().toString().trim();

                    getData();
                } else {
                    ToastUtil.show(getApplicationContext(), "请输入关键字");
                }
                break;
        }
    }

    //搜索团队

    private void getData() {

        if (etSearch.getText() == null || etSearch.getText().equals("")) {
            return;
        }

        SearchCompanyParams params = new SearchCompanyParams();
        // Checks the stored keyword, which onClick has already trimmed and checked.
        if (CommonUtils.isEmpty(keyword)) {
            ToastUtil.show(getApplicationContext(), "请输入关键字");
        } else {
            params.setName(keyword);
            dialog.show();
            DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
                @Override
                public Call<BaseResult> onCall(DataService dataService, Map<String, Object> postMap) {
                    return dataService.searchCompany(postMap);
                }

                @Override
                protected void onComplete() {
                    dialog.dismiss();
                }

                @Override
                protected void onDataResult(BaseResult response) {
                    // Parses the JSON string in result, then clears the old results before adding
                    // the new ones, so only the latest search is listed.
                    CompanyInfoResult companyInfoResult = new Gson().fromJson(response.getResult(), CompanyInfoResult.class);
                    companyInfoBeanList.clear();
                    companyInfoBeanList.addAll(companyInfoResult.getCompanies());
                    companyInfoAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    //用户申请加入某个团队
    private void applyCompany(String companyid, String auntid) {
        ApplyCompanyParams params = new ApplyCompanyParams();
        params.setAuntid(auntid);
        params.setCompanyid(companyid);
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> postMap) {
                return dataService.applyCompany(postMap);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult response) {
                // Only code "1" gives visible feedback; any other code in a delivered reply shows
                // nothing here.
                if ("1".equals(response.getCode())) {
                    Toast.makeText(SearchCompanyActivity.this, "申请提交成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取用户申请记录
    private void getUserApply(String companyid) {
        // Sends only the company id, and the reply is not used.
        ApplyCompanyParams params = new ApplyCompanyParams();
        params.setCompanyid(companyid);
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> postMap) {
                return dataService.getUserApply(postMap);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult response) {

            }
        });
    }

    //阿姨个人信息完整度检测接口
    private void checkIdentity(String id, String type) {
        // Builds a CheckIdentityParams from the given id and type; the reply is not used.
        CheckIdentityParams params = new CheckIdentityParams();
        params.setId(id);
        params.setType(type);
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> postMap) {
                return dataService.checkIdentity(postMap);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult response) {

            }
        });
    }

    //保存阿姨额外信息接口
    private void saveAuntExtraInfo(String id, String type) {
        // Reuses CheckIdentityParams with the same two fields as checkIdentity but calls the
        // saveAuntExtraInfo endpoint; the reply is not used.
        CheckIdentityParams params = new CheckIdentityParams();
        params.setId(id);
        params.setType(type);
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService dataService, Map<String, Object> postMap) {
                return dataService.saveAuntExtraInfo(postMap);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }

            @Override
            protected void onDataResult(BaseResult response) {

            }
        });
    }

    /**
     * Adapter callback; it passes the company and worker ids on unchanged.
     */
    @Override
    public void addCompany(String companyid, String auntid) {
        applyCompany(companyid, auntid);
    }
}
