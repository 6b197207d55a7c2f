package com.fenrotix.auntserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program (not a test): the backend stand-in on this machine, then the app from its manifest,
 * as Android starts it: MyApplication, then the launcher. Prints each screen it reaches and saves a picture of it
 * under target/. Run: mvn -B test -Dtest=Start -Dstart.user=none|aunt|company
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppCase {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "none");
        if (user.equals("aunt")) {
            storeAunt();
        } else if (user.equals("company")) {
            storeCompany();
        }
        Intent launch = MyApplication.getInstance().getPackageManager()
                .getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        for (int i = 1; screen != null; i++) {
            settle();
            show(screen, i);
            if (i == 2) {
                break;
            }
            Intent next = null;
            for (int s = 0; s < 10 && next == null; s++) {
                if (s == 5 && screen.findViewById(R.id.skip) != null) {
                    // the banners don't turn here without frames drawn: skip them as a person may
                    screen.findViewById(R.id.skip).performClick();
                }
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                settle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** lets the stand-in's answers come in */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        System.out.println("== screen " + n + ": " + screen.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("   " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + file.getPath() + ")");
    }
}
