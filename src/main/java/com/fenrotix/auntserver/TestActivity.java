/*
 * Test screen that loads activity_test and places a new OrderFragment in its R.id.fa container,
 * after registering a soft reference to itself with a reference queue.
 */
package com.fenrotix.auntserver;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrotix.auntserver.view.base.BaseActivity;
import com.fenrotix.auntserver.view.fragment.OrderFragment;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class TestActivity extends BaseActivity {
    private FrameLayout fa;
    private TextView textView;
    private View decorView;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  内存泄漏检测
        ReferenceQueue<Activity> referenceQueue = new ReferenceQueue<>();
        // Links this activity to referenceQueue, where the runtime enqueues the reference once the
        // activity has been reclaimed.
        new SoftReference<Activity>(this, referenceQueue);
        setContentView(R.layout.activity_test);

        // Must follow setContentView, because R.id.fa exists only after the layout is inflated;
        // commit() schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().add(R.id.fa, OrderFragment.newInstance()).commit();
    }
}
