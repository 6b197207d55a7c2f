/*
 * Pages through the image URLs given in the intent. Each page is an ImageView made on demand and
 * filled by Glide, and is removed again when the pager drops it. The title stays in the form
 * "current/total", counted from 1.
 */
package com.fenrotix.auntserver.view.order;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.injects.ContentView;
import com.fenrotix.auntserver.Utils.injects.ViewById;
import com.fenrotix.auntserver.view.base.BaseInjectActivity;

/**
 * 图片查看: pages through "picList", starting at "position".
 */
@ContentView(R.layout.activity_photo_detail)
public class PhotoDetailActivity extends BaseInjectActivity {
    @ViewById(R.id.tv_cname)
    private TextView tv_cname;
    @ViewById(R.id.view_pager)
    private ViewPager viewPager;

    /**
     * Used as passed. getCount reads its length, so it must be non-null, and position must lie
     * within 0 to length - 1.
     */
    private String[] picList;
    private int position;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        picList = getIntent().getStringArrayExtra("picList");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return picList.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so a view matches only the
                // object it was returned as.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int pos) {
                ImageView imageView = new ImageView(PhotoDetailActivity.this);
                // Glide ties the load to this activity, so loads stop with its lifecycle.
                Glide.with(PhotoDetailActivity.this).load(picList[pos]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object object) {
                // Removes the view the pager gives back; pages it keeps nearby stay attached.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // pos counts from 0, so the third of five pictures shows "3/5".
                tv_cname.setText((pos + 1) + "/" + picList.length);
            }
        });
        // Moving to page 0 on a new pager is no change and fires no onPageSelected, so the title
        // is also set directly on the next line; for position 2 of 5 it reads "3/5".
        viewPager.setCurrentItem(position);
        tv_cname.setText((position + 1) + "/" + picList.length);
    }
}
