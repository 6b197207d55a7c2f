/*
 * Tests the aunt's profile screens. Most tests open InfoActivity, tap a row and build the editor
 * from the intent it started. After saving there, they check aunt 1's record in the backend, then
 * hand the editor's result back to InfoActivity and check the row's text. Others cover the
 * personal centre, health and training entries with their date rule, the aunt's company info, and
 * the ID card pictures after a real password login. aunt and text are shared helpers for reading
 * the backend record and a TextView.
 */
package com.fenrotix.auntserver.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.aunt.AddHealthActivity;
import com.fenrotix.auntserver.view.aunt.AddTrainActivity;
import com.fenrotix.auntserver.view.aunt.HongbaoActivity;
import com.fenrotix.auntserver.view.aunt.InfoActivity;
import com.fenrotix.auntserver.view.aunt.InfoEditTextActivity;
import com.fenrotix.auntserver.view.aunt.InfoOptionsActivity;
import com.fenrotix.auntserver.view.aunt.InfoServerOptionsActivity;
import com.fenrotix.auntserver.view.aunt.InfoSkillActivity;
import com.fenrotix.auntserver.view.exam_center.PersonCenterActivity;
import com.fenrotix.auntserver.view.order.MyCompanyInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre, editing the profile, extra info, my company's info. */
public class ProfileTest extends AppCase {

