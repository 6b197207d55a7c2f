/*
 * Opens screens directly with the extras they read and checks that each stays open and shows the
 * expected texts. auntWithWorks adds one skill and certificate entry to aunt 1's record before her
 * login is stored, so SkillActivity has a row to show. The certificate test walks the album pick,
 * crop and upload through started intents: startedFor polls for the intent with a given action,
 * and receiveResult answers it. Other tests accept an order on the older order detail and host
 * three fragments in TestActivity.
 */
package com.fenrotix.auntserver.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.TestActivity;
import com.fenrotix.auntserver.Utils.SkillLayout;
import com.fenrotix.auntserver.view.AccountWebActivity;
import com.fenrotix.auntserver.view.DemoPageActivity;
import com.fenrotix.auntserver.view.Service.AuthActivity;
import com.fenrotix.auntserver.view.Service.GetVcodeActivity;
import com.fenrotix.auntserver.view.Service.UpdatePhoneActivity;
import com.fenrotix.auntserver.view.aunt.InfoRadioActivity;
import com.fenrotix.auntserver.view.aunt.SkillActivity;
import com.fenrotix.auntserver.view.exam_center.MiniGameActivity;
import com.fenrotix.auntserver.view.fragment.MinePersonalFragment;
import com.fenrotix.auntserver.view.fragment.TaskFragment;
import com.fenrotix.auntserver.view.fragment.TestOrderFragment;
import com.fenrotix.auntserver.view.home.HomeOrderDetailActivity;
import com.fenrotix.auntserver.view.order.AddExperienceActivity;
import com.fenrotix.auntserver.view.personal_homepage.CompanyInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other screens that nothing starts open when started with the extras they read, and the skills screen's certificates. */
public class UnstartedScreensTest extends AppCase {

    private static Activity open(Class<? extends Activity> type, Intent extras, String... shown) {
        // setup runs create, start and resume. The isFinishing check catches a screen that closes
        // itself in onCreate when extras are missing.
        Activity a = Robolectric.buildActivity(type, extras).setup().get();
        waitFor(() -> true);
        assertFalse(type.getSimpleName(), a.isFinishing());
        for (String text : shown) {
            // On failure, the message names the screen and lists every text it shows.
            assertTrue(type.getSimpleName() + " " + texts(a), texts(a).contains(text));
        }
        return a;
    }

    /** The aunt with her works, as her login sends them. */
    private static void auntWithWorks() {
        // The change is made before storeAunt, so the aunt record already holds the list when her
        // login is stored.
        JsonObject work = new JsonObject();
        work.addProperty("skill_name", "月嫂");
        work.addProperty("certificate_name", "母婴护理证");
        JsonArray works = new JsonArray();
        works.add(work);
        backend.findBy("aunts", "userid", "1").add("displayList", works);
        storeAunt();
    }

    @Test
    public void eachScreenOpens() {
        auntWithWorks();

        // The web screen must load the contentid extra as given, which the WebView shadow records
        // as its last loaded URL.
        String page = backend.url() + "files/page.html";
        Activity web = open(AccountWebActivity.class, new Intent().putExtra("contentid", page).putExtra("contenttype", "1"));
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

        Intent none = new Intent();
        // Without a type extra, AuthActivity shows the team-leader report text. With type 1 it
        // shows the personal one.
        open(AuthActivity.class, none, "团队长认证报告暂无, 请联系");
        open(AuthActivity.class, new Intent().putExtra("type", 1), "个人认证", "个人认证报告暂无, 请联系");
        open(GetVcodeActivity.class, none, "更新手机号", "获取验证码");
        open(UpdatePhoneActivity.class, none, "更换手机号码", "获取验证码");
        open(DemoPageActivity.class, none, "功能入口", "拒绝订单");
        open(TestActivity.class, none, "进行中", "完成订单");
        open(SkillActivity.class, none, "修改技能", "月嫂", "母婴护理证");
        open(MiniGameActivity.class, none, "活动中心", "领取水滴");
        open(CompanyInfoActivity.class, none, "公司信息");
        open(InfoRadioActivity.class, none);
        open(AddExperienceActivity.class, none);
    }

