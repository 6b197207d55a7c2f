/*
 * Exercises the invitation screens: the invited-aunt counts and invite link, the QQ route, the
 * empty record, the aunt's code with its QR image, binding a typed code, a share dialog built
 * bare, and the poster shared to moments. Setup gives every test a stored aunt, a cleared WeChat
 * request list and a package named com.tencent.mm. As a result, the share dialog's WeChat items
 * send their request through GrowthCase's proxy, which records the request before passing it to
 * the SDK. The share helper taps a dialog item and returns the first recorded request. imageHost
 * reroutes Glide's URL loads to the backend.
 */
package com.fenrotix.auntserver.growth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.fenrotix.auntserver.MyApplication;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.dialog.ShareDialog;
import com.fenrotix.auntserver.view.MinePosterActivity;
import com.fenrotix.auntserver.view.aunt.InviteActivity;
import com.fenrotix.auntserver.view.exam_center.InviteAuntActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting aunts for cash, my invitation code and poster, shared to WeChat. */
public class InviteTest extends GrowthCase {

    @Before
    public void auntWithWeChat() {
        storeAunt();
        // The request list is static and shared by all tests, so it is cleared here; otherwise
        // share could return an earlier test's request at index 0.
        ShadowWXApi.sent.clear();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0a0b")};
        // Installing the package in the shadow package manager makes the app see WeChat as present
        // on the device.
        shadowOf(MyApplication.getInstance().getPackageManager()).installPackage(weChat);
    }

    /** Taps that item of the share dialog on the screen. */
    private static SendMessageToWX.Req share(int item) {
        // Uses the dialog shown most recently, so it must be called right after the tap that opens
        // the share dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(item).performClick();
        // Returns as soon as any request is recorded and takes the first one, relying on setup
        // having cleared the list.
        waitFor(() -> !ShadowWXApi.sent.isEmpty());
        return (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
    }

    /** The link's thumbnail comes from the image host, which the stand-in answers here. */
    private static void imageHost(Context context) {
        // Every GlideUrl load is answered from the backend. The URL's scheme, host and query are
        // dropped, and its path is appended to backend.url() + "files". For example, a thumbnail
        // whose path is /a/b.png is fetched from backend.url() + "files/a/b.png".
        Glide.get(context).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory factories) {
                return (url, width, height) -> new HttpUrlFetcher(
                        new GlideUrl(backend.url() + "files" + Uri.parse(url.toStringUrl()).getPath()));
            }

            // The factory holds nothing, so there is nothing to release.
            @Override
            public void teardown() {
            }
        });
    }

    @Test
    public void inviteAuntsShowsCountsAndSharesTheInviteLink() {
        imageHost(MyApplication.getInstance());
        InviteAuntActivity a = Robolectric.buildActivity(InviteAuntActivity.class).setup().get();
        // Waiting for rl_has_invite to show means the invite data has arrived. The texts pair each
        // count with its label: 1 with 已上岗 and 2 with 已报名.
        waitFor(() -> a.findViewById(R.id.rl_has_invite).isShown());
        assertTrue(texts(a).containsAll(Arrays.asList("1", "已上岗", "2", "已报名")));

        click(a, R.id.rl_invite);
        SendMessageToWX.Req req = share(R.id.friend_layout);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("邀请姐妹拿现金", req.message.title);
        // The link carries the aunt's own code AY0001 as its invitateCode parameter, spelled as it
        // stands.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("invitateCode=AY0001"));
    }

    @Test
    public void withQqTheInviteLinkGoesToQq() {
        ShadowQQShare.sent.clear();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // With a com.tencent.mobileqq package present, the QQ item hands its Bundle to
        // ShadowQQShare instead of the QQ SDK; the bundle's title and targetUrl keys are then
        // checked.
        shadowOf(MyApplication.getInstance().getPackageManager()).installPackage(qq);
        InviteAuntActivity a = Robolectric.buildActivity(InviteAuntActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.rl_has_invite).isShown());
        click(a, R.id.rl_invite);
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_layout).performClick();
        waitFor(() -> !ShadowQQShare.sent.isEmpty());
        assertEquals("邀请姐妹拿现金", ShadowQQShare.sent.get(0).getString("title"));
        assertTrue(ShadowQQShare.sent.get(0).getString("targetUrl").endsWith("invitateCode=AY0001"));
    }

    @Test
    public void noInvitedAuntShowsTheEmptyRecord() {
        // The aunt is given a code that no one was invited with, so her invite record is empty.
        backend.findBy("aunts", "userid", "1").addProperty("invitation_code", "AY0009");
        InviteAuntActivity a = Robolectric.buildActivity(InviteAuntActivity.class).setup().get();
        // The request must have been answered before the empty-record text is trusted. When the
        // record is empty, the has-invite section stays GONE.
        waitFor(() -> backend.last("user/pullTheNewData") != null && texts(a).contains("还没有邀请记录"));
        assertEquals(View.GONE, a.findViewById(R.id.rl_has_invite).getVisibility());
    }

    @Test
    public void myCodeAndQrAreSharedAsAnImage() {
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertTrue(texts(a).contains("AY0001"));
        // The QR code is drawn into a bitmap on the ImageView; the cast fails if the drawable is
        // not a BitmapDrawable.
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_scancode)).getDrawable()).getBitmap());

        // With the code field left empty, commit_fl opens the share dialog. In the binding test a
        // typed code makes the same button submit that code instead.
        click(a, R.id.commit_fl);
        SendMessageToWX.Req req = share(R.id.friend_layout);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(new File(((WXImageObject) req.message.mediaObject).imagePath).length() > 0);
    }

    /** A code typed on the screen binds her to the one who invited her; it is taken once. */
    @Test
    public void aTypedInvitationCodeIsBound() {
        // A company row is given the code that will be typed, so the backend can resolve who
        // invited her.
        backend.findBy("companies", "userid", "1").addProperty("invitation_code", "GS0001");
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        type(a, R.id.invite_et, "GS0001");
        click(a, R.id.commit_fl);
        // The screen finishes on success; the invitations row for her phone then holds the
        // company's code as from_code.
        waitFor(a::isFinishing);
        assertEquals("填写邀请码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("GS0001", backend.findBy("invitations", "phone", "13800000001").get("from_code").getAsString());
    }

    /** The share dialog made without a listener only closes on a tap. */
    @Test
    public void aShareDialogWithoutAListenerOnlyCloses() {
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // No listener is set on the dialog, so tapping the friend item only has to dismiss it
        // without throwing.
        ShareDialog dialog = new ShareDialog(a);
        dialog.show();
        dialog.findViewById(R.id.friend_layout).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void myPosterIsSharedToMoments() {
        // The poster screen reads its code, type, title and avataUrl extras. Type is passed as the
        // string "0", and the avatar is served from the backend's files path.
        MinePosterActivity a = Robolectric.buildActivity(MinePosterActivity.class, new Intent()
                .putExtra("invitation_code", "123").putExtra("type", "0").putExtra("title", "金牌阿姨")
                .putExtra("avataUrl", backend.url() + "files/avatar.png")).setup().get();
        assertTrue(texts(a).contains("金牌阿姨"));

        click(a, R.id.tv_shareposter);
        SendMessageToWX.Req req = share(R.id.friend_circle_layout);
        // friend_circle_layout posts to moments, so the scene is Timeline rather than Session.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(new File(((WXImageObject) req.message.mediaObject).imagePath).length() > 0);
    }
}
