/*
 * Invite-friends screen. findViews sets the title and posts the current user id to
 * user/pullTheNewData. A successful reply is parsed from JSON into an InviteListResult, which
 * chooses between the invited and not-invited panels and stores the invite code. initShareDialog
 * then builds the share dialog, whose link carries that code. The invite button shows the dialog
 * only once it exists. The share callbacks from OnShareItemClickListener route to ShareModel, and
 * the WeChat ones also record a visit count.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Data.Model.ShareContent;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.InviteListResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ShareModel;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dialog.ShareDialog;
import com.fenrotix.auntserver.params.PullNewDataParams;
import com.fenrotix.auntserver.view.OnShareItemClickListener;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 我的-邀请好友
 */
@ContentView(R.layout.invite_aunt_activity)
public class InviteAuntActivity extends BaseInjectActivity implements OnShareItemClickListener {
    //标题
@ViewById(R.id.tv_top_title)
    private TextView tv_top_title;
//返回按钮
    @ViewById(R.id.fl_back)
    private FrameLayout fl_back;
    //去邀请按钮
    @ViewById(R.id.rl_invite)
    private RelativeLayout rl_invite;
    //已邀请
    @ViewById(R.id.rl_has_invite)
    private RelativeLayout rl_has_invite;
    //未邀请
    @ViewById(R.id.rl_not_invite)
    private RelativeLayout rl_not_invite;
//已邀请数量
    @ViewById(R.id.tv_has_invite)
    private TextView tv_has_invite;
    //已接单数量
    @ViewById(R.id.tv_apply_invite)
    private TextView tv_apply_invite;
    /**
     * These four fields stay null until a successful response reaches initShareDialog, which
     * creates the dialog, content and model together.
     */
    private ShareModel shareModel;
    private ShareDialog shareDialog;
    private String invite_code;
    private ShareContent shareContent;
    @Override
    protected void initViews() {
        super.initViews();
    }
    @Override
    protected void addListeners() {
        super.addListeners();
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful stats response, shareDialog is null and tapping the invite
                // button does nothing.
                if(shareDialog!=null){
                    shareDialog.show();
                }
            }
        });
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        tv_top_title.setText("邀请姐妹拿现金");
        //获取邀请数据
        pullTheNewData(MyApplication.getInstance().getId()+"");
    }

    @Override
    public void onFriendClick() {
        // A friend share passes 1 and a moments share passes 2. Each records its own visit-count
        // key.
        shareModel.shareWeiXin(1);
        CommonUtils.SaveVisitCount(this,"inviteshareFriend");
    }
    @Override
    public void onQqRoomClick() {
    }
    @Override
    public void onQqClick() {
        shareModel.shareToQQ(1);
    }
    @Override
    public void onCircleClick() {
        shareModel.shareWeiXin(2);
        CommonUtils.SaveVisitCount(this,"inviteshareWX");

    }
    @Override
    public void onSinaClick() {
    }
    /**
     * 获取邀请姐妹数量接口
     */
    private void pullTheNewData(String aunt_id) {
        // A new Retrofit client is built for each request. The interface's relative path
        // user/pullTheNewData is resolved against this base URL.
        PullTheNewDataService service = CommonUtils.buildRetrofit("https://www.homeservice.example/auntapi/",
                mBaseActivity).create(PullTheNewDataService.class);
        PullNewDataParams dataParams = new PullNewDataParams();
        dataParams.setAuntid(aunt_id);
        // The access key is set before getPostMap, so it is included in the posted form fields.
        dataParams.initAccesskey();
        Map<String, Object> map = CommonUtils.getPostMap(dataParams);
        Call<BaseResult> baseResultCall = service.getPullNewData(map);
        baseResultCall.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // The error and net-error callbacks are empty. On those outcomes the panels keep
                // their layout state and no share dialog is built, so the invite button stays
                // inert.
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        InviteListResult inviteListResult =
                                new Gson().fromJson(result.getResult(), InviteListResult.class);
                        showViewByState(inviteListResult);
                    }
                    @Override
                    public void onError(String errno, String message) {
                    }
                    @Override
                    public void onNetError() {
                    }
                });
            }
            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                // A transport failure only shows a toast. The dialog is not created in this case
                // either.
                Toast.makeText(mBaseActivity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void showViewByState(InviteListResult inviteListResult) {
        // Stays false when the parsed result is null, which selects the not-invited panel.
        Boolean flag = false;
        if (inviteListResult != null) {
            invite_code = inviteListResult.getInvitation_code();
            // Both counts must be exactly "0" to count as no invites. For example, "0" and "0"
            // give the not-invited panel, while "3" and "0" give the invited panel. A null count
            // is not "0", so it also selects the invited panel and is then displayed as "0".
            if ("0".equals(inviteListResult.getInvitationAuntCount()) &&
                    "0".equals(inviteListResult.getInvitationAuntGoCount())) {
                flag = false;
            } else {
                //到了这里，说明姐妹已经有邀请的好朋友了
                flag = true;
            }
        }
        if (flag) {
            rl_has_invite.setVisibility(View.VISIBLE);
            rl_not_invite.setVisibility(View.GONE);
            String aunt_go = inviteListResult.getInvitationAuntGoCount();
            String aunt = inviteListResult.getInvitationAuntCount();
            // Empty or null counts are replaced with "0" so that the text views never show blank
            // text.
            if (TextUtils.isEmpty(aunt_go)) {
                aunt_go = "0";
            }
            if (TextUtils.isEmpty(aunt)) {
                aunt = "0";
            }
            tv_has_invite.setText(aunt_go);
            tv_apply_invite.setText(aunt);
        } else {
            rl_has_invite.setVisibility(View.GONE);
            rl_not_invite.setVisibility(View.VISIBLE);
        }
        // Runs on every successful response, including one with a null result, so the invite
        // button becomes usable in either panel state.
        initShareDialog();
    }
    /**
     * 初始化分享弹框
     */
    void initShareDialog() {
        // The third argument makes this activity the dialog's item-click listener, which is how
        // the onFriendClick to onSinaClick callbacks are reached.
        shareDialog = new ShareDialog(this, R.style.dim_dialog, this);
        shareContent = new ShareContent();
        shareModel = new ShareModel(mBaseActivity, shareContent);
        shareContent.setDescription("家政服务端");
        shareContent.setImg_url("http://image.homeservice.example/2020" + ".png");
        shareContent.setTitle("邀请姐妹拿现金");
        // The invite code is appended to the query string without URL encoding.
        shareContent.setLink("https://www.homeservice.example/other?view=invitateAunt&invitateCode=" + invite_code);
    }
    //获取邀请数量接口
    private interface PullTheNewDataService {
        /**
         * A form-encoded POST whose fields are the entries of the map built by
         * CommonUtils.getPostMap.
         */
        @POST("user/pullTheNewData")
        @FormUrlEncoded
        Call<BaseResult> getPullNewData(@FieldMap Map<String, Object> map);
    }
}
