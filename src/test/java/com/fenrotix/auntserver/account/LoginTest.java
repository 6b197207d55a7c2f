/*
 * Tests password login and the reset of a forgotten password. passwordLogin sets the chosen
 * identity (1 for an aunt, 2 for a team leader) and opens PasswordLogin for a phone. Each case
 * then types a password, taps next and checks the next screen, the session kept in MyApplication
 * and the backend's records. The reset cases go through the code screen, where the looper is
 * advanced so that the code is requested, and then through the password screen.
 */
package com.fenrotix.auntserver.account;

import android.content.Intent;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.register_login.PasswordInputActivity;
import com.fenrotix.auntserver.view.register_login.PasswordLogin;
import com.fenrotix.auntserver.view.register_login.RegisterInfoActivity;
import com.fenrotix.auntserver.view.register_login.VCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Password login of an aunt or a team leader, and the reset of a forgotten password. */
public class LoginTest extends AccountCase {

    private static PasswordLogin passwordLogin(int identity, String phone) {
        // The identity and user type are set before the screen is built, so they are already in
        // place when it starts.
        chosen(identity);
        return Robolectric.buildActivity(PasswordLogin.class, new Intent().putExtra("phone", phone)).setup().get();
    }

    @Test
    public void anAuntLogsInWithHerPassword() {
        PasswordLogin a = passwordLogin(1, "13800000001");
        type(a, R.id.password_et, "123456");
        click(a, R.id.next_tv);
        next(a, MainActivity.class);
        assertEquals(backend.findBy("aunts", "userid", "1").get("accesstoken").getAsString(),
                MyApplication.getmUserInfo(a).getAccesstoken());
        assertEquals(0, a.checkLogin());
    }

    @Test
    public void aTeamLeaderLogsInAsTheCompany() {
        PasswordLogin a = passwordLogin(2, "13900000001");
        type(a, R.id.password_et, "123456");
        click(a, R.id.next_tv);
        next(a, MainActivity.class);
        assertEquals("安心家政服务公司", MyApplication.getmCompanyInfo(a).getCompanyName());
        // chosen(2) has already set user type "1"; the company login must leave it unchanged.
        assertEquals("1", MyApplication.getInstance().getUser_type());
    }

    @Test
    public void aWrongPasswordShowsTheMessageAndStays() {
        PasswordLogin a = passwordLogin(1, "13800000001");
        type(a, R.id.password_et, "1234567");
        click(a, R.id.next_tv);
        waitForToast("密码错误");
        // stays drains the started intents and fails on any that names a screen.
        stays(a);
    }

    @Test
    public void anAuntWithAnIncompleteProfileIsSentToCompleteIt() {
        PasswordLogin a = passwordLogin(1, "13800000002");
        type(a, R.id.password_et, "123456");
        click(a, R.id.next_tv);
        // Seeded aunt 2 has an incomplete profile, so her login forwards her user id to
        // RegisterInfoActivity instead of the main screen.
        assertEquals("2", follow(a, RegisterInfoActivity.class).getIntent().getStringExtra("userid"));
    }

    /** Forgot password: the SMS code, a new password, and the aunt is logged in with it. */
    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        PasswordLogin login = passwordLogin(1, "13800000001");
        click(login, R.id.forget_password_tv);
        VCodeActivity v = follow(login, VCodeActivity.class);
        later(2);
        typeCode(v, smsCode("13800000001"));
        PasswordInputActivity a = follow(v, PasswordInputActivity.class);
        type(a, R.id.password_et, "newpass1");
        click(a, R.id.next_tv);
        next(a, MainActivity.class);
        // The backend keeps the password as MD5 applied three times in lower-case hex, so the
        // expected value is built the same way with the app's own MD5.
        assertEquals(md5(md5(md5("newpass1"))), backend.findBy("aunts", "userid", "1").get("password").getAsString());
    }

    @Test
    public void aTeamLeaderAfterTheResetLogsInAsTheCompany() {
        PasswordLogin login = passwordLogin(2, "13900000001");
        click(login, R.id.forget_password_tv);
        VCodeActivity v = follow(login, VCodeActivity.class);
        later(2);
        typeCode(v, smsCode("13900000001"));
        PasswordInputActivity a = follow(v, PasswordInputActivity.class);
        type(a, R.id.password_et, "newpass1");
        click(a, R.id.next_tv);
        // After the reset, a team leader is sent back to PasswordLogin instead of straight in.
        // Tapping next there, with no password typed by the test, still reaches the main screen.
        PasswordLogin again = follow(a, PasswordLogin.class);
        click(again, R.id.next_tv);
        next(again, MainActivity.class);
        assertEquals("1", MyApplication.getInstance().getUser_type());
    }

    /**
     * Lower-cases the app's MD5 output so it matches the backend's stored hash strings.
     */
    static String md5(String s) {
        return com.fenrotix.auntserver.Utils.CommonUtils.MD5(s).toLowerCase();
    }
}
