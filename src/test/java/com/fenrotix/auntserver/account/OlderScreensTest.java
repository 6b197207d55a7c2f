/*
 * Drives three older account screens under Robolectric against the test backend: company login by
 * phone and password, a company password reset by SMS code, and binding a new phone to an aunt who
 * signed in through WeChat and has none. Each test types into fields, clicks, checks which screen
 * is started next, then checks the backend rows and the user kept on MyApplication. The bind test
 * seeds both the backend row and the local user before opening the phone screen, so the flow runs
 * for that signed-in aunt, userid 7.
 */
package com.fenrotix.auntserver.account;

import android.content.Intent;

import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.login.CompanyLoginActivity;
import com.fenrotix.auntserver.view.login.ForgetPasswordActivity;
import com.fenrotix.auntserver.view.login.NewPasswordActivity;
import com.fenrotix.auntserver.view.register_login.ChooseIdentityActivity;
import com.fenrotix.auntserver.view.register_login.PhoneInputActivity;
import com.fenrotix.auntserver.view.register_login.RegisterInfoActivity;
import com.fenrotix.auntserver.view.register_login.VCodeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The older login screens after a failed company auto-login, and binding a phone to a WeChat or QQ account. */
public class OlderScreensTest extends AccountCase {

    @Test
    public void theOlderCompanyLoginLogsTheCompanyIn() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // anything is typed.
        CompanyLoginActivity a = Robolectric.buildActivity(CompanyLoginActivity.class).setup().get();
        type(a, R.id.et_phone, "13900000001");
        type(a, R.id.et_password, "123456");
        click(a, R.id.btn_login);
        next(a, MainActivity.class);
        // After a company login the stored user type is "1", and the saved company info holds
        // userid 1, the company whose phone was typed.
        assertEquals("1", MyApplication.getInstance().getUser_type());
        assertEquals(1, MyApplication.getmCompanyInfo(a).getUserid());
    }

    @Test
    public void theOlderResetChangesThePasswordWithTheSmsCode() {
        // With the "type" extra "1" the reset works on the companies table, which is where the
        // password is checked below.
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        type(a, R.id.et_phone, "13900000001");
        click(a, R.id.btn_get_code);
        // The code is read from the backend's record for this phone, which exists only after
        // btn_get_code asked for it.
        type(a, R.id.et_code, smsCode("13900000001"));
        click(a, R.id.btn_next);
        NewPasswordActivity b = follow(a, NewPasswordActivity.class);
        type(b, R.id.et_password, "team2024");
        type(b, R.id.et_password2, "team2024");
        click(b, R.id.btn_submit);
        next(b, ChooseIdentityActivity.class);
        // The stored password is MD5 applied three times to the plain text, so matching it proves
        // the new password reached the row of company 1.
        assertEquals(LoginTest.md5(LoginTest.md5(LoginTest.md5("team2024"))),
                backend.findBy("companies", "userid", "1").get("password").getAsString());
    }

    /** An aunt signed in through WeChat has no phone: her new number is bound to her account. */
    @Test
    public void aThirdPartyAccountBindsItsPhone() {
        // This object is the row itself once added to the aunts table, so the check of its "phone"
        // further down sees the backend's in-place update.
        JsonObject wx = new JsonObject();
        wx.addProperty("userid", 7);
        wx.addProperty("openid", "wx-openid-1");
        wx.addProperty("info_state", 0);
        wx.addProperty("accesstoken", "wx-token");
        backend.table("aunts").add(wx);
        // The same row becomes the locally signed-in user, giving the bind screens userid 7 and
        // the token wx-token.
        MyApplication.getmUserInfo(MyApplication.getInstance()).saveUserInfo(new Gson().fromJson(wx, UserInfo.class));
        chosen(1);

        PhoneInputActivity p = Robolectric.buildActivity(PhoneInputActivity.class).setup().get();
        type(p, R.id.ed_phone, "13712345678");
        click(p, R.id.next_tv);
        VCodeActivity v = follow(p, VCodeActivity.class);
        // The phone screen starts the code screen with type "4" when binding a phone to an
        // existing account.
        assertEquals("4", v.getIntent().getStringExtra("type"));
        later(2);
        typeCode(v, smsCode("13712345678"));
        assertEquals("7", next(v, RegisterInfoActivity.class).getStringExtra("userid"));
        assertEquals("13712345678", wx.get("phone").getAsString());
        // The bound phone must also land in the locally stored user, not only in the backend row.
        assertEquals("13712345678", MyApplication.getmUserInfo(v).getPhone());
    }
}
