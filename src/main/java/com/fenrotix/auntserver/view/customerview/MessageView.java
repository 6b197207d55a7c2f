/*
 * Draws a message icon with a badge image layered over it in a FrameLayout. Only the icon takes
 * clicks, through setListener, and showMessageTip shows or hides the badge.
 */
package com.fenrotix.auntserver.view.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrotix.auntserver.R;

public class MessageView extends FrameLayout {

    private ImageView img_message;
    private ImageView img_have_message;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.message_view_layout, this, true);
        img_message = (ImageView) view.findViewById(R.id.img_message);
        img_have_message = (ImageView) view.findViewById(R.id.img_have_message);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr value is not passed on; only attrs reaches the superclass.
        this(context, attrs);
    }

    public void setListener(View.OnClickListener listener) {
        img_message.setOnClickListener(listener);
    }

    public void showMessageTip(boolean isShow) {
        if (isShow) {
            img_have_message.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden badge takes up no layout space.
            img_have_message.setVisibility(GONE);
        }
    }
}
