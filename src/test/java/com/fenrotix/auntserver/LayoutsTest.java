/*
 * Inflates each XML file in the app's layout folder under AppTheme on a Robolectric activity, and
 * collects every failure as name and exception, so the one assertion lists all broken layouts
 * together.
 */
package com.fenrotix.auntserver;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout of the app inflates on the app's theme, with the custom views it names. */
public class LayoutsTest extends AppCase {

    @Test
    public void everyLayoutInflates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // This path is resolved against the working directory; if the folder is missing, listFiles
        // gives null and the loop throws.
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            try {
                // The file name without .xml must match a static field of R.layout, and
                // getInt(null) reads that id.
                int id = R.layout.class.getField(name).getInt(null);
                inflater.inflate(id, new FrameLayout(activity), false);
            } catch (Throwable e) {
                failed.add(name + ": " + e);
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
