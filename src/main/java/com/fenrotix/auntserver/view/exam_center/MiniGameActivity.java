/*
 * Shows the activity-centre screen. onCreate inflates the layout, binds the tiles, gives the
 * WaterView a list of Water items and a default rank-4 image for the hot area. Two posted layout
 * passes then read the centres of the hot container and the money tile. They pass those centres to
 * the WaterView as its flower and income targets. Tile clicks start further screens.
 */
package com.fenrotix.auntserver.view.exam_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.Water;
import com.fenrotix.auntserver.view.WaterView;
import com.fenrotix.auntserver.view.WebViewActivity;
import com.fenrotix.auntserver.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MiniGameActivity extends BaseActivity {
    private ImageView iv_test_center;

    private ImageView iv_dairy_question;

    private ImageView iv_dairy_poster;

    private ImageView iv_receive_water;

    private ImageView iv_rank_read;

    private FrameLayout fl_back;

    /**
     * 软件操作
     */
    private ImageView iv_software_opera;
    /**
     * 职业规范
     */
    private ImageView iv_profess_rule;
    private ImageView iv_server_rule;
    private ImageView iv_skill_point;
    /**
     * 金钱攒积
     */
    private ImageView iv_money_count;

    private WaterView waterView;

    private ImageView iv_hot;

    private TextView tv_top_title;

    RelativeLayout rl_container;

    /**
     * Handed to waterView through setWaters in onCreate.
     */
    private List<Water> mWaters = new ArrayList<>();

    @Override
    protected void findViews(Bundle savedInstanceState) {
        super.findViews(savedInstanceState);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and the first setter called on a result throws a NullPointerException.
        setContentView(R.layout.small_mini_layout);
        iv_test_center = (ImageView) findViewById(R.id.iv_test_center);
        iv_dairy_question = (ImageView) findViewById(R.id.iv_dairy_question);
        iv_dairy_poster = (ImageView) findViewById(R.id.iv_dairy_poster);
        iv_receive_water = (ImageView) findViewById(R.id.iv_receive_water);
        iv_rank_read = (ImageView) findViewById(R.id.iv_rank);
        iv_money_count = (ImageView) findViewById(R.id.iv_money_count);
        fl_back = (FrameLayout) findViewById(R.id.fl_back);
        ImageView im = (ImageView) findViewById(R.id.iv_back);
        im.setImageResource(R.mipmap.black_back);
        waterView = (WaterView) findViewById(R.id.waterView);
        iv_hot = findViewById(R.id.iv_hot);
        tv_top_title = findViewById(R.id.tv_top_title);
        // Although held as rl_container, this is the view with id ll_hot; its centre becomes the
        // flower target through setView type 1.
        rl_container = (RelativeLayout) findViewById(R.id.ll_hot);
        waterView.setWaters(mWaters);
        tv_top_title.setText("活动中心");
        //默认按第4名设置图片
        setFlowerByRank(4);
        // Both calls only queue work on the views, so waterView receives its two targets after
        // layout, some time after onCreate has returned.
        setView(rl_container, 1);
        setView(iv_money_count, 2);
        addSomeListener();
    }

    /**
     * Each navigating handler starts a new activity without finishing this one, so pressing back
     * returns to this screen.
     */
    private void addSomeListener() {
        iv_rank_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MiniGameActivity.this,WebViewActivity.class)
                .putExtra("contentid", "https://www.service.example/other?view=servelevel")
                .putExtra("type", 1));
            }
        });

        iv_test_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MiniGameActivity.this, ExamLearnCenter.class));
            }
        });

        iv_dairy_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_dairy_poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MiniGameActivity.this,PosterActivity.class));
            }
        });

        iv_receive_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_money_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Posting the Runnable defers the measurement until the view has been laid out; read directly
     * in onCreate, left, top, width and height would all still be 0. Type 1 sets the flower
     * target, type 2 the income target, and any other value is ignored.
     */
    private void setView(final View view, final int type) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int left = view.getLeft();
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                //先假设left 为childView的左上角，wth为childView 的宽度 height为childView的高度
                int x = left + width / 2;
                int y = top + height / 2;
                if (type == 1) {
                    waterView.setTargetLocation_flower(x, y);
                } else if (type == 2) {
                    waterView.setTargetLocation_income(x, y);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 根据用户当前排名设置图片
     *
     * @param rank
     */
    private void setFlowerByRank(int rank) {
        if (rank == 1) {
            iv_hot.setImageResource(R.mipmap.ya_one);
        } else if (rank == 2) {
            iv_hot.setImageResource(R.mipmap.ya_two);
        } else if (rank == 3) {
            iv_hot.setImageResource(R.mipmap.ya_three);
        } else if (rank == 4) {
            iv_hot.setImageResource(R.mipmap.ya_four);
        }
    }

    private int[] getViewLocation(View view) {
        int[] location = new int[2];
        //获取在当前窗口内的绝对坐标
        iv_hot.getLocationInWindow(location);
        return location;
    }

}
