/*
 * Covers the new-aunt path screen by screen. The identity choice comes after the terms dialog is
 * accepted. The phone screen sends unknown numbers to the SMS code and registered ones to password
 * login. The code screen passes the typed code on, and the backend marks the code checked. The
 * password screen registers the aunt and logs her in before her profile form.
 */
package com.fenrotix.auntserver.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;
import com.fenrotix.auntserver.view.register_login.PasswordInputActivity;
import com.fenrotix.auntserver.view.register_login.PasswordLogin;
import com.fenrotix.auntserver.view.register_login.PhoneInputActivity;
import com.fenrotix.auntserver.view.register_login.RegisterInfoActivity;
import com.fenrotix.auntserver.view.register_login.VCodeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A new aunt chooses her identity, enters her phone, the SMS code and a password, and is registered. */
public class NewAccountTest extends AccountCase {

    @Test
    public void choosingAuntAfterTheTermsOpensPhoneInput() {
        ChooseIdentityActivity a = Robolectric.buildActivity(ChooseIdentityActivity.class).setup().get();
        // The terms dialog is shown as the screen starts, so it is the latest dialog; it is agreed
        // to before the identity tap.
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.tv_agree).performClick();
        click(a, R.id.aunt_btn);
        PhoneInputActivity phone = follow(a, PhoneInputActivity.class);
        // Choosing aunt stores identity 1 and user type "0", the same values that chosen(1) sets
        // in the other tests.
        assertEquals(1, MyApplication.getInstance().getChooseIdentity());
        assertEquals("0", MyApplication.getInstance().getUser_type());
        assertEquals("当前身份：服务人员", ((TextView) phone.findViewById(R.id.small_title_tv)).getText().toString());
    }

    @Test
    public void aNewPhoneGoesToTheSmsCodeAndARegisteredOneToPasswordLogin() {
        chosen(1);
        PhoneInputActivity a = Robolectric.buildActivity(PhoneInputActivity.class).setup().get();
        type(a, R.id.ed_phone, "13812345678");
        click(a, R.id.next_tv);
        VCodeActivity code = follow(a, VCodeActivity.class);
        assertEquals("0", code.getIntent().getStringExtra("type"));
        assertEquals("13812345678", code.getIntent().getStringExtra("phone"));

        // The same phone screen is used again: a number already in the backend's aunts leads to
        // PasswordLogin with the phone passed on, not to the code screen.
        type(a, R.id.ed_phone, "13800000001");
        click(a, R.id.next_tv);
        assertEquals("13800000001", follow(a, PasswordLogin.class).getIntent().getStringExtra("phone"));
    }

    @Test
    public void theSmsCodeTypedInOpensThePasswordScreen() {
        chosen(1);
        VCodeActivity a = Robolectric.buildActivity(VCodeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("phone", "13812345678")).setup().get();
        // Two seconds of looper time let the delayed code request run, so the backend holds a code
        // for this phone.
        later(2);
        String code = smsCode("13812345678");
        typeCode(a, code);
        // No button is tapped: filling the six boxes is enough to verify the code and move on.
        PasswordInputActivity next = follow(a, PasswordInputActivity.class);
        assertEquals(code, next.getIntent().getStringExtra("vcode"));
        assertTrue(backend.findBy("vcodes", "phone", "13812345678").get("checked").getAsBoolean());
    }

    @Test
    public void aPasswordRegistersTheAuntAndLogsHerInToCompleteHerProfile() {
        chosen(1);
        VCodeActivity v = Robolectric.buildActivity(VCodeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("phone", "13812345678")).setup().get();
        later(2);
        typeCode(v, smsCode("13812345678"));
        PasswordInputActivity a = follow(v, PasswordInputActivity.class);
        type(a, R.id.password_et, "abc12345");
        click(a, R.id.next_tv);
        RegisterInfoActivity info = follow(a, RegisterInfoActivity.class);
        JsonObject aunt = backend.findBy("aunts", "phone", "13812345678");
        assertNotNull(aunt);
        // The new aunt's backend user id is passed to the profile form, and her token is already
        // saved in the app, so she is logged in before her profile is complete.
        assertEquals(aunt.get("userid").getAsString(), info.getIntent().getStringExtra("userid"));
        assertEquals(aunt.get("accesstoken").getAsString(), MyApplication.getmUserInfo(a).getAccesstoken());
    }
}
