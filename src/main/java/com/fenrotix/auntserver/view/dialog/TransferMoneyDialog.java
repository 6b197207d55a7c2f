/*
 * Reuses the price dialog's one input and OK button, retitled for a transfer amount. OK with an
 * empty entry only shows a toast and leaves the dialog open; any other text goes to the listener's
 * putMoney as typed.
 */
package com.fenrotix.auntserver.view.dialog;

import android.content.Context;

import com.fenrotix.auntserver.Utils.ToastUtil;
import com.fenrotix.auntserver.view.comInterface.CommonInterListener;

/**
 * Asks how much to transfer to the selected aunts and hands the amount to putMoney.
 */
public class TransferMoneyDialog extends ModifyPriceDialog {

    public TransferMoneyDialog(Context context) {
        super(context);
    }

    /**
     * Each call replaces the OK handler. The check is isEmpty on untrimmed text, so an entry of
     * only spaces passes, and nothing here checks that the text is a number.
     */
    public void setCommonInterListener(final CommonInterListener listener) {
        setOkListener(new OkListener() {
            @Override
            public void tabOk(String content) {
                if (content.isEmpty()) {
                    ToastUtil.show(getContext(), "请输入转账金额");
                } else {
                    listener.putMoney(content);
                }
            }
        });
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("转账金额");
        et_content.setHint("请输入转账金额");
    }
}
