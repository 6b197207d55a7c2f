package com.fenrotix.auntserver.work;

import android.widget.TextView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HallTest extends WorkCase {

    @Test
    public void mainScreenStarts() {
        storeAunt();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(a).contains("【小时工】"));
        System.out.println(texts(a));
    }
}
