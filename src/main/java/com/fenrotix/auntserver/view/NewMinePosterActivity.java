/*
 * Poster screen variant that reuses the inherited poster logic but swaps in its own layout and
 * adds two tappable labels, each opening a promotional dialog. findViews lets the parent run
 * first, then replaces the content view and rebinds every inherited view field to views in the new
 * layout. Code that reads those fields afterwards therefore works on this layout's widgets.
 */
package com.fenrotix.auntserver.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.ImageViewPlus;
import com.fenrotix.auntserver.dialog.PublicDialog;
import com.fenrotix.auntserver.dialog.TenMonthDialog;

public class NewMinePosterActivity extends MinePosterActivity{
    private TextView tv_left;
    private TextView tv_right;
    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
        // Must come after super.findViews and before the lookups below, because findViewById
        // searches whatever content view is current.
        setContentView(R.layout.new_mine_poster_activity);
        rl_poster=(RelativeLayout)findViewById(R.id.rl_poster);
        tv_sharePoster=(TextView)findViewById(R.id.tv_shareposter);
        iv_show=(ImageView)findViewById(R.id.iv_show);
        tv_invite_code=(TextView)findViewById(R.id.tv_invite_code);
        btn_share=(ImageView)findViewById(R.id.btn_share);
        back=(FrameLayout)findViewById(R.id.back);
        iv_avatar=(ImageViewPlus)findViewById(R.id.iv_avatar);
        tv_honor=(TextView)findViewById(R.id.tv_honor);
        iv_save_album=(TextView)findViewById(R.id.tv_save_album);
        tv_left=(TextView)findViewById(R.id.tv_left);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeftDialog();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightDialog();
            }
        });
    }

    private void showLeftDialog(){
        // A new dialog is built on every tap; the right-hand label passes the same fixed
        // arguments, and only the dialog class differs.
        PublicDialog dialog = new PublicDialog(mBaseActivity,"晒海报  领影票","恭喜您获得免费领取观影劵资格","抵扣","07.30-08.01","0.00","示例服务全平台通用",0);
        dialog.show();
    }

    private void showRightDialog(){
        TenMonthDialog dialog = new TenMonthDialog(mBaseActivity,"晒海报  领影票","恭喜您获得免费领取观影劵资格","抵扣","07.30-08.01","0.00","示例服务全平台通用",0);
        dialog.show();
    }

}
