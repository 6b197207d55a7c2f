/*
 * Plays the video at the "videoUrl" extra in a VideoView with a MediaController. Playback starts
 * once the player is prepared, and it restarts on completion so the video repeats. On error, the
 * same path is reloaded and started again. onPause saves the position and pauses, and onResume
 * seeks back to that position. onDestroy stops playback.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.BaseActivity;

public class VideoPlayActivity extends BaseActivity {
    private FrameLayout fl_back;
    private ImageView iv_back;
    /**
     * Becomes true after the first onPause, and tells onResume whether it should seek.
     */
    private boolean isOff = false;
    private VideoView videoView;
    /**
     * The playback position in milliseconds, saved in onPause.
     */
    private int postion = 0;
    public String videoUrl = "";


    @Override
    protected void getIntentData() {
        super.getIntentData();
        videoUrl = getIntent().getStringExtra("videoUrl");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOff = true;
        // The position is read before pausing, so the value matches where playback stopped.
        postion = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume right after onCreate does not seek. Later resumes seek to the saved
        // position first; for example, a pause at 42000 ms leads to seekTo(42000).
        if (!isOff)
            videoView.resume();
        else {
            videoView.seekTo(postion);
            videoView.resume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play_activity);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.black_back);
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }

    private void init() {
        videoView = (VideoView) findViewById(R.id.videoview);
        // Setting the path starts preparation, and onPrepared then begins playback.
        videoView.setVideoPath(videoUrl);
        //设置videoview播放控制器
        videoView.setMediaController(new MediaController(this));

        //影片预备好要播放会触发的事件
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        //影片播放完毕要触发的事件
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Starting again after completion makes the video loop.
                videoView.start();
            }
        });
        //影片发生错误会触发的事件
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An empty URL gets no retry. Returning true marks the error as handled, so
                // VideoView shows no error dialog and does not call the completion listener.
                if (!TextUtils.isEmpty(videoUrl)) {
                    videoView.stopPlayback();
                    videoView.setVideoPath(videoUrl);
                    videoView.requestFocus();
                    videoView.start();
                }
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping playback here releases the player when the screen is destroyed.
        videoView.stopPlayback();
    }
}
