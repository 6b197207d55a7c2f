/*
 * Exercises the older account screens against the test backend. These are QQ login, with the
 * device's open id kept in a shared-preferences file, and binding a phone to a QQ account. They
 * also include the older personal registration with photo uploads, its optional info, and the
 * older personal login. The helpers seed the backend's aunts table directly and drive the screens
 * by typing and clicking. A seeded JsonObject is the same record the backend later reads and
 * updates, so edits made during a test and the assertions act on that data.
 */
package com.fenrotix.auntserver.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenrotix.auntserver.Data.Model.UserInfo;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.aunt.InfoSkillActivity;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.login.PersonalLoginActivity;
import com.fenrotix.auntserver.view.register.CompanyRegisterRequiredActivity;
import com.fenrotix.auntserver.view.register.PersonalRegisterActivity;
import com.fenrotix.auntserver.view.register.PersonalRegisterOptionalInfoActivity;
import com.fenrotix.auntserver.view.register.PersonalRegisterPasswordActivity;
import com.fenrotix.auntserver.view.register.PersonalRegisterRequiredInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The older screens: QQ login, binding the phone of a QQ account, and the older personal registration. */
public class OlderRegisterTest extends AccountCase {

    /** The QQ account of this device, as the QQ stand-in keeps it. */
    private static void qqAccount(String openid) {
        // commit writes synchronously, so the open id is stored before any login is tapped.
        MyApplication.getInstance().getSharedPreferences("tencent_standin", Context.MODE_PRIVATE).edit().putString("openid", openid).commit();
    }

    /** An aunt known by her QQ open id, signed in on the phone. */
    private static JsonObject qqAunt(String phone, int infoState, boolean password) {
        // Seeds aunt 8 with a fixed QQ open id and token. The phone and the password are left out
        // when they are not asked for, so a test can model an account with no phone bound yet.
        JsonObject aunt = new JsonObject();
        aunt.addProperty("userid", 8);
        aunt.addProperty("openid", "QQ-OPENID-8");
        aunt.addProperty("thirdtype", "1");
        aunt.addProperty("info_state", infoState);
        aunt.addProperty("accesstoken", "qq-token-8");
        if (phone != null) {
            aunt.addProperty("phone", phone);
        }
        if (password) {
            aunt.addProperty("password", "qq123456");
        }
        // This exact object is added to the table, so the test can change it later and see the
        // backend's changes on it.
        backend.table("aunts").add(aunt);
        return aunt;
    }

    /**
     * Chooses the aunt identity, opens the older login screen and taps QQ login; the caller waits
     * for the screen that follows.
     */
    private static PersonalLoginActivity qqLogin() {
        chosen(1);
        PersonalLoginActivity a = Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
        click(a, R.id.btn_qq_login);
        return a;
    }

    @Test
    public void aNewQqAccountIsCreatedAndAskedForAPhone() {
        qqAccount("QQ-OPENID-NEW");
        PersonalLoginActivity a = qqLogin();
        // A new QQ account is sent to PersonalRegisterActivity with type "4", the same type that
        // bindScreen uses to bind a phone.
        assertEquals("4", next(a, PersonalRegisterActivity.class).getStringExtra("type"));
        JsonObject aunt = backend.findBy("aunts", "openid", "QQ-OPENID-NEW");
        // The expected nickname is "QQ" followed by the first six characters of the open id,
        // QQ-OPE.
        assertEquals("QQQQ-OPE", aunt.get("nickname").getAsString());
        assertEquals("1", aunt.get("thirdtype").getAsString());
        assertFalse(aunt.has("phone"));
        assertEquals(aunt.get("accesstoken").getAsString(), MyApplication.getmUserInfo(a).getAccesstoken());
    }

