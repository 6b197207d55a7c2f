package com.fenrotix.auntserver.view.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import com.fenrotix.auntserver.R;

/**
 * Asks for a short note of the service done (saved as the order's maintain mark) and the fee,
 * which goes to IsUp once the note is saved.
 */
public class ServiceContentDialog extends WasteAreaDialog {
    private String title = "简述服务内容";
    private String hint = "请输入服务内容";

    public interface IsUp extends WasteAreaDialog.IsUp {
    }

    public ServiceContentDialog(Context context, String orderid, IsUp isUp) {
        super(context, orderid, isUp);
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle(title);
        setHint(hint);
        et_content2.setHint("请输入费用");
        et_content2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void setTitle(String title) {
        this.title = title;
        if (et_content != null) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if (et_content != null) {
            et_content.setHint(hint);
        }
    }
}