    /** The next screen a started for a result with that action (permission requests are passed by). */
    private static Intent startedFor(Activity a, String action) {
        // A one-element array holds the result because a lambda can capture only effectively final
        // locals. Each poll consumes one intent, so intents with another action are dropped until
        // the wanted one comes.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null && action.equals(next[0].intent.getAction()));
        return next[0].intent;
    }

    @Test
    public void aCertificatePhotoIsUploadedAndADeletedRowIsGone() throws Exception {
        auntWithWorks();
        SkillActivity a = (SkillActivity) open(SkillActivity.class, new Intent(), "月嫂");
        ViewGroup rows = a.findViewById(R.id.skill_container);
        // btn_add appends a second row at index 1. The third child of that row opens the picture
        // dialog.
        click(a, R.id.btn_add);
        // a pick given up leaves the next one free
        ((ViewGroup) rows.getChildAt(1)).getChildAt(2).performClick();
        // After cancelling the first dialog, a second tap must show a dialog again.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ((ViewGroup) rows.getChildAt(1)).getChildAt(2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // A real 40 by 30 PNG is written so the screen can decode the picked file.
        File photo = File.createTempFile("skill", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(startedFor(a, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the crop screen writes the cut picture where it is told
        Intent crop = startedFor(a, "com.android.camera.action.CROP");
        // The crop request names its output file in EXTRA_OUTPUT. The test copies the photo there,
        // as the crop screen would, before answering OK.
        File cut = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(photo.toPath(), cut.toPath());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> backend.last("file/uploadFilePath") != null);
        // After the upload request, the new row's file label shows the cropped file's name.
        assertEquals(cut.getName(), ((SkillLayout) rows.getChildAt(1)).file.getText().toString());

        ((ViewGroup) rows.getChildAt(0)).getChildAt(2).performClick();   // 删除证书
        // Removing the first row leaves only the added row, and its skill name disappears from the
        // screen.
        assertEquals(1, rows.getChildCount());
        assertFalse(texts(a).contains("月嫂"));
    }

    /** The hall's older order detail: the order the hall names, to accept or refuse. */
    @Test
    public void theOlderOrderDetailShowsTheHallsOrderToAccept() {
        // Order 101 is opened for user order 5101 at distance 1.2. Accepting closes the screen and
        // sets the order's state to 2.
        storeAunt();
        Activity a = open(HomeOrderDetailActivity.class, new Intent().putExtra("orderid", "101").putExtra("type", "1")
                .putExtra("orderid_user", "5101").putExtra("distance", "1.2"));
        waitFor(() -> texts(a).contains("【小时工】"));
        assertTrue(texts(a).toString(), texts(a).containsAll(java.util.Arrays.asList("AY20240601101", "拒绝", "接单")));
        click(a, R.id.btn_accept_order);
        waitFor(a::isFinishing);
        assertEquals(2, backend.findBy("orders", "orderid", "101").get("state").getAsInt());
    }

    @Test
    public void eachFragmentShowsInAHost() {
        storeAunt();
        // fragments and shown are read in parallel: fragment i must show text i.
        Fragment[] fragments = {new TaskFragment(), new MinePersonalFragment(), new TestOrderFragment()};
        String[] shown = {"每日答题", "个人中心", "完成订单"};
        for (int i = 0; i < fragments.length; i++) {
            // A new host is used for each fragment so they are not stacked in one content view.
            // commitNow adds the fragment synchronously, so isAdded already holds on the next
            // line.
            TestActivity host = (TestActivity) open(TestActivity.class, new Intent());
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragments[i]).commitNow();
            waitFor(() -> true);
            assertTrue(fragments[i].isAdded());
            assertTrue(texts(host).toString(), texts(host).contains(shown[i]));
        }
    }
}
