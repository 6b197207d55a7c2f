/*
 * Shows one aunt's profile and lets the company delete her. getIntentData reads the aunt id and an
 * optional type extra, and a non-empty type hides the action menu so the screen is read-only. On
 * creation getData fetches the detail through DataServiceHandler and shows the shared
 * LoadingDialog until onComplete. setData then fills the views, using setLine to join several
 * fields into one separated line. The delete button passes the same id to deleteData, which closes
 * the screen when the server answers code "1".
 */
package com.fenrotix.auntserver.view.company;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.Data.Model.AuntDetail;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.AuntDetailDataResult;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.GlideCircleTransform;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.AuntDetailParams;
import com.fenrotix.auntserver.params.DeleteStaffParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;

import retrofit2.Call;

/**
 * @Title: AuntDetailActivity
 * @Package com.fenrotix.auntserver.view.company
 * @Description: (阿姨详情页)
 */
@ContentView(R.layout.activity_aunt_detail)
public class AuntDetailActivity extends BaseInjectActivity implements View.OnClickListener
{
    @ViewById(R.id.iv_avatar)
    private ImageView avatar;

    @ViewById(R.id.name)
    private TextView name;

    @ViewById(R.id.star_container)
    private LinearLayout stars;

    @ViewById(R.id.aunt_message)
    private TextView auntMessage;

    @ViewById(R.id.aunt_school)
    private TextView auntSchool;

    @ViewById(R.id.aunt_undergo)
    private TextView auntUndergo;

    @ViewById(R.id.aunt_language)
    private TextView auntLanguage;

    @ViewById(R.id.aunt_time)
    private TextView auntTime;

    @ViewById(R.id.aunt_weight)
    private TextView auntWeight;

    @ViewById(R.id.aunt_sign)
    private TextView auntSign;

    @ViewById(R.id.aunt_animal)
    private TextView auntAnimal;

    @ViewById(R.id.aunt_evaluate)
    private TextView auntEvaluate;


    @ViewById(R.id.btn_delete)
    private Button btnDelete;
    /**
     * Shown or hidden by findViews depending on whether a type extra was passed.
     */
    @ViewById(R.id.menu_container)
    private LinearLayout menu_container;

    /**
     * Avatar URL from the most recent detail response; setData sets it just before the image load.
     */
    private String logo_url;

    /**
     * Aunt id from the Intent; it is used to fetch the detail and is also the value sent by
     * deleteData.
     */
    private String auntId;
    /**
     * Any non-empty value makes the screen read-only in findViews; the value is not used for
     * anything else in this class.
     */
    private String type;

    /**
     * One loading dialog shared by the fetch and the delete request; getData and deleteData both
     * call show on it, so it must exist before either runs.
     */
    private LoadingDialog dialog;

    /**
     * 获取Intent中携带的数据
     */
    @Override
    protected void getIntentData()
    {
        super.getIntentData();
        auntId = getIntent().getStringExtra("auntId");
        // Either extra is null when the caller did not put it in the Intent.
        type =getIntent().getStringExtra("type");
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        dialog = new LoadingDialog(this);
    }

