/*
 * Plays one video from the "URL" intent extra in a VideoView and hands the caller the whole
 * seconds reached, along with the tutorial id. A loading dialog stays up until the player is
 * prepared or reports an error. Once prepared, playback starts and a Timer task is scheduled; from
 * a background thread it posts message 1000 to the main-thread handler every minute, and the
 * handler logs the current second. Pausing saves the position, stops playback and cancels the
 * task; resuming reopens the video, seeks back and schedules a fresh task.
 */
package com.fenrotix.auntserver.view.aunt;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Result.ResultHandler;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.params.UPLoadVideoParams;
import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.dialog.LoadingDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class VideoActivity extends BaseActivity {
    private FrameLayout back;
    private VideoView video_view;
    private String url;
    private String tutorialid;
    private LoadingDialog loadingDialog;
    private String duration;
    /**
     * Playback offset in milliseconds, saved by onPause and restored by onResume; it is 0 until
     * the first pause.
     */
    private int position;
    /**
     * Created while the activity is constructed on the main thread, so it handles messages there;
     * MyTask posts to it rather than touching video_view from the Timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1000){
                Log.e("currentPosition", "handleMessage: "+video_view.getCurrentPosition()/1000 );
            }

        }
    };
    Timer timer=new Timer();
    /**
     * Non-null only while a task is scheduled. A TimerTask cannot be scheduled again once it has
     * been scheduled or cancelled, so each start creates a new one, and the null checks keep two
     * from running at once.
     */
    private MyTask task = null;
    private LoadingDialog dialog;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        url = getIntent().getStringExtra("URL");
        tutorialid = getIntent().getStringExtra("tutorialid");
        duration = getIntent().getStringExtra("duration");

    }

    @Override
    protected void findViews(Bundle bundle) {
        super.findViews(bundle);
        setContentView(R.layout.activity_video);
        video_view = (VideoView) findViewById(R.id.video_view);
        back = (FrameLayout) findViewById(R.id.back);
        // Touching outside cannot dismiss it, so it stays up until onPrepared or onError dismisses
        // it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_view.getCurrentPosition();
                finish();
            }
        });
        Uri uri = Uri.parse(url);
        MediaController mediaController = new MediaController(this);
        video_view.setMediaController(mediaController);
        video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingDialog.dismiss();
                video_view.start();
                // onPrepared runs again each time onResume reopens the video, and onResume may
                // already have scheduled a task, so a new one is made only when none exists; its
                // first run is after 1000 ms, then every 60,000 ms.
                if(task==null) {
                    task = new MyTask();
                    timer.schedule(task,1000,1000*60);
                }
            }
        });
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.show(getApplicationContext(),"视频错误");
                loadingDialog.dismiss();
                // Returning false leaves the error unhandled by this listener, so VideoView goes
                // on with its own error handling.
                return false;
            }
        });
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ending playback leaves through finish, so a finished video reports its final
                // second to the caller.
                mp.stop();
                finish();
            }
        });
        // The listeners are registered before the URI is set, because setting it starts the
        // asynchronous preparation that reports back through them.
        video_view.setVideoURI(uri);
    }



    @Override
    protected void onResume() {
        super.onResume();
        video_view.resume();
        // Restores the offset saved in onPause; for example, pausing at 42,500 ms resumes near
        // second 42.
        video_view.seekTo(position);
        if(task==null) {
            task = new MyTask();
            timer.schedule(task,1000,1000*60);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position must be read before stopPlayback releases the player.
        position = video_view.getCurrentPosition();
        video_view.pause();
        video_view.stopPlayback();
        if(task!=null) {
            // Clearing the field after cancel lets onResume or onPrepared schedule a replacement.
            task.cancel();
            task=null;
        }
    }

    /**
     * Reached from the back button and on completion. Integer division drops the milliseconds, so
     * 95,400 ms is sent as "95".
     */
    @Override
    public void finish() {
        // The seconds watched go back to CourseActivity, which reports them (user/uploadViewingTime).
        setResult(RESULT_OK, new Intent().putExtra("duration", "" + video_view.getCurrentPosition() / 1000).putExtra("tutorialid", tutorialid));
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Timer.cancel ends the timer thread and drops any task still scheduled; removing the
        // handler's messages keeps one already queued from being handled after the activity is
        // gone.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Sends the watched seconds for a tutorial as form fields with the logged-in user's id and
     * type, after initAccesskey has run. The ResultHandler listeners take no action, and only a
     * transport failure shows a toast.
     */
    private void uoloadViewingTime(String duration,String tutorialId) {
        UoloadViewingTimeService uoloadViewingTimeService = CommonUtils.buildRetrofit("https://www.service.example/auntapi/",mBaseActivity).create(UoloadViewingTimeService.class);
        UPLoadVideoParams upLoadVideoParams=new UPLoadVideoParams();
        upLoadVideoParams.setUserid("" + MyApplication.getInstance().getId());
        upLoadVideoParams.setUser_type("" + MyApplication.getInstance().getUser_type());
        upLoadVideoParams.setDuration(duration);
        upLoadVideoParams.setTutorialid(tutorialId);
        upLoadVideoParams.initAccesskey();

        dialog.show();

        uoloadViewingTimeService.uoloadViewingTime(CommonUtils.getPostMap(upLoadVideoParams)).enqueue(new retrofit2.Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                dialog.dismiss();
                ResultHandler.Handle(mBaseActivity, response.body(), new ResultHandler.OnHandleListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                    }

                    @Override
                    public void onError(String code, String errorMessage) {
                    }

                    @Override
                    public void onNetError() {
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

    /**
     * Retrofit form-encoded POST; each map entry is sent as one form field.
     */
    private interface UoloadViewingTimeService {
        @FormUrlEncoded
        @POST("user/uploadViewingTime")
        Call<BaseResult> uoloadViewingTime(@FieldMap Map<String, Object> paramsMap);
    }
    /**
     * Runs on the Timer's background thread and only posts message 1000 to handler.
     */
    private
    class MyTask extends  TimerTask{
        public void run(){
            Message msg=new Message();
            msg.what=1000;
            handler.sendMessage(msg);
        }
    }
}
