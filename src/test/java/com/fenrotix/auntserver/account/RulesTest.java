package com.fenrotix.auntserver.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.Result.BaseResult;
import com.fenrotix.auntserver.Utils.CodeEditsView;
import com.fenrotix.auntserver.Utils.CommonUtils;
import com.fenrotix.auntserver.Utils.MyEditView;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.dataservices.DataService;
import com.fenrotix.auntserver.params.CheckPhoneParams;
import com.fenrotix.auntserver.view.register_login.PhoneInputActivity;
import com.fenrotix.auntserver.view.register_login.VCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The rules the account jobs rest on: the SMS code, the phone check, the signature and the session. */
public class RulesTest extends AccountCase {

    private static VCodeActivity codeScreen(String type, String phone) {
        VCodeActivity a = Robolectric.buildActivity(VCodeActivity.class, new Intent()
                .putExtra("type", type).putExtra("phone", phone)).setup().get();
        later(2);
        smsCode(phone);
        return a;
    }

    /** A wrong code is refused with 2, an old one with 3: the boxes are emptied and the screen stays. */
    @Test
    public void wrongAndExpiredCodesAreRefused() {
        chosen(1);
        VCodeActivity a = codeScreen("0", "13812345678");
        String code = smsCode("13812345678");
        typeCode(a, code.equals("000000") ? "111111" : "000000");
        waitForToast("验证码错误");
        assertEquals("", ((CodeEditsView) a.findViewById(R.id.edits_view)).getCompleteInput());

        backend.findBy("vcodes", "phone", "13812345678").addProperty("expires", 0);
        typeCode(a, code);
        waitForToast("验证码已过期");
        stays(a);
    }

    /** Six pasted characters that are not all digits empty the boxes instead of ending the app. */
    @Test
    public void aPastedTextWithALetterEmptiesTheBoxes() {
        chosen(1);
        VCodeActivity a = codeScreen("0", "13812345678");
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("sms", "12345a"));
        CodeEditsView view = a.findViewById(R.id.edits_view);
        view.getEditTextList().get(0).onTextContextMenuItem(android.R.id.paste);
        assertEquals("", view.getCompleteInput());
    }

    /** Only paste is taken over by the boxes: select all and copy still copy a digit. */
    @Test
    public void aDigitInABoxCanBeCopied() {
        chosen(1);
        VCodeActivity a = codeScreen("0", "13812345678");
        typeCode(a, "7");
        MyEditView box = ((CodeEditsView) a.findViewById(R.id.edits_view)).getEditTextList().get(0);
        box.onTextContextMenuItem(android.R.id.selectAll);
        box.onTextContextMenuItem(android.R.id.copy);
        ClipData clip = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("7", clip.getItemAt(0).getText().toString());
    }

    /** A code for a reset goes only to a registered phone, and one for a new account only to a new phone. */
    @Test
    public void codesGoOnlyWhereTheyFit() {
        chosen(1);
        Robolectric.buildActivity(VCodeActivity.class, new Intent()
                .putExtra("type", "1").putExtra("phone", "13812345678")).setup();
        later(2);
        waitForToast("该手机号未注册");
        Robolectric.buildActivity(VCodeActivity.class, new Intent()
                .putExtra("type", "0").putExtra("phone", "13800000001")).setup();
        later(2);
        waitForToast("该手机号已注册");
        assertEquals(0, backend.table("vcodes").size());
    }

    /** A malformed number never reaches the stand-in. */
    @Test
    public void aMalformedPhoneIsCaughtOnTheScreen() {
        chosen(1);
        PhoneInputActivity a = Robolectric.buildActivity(PhoneInputActivity.class).setup().get();
        type(a, R.id.ed_phone, "1381234");
        click(a, R.id.next_tv);
        waitForToast("手机号格式有误");
        assertEquals(null, backend.last("user/checkPhoneExist"));
    }

    /** A field changed after the app signed the request is refused (103). */
    @Test
    public void aRequestChangedAfterSigningIsRefused() throws Exception {
        CheckPhoneParams params = new CheckPhoneParams();
        params.setPhone("13812345678");
        params.setUser_type(0);
        params.initAccesskey();
        Map<String, Object> fields = CommonUtils.getPostMap(params);
        DataService service = CommonUtils.buildRetrofit("https://www.api-host.example/auntapi/",
                MyApplication.getInstance()).create(DataService.class);
        assertEquals("1", service.checkPhoneNunExist(fields).execute().body().getCode());
        fields.put("phone", "13800000001");
        BaseResult refused = service.checkPhoneNunExist(fields).execute().body();
        assertEquals("103", refused.getCode());
    }

    /** A token the stand-in no longer knows (105) sends the user back to log in again. */
    @Test
    public void anExpiredSessionGoesBackToPhoneInput() {
        storeAunt();
        backend.findBy("aunts", "userid", "1").addProperty("accesstoken", "signed-in-elsewhere");
        VCodeActivity a = codeScreen("4", "13712345678");
        typeCode(a, smsCode("13712345678"));
        next(a, PhoneInputActivity.class);
    }
}