    /**
     * Returns aunt 1's live backend record. Tests write to it to seed data and read it to check
     * saves.
     */
    private static JsonObject aunt() {
        return backend.findBy("aunts", "userid", "1");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personCentreShowsTheRefreshedProfileAndOpensItsScreens() {
        storeAunt();
        // Points are raised after the login is stored, so showing 130 proves the screen fetched a
        // fresh profile.
        aunt().addProperty("point", 130);
        PersonCenterActivity a = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        waitFor(() -> "130".equals(text(a, R.id.tv_point)));
        assertEquals("王秀英", text(a, R.id.tv_name));
        assertEquals("签到", text(a, R.id.btn_sign));
        assertTrue(text(a, R.id.tv_second_title).startsWith("8年工作经验"));
        click(a, R.id.btn_hongbao);
        assertEquals(HongbaoActivity.class.getName(), nextStarted(a));
        click(a, R.id.company_info);
        assertEquals(MyCompanyInfoActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void choosingAnOptionChangesTheProfileField() {
        storeAunt();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Waiting for both loads and the training adapter keeps the tap from racing the screen's
        // first requests.
        waitFor(() -> backend.last("user/getAuntExtraInfo") != null && backend.last("user/getAuntInfoSet") != null);
        waitFor(() -> ((RecyclerView) info.findViewById(R.id.recy_train)).getAdapter() != null);
        click(info, R.id.nation);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(InfoOptionsActivity.class.getName(), pick.getComponent().getClassName());
        InfoOptionsActivity options = Robolectric.buildActivity(InfoOptionsActivity.class, pick).setup().get();
        ListView lv = options.findViewById(R.id.lv);
        // Position 1 is the second option. It must be saved as "回族" through changeInfo key "5", so
        // this depends on the option order.
        lv.performItemClick(null, 1, 1);
        click(options, R.id.title_btn);
        waitFor(options::isFinishing);
        assertEquals("回族", aunt().get("nation").getAsString());
        assertEquals("5", backend.last("user/changeInfo").get("key"));
        // The editor saves before finishing. Handing its result back only refreshes the row on
        // InfoActivity.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        assertEquals("回族", text(info, R.id.nation));
    }

    /**
     * The avatar picked from the gallery goes to the upload (file/getUploadToken, served by the account
     * area); once that is served it goes on through Qiniu to the profile (user/changeInfo key 24).
     */
    @Test
    public void aPickedAvatarIsHandedToTheUpload() throws Exception {
        storeAunt();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        waitFor(() -> backend.last("user/getAuntExtraInfo") != null);
        click(info, R.id.btn_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent gallery;
        // Skips started intents until the album one, and fails with a NullPointerException if none
        // is left.
        do {
            gallery = shadowOf(info).getNextStartedActivity();
        } while (!Intent.ACTION_GET_CONTENT.equals(gallery.getAction()));
        File photo = File.createTempFile("avatar", ".jpg");
        // Three bytes are enough: the check is only that the upload stores one file and changeInfo
        // is sent with key "24".
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> backend.last("user/changeInfo") != null);
        assertEquals("24", backend.last("user/changeInfo").get("key"));
        assertEquals(1, backend.files.size());
    }

    @Test
    public void serviceTypesChosenAreStoredAndShown() {
        storeAunt();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        waitFor(() -> backend.last("user/getAuntInfoSet") != null);
        click(info, R.id.server_ids);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(InfoServerOptionsActivity.class.getName(), pick.getComponent().getClassName());
        InfoServerOptionsActivity options = Robolectric.buildActivity(InfoServerOptionsActivity.class, pick).setup().get();
        GridView nursing = options.findViewById(R.id.gv_wx);
        // The item view passed in is built by the adapter for position 1, so the click carries a
        // real view rather than null.
        nursing.performItemClick(nursing.getAdapter().getView(1, null, nursing), 1, 1);
        click(options, R.id.title_btn);
        waitFor(options::isFinishing);
        assertEquals("月嫂", aunt().getAsJsonArray("skillList").get(0).getAsJsonObject().get("cname").getAsString());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        assertEquals("月嫂", text(info, R.id.server_ids));
    }

    @Test
    public void aFieldEditedAfterTheAvatarDialogShowsItsValue() {
        storeAunt();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        waitFor(() -> backend.last("user/getAuntExtraInfo") != null);
        click(info, R.id.btn_avatar);
        // The avatar dialog is cancelled first. The hobby edit must still show its value
        // afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        click(info, R.id.hobby);
        Intent edit = shadowOf(info).getNextStartedActivity();
        InfoEditTextActivity editor = Robolectric.buildActivity(InfoEditTextActivity.class, edit).setup().get();
        type(editor, R.id.ed_value, "养花");
        click(editor, R.id.title_btn);
        waitFor(editor::isFinishing);
        assertEquals("养花", aunt().get("hobby").getAsString());
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("养花", text(info, R.id.hobby));
    }

    @Test
    public void anAddedSkillIsStoredAndTheAvatarStays() throws Exception {
        // The avatar is set before storeAunt. Adding a skill must not replace the stored user's
        // avatar URL.
        aunt().addProperty("avatarurl", backend.url() + "files/avatar.jpg");
        storeAunt();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        waitFor(() -> backend.last("user/getAuntExtraInfo") != null);
        click(info, R.id.btn_add);
        Intent add = shadowOf(info).getNextStartedActivity();
        InfoSkillActivity skill = Robolectric.buildActivity(InfoSkillActivity.class, add).setup().get();
        type(skill, R.id.edt_name, "催乳");
        type(skill, R.id.edt_cert, "催乳师证");
        click(skill, R.id.img_photo);
        File photo = File.createTempFile("skill", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // This picker is answered with a "result" list of paths, not a data URI.
        shadowOf(skill).receiveResult(shadowOf(skill).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        click(skill, R.id.title_btn);
        waitFor(skill::isFinishing);
        JsonObject shown = aunt().getAsJsonArray("displayList").get(0).getAsJsonObject();
        assertEquals("催乳", shown.get("skill_name").getAsString());
        assertEquals("催乳师证", shown.get("certificate_name").getAsString());
        assertEquals(backend.url() + "files/avatar.jpg", MyApplication.getmUserInfo(info).getAvatarurl());
    }

    @Test
    public void aHealthCertificateIsStoredWithItsType() throws Exception {
        storeAunt();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) info.findViewById(R.id.recy_health)).getAdapter() != null);
        click(info, R.id.iv_health_add);
        assertEquals(AddHealthActivity.class.getName(), nextStarted(info));

        // Built without extras, separately from the intent that nextStarted consumed.
        AddHealthActivity add = Robolectric.buildActivity(AddHealthActivity.class).setup().get();
        type(add, R.id.et_exam_type, "入职体检");
        type(add, R.id.et_health_card_num, "JK2020");
        click(add, R.id.iv_report);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        File photo = File.createTempFile("health", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Waits for the report picture to be stored before saving, so the save follows the upload.
        waitFor(() -> backend.files.size() == 1);
        click(add, R.id.title_tv);
        waitFor(add::isFinishing);
        // The exam type is saved as the examination field of the row keyed by the health card
        // number.
        assertEquals("入职体检", backend.findBy("extraInfo", "healthyNum", "JK2020").get("examination").getAsString());
    }

    @Test
    public void trainingIsAddedAndDeletedFromTheProfile() {
        storeAunt();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        RecyclerView train = info.findViewById(R.id.recy_train);
        // One training entry exists at the start. After adding one and deleting the first, 1 + 1 -
        // 1 = 1 entry remains, which the final wait checks.
        waitFor(() -> train.getAdapter() != null && train.getAdapter().getItemCount() == 1);
        click(info, R.id.iv_train_add);
        assertEquals(AddTrainActivity.class.getName(), nextStarted(info));

        AddTrainActivity add = Robolectric.buildActivity(AddTrainActivity.class).setup().get();
        type(add, R.id.et_train_group, "家政协会");
        type(add, R.id.et_train_content, "育婴师");
        click(add, R.id.title_tv);
        waitFor(add::isFinishing);
        JsonObject saved = backend.findBy("extraInfo", "organ", "家政协会");
        assertEquals("1", saved.get("typeId").getAsString());
        assertEquals("育婴师", saved.get("content").getAsString());

        // Lays out the list so that row 0 exists and its delete button can be clicked.
        train.measure(0, 0);
        train.layout(0, 0, 1000, 1000);
        train.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> backend.last("user/getAuntExtraInfo") != null
                && backend.findBy("extraInfo", "dataid", "1") == null && train.getAdapter().getItemCount() == 1);
        assertEquals("1", backend.last("user/delAuntExtraInfo").get("typeId"));
    }

    @Test
    public void addScreensRefuseAStartAfterTheEnd() {
        storeAunt();
        AddTrainActivity add = Robolectric.buildActivity(AddTrainActivity.class).setup().get();
        type(add, R.id.et_train_group, "家政协会");
        type(add, R.id.et_train_content, "育婴师");
        ((TextView) add.findViewById(R.id.tv_exper_start_time)).setText("2020-05");
        ((TextView) add.findViewById(R.id.tv_exper_end_time)).setText("2020-04");
        // A start month after the end month is refused with a toast.
        click(add, R.id.title_tv);
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tv_exper_end_time)).setText("");
        click(add, R.id.title_tv);
        // An empty end time asks for a time, and neither refusal sends saveAuntExtraInfo.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("user/saveAuntExtraInfo"));

        ((TextView) add.findViewById(R.id.tv_exper_end_time)).setText("2020-05");
        // Equal start and end months pass, so the rule is "not later than".
        click(add, R.id.title_tv);
        waitFor(add::isFinishing);
        assertEquals("2020-05", backend.findBy("extraInfo", "organ", "家政协会").get("etimeStr").getAsString());
    }