    @Override
    protected void findViews(Bundle savedInstanceState)
    {
        super.findViews(savedInstanceState);
        // 带有type参数时隐藏操作菜单
        if(!CommonUtils.isEmpty(type)){
            menu_container.setVisibility(View.GONE);
        }else{
            menu_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addListeners()
    {
        super.addListeners();
        btnDelete.setOnClickListener(this);
    }

    @Override
    protected void requestOnCreate()
    {
        super.requestOnCreate();
        // Loads the detail as soon as the activity is created; until the response arrives, the
        // views keep their layout defaults.
        getData();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_delete:
                // Deletes by the id this screen was opened with.
                deleteData(auntId);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleared so that a response arriving after destruction skips the Glide load for this
        // view, through the null check in setData.
        avatar = null;
    }

    /**
     * 设置数据
     *
     * @param result
     */
    private void setData(AuntDetailDataResult result)
    {
        AuntDetail auntInfo = result.getAuntInfo();

        logo_url = auntInfo.getAvatarurl();

        if (avatar != null)
        {
            // Loads the avatar cropped by GlideCircleTransform, with the default head picture
            // shown while loading and on error.
            Glide.with(this)
                    .load(logo_url)
                    .transform(new GlideCircleTransform(this))
                    .error(R.mipmap.default_head_pic)
                    .placeholder(R.mipmap.default_head_pic)
                    .into(avatar);
        }
        name.setText(auntInfo.getName());

        // The score is truncated, not rounded: 3.8 gives 3 filled stars.
        int star = (int) auntInfo.getScore();

        for (int i = 0; i < star; i++)
        {
            // Stops after index 4, so at most five children of star_container get the selected
            // image, even when the score is above 5. Those children are cast to ImageView.
            if (i > 4)
            {
                break;
            }
            ImageView iv = (ImageView) stars.getChildAt(i);
            iv.setImageResource(R.drawable.star_selected);
        }

        // Age gets a 岁 suffix, so age 45 gives "45岁". Together with origin, nation and marriage it
        // forms one line.
        setLine(auntMessage, String.format("%s%s", auntInfo.getAge(), "岁"), auntInfo.getOrigin_place(), auntInfo.getNation(), auntInfo.getMarriage());
        setLine(auntSchool, auntInfo.getPolitical(), auntInfo.getCulture(), auntInfo.getReligion());
        setLine(auntLanguage, auntInfo.getLanguage());

        if (!CommonUtils.isEmpty(auntInfo.getWork_his()))
        {
            auntUndergo.setText(auntInfo.getWork_his());
        }
        else
        {
            auntUndergo.setText("未设置");
        }

        // The register value is split on dashes, and parts 0 and 1 become year and month. The
        // value therefore needs at least two dash-separated parts: "YYYY-MM-DD" gives "YYYY年MM月…".
        String[] time = auntInfo.getRegister().split("-");
        auntTime.setText(String.format("%s%s%s%s", time[0], "年", time[1], "月加入示例平台"));

        StringBuilder bud = new StringBuilder();

        // Besides an empty value, the literal text "null" also counts as unset. For example,
        // height 160 with an empty weight gives "160cm    未设置".
        if (CommonUtils.isEmpty(auntInfo.getHeight()) || auntInfo.getHeight().equals("null"))
        {
            bud.append("未设置");
            bud.append("   ");
        }
        else
        {
            bud.append(auntInfo.getHeight()).append("cm    ");
        }
        if (CommonUtils.isEmpty(auntInfo.getWeight()) || auntInfo.getWeight().equals("null"))
        {
            bud.append("未设置");
        }
        else
        {
            bud.append(auntInfo.getWeight()).append("kg");
        }
        auntWeight.setText(bud.toString());

        if (!CommonUtils.isEmpty(auntInfo.getConstellation()))
        {
            auntSign.setText(auntInfo.getConstellation());
        }
        else
        {
            auntSign.setText(" 未设置");
        }
        if (!CommonUtils.isEmpty(auntInfo.getZodiac()))
        {
            auntAnimal.setText(auntInfo.getZodiac());
        }
        else
        {
            auntAnimal.setText("未设置");
        }
        if (!CommonUtils.isEmpty(auntInfo.getSelf_comment()))
        {
            auntEvaluate.setText(String.format("自我评价：%s", auntInfo.getSelf_comment()));
        }
        else
        {
            auntEvaluate.setText("自我评价：未设置");
        }
    }

    /**
     * Joins the non-null, non-empty items with "  |  " and sets the result. For ("a", null, "b",
     * ""), the loop builds "a  |  b  |  ", which is then trimmed to "a  |  b". With no arguments
     * it returns without touching the view.
     */
    private void setLine(TextView textView, String... p)
    {
        if (p.length == 0)
        {
            return;
        }
        String temp = "";
        for (int i = 0; i < p.length; i++)
        {
            if (!(p[i] == null || "".equals(p[i])))
            {
                temp += p[i];
                // A separator follows every kept item except the one at the last index. When the
                // final items are empty, one separator is left trailing.
                if (i < p.length - 1)
                {
                    temp += "  |  ";
                }
            }
        }

        // Cuts that trailing separator; 5 is its length.
        if (temp.endsWith("  |  "))
        {
            temp = temp.substring(0, temp.length() - 5);
        }
        textView.setText(temp);
        // The text is set first and then replaced by 未设置 when every item was null or empty.
        if (temp.equals(""))
        {
            textView.setText("未设置");
        }
    }

    /**
     * 获取阿姨详细信息
     */
    private void getData()
    {

        AuntDetailParams params = new AuntDetailParams();
        params.setAuntid(auntId);

        dialog.show();
        // Uses the overload that takes an explicit base URL. onCall maps the request to
        // service.auntDetail with the map it is given, and onComplete closes the dialog shown just
        // above.
        DataServiceHandler.Instance().handle("https://www.service.example/api/", params, new DataServiceCallBack<AuntDetailDataResult>()
        {
            @Override
            protected void onDataResult(AuntDetailDataResult result)
            {
                setData(result);
            }

            @Override
            protected void onComplete()
            {
                dialog.dismiss();
            }

            @Override
            public Call<AuntDetailDataResult> onCall(DataService service, Map<String, Object> map)
            {
                return service.auntDetail(map);
            }
        });
    }

    /**
     * 删除阿姨
     *
     * @param auntIds
     */
    private void deleteData(String auntIds)
    {
        DeleteStaffParams deleteStaffParams = new DeleteStaffParams();
        // The application's current user id, turned into a String by concatenation.
        deleteStaffParams.setUserid(""+MyApplication.getInstance().getId());
        deleteStaffParams.setAuntids(auntIds);
        dialog.show();
        DataServiceHandler.Instance().handle(deleteStaffParams, new DataServiceCallBack<BaseResult>()
        {
            @Override
            protected void onDataResult(BaseResult result)
            {
                // Only code "1" counts as success and closes the screen. Any other code shows a
                // failure toast and keeps the screen open.
                if("1".equals(result.getCode())){
                    ToastUtil.show(mBaseActivity, "删除成功");
                    finish();
                }
                else{
                    ToastUtil.show(mBaseActivity, "删除失败");
                }
            }

            @Override
            protected void onComplete()
            {
                // Closes the dialog opened before the delete request.
                dialog.dismiss();
            }

            @Override
            public Call<BaseResult> onCall(DataService service, Map<String, Object> map)
            {
                return service.delStaff(map);
            }
        });
    }
}