    /** With a phone on record, a complete profile goes to the main screen and an incomplete one to the form. */
    @Test
    public void aKnownQqAccountGoesOnByItsProfile() {
        qqAccount("QQ-OPENID-8");
        JsonObject aunt = qqAunt("13711110008", 1, true);
        next(qqLogin(), MainActivity.class);
        // The QQ logout lets the second qqLogin start over; the seeded aunt is then switched to
        // info_state 0 in place.
        MyApplication.getInstance().logoutByQQ();
        aunt.addProperty("info_state", 0);
        Intent form = next(qqLogin(), PersonalRegisterRequiredInfoActivity.class);
        assertEquals("8", form.getStringExtra("userid"));
        // With info_state 0 the form gets the aunt's user id and token through its intent.
        assertEquals(aunt.get("accesstoken").getAsString(), form.getStringExtra("accesstoken"));
    }

    private static PersonalRegisterActivity bindScreen(JsonObject aunt) {
        chosen(1);
        // Saves the seeded record as the app's logged-in user before the binding screen opens.
        MyApplication.getmUserInfo(MyApplication.getInstance()).saveUserInfo(new Gson().fromJson(aunt, UserInfo.class));
        PersonalRegisterActivity a = Robolectric.buildActivity(PersonalRegisterActivity.class,
                new Intent().putExtra("type", "4")).setup().get();
        type(a, R.id.et_phone, "13711110008");
        // Asking for the code makes the backend store one for the phone, which smsCode waits for;
        // it is then typed back.
        click(a, R.id.btn_get_code);
        type(a, R.id.et_code, smsCode("13711110008"));
        click(a, R.id.btn_next);
        return a;
    }

    @Test
    public void aQqAccountBindsItsPhoneAndSetsAPassword() {
        JsonObject aunt = qqAunt(null, 0, false);
        PersonalRegisterActivity a = bindScreen(aunt);
        PersonalRegisterPasswordActivity p = follow(a, PersonalRegisterPasswordActivity.class);
        assertEquals("4", p.getIntent().getStringExtra("type"));
        // The bind updated the seeded record itself, so the test's object now carries the phone.
        assertEquals("13711110008", aunt.get("phone").getAsString());
        type(p, R.id.et_password, "qq2024pw");
        type(p, R.id.et_password2, "qq2024pw");
        click(p, R.id.btn_submit);
        assertEquals("8", next(p, PersonalRegisterRequiredInfoActivity.class).getStringExtra("userid"));
        // This is the same triple lower-case MD5 that the backend keeps for passwords.
        assertEquals(LoginTest.md5(LoginTest.md5(LoginTest.md5("qq2024pw"))), aunt.get("password").getAsString());
        // The toast is checked after the screen change; waitForToast looks only at the latest
        // toast.
        waitForToast("设置密码成功");
    }

    /** An account that has a password and a complete profile goes straight on to the main screen. */
    @Test
    public void anAccountWithAPasswordGoesOnToTheMainScreen() {
        JsonObject aunt = qqAunt(null, 1, true);
        // A bound account that already has a password skips the password screen, and with
        // info_state 1 it goes straight to the main screen.
        next(bindScreen(aunt), MainActivity.class);
        assertEquals("13711110008", MyApplication.getmUserInfo(MyApplication.getInstance()).getPhone());
    }

    /** A phone that another account holds is refused: the code sends the aunt back to the login screen. */
    @Test
    public void aPhoneOfAnotherAccountIsRefused() {
        // Seeds a second aunt, id 9, who already holds the phone that the bind will try.
        JsonObject other = new JsonObject();
        other.addProperty("userid", 9);
        other.addProperty("phone", "13711110008");
        backend.table("aunts").add(other);
        PersonalRegisterActivity a = bindScreen(qqAunt(null, 0, false));
        waitForToast("该手机号已被绑定");
        next(a, PersonalLoginActivity.class);
        assertEquals("13711110008", backend.findBy("aunts", "userid", "9").get("phone").getAsString());
        // The refused bind leaves aunt 8 with no phone field at all.
        assertEquals(null, backend.findBy("aunts", "userid", "8").get("phone"));
    }