    @Test
    public void myCompanyShowsTheAuntsCompany() throws Exception {
        storeAunt();
        MyCompanyInfoActivity a = Robolectric.buildActivity(MyCompanyInfoActivity.class).setup().get();
        // The wait ends once the address is filled. The detail is requested with companyid "1".
        waitFor(() -> text(a, R.id.company_address).length() > 0);
        assertEquals("北京市朝阳区建国路88号", text(a, R.id.company_address));
        assertEquals("36", text(a, R.id.company_count));
        assertEquals("1", backend.last("home/companyDetail").get("companyid"));
        assertFalse(text(a, R.id.company_name).isEmpty());
    }

    /** After her login the ID card row opens her card's pictures (the ids her registration stored). */
    @Test
    public void theIdCardRowOpensHerPictures() {
        // File rows 41 and 42 get keys card41.jpg and card42.jpg, and idcard_picids points at
        // both. The second picture URL is therefore the backend URL plus files/card42.jpg.
        for (int id = 41; id <= 42; id++) {
            JsonObject file = new JsonObject();
            file.addProperty("fileid", id);
            file.addProperty("key", "card" + id + ".jpg");
            backend.table("files").add(file);
        }
        aunt().addProperty("idcard_picids", "41,42");
        com.fenrotix.auntserver.MyApplication.getInstance().setChooseIdentity(1);
        com.fenrotix.auntserver.view.register_login.PasswordLogin login = Robolectric.buildActivity(
                com.fenrotix.auntserver.view.register_login.PasswordLogin.class, new Intent().putExtra("phone", "13800000001")).setup().get();
        type(login, R.id.password_et, "123456");
        click(login, R.id.next_tv);
        // The wait ends when the login's stored token equals the aunt record's token, so
        // InfoActivity then opens with this login.
        waitFor(() -> aunt().get("accesstoken").getAsString().equals(com.fenrotix.auntserver.MyApplication.getmUserInfo(login).getAccesstoken()));

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        click(info, R.id.idcard_num);
        Intent card = shadowOf(info).getNextStartedActivity();
        assertEquals(backend.url() + "files/card42.jpg", card.getStringArrayExtra("fileurl")[1]);
        Activity shown = Robolectric.buildActivity(com.fenrotix.auntserver.view.aunt.IDCardActivity.class, card).setup().get();
        // With both pictures present, the ID card screen hides both placeholder icons.
        assertEquals(android.view.View.GONE, shown.findViewById(R.id.tv_foreground_icon).getVisibility());
        assertEquals(android.view.View.GONE, shown.findViewById(R.id.tv_background_icon).getVisibility());
    }
}
