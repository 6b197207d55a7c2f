/*
 * Walks a company registration from end to end. With identity 2 chosen, the test opens the SMS
 * code screen, reads the code the backend issued and types it, then sets a password. It fills the
 * company form: the city picker, the service list answered as an activity result, and three photos
 * uploaded through the gallery dialog. It then submits and checks the saved company record and the
 * logged-in company session. The gallery and picture helpers are also used by the older
 * registration test.
 */
package com.fenrotix.auntserver.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.register.CompanyRegisterRequiredActivity;
import com.fenrotix.auntserver.view.register_login.PasswordInputActivity;
import com.fenrotix.auntserver.view.register_login.VCodeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A team leader registers the company after the SMS code and a password, and lands in the company centre. */
public class CompanyRegisterTest extends AccountCase {

    @Test
    public void aTeamLeaderRegistersTheCompanyAndIsLoggedIn() throws Exception {
        chosen(2);
        VCodeActivity v = Robolectric.buildActivity(VCodeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("phone", "13612345678")).setup().get();
        // Advancing the main looper two seconds lets the code screen's delayed request for an SMS
        // code run before smsCode polls the backend for it.
        later(2);
        typeCode(v, smsCode("13612345678"));
        PasswordInputActivity p = follow(v, PasswordInputActivity.class);
        type(p, R.id.password_et, "lead2024");
        click(p, R.id.next_tv);
        CompanyRegisterRequiredActivity a = follow(p, CompanyRegisterRequiredActivity.class);

        type(a, R.id.real_name, "赵敏");
        type(a, R.id.et_idcard_num, "440106198507070021");
        type(a, R.id.et_society_num, "91440101MA5CXXXX1X");
        ProfileTest.pickCity(a, R.id.now_address, 2, 0);
        click(a, R.id.ll_ids);
        // The service picker is answered by hand: the intent it started is taken, and a result
        // holding the names and a comma-ended id list is fed back.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent()
                .putExtra("selectedValues", new String[]{"日常保洁", "育儿嫂"}).putExtra("selectedValuesid", "2,14,"));
        type(a, R.id.et_company_name, "天河好帮手家政");
        type(a, R.id.et_company_address, "广州市天河区体育西路1号");
        for (int id : new int[]{R.id.img_id_card_foreground, R.id.img_id_card_background, R.id.img_id_license}) {
            // The files table is counted before each pick, so the loop can wait until that one
            // upload has landed before it opens the next photo.
            int before = backend.table("files").size();
            click(a, id);
            ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
            shadowOf(a).receiveResult(gallery(a), Activity.RESULT_OK, new Intent().setData(picture(a)));
            waitFor(() -> backend.table("files").size() == before + 1);
        }

        click(a, R.id.btn_next);
        next(a, MainActivity.class);
        JsonObject company = backend.findBy("companies", "phone", "13612345678");
        assertEquals("天河好帮手家政", company.get("companyName").getAsString());
        // The two ID-card photos are uploaded first and get file ids 1 and 2 in that order, so the
        // company's idcardPic joins them and the licence is not included.
        assertEquals("1,2", company.get("idcardPic").getAsString());
        // The id list "2,14," is saved as a JSON array with no empty entry after the trailing
        // comma.
        assertEquals("[\"2\",\"14\"]", company.get("servers").toString());
        assertEquals(company.get("accesstoken").getAsString(), MyApplication.getmCompanyInfo(a).getAccesstoken());
        assertEquals("1", MyApplication.getInstance().getUser_type());
    }

    /** The gallery's pick request (an intent that names no screen). */
    static Intent gallery(Activity a) {
        Intent pick;
        // Skips the intents started before the pick request, each of which must name no component;
        // if no pick request comes, getNextStartedActivity returns null and getAction throws.
        while (!Intent.ACTION_PICK.equals((pick = shadowOf(a).getNextStartedActivity()).getAction())) {
            assertEquals(null, pick.getComponent());
        }
        return pick;
    }

    /** A photo in the gallery. */
    static Uri picture(Activity a) throws Exception {
        File f = File.createTempFile("photo", ".png", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }
}
