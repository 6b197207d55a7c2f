/*
 * Shows a company's staff in a paged grid and acts on the aunts selected there, in a way chosen by
 * the "from", "goal", "flag", "serverid" and "mode" extras of the launching Intent. With no known
 * caller it is a management screen: the title button toggles a manage mode in which taps toggle
 * selection, and the delete button removes the selected staff. Opened from
 * "NewOrderDetailActivity", the title button assigns the selected aunts to an order, changes the
 * order's aunt, or first asks for a new price. Opened from "CompanyHomepageFragment", it asks for
 * an amount, checks the pay password and only then sends a transfer. The list loaders share the
 * page, hasMore and isLoading fields, and every request sends the selected ids joined with commas.
 */
package com.fenrotix.auntserver.view.company;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.Data.Model.Staff;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ChangePeopleResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Result.StaffResult;
import com.fenrotix.auntserver.Result.StaffWithServerResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyToast;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.adapters.CompanyAuntAdapter;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.ChangeAuntParams;
import com.fenrotix.auntserver.params.CheckPayPasswordParam;
import com.fenrotix.auntserver.params.DeleteStaffParams;
import com.fenrotix.auntserver.params.GetStaffListWithServerParams;
import com.fenrotix.auntserver.params.ModifyPriceParams;
import com.fenrotix.auntserver.params.SendOrderparams;
import com.fenrotix.auntserver.params.TransferMoneyParams;
import com.fenrotix.auntserver.params.UserIdParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.comInterface.CommonInterListener;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;
import com.fenrotix.auntserver.view.dialog.ModifyPriceDialog;
import com.fenrotix.auntserver.view.dialog.PasswordDialog;
import com.fenrotix.auntserver.view.dialog.TransferMoneyDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Besides the click listeners, the activity is the OkListener of ModifyPriceDialog and the
 * CommonInterListener of TransferMoneyDialog, so those dialogs call back into tabOk and putMoney
 * to continue the flow.
 */
