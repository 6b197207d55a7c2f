/*
 * Searches staff by keyword, lists them with paging, and lets the company invite one. Pressing
 * search stores the trimmed keyword, resets page to 1 and calls getData. The scroll listener loads
 * the next page when the list stops at its last row, hasMore is set and no request is in flight. A
 * footer row shows "加载中..." or "没有更多". setData replaces the list for page 1 and appends to it for
 * later pages. An add button passes the aunt id from its tag to add(), which sends an addStaff
 * request and closes the screen when the request completes.
 */
package com.fenrotix.auntserver.view.company;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.auntserver.Data.Model.SearchStaffParamsWithServer;
import com.fenrotix.auntserver.Data.Model.Staff;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.StaffResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.SearchAuntAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.AddStaffParams;
import com.fenrotix.auntserver.params.SearchStaffParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;

@ContentView(R.layout.activity_search_aunt)
public class SearchAuntActivity extends BaseInjectActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener {
    @ViewById(R.id.et_search)
    private EditText etSearch;

    @ViewById(R.id.btn_clear)
    private ImageView btnClear;

    @ViewById(R.id.btn_search)
    private ImageView btnSearch;

    @ViewById(R.id.lv)
    private ListView lv;

    private LoadingDialog dialog;
    private SearchAuntAdapter adapter;
    /**
     * 1-based page number sent with each search; setData also reads it to choose between replacing
     * and appending.
     */
    private int page = 1;
    /**
     * Captured only when search is pressed, so later pages reuse it even if the text box has
     * changed since.
     */
    private String keyword;

    private View footerView;
    /**
     * Set from the last response's havemore flag; gates loading another page on scroll.
     */
    private boolean hasMore;
    /**
     * True from sending a search until onComplete; stops the scroll listener from starting a
     * second request.
     */
    private boolean isLoading;

    private TextView loadingText;