    /** The older registration: phone and SMS code, a password, the required info with the photos, and in. */
    @Test
    public void aNewAuntRegistersOnTheOlderScreens() throws Exception {
        chosen(1);
        PersonalLoginActivity login = Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
        click(login, R.id.btn_register);
        PersonalRegisterActivity r = follow(login, PersonalRegisterActivity.class);
        type(r, R.id.et_phone, "13722220001");
        click(r, R.id.btn_get_code);
        type(r, R.id.et_code, smsCode("13722220001"));
        click(r, R.id.btn_next);
        PersonalRegisterPasswordActivity p = follow(r, PersonalRegisterPasswordActivity.class);
        type(p, R.id.et_password, "reg2024a");
        type(p, R.id.et_password2, "reg2024a");
        click(p, R.id.btn_submit);
        PersonalRegisterRequiredInfoActivity a = follow(p, PersonalRegisterRequiredInfoActivity.class);
        JsonObject aunt = backend.findBy("aunts", "phone", "13722220001");
        assertEquals(LoginTest.md5(LoginTest.md5(LoginTest.md5("reg2024a"))), aunt.get("password").getAsString());

        type(a, R.id.real_name, "王芳");
        click(a, R.id.rb_female);
        type(a, R.id.idcard_num, "510107198005060028");
        ProfileTest.pickCity(a, R.id.origin_place, 2, 0);
        ProfileTest.pickCity(a, R.id.now_address, 2, 0);
        click(a, R.id.work_year);
        // The work-year picker is answered by hand; the saved work_year is only the number, "3",
        // as the later assertion shows.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("selectedValue", "3年"));
        click(a, R.id.ll_ids);
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent()
                .putExtra("selectedValues", new String[]{"日常保洁"}).putExtra("selectedValuesid", "2,"));
        // Three photos in order: avatar, ID front, ID back. They get file ids 1, 2 and 3 in upload
        // order, which is what the avatar and idcard_picids assertions expect.
        for (int id : new int[]{R.id.iv_avatar, R.id.iv_front, R.id.iv_background}) {
            int before = backend.table("files").size();
            click(a, id);
            ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
            shadowOf(a).receiveResult(CompanyRegisterTest.gallery(a), Activity.RESULT_OK,
                    new Intent().setData(CompanyRegisterTest.picture(a)));
            // Each upload is waited for before the next dialog opens, so the file ids follow the
            // loop order.
            waitFor(() -> backend.table("files").size() == before + 1);
        }

