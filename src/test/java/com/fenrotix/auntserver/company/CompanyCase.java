package com.fenrotix.auntserver.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the company's job tests: the company logged in, screens followed as the program starts them. */
abstract class CompanyCase extends AppCase {
    /** MainActivity with the company logged in, on its company centre tab. */
    protected static MainActivity companyCentre() {
        storeCompany();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.task_li);
        return main;
    }

    /** The company as stored after the company centre's refresh (pay password set). */
    protected static void storeCompanyWithPayPassword() {
        storeCompany();
        MyApplication.getmCompanyInfo(MyApplication.getInstance()).setPaypswstate(1);
    }

    /** the controller of the activity that follow started last */
    protected static ActivityController<? extends Activity> last;

    /** Starts the activity that this one started last, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        try {
            Class<T> c = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            last = Robolectric.buildActivity(c, next[0]).setup();
            return (T) last.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The request code and intent of the last startActivityForResult of this activity. */
    protected static Intent startedForResult(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /** Clicks the first shown view whose text is this, or its nearest clickable parent. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no text " + text);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the item of the list or grid that shows this text. */
    protected static void clickItem(View list, String text) {
        android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) list;
        for (int i = 0; i < av.getChildCount(); i++) {
            if (find(av.getChildAt(i), text) != null) {
                int position = av.getPositionForView(av.getChildAt(i));
                av.performItemClick(av.getChildAt(i), position, av.getItemIdAtPosition(position));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sets the booking form's visit time to tomorrow at that hour. */
    protected static void visitTomorrow(Activity form, String hour) {
        LocalDate d = LocalDate.now().plusDays(1);
        ((TextView) form.findViewById(R.id.month_tv)).setText("" + d.getMonthValue());
        ((TextView) form.findViewById(R.id.day_tv)).setText("" + d.getDayOfMonth());
        ((TextView) form.findViewById(R.id.hour_tv)).setText(hour);
        ((TextView) form.findViewById(R.id.min_tv)).setText("30");
    }
}