    @Override
    protected void initViews() {
        super.initViews();
        dialog = new LoadingDialog(this);
        adapter = new SearchAuntAdapter(this);
        adapter.setOnAddClickListener(this);
        // Inflated once and reused; each search removes it and adds it back, and editing the text
        // removes it.
        footerView = getLayoutInflater().inflate(R.layout.footer_loadmore, null);
        lv.setAdapter(adapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // ListView counts the footer, so with 20 results plus the footer getCount is
                    // 21, and the load fires once position 20, the footer, is visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (hasMore) {
                            if (!isLoading) {
                                // The page is advanced before the request, so the response is
                                // appended rather than replacing the list.
                                page++;
                                getData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        btnClear.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        lv.setOnItemClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes the footer as soon as the text changes, so a stale loading or end status
                // is not shown beside a new query.
                if (lv.getFooterViewsCount() > 0) {
                    lv.removeFooterView(footerView);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                etSearch.setText("");
                break;
            case R.id.btn_search:
                if (!CommonUtils.isEmpty(etSearch.getText().toString().trim())) {
                    keyword = etSearch.getText().toString().trim();
                    page = 1;
                    getData();
                }
                else {
                    ToastUtil.show(getApplicationContext(),"请输入关键字");
                }

                break;
            case R.id.btn_add:
                // The clicked button's tag holds the aunt id as an Integer, turned into a string
                // for the request.
                String auntId = "" + ((Integer) v.getTag()).intValue();
                if (auntId != null)
                    add(auntId);
                break;
        }
    }

    private void setData(StaffResult result) {
        // The first page replaces the shown list; later pages are added to it.
        if (page == 1) {
            adapter.clearData();
        }
        adapter.addData(result.getStaffList());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row is not a Staff item, so taps on it are ignored.
        if (view == footerView) {
            return;
        }
        Staff s = (Staff) adapter.getItem(position);
        Intent intent = new Intent(this, AuntDetailActivity.class);
        intent.putExtra("auntId", s.getAuntid() + "");
        startActivity(intent);
    }

    /**
     * Sends the stored keyword, page and type "0" to searchStaff. The footer is removed and added
     * back so exactly one footer ends the list and its text resets to loading. When the response
     * reports no more pages, the footer text switches to the end message before the results are
     * passed to setData.
     */
    private void getData() {
        if (etSearch.getText() != null && !etSearch.getText().equals("")) {
            SearchStaffParams params = new SearchStaffParams();
            params.setUserid(MyApplication.getmCompanyInfo(this).getUserid() + "");
            if (!CommonUtils.isEmpty(keyword)) {
                params.setKeywrod(keyword);
                params.setPage(this.page + "");
                params.setType("0");

                dialog.show();
                isLoading = true;

                if (lv.getFooterViewsCount() > 0) {
                    lv.removeFooterView(footerView);
                }
                if (lv.getFooterViewsCount() <= 0) {
                    // loadingText is looked up here and reused by onDataResult, so it points to
                    // the footer's label only after a search has run.
                    loadingText = (TextView) footerView.findViewById(R.id.loading_text);
                    lv.addFooterView(footerView);

                    loadingText.setText("加载中...");
                }

                DataServiceHandler.Instance().handle(params, new DataServiceCallBack<StaffResult>() {

                    @Override
                    public Call<StaffResult> onCall(DataService service, Map<String, Object> params) {
                        return service.searchStaff(params);
                    }

                    @Override
                    protected void onComplete() {
                        dialog.dismiss();
                        isLoading = false;
                    }

                    @Override
                    protected void onDataResult(StaffResult data) {
                        // A havemore of 1 means more pages exist; any other value ends paging.
                        hasMore = data.getHavemore() == 1;
                        if (!hasMore) {
                            loadingText.setText("没有更多");
                        }
                        setData(data);
                    }
                });
            }
            else {
                ToastUtil.show(getApplicationContext(),"请输入关键字");
            }
        }
    }

    /**
     * Invites the aunt for the company's user id. finish runs in onComplete, so the screen closes
     * when the request ends, with the success toast shown from onDataResult.
     */
    private void add(String auntId) {
        AddStaffParams params = new AddStaffParams();
        params.setUserid(MyApplication.getmCompanyInfo(this).getUserid() + "");
        params.setAuntid(auntId);
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> params) {
                return service.addStaff(params);
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                finish();
            }

            @Override
            protected void onDataResult(BaseResult data) {
                ToastUtil.show(mBaseActivity, "邀请成功，请等待该阿姨接受");
            }
        });
    }

    /**
     * Works like getData but calls searchStaffWithServer and also sends the server id and the type
     * as thirdid. It shares page, isLoading, hasMore and the footer with getData.
     */
    private void getServerData(String seriveId,String type) {
        if (etSearch.getText() != null && !etSearch.getText().equals("")) {
            SearchStaffParamsWithServer params = new SearchStaffParamsWithServer();
            params.setUserid(MyApplication.getmCompanyInfo(this).getUserid() + "");
            if (!CommonUtils.isEmpty(keyword)) {
                params.setKeywrod(keyword);
                params.setPage(this.page + "");
                params.setType("0");
                params.setServerid(seriveId);
                params.setThirdid(type);

                dialog.show();
                isLoading = true;

                if (lv.getFooterViewsCount() > 0) {
                    lv.removeFooterView(footerView);
                }
                if (lv.getFooterViewsCount() <= 0) {
                    loadingText = (TextView) footerView.findViewById(R.id.loading_text);
                    lv.addFooterView(footerView);

                    loadingText.setText("加载中...");
                }

                DataServiceHandler.Instance().handle(params, new DataServiceCallBack<StaffResult>() {

                    @Override
                    public Call<StaffResult> onCall(DataService service, Map<String, Object> params) {
                        return service.searchStaffWithServer(params);
                    }

                    @Override
                    protected void onComplete() {
                        dialog.dismiss();
                        isLoading = false;
                    }

                    @Override
                    protected void onDataResult(StaffResult data) {
                        hasMore = data.getHavemore() == 1;
                        if (!hasMore) {
                            loadingText.setText("没有更多");
                        }
                        setData(data);
                    }
                });
            }
            else {
                ToastUtil.show(getApplicationContext(),"请输入关键字");
            }
        }
    }
}
