/*
 * Custom pull-to-refresh header for SmartRefreshLayout that shows a looping frame animation and a
 * status text. init inflates refresh_view into this layout and builds the animation from eight
 * mipmap frames found by name. The refresh layout drives it through RefreshHeader callbacks:
 * onStateChanged starts the animation and sets the pull or refreshing text, onMoving switches to
 * the release text past a threshold, and onFinish stops the animation and asks for a short delay
 * before springing back.
 */
package com.fenrotix.auntserver.view.money;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.fenrotix.auntserver.R;

public class MyHeaderView extends LinearLayout implements RefreshHeader {
    /**
     * Started in onStateChanged and stopped in onFinish, so it keeps looping for the whole
     * refresh.
     */
    AnimationDrawable anim = new AnimationDrawable();
    private int[] imge_ids = {R.mipmap.jump_0, R.mipmap.jump_1, R.mipmap.jump_2, R.mipmap.jump_3,
            R.mipmap.jump_4, R.mipmap.jump_5, R.mipmap.jump_6, R.mipmap.jump_7};
    ImageView imageView;
    TextView textView;
    private String TAG = "refreshheader";
    LayoutInflater inflater;

    public MyHeaderView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public MyHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init(context);
    }

    public MyHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // With this as root the layout is attached directly and header is this view, so the
        // lookups search its new children.
        View header = View.inflate(context, R.layout.refresh_view, this);
        imageView = (ImageView) header.findViewById(R.id.iv);
        textView = (TextView) header.findViewById(R.id.tv);
        //动画加载
        for (int i = 0; i < 8; i++) {
            // Frames jump_0 to jump_7 are resolved by name; the bound 8 must match the existing
            // drawables, or getIdentifier returns 0 and getDrawable throws.
            int id = getResources().getIdentifier("jump_" + i, "mipmap", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            // 1000 / 12 is integer division, so each frame lasts 83 ms and one cycle of eight
            // frames takes 664 ms.
            anim.addFrame(drawable, 1000 / 12);
        }
        anim.setOneShot(false);
        imageView.setImageDrawable(anim);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        // percent is pull distance over header height, so beyond 1.1, ten percent past full
        // height, the text invites release.
        if (percent > 1.1f) {
            textView.setText("释放刷新");
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        anim.stop();
        return 300;//延迟300毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The animation starts on the first pull and keeps running through Refreshing, which only
        // changes the text.
        switch (newState) {
            case PullDownToRefresh:
                anim.start();
                textView.setText("下拉刷新");
                break;
            case Refreshing:
                textView.setText("正在刷新");
                break;
            default:
                break;
        }
    }

}
