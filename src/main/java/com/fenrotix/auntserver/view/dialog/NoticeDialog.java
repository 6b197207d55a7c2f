/*
 * Notice dialog on BaseDialog with a title, a body and one notice button. findViews binds the
 * views and fills them from str_title_tv and str_content_tv. The button passes this dialog to
 * NoticeListener, which decides whether to dismiss it, since nothing here dismisses it.
 */
package com.fenrotix.auntserver.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

public class NoticeDialog extends BaseDialog {
    TextView content_tv;
    TextView notice_tv;
    TextView title_tv;
    NoticeListener noticeListener;
    String str_content_tv;
    String str_title_tv;
    private Dialog dialog;
    private Context context;

    public void setNoticeListener(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    public NoticeDialog(Context context) {
        super(context, R.style.dim_dialog);
        this.context = context;
        // Kept so the anonymous click listener can pass this dialog out.
        this.dialog = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notice;
    }

    @Override
    protected void setWindowParam() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // FILL_PARENT is the older name for MATCH_PARENT; with the decor padding removed, the
        // dialog spans the screen width.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
    }

    @Override
    protected void findViews() {

        title_tv = (TextView) findViewById(R.id.title_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        notice_tv = (TextView) findViewById(R.id.notice_tv);

        // The str_ fields are read only here at binding; set them before findViews or use setStr
        // afterwards.
        title_tv.setText(str_title_tv);
        content_tv.setText(str_content_tv);

        notice_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing.
                if (noticeListener != null) {
                    noticeListener.doNoticeListener(dialog);
                }
            }
        });
    }

    /**
     * Writes the views directly, not the str_ fields, so findViews must have run.
     */
    public void setStr(String str_title_tv, String str_content_tv) {
        title_tv.setText(str_title_tv);
        content_tv.setText(str_content_tv);
    }

    public interface NoticeListener {
        void doNoticeListener(Dialog dialog);
    }
}
