/*
 * Shows a centred agreement dialog whose text holds two clickable ranges, drawn red without
 * underline, that open WebViewActivity with different extras. The agree and decline buttons only
 * report to the DialogListener. The dialog never dismisses itself, so the listener decides what
 * happens next. The listener is read at click time, so it can be set before or after show.
 */
package com.fenrotix.auntserver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.WebViewActivity;

public class PrivateDialog extends Dialog {
    private final Context context;
    private TextView tv_agree;
    private TextView tv_not_agree;
    private DialogListener dialogListener;
    private TextView tv_text;

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }


    public PrivateDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(lp);
        getWindow().setWindowAnimations(R.style.ShareDialog);
        // A transparent window background leaves only the layout's own background visible around
        // the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_not_agree = (TextView)findViewById(R.id.tv_not_agree);
        tv_text = (TextView) findViewById(R.id.tv_server_pop);
        changeColor();
        addListener();
    }

    private void changeColor() {
        String str = context.getString(R.string.server_two_title);

        SpannableString spannableString = new SpannableString(str);
        // The offsets are fixed character positions in the server_two_title string, so its text
        // must be at least 68 characters long in every locale, or setSpan throws
        // IndexOutOfBoundsException. Span 1 covers characters 50 to 60 and span 2 covers 62 to 67,
        // leaving character 61 plain.
        spannableString.setSpan(new TextClick(1), 50, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextClick(2), 62, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes touches on the text to the ClickableSpan onClick handlers.
        // Without it the spans would be drawn but would not respond.
        tv_text.setMovementMethod(LinkMovementMethod.getInstance());
        tv_text.setText(spannableString);
    }
    /**
     * Colours its range and opens WebViewActivity when tapped. Type 1 sends type extra 2. Any
     * other value sends type extra 1 plus a contentid page address.
     */
    private class TextClick extends ClickableSpan {
        private int type;
        public TextClick(int i) {
            type = i;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.home_red_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (type ==1){
                context.startActivity(new Intent(context,WebViewActivity.class).putExtra("type", 2));
            }else{
                context.startActivity(new Intent(context,WebViewActivity.class).putExtra("type",1).putExtra("contentid","https://www.service-site.example/other?view=privacyAunt"));
            }
        }
    }

    /**
     * Called from onCreate, because the buttons are only found there. Calling it earlier would
     * reach null fields.
     */
    public void addListener(){
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener!=null){
                    dialogListener.agree();
                }
            }
        });

        tv_not_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener!=null){
                    dialogListener.notAgree();
                }
            }
        });
    }

    public interface DialogListener{

        void agree();
        void notAgree();
    }

}