        click(a, R.id.btn_next);
        next(a, MainActivity.class);
        // info_state 1 marks the required info as complete, the same value that sends a known QQ
        // account straight to the main screen.
        assertEquals(1, aunt.get("info_state").getAsInt());
        assertEquals("王芳", aunt.get("real_name").getAsString());
        assertEquals("1", aunt.get("avatar").getAsString());
        assertEquals("2,3", aunt.get("idcard_picids").getAsString());
        assertEquals("3", aunt.get("work_year").getAsString());
        assertEquals("[\"2\"]", aunt.get("servers").toString());
        assertEquals(aunt.get("userid").getAsInt(), MyApplication.getmUserInfo(a).getUserid());
    }

    /** The older registration's optional info, as Android starts it: saved, and back with her next login. */
    @Test
    public void theOptionalInfoIsSavedAndComesBackWithTheLogin() {
        storeAunt();
        PersonalRegisterOptionalInfoActivity a = Robolectric.buildActivity(PersonalRegisterOptionalInfoActivity.class).setup().get();
        // The screen requests user/getAuntInfoSet as it starts; the test waits for that request
        // before tapping anything.
        waitFor(() -> backend.last("user/getAuntInfoSet") != null);
        click(a, R.id.btn_add);
        // The add button opens the skill screen with _MODE_EVENT 2; the default of 0 makes a
        // missing extra fail.
        assertEquals(2, next(a, InfoSkillActivity.class).getIntExtra("_MODE_EVENT", 0));
        click(a, R.id.culture);
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("selectedValue", "高中"));
        type(a, R.id.height, "160");
        type(a, R.id.hobby, "养花");
        click(a, R.id.btn_next);
        next(a, MainActivity.class);
        // The optional info is read from the Utils UserInfo that the app keeps, a different class
        // from the Data.Model UserInfo used to seed the bind.
        com.fenrotix.auntserver.Utils.UserInfo stored = MyApplication.getmUserInfo(a);
        assertEquals("高中", stored.getCulture());
        // The height typed as text comes back as a float in the stored user info.
        assertEquals(160f, stored.getHeight(), 0.001);
        assertEquals("养花", stored.getHobby());
    }

    /** When the option lists can't be had, a tapped field keeps the screen. */
    @Test
    public void withoutItsOptionListsATappedFieldKeepsTheScreen() {
        storeAunt();
        // where the stand-in keeps the lists it finds none, so it breaks off the answer, as a dropped connection
        backend.db.addProperty("auntInfoSet", "none");
        PersonalRegisterOptionalInfoActivity a = Robolectric.buildActivity(PersonalRegisterOptionalInfoActivity.class).setup().get();
        waitFor(() -> backend.last("user/getAuntInfoSet") != null);
        click(a, R.id.culture);
        assertFalse(a.isFinishing());
    }

    /** The older personal login: a complete profile goes in, an incomplete one to the form, the phone is kept. */
    @Test
    public void theOlderPersonalLoginGoesOnByTheProfile() {
        chosen(1);
        PersonalLoginActivity a = Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
        type(a, R.id.et_phone, "13800000001");
        type(a, R.id.et_password, "123456");
        click(a, R.id.btn_login);
        next(a, MainActivity.class);
        assertEquals("0", MyApplication.getInstance().getUser_type());
        // Only the phone is typed for the second login; the password field is left as the new
        // screen sets it up.
        PersonalLoginActivity b = Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) b.findViewById(R.id.et_phone)).getText().toString());
        type(b, R.id.et_phone, "13800000002");
        click(b, R.id.btn_login);
        assertEquals("2", next(b, PersonalRegisterRequiredInfoActivity.class).getStringExtra("userid"));
    }

    /** A wrong SMS code and two different passwords are refused on their screens. */
    @Test
    public void aWrongCodeOrTwoDifferentPasswordsAreRefused() {
        chosen(1);
        PersonalRegisterActivity r = Robolectric.buildActivity(PersonalRegisterActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        type(r, R.id.et_phone, "13722220001");
        click(r, R.id.btn_get_code);
        String code = smsCode("13722220001");
        // Picks a code that must differ from the one sent: all zeros, unless that was the code
        // sent, then all ones.
        type(r, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        click(r, R.id.btn_next);
        waitForToast("验证码错误");
        stays(r);
        // The password screen is opened directly with vcode "x", so only the mismatch of the two
        // passwords is under test.
        PersonalRegisterPasswordActivity p = Robolectric.buildActivity(PersonalRegisterPasswordActivity.class, new Intent()
                .putExtra("type", "0").putExtra("phone", "13722220001").putExtra("vcode", "x")).setup().get();
        type(p, R.id.et_password, "reg2024a");
        type(p, R.id.et_password2, "reg2024b");
        click(p, R.id.btn_submit);
        waitForToast("两次密码不一致");
        stays(p);
        // Neither refused step created an account for that phone.
        assertEquals(null, backend.findBy("aunts", "phone", "13722220001"));
    }

    @Test
    public void aTeamLeaderGoesOnToTheCompanyForm() {
        // the type as it is read back from the preferences after a restart: equal text, another string
        MyApplication.getInstance().setUser_type(new String("1"));
        PersonalRegisterPasswordActivity p = Robolectric.buildActivity(PersonalRegisterPasswordActivity.class, new Intent()
                .putExtra("type", "0").putExtra("phone", "13722220002").putExtra("vcode", "x")).setup().get();
        type(p, R.id.et_password, "lead2024");
        type(p, R.id.et_password2, "lead2024");
        click(p, R.id.btn_submit);
        // For a team leader the password screen goes on to the company form without registering,
        // so no user/userRegister request reaches the backend.
        assertEquals(CompanyRegisterRequiredActivity.class.getName(), nextStarted(p));
        assertEquals(null, backend.last("user/userRegister"));
    }
}