@ContentView(R.layout.activity_company_aunt)
public class CompanyAuntActivity extends BaseInjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ModifyPriceDialog.OkListener, CommonInterListener {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.title_btn)
    private TextView titleBtn;
    @ViewById(R.id.btn_search)
    private ImageView btnSearch;
    @ViewById(R.id.gv)
    private GridView gv;
    @ViewById(R.id.menu_container)
    private View menuContainer;
    @ViewById(R.id.btn_delete)
    private Button btnDelete;
    @ViewById(R.id.btn_add)
    private Button btnAdd;
    /**
     * Replaced by the latest page's list on each load, so it never holds the pages the adapter has
     * accumulated.
     */
    private List<Staff> staffList;
    private CompanyAuntAdapter adapter;
    /**
     * True while the delete/add menu is shown; in browse mode it decides whether a tap toggles
     * selection or opens the aunt's details.
     */
    private boolean manage;
    private LoadingDialog dialog;
    /**
     * 1-based number of the page to request; setData passes page != 1 to the adapter, so page 1 is
     * told apart from later pages.
     */
    private int page = 1;
    /**
     * Set while a list request runs, so the scroll listener won't ask for another page at the same
     * time.
     */
    private boolean isLoading;
    /**
     * Taken from the last loaded page: true only when its havemore value is 1.
     */
    private boolean hasMore;
    /**
     * Starts as "" but getIntentData overwrites it with getStringExtra, which returns null when
     * the extra is absent, hence the null checks wherever it is compared.
     */
    private String from = "";
    private String orderid = "";
    /**
     * Minimum number of aunts to assign when flag is "more"; when present it must be a decimal
     * integer, since it is parsed with Integer.valueOf.
     */
    private String count;
    private String flag;
    private String daySalary;
    private String serverid;
    private String goal;
    /**
     * Defaults to 0 when the extra is absent; sent as text in the per-service staff request.
     */
    private int thirdid;
    private String mode;
    /**
     * Kept in a field so the password callbacks can read the entered password and dismiss it; set
     * back to null after a successful check.
     */
    private PasswordDialog passwordDialog;

    /**
     * ModifyPriceDialog returns the new price here; it is sent with userType "1" and no month, and
     * a successful change goes on to assign the selected aunt.
     */
    @Override
    public void tabOk(String price) {
        modifyPrice(orderid, price, null, "1");
    }

    /**
     * TransferMoneyDialog returns the amount here; no money moves until the pay password has been
     * confirmed.
     */
    @Override
    public void putMoney(String price) {
        chcekPayPws(price);
    }

    /**
     * Retrofit interface that posts the map as form fields to order/modifyPrice, relative to the
     * base URL given to buildRetrofit.
     */
    private interface ModifyPriceService {
        @FormUrlEncoded
        @POST("order/modifyPrice")
        Call<BaseResult> modifyPrice(@FieldMap Map<String, Object> map);
    }

    /**
     * Fills the params, posts them, and on a result code of "1" calls selectAuntId, whose own
     * success finishes the activity; any other code only shows a failure toast.
     */
    private void modifyPrice(String orderId, String price, String month, String userType) {
        ModifyPriceService modifyPriceService = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", mBaseActivity).create(ModifyPriceService.class);
        ModifyPriceParams params = new ModifyPriceParams();
        params.setUserid(MyApplication.getInstance().getId() + "");
        params.setOrderid(orderId);
        params.setPrice(price);
        params.setUserType(userType);
        // The month field is optional: a null month leaves it unset, as tabOk does.
        if (month != null) {
            params.setMonth(month);
        }
        // initAccesskey runs after every field is set and before the params are turned into the
        // post map.
        params.initAccesskey();
        // The loading dialog opened here is dismissed in both onResponse and onFailure.
        dialog.show();
        modifyPriceService.modifyPrice(CommonUtils.getPostMap(params)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        // Success is judged by the code string "1", not merely by the handler's
                        // onSuccess.
                        if (data.getCode().equals("1")) {
                            ToastUtil.show(mBaseActivity, "修改成功");
                            selectAuntId();
                        } else {
                            ToastUtil.show(mBaseActivity, "修改失败");
                        }
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String message) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBtn.setVisibility(View.VISIBLE);
        titleBtn.setText("管理");
        btnSearch.setVisibility(View.VISIBLE);

        dialog = new LoadingDialog(this);
        // One adapter is created here and kept for the activity's lifetime, so paging adds to or
        // replaces its data instead of swapping adapters.
        adapter = new CompanyAuntAdapter(this);
        gv.setAdapter(adapter);
        if (from != null && from.equals("NewOrderDetailActivity")) {
            tv_cname.setText("选择服务人员");
            titleBtn.setText("确定");
            menuContainer.setVisibility(View.GONE);
        }
        if (from != null && from.equals("CompanyHomepageFragment")) {
            tv_cname.setText("选择服务人员");
            titleBtn.setText("确定");
            menuContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        from = getIntent().getStringExtra("from");
        orderid = getIntent().getStringExtra("orderid");
        count = getIntent().getStringExtra("count");
        flag = getIntent().getStringExtra("flag");
        serverid = getIntent().getStringExtra("serverid");
        goal = getIntent().getStringExtra("goal");
        mode = getIntent().getStringExtra("mode");
        thirdid = getIntent().getIntExtra("thirdid", 0);

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        titleBtn.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        gv.setOnItemClickListener(this);
        // The next page is requested only when scrolling stops with the last item visible, the
        // server said there are more pages and no load is running. For example, after page 1 has
        // 20 items and havemore 1, stopping on index 19 sets page to 2 and loads it.
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (hasMore && !isLoading) {
                        page++;
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();
        getData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
            // The add button has no screen of its own: both it and search open SearchAuntActivity.
            case R.id.btn_add:
                startActivity(new Intent(this, SearchAuntActivity.class));
                break;
            case R.id.btn_delete:
                // Confirmation is asked only when at least one aunt is selected; deletion itself
                // runs from the positive button.
                if (adapter.getSelected().size() == 0) {
                    ToastUtil.show(this, "请选择阿姨");
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("确认删除员工吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delete();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.title_btn:
                // The title button's job depends on the caller and goal: goal "0" assigns aunts to
                // orderid, goal "1" changes the order's aunt, and other goals do nothing.
                if (from != null && from.equals("NewOrderDetailActivity")) {
                    if (!TextUtils.isEmpty(goal) && goal.equals("0")) {
                        if (flag != null && flag.equals("more")) {//添加多个阿姨
                            selectAuntIds();
                        } else {//只能添加一个阿姨
                            // For a single aunt, serverid "17" branches on mode: "1" opens the
                            // price dialog and the aunt is assigned only after tabOk succeeds, "0"
                            // assigns directly, and any other mode does nothing.
                            if (serverid.equals("14") || serverid.equals("18")) {
                                selectAuntId();
                            } else if (serverid.equals("17")) {
                                if (!TextUtils.isEmpty(mode) && mode.equals("1")) {
                                    ModifyPriceDialog modifyPriceDialog = new ModifyPriceDialog(this);
                                    modifyPriceDialog.show();
                                    modifyPriceDialog.setOkListener(this);
                                } else if (!TextUtils.isEmpty(mode) && mode.equals("0")) {
                                    selectAuntId();
                                }
                            } else {//其他服务
                                selectAuntId();
                            }
                        }
                    } else if (!TextUtils.isEmpty(goal) && goal.equals("1")) {
                        changeAunt();
                    }
                } else if (from != null && from.equals("CompanyHomepageFragment")) {
                    // From the company homepage only goal "2" opens the transfer dialog; the
                    // dialog's amount arrives later through putMoney.
                    if (!TextUtils.isEmpty(goal) && goal.equals("2")) {
                        TransferMoneyDialog dialog = new TransferMoneyDialog(this);
                        dialog.setCommonInterListener(this);
                        dialog.show();
                    }
                } else {
                    // Outside both picker flows the button toggles manage mode; leaving it clears
                    // the selection, so aunts picked earlier can't be deleted unseen later.
                    manage = !manage;
                    menuContainer.setVisibility(manage ? View.VISIBLE : View.GONE);
                    if (manage) {
                        titleBtn.setText("取消");
                    } else {
                        titleBtn.setText("管理");
                    }
                    if (!manage) {
                        adapter.clearSelected();
                    }
                }
                break;
        }
    }

    /**
     * Retrofit interface that posts the map as form fields to company/changeAunt.
     */
    private interface CompanyChangePeople {
        @FormUrlEncoded
        @POST("company/changeAunt")
        Call<BaseResult> companyChangePeople(@FieldMap Map<String, Object> map);
    }

    /**
     * Posts the joined aunt ids with the order id. On success it returns the order id from the
     * response, not the one passed in, to the caller under result code 3 and finishes; both error
     * callbacks show the same failure toast.
     */
    private void companyChangePeople(String auntId, String orderId) {
        dialog.show();
        CompanyChangePeople changePeople = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", mBaseActivity).create(CompanyChangePeople.class);
        ChangeAuntParams changeAuntParams = new ChangeAuntParams();
        changeAuntParams.setAuntid(auntId);
        changeAuntParams.setOrderid(orderId);
        changeAuntParams.initAccesskey();
        changePeople.companyChangePeople(CommonUtils.getPostMap(changeAuntParams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        Gson gson = new Gson();
                        // The result field holds JSON text, which Gson parses into
                        // ChangePeopleResult to get the order id.
                        ChangePeopleResult changePeopleResult = gson.fromJson(data.getResult(), ChangePeopleResult.class);
                        String orderid = changePeopleResult.getOrderid();

                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("orderid", orderid);
                        setResult(3, intent);
                        finish();
                    }

                    @Override
                    public void onNetError() {
                        dialog.dismiss();
                        Toast.makeText(mBaseActivity, "换人失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String code, String message) {
                        dialog.dismiss();
                        Toast.makeText(mBaseActivity, "换人失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When count is set, fewer selected aunts than count stops with a toast naming the required
     * number, but more are accepted. With count "2", selecting {5} shows the toast, while {5, 8}
     * sends "5,8" in the set's iteration order.
     */
    private void selectAuntIds() {
        Set<Integer> selected = adapter.getSelected();
        if (count != null && selected.size() < Integer.valueOf(count)) {
            ToastUtil.show(getApplicationContext(), "阿姨数量不符合要求，请指派" + count + "位阿姨");
        } else {
            if (selected != null && selected.size() > 0) {
                Iterator<Integer> iterator = selected.iterator();
                StringBuilder sb = new StringBuilder();
                while (iterator.hasNext()) {
                    int i = iterator.next();
                    sb.append(i);
                    sb.append(",");
                }
                // Drops the trailing comma: {3, 7} builds "3,7," and becomes "3,7". This is
                // reached only with a non-empty set, so the builder always holds at least one
                // digit and a comma.
                String ids = sb.subSequence(0, sb.length() - 1).toString();
                sendOrder(ids, orderid);
            } else {
                ToastUtil.show(getApplicationContext(), "请选择阿姨");
            }
        }
    }

    /**
     * Same comma-joining as selectAuntIds, but with no count check, and the ids go to the
     * change-aunt request.
     */
    private void changeAunt() {
        Set<Integer> selected = adapter.getSelected();
        if (selected != null && selected.size() > 0) {
            Iterator<Integer> iterator = selected.iterator();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                int i = iterator.next();
                sb.append(i);
                sb.append(",");
            }
            String ids = sb.subSequence(0, sb.length() - 1).toString();
            companyChangePeople(ids, orderid);
        } else {
            ToastUtil.show(getApplicationContext(), "请选择阿姨");
        }
    }

    /**
     * Joins every selected id, with no count check, and assigns them to orderid through sendOrder.
     */
    private void selectAuntId() {
        Set<Integer> selected = adapter.getSelected();
        if (selected != null && selected.size() > 0) {
            Iterator<Integer> iterator = selected.iterator();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                int i = iterator.next();
                sb.append(i);
                sb.append(",");
            }
            String ids = sb.subSequence(0, sb.length() - 1).toString();
            sendOrder(ids, orderid);
        } else {
            ToastUtil.show(getApplicationContext(), "请选择阿姨");
        }
    }

    /**
     * Both overloads forward to the adapter with page != 1, so the adapter can tell the first page
     * from later ones.
     */
    private void setData(StaffResult staffResult) {
        adapter.addData(staffResult.getStaffList(), page != 1);
    }

    private void setData(List<Staff> StaffList) {
        adapter.addData(StaffList, page != 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (from != null && from.equals("NewOrderDetailActivity")) {
            if (flag != null && flag.equals("more")) {//添加多个阿姨
                adapter.selectMorePersion(position);
            } else {//只能添加一个阿姨
                adapter.selectOnePersion(position);
            }
        } else if (from != null && from.equals("CompanyHomepageFragment")) {
            if (flag != null && flag.equals("more")) {//添加多个阿姨
                adapter.selectMorePersion(position);
            } else {//只能添加一个阿姨
                adapter.selectOnePersion(position);
            }
        } else {
            if (manage) {
                adapter.toggleSelected(position);
            } else {
                // In browse mode a tap opens details only for an entry with a non-zero aunt id. The
                // adapter holds every page shown, so the position finds the aunt tapped.
                Staff staff = (Staff) adapter.getItem(position);
                if (staff != null && staff.getAuntid() != 0) {
                    Intent i = new Intent(this, AuntDetailActivity.class);
                    i.putExtra("auntId", staff.getAuntid() + "");
                    startActivity(i);
                }
            }
        }
    }

    /**
     * With no serverid the company's whole staff list is loaded; with one, the list comes from the
     * per-service request that also sends thirdid.
     */
    private void getData() {
        if (TextUtils.isEmpty(serverid)) {
            getAllData();
        } else {
            getServerData();
        }
    }

    private void getAllData() {
        // The company id comes from the stored company info's userid, and the page number goes as
        // text.
        UserIdParams params = new UserIdParams();
        params.setUserid(MyApplication.getmCompanyInfo(this).getUserid() + "");
        params.setPage(page + "");
        dialog.show();
        isLoading = true;
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<StaffResult>() {
            @Override
            public Call<StaffResult> onCall(DataService service, Map<String, Object> map) {
                return service.getStaffList(map);
            }

            @Override
            protected void onDataResult(StaffResult data) {
                // Any havemore value other than 1 stops further paging.
                hasMore = data.getHavemore() == 1;
                setData(data);
                staffList = data.getStaffList();
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                isLoading = false;
            }
        });
    }

    /**
     * Joins the selected ids with commas, counting positions so the last id gets none: for {4, 9},
     * i = 0 gives "4," and i = 1 gives "4,9". An empty selection returns without a request.
     */
    private void delete() {
        Set<Integer> selected = adapter.getSelected();
        if (selected.size() == 0) {
            return;
        }
        Iterator<Integer> iterator = selected.iterator();
        int i = 0;
        String ids = "";
        while (iterator.hasNext()) {
            ids += iterator.next();
            if (i < selected.size() - 1) {
                ids += ",";
            }
            i++;
        }
        Log.i("delAyi", ids);
        deleteData(ids);
    }

    /**
     * Posts the ids to the delete request; on code "1" it clears the selection and reloads from
     * page 1 so the removed staff leave the grid.
     */
    private void deleteData(String auntIds) {
        DeleteStaffParams params = new DeleteStaffParams();
        params.setUserid(MyApplication.getmCompanyInfo(this).getUserid() + "");
        params.setAuntids(auntIds);
        dialog.show();
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> map) {
                return service.delStaff(map);
            }

            @Override
            protected void onDataResult(BaseResult data) {
                if ("1".equals(data.getCode())) {
                    adapter.clearSelected();
                    page = 1;
                    getData();
                    ToastUtil.show(mBaseActivity, "删除成功");
                } else {
                    ToastUtil.show(mBaseActivity, "删除失败");
                }
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
            }
        });
    }


    /**
     * Retrofit interface that posts the map as form fields to company/sendOrder.
     */
    private interface sendOrderService {
        @FormUrlEncoded
        @POST("company/sendOrder")
        Call<BaseResult> sendOrder(@FieldMap Map<String, Object> map);
    }

    /**
     * The company id here comes from MyApplication.getInstance().getId(), not from the company
     * info used by the list requests. On success the server's message is shown and the activity
     * finishes; the appended "" turns a null message into the text "null".
     */
    private void sendOrder(String auntIds, String orderId) {
        sendOrderService sendOrder = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", mBaseActivity).create(sendOrderService.class);
        SendOrderparams SendOrderparams = new SendOrderparams();
        SendOrderparams.setCompanyid(MyApplication.getInstance().getId() + "");
        SendOrderparams.setOrderid(orderId);
        SendOrderparams.setAuntid(auntIds);
        SendOrderparams.initAccesskey();
        dialog.show();
        sendOrder.sendOrder(CommonUtils.getPostMap(SendOrderparams)).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult data) {
                        ToastUtil.show(getApplicationContext(), data.getMessage() + "");
                        finish();
                    }

                    @Override
                    public void onNetError() {

                    }

                    @Override
                    public void onError(String code, String message) {

                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getServerData() {
        // Same paging fields as getAllData, plus serverid and thirdid to narrow the staff list.
        GetStaffListWithServerParams params = new GetStaffListWithServerParams();
        params.setUserid(MyApplication.getmCompanyInfo(this).getUserid() + "");
        params.setPage(page + "");
        params.setServerid(serverid);
        params.setThirdid(thirdid+"");
        dialog.show();
        isLoading = true;
        DataServiceHandler.Instance().handle(params, new DataServiceCallBack<StaffWithServerResult>() {
            @Override
            public Call<StaffWithServerResult> onCall(DataService service, Map<String, Object> map) {
                return service.getStaffListWithServer(map);
            }

            @Override
            protected void onDataResult(StaffWithServerResult data) {
                // A result of "{}" is ignored, so the grid and hasMore keep their previous values;
                // otherwise only the first entry of staffServerList supplies the aunts and the
                // paging flag.
                if (data.getResult().equals("{}")) {
                    return;
                }
                hasMore = data.getStaffServerList().get(0).getHavemore() == 1;
                setData(data.getStaffServerList().get(0).getAuntList());
                staffList = data.getStaffServerList().get(0).getAuntList();
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                isLoading = false;
            }
        });
    }

    /**
     * Sends the company id, the comma-joined aunt ids and the amount. isLoading is set here too,
     * so the scroll listener also holds off paging while a transfer runs.
     */
    private void transfer(String companyId, String auntId, String money) {
        TransferMoneyParams transferMoneyParams = new TransferMoneyParams();
        transferMoneyParams.setCompanyid(companyId);
        transferMoneyParams.setAuntid(auntId);
        transferMoneyParams.setMoney(money);
        dialog.show();
        isLoading = true;
        DataServiceHandler.Instance().handle(transferMoneyParams, new DataServiceCallBack<BaseResult>() {
            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> map) {
                return service.transferMoney(map);
            }

            @Override
            protected void onDataResult(BaseResult data) {
                Toast.makeText(mBaseActivity, "转账成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onComplete() {
                dialog.dismiss();
                isLoading = false;
            }
        });
    }

    /**
     * Joins the selected ids like the other flows and uses the company info's userid as the
     * company id of the transfer.
     */
    private void transferMoney(String money) {
        Set<Integer> selected = adapter.getSelected();
        if (selected != null && selected.size() > 0) {
            Iterator<Integer> iterator = selected.iterator();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                int i = iterator.next();
                sb.append(i);
                sb.append(",");
            }
            String ids = sb.subSequence(0, sb.length() - 1).toString();
            transfer(MyApplication.getmCompanyInfo(this).getUserid() + "", ids, money);
        } else {
            ToastUtil.show(getApplicationContext(), "请选择阿姨");
        }
    }

    /**
     * Retrofit interface that posts the map as form fields to order/checkPayPassword.
     */
    private interface CheckPayPassword {
        @FormUrlEncoded
        @POST("order/checkPayPassword")
        Call<BaseResult> CheckPayPassword(@FieldMap Map<String, Object> map);
    }

    /**
     * A pay-password state of 0 sends the user to ChangePhoneActivity with type "6", and no
     * transfer takes place; any other state asks for the password.
     */
    private void chcekPayPws(final String price) {
        passwordDialog = new PasswordDialog(this);
        if (MyApplication.getmCompanyInfo(MyApplication.getInstance().getApplicationContext()).getPaypswstate() == 0) {
            passwordDialog.dismiss();
            startActivity(new Intent(this, ChangePhoneActivity.class).putExtra("type", "6"));
        } else {
            passwordDialog.show();
            // The keyboard is requested 100 ms after the dialog is shown, and the timer cancels
            // itself after that single run.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    passwordDialog.showKeyboard();
                    timer.cancel();
                }
            };
            timer.schedule(task, 100);
            passwordDialog.setOnOkClickListener(new PasswordDialog.OnOkClickListener() {
                @Override
                public void onOkCLick() {
                    // An empty password does nothing here; a non-empty one starts the server check
                    // with the same amount.
                    if (!CommonUtils.isEmpty(passwordDialog.getPassword())) {
                        doCheckPayPassword(price);
                    }
                }
            });
        }
    }

    /**
     * Reads the password again from the dialog. A match (code "1") dismisses and drops the dialog
     * and then runs transferMoney with the amount; any other code shows the server's message.
     */
    private void doCheckPayPassword(final String price) {
        CheckPayPassword payPassword = CommonUtils.buildRetrofit("https://www.service-host.example/auntapi/", this).create(CheckPayPassword.class);
        CheckPayPasswordParam param = new CheckPayPasswordParam();
        param.setCompanyid(MyApplication.getInstance().getId() + "");
        String password = passwordDialog.getPassword();
        if (!CommonUtils.isEmpty(password)) {
            param.setPaypassword(password);
            param.initAccesskey();
            payPassword.CheckPayPassword(CommonUtils.getPostMap(param)).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                    // The dialog closes on any server response, while onFailure leaves it open, so
                    // after a network error the password can be sent again.
                    passwordDialog.dismiss();
                    ResultHandler.Handle(mBaseActivity, response.body(), false, new ResultHandler.OnHandleListener<BaseResult>() {
                        @Override
                        public void onSuccess(BaseResult data) {
                            if (data.getCode().equals("1")) {
                                if (passwordDialog != null) {
                                    passwordDialog.dismiss();
                                    passwordDialog = null;
                                }
                                transferMoney(price);
                            } else {
                                MyToast.makeText(mBaseActivity, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(String code, String message) {
                            MyToast.makeText(mBaseActivity, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNetError() {

                        }
                    });
                }

                @Override
                public void onFailure(Call<BaseResult> call, Throwable t) {
                    Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Only reached if the password is empty by now; a toast asks for the pay password and
            // nothing is sent.
            Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
        }
    }
}
