/*
 * Lets the user pick a text size with a seek bar and preview it by scaling a sample text view. The
 * stored size from the application settings is loaded when views are set up. The confirm button in
 * the title bar sends the new size to the settings service, and only when it differs from the
 * stored value. On success the application settings are updated, a SetFontSizeMessage is posted on
 * the default EventBus, and the activity finishes from a separate thread.
 */
package com.fenrotix.auntserver.view.aunt;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.fenrotix.auntserver.Data.Model.SetFontSizeMessage;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.UpdateSetResult;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.dataservices.DataServiceCallBack;
import com.fenrotix.auntserver.dataservices.DataServiceHandler;
import com.fenrotix.auntserver.params.UpdateSetParams;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@ContentView(R.layout.activity_font)
public class FontActivity extends BaseInjectActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    @ViewById(R.id.test_font)
    private TextView testFont;
    @ViewById(R.id.tv_cname)
    private TextView title;
    @ViewById(R.id.title_btn)
    private Button titleBtn;
    @ViewById(R.id.sb_font)
    private SeekBar sbFont;
    /**
     * Size counted from 1. It starts from the stored setting and follows user drags, so seek bar
     * progress is always this value minus 1.
     */
    private int textSize;
    private LoadingDialog dialog;

    @Override
    protected void requestOnCreate() {
        super.requestOnCreate();

    }

    @Override
    protected void initViews() {
        super.initViews();
        textSize = myApplication.auntSet.getText_size();
        title.setText("字体设置");
        titleBtn.setVisibility(View.VISIBLE);
        titleBtn.setText("确定");
        titleBtn.setOnClickListener(this);
        sbFont.setOnSeekBarChangeListener(this);
        // Progress is 0-based: a stored size of 3 gives progress 2. A change from code arrives in
        // onProgressChanged with fromUser false and reapplies the scale for textSize.
        sbFont.setProgress(textSize - 1);
        dialog = new LoadingDialog(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Converts progress back to a 1-based size, so the preview scale and the value to save
            // stay in step.
            int i = progress + 1;
            testFont.setScaleX(getScale(i));
            testFont.setScaleY(getScale(i));
            textSize = i;
        } else {
            testFont.setScaleX(getScale(textSize));
            testFont.setScaleY(getScale(textSize));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn:
                // An unchanged size sends no request, and the button then does nothing.
                if (textSize != myApplication.auntSet.getText_size()) {
                    updateSet();
                }
                break;
        }
    }

    private void saved(UpdateSetResult updateSetResult) {
        Logger.d("UpdateSetResult", updateSetResult);
        Log.e("font", "saved: ");
        myApplication.updateSet(updateSetResult);
        // The application settings are updated first, so receivers of the message see the new
        // size. The message is posted and finish is called on a new thread.
        new Thread(new TimerTask() {
            @Override
            public void run() {
                SetFontSizeMessage setFontSizeMessage = new SetFontSizeMessage();
                EventBus.getDefault().post(setFontSizeMessage);
                finish();
            }
        }).start();

    }

    private void updateSet() {
        UpdateSetParams updateSetMap = new UpdateSetParams();
        updateSetMap.setUserid(myApplication.getId() + "");
        // The size goes to the service as a string, like the user id and type.
        updateSetMap.setText_size(textSize + "");
        updateSetMap.setUser_type(myApplication.getUser_type() + "");
        dialog.show();
        DataServiceHandler.Instance().handle(updateSetMap, new DataServiceCallBack<UpdateSetResult>() {
            @Override
            public Call<UpdateSetResult> onCall(DataService dataService, Map<String, Object> map) {
                return dataService.updateSet(map);
            }

            @Override
            protected void onDataResult(UpdateSetResult updateSetResult) {
                saved(updateSetResult);
            }

            @Override
            protected void onComplete() {
                // Dismissing the loading dialog here sits outside onDataResult.
                dialog.dismiss();
            }
        });
    }

}
