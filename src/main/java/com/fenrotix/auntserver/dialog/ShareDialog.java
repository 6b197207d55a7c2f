/*
 * Shows a share picker whose friend, circle, QQ, QQ-room and cancel views all route to one onClick
 * switch on the view id. Friend, circle and QQ notify the OnShareItemClickListener before
 * dismissing. QQ-room and cancel only dismiss. The views are looked up in onCreate and kept in
 * public fields, so subclasses can change them after calling super.onCreate.
 */
package com.fenrotix.auntserver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.OnShareItemClickListener;

public class ShareDialog extends Dialog implements View.OnClickListener {
    public ImageView friendLayout;
    public ImageView circleLayout;
    public ImageView qqLayout;
    public ImageView sinaLayout;
    public ImageView qqRoomLayout;
    private TextView cancleTv;

    Context mContext;

    public ShareDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private OnShareItemClickListener shareItemClickListener;

    /**
     * Friend, circle and QQ taps call this listener; without one (the single-argument
     * constructor) they only close the dialog.
     */
    public ShareDialog(Context context, int theme, OnShareItemClickListener onShareItemClickListener) {
        super(context, theme);
        this.mContext = context;
        this.shareItemClickListener = onShareItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);
        friendLayout = (ImageView) this.findViewById(R.id.friend_layout);
        circleLayout = (ImageView) this.findViewById(R.id.friend_circle_layout);
        qqLayout = (ImageView) this.findViewById(R.id.qq_layout);
        qqRoomLayout = (ImageView) this.findViewById(R.id.qq_room_layout);
        cancleTv = (TextView) this.findViewById(R.id.cancle_tv);
        // Tapping outside the dialog also dismisses it, with no listener call.
        setCanceledOnTouchOutside(true);

        addLinstenr();
    }

    /**
     * Needs the views found in onCreate, since earlier they are null. A registered view whose id
     * has no case below does nothing when tapped.
     */
    protected void addLinstenr() {
        friendLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qqRoomLayout.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each listener call comes before dismiss, so the listener runs while the dialog is still
        // showing.
        switch (v.getId()) {
            case R.id.friend_circle_layout:
                if (shareItemClickListener != null) shareItemClickListener.onCircleClick();
                this.dismiss();
                break;
            case R.id.friend_layout:
                if (shareItemClickListener != null) shareItemClickListener.onFriendClick();
                this.dismiss();
                break;
            case R.id.qq_layout:
                if (shareItemClickListener != null) shareItemClickListener.onQqClick();
                this.dismiss();
                break;
            // This button has no listener callback and only closes the dialog.
            case R.id.qq_room_layout:
                this.dismiss();
                break;
            case R.id.cancle_tv:
                this.dismiss();
                break;
        }
    }

}
