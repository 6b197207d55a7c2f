/*
 * Covers an aunt's search for a team and her application to join it. search stores an aunt login,
 * types a keyword and presses search, and list lays out the results so rows can be counted and
 * clicked. The tests check toasts and the backend's companyApplies and aunts rows. companyAnswers
 * plays both sides in one test: the aunt applies, then a company login opens the message thread
 * created for that application and answers it through a dialog.
 */
package com.fenrotix.auntserver.other;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.message.MessageDetail;
import com.fenrotix.auntserver.view.order.SearchCompanyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An aunt searches a team by name and applies to join it. */
public class SearchCompanyTest extends AppCase {

    /**
     * Returns right after the click without waiting, so callers wait for rows or toasts
     * themselves.
     */
    private SearchCompanyActivity search(String name) {
        storeAunt();
        SearchCompanyActivity a = Robolectric.buildActivity(SearchCompanyActivity.class).setup().get();
        type(a, R.id.et_search, name);
        click(a, R.id.tv_search);
        return a;
    }

    /**
     * Measures and lays out the list on each call so that rows bound since the last call can be
     * counted and reached with getChildAt.
     */
    private static RecyclerView list(SearchCompanyActivity a) {
        RecyclerView lv = a.findViewById(R.id.lv);
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        return lv;
    }

    @Test
    public void auntFindsTeamAndApplies() {
        SearchCompanyActivity a = search("温馨");
        waitFor(() -> list(a).getChildCount() == 1);
        assertTrue(texts(a).contains("温馨家政服务队"));
        assertTrue(texts(a).contains("北京市海淀区中关村大街1号"));
        list(a).getChildAt(0).findViewById(R.id.tv_join).performClick();
        waitFor(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The application for aunt 1 is stored against company 900, the team this keyword found.
        assertEquals(900, backend.findBy("companyApplies", "auntid", "1").get("companyid").getAsInt());
    }

    /** The company's side: an aunt who left applies again; the company answers her message's link with that button. */
    private void companyAnswers(int button) {
        // Setting companyid to 0 takes aunt 1 out of this team. Without it, applying here would be
        // refused as a member, as in ownTeamAndSecondApplicationAreRefused.
        backend.findBy("aunts", "userid", "1").addProperty("companyid", 0);
        SearchCompanyActivity a = search("安心");
        waitFor(() -> list(a).getChildCount() == 1);
        list(a).getChildAt(0).findViewById(R.id.tv_join).performClick();
        waitFor(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Switches the stored login to the company after the aunt's application. The thread id
        // comes from the message row whose link_type is "14".
        storeCompany();
        MessageDetail d = Robolectric.buildActivity(MessageDetail.class, new Intent().putExtra("type", "1")
                .putExtra("id_message", backend.findBy("messages", "link_type", "14").get("threadid").getAsString())
                .putExtra("pic_message", "1").putExtra("title_message", "入队申请")).setup().get();
        waitFor(() -> texts(d).contains("王秀英申请加入您的团队"));
        // blue_all opens the answer dialog, and the button passed in picks agree or refuse.
        d.findViewById(R.id.blue_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void theCompanyAgreesAndTheAuntBecomesStaff() {
        companyAnswers(R.id.ok_tv);
        waitFor(() -> "加入公司成功".equals(ShadowToast.getTextOfLatestToast()));
        // Agreeing sets the aunt's companyid to 1 and the application's state to 1. Refusing sets
        // state 2 and leaves companyid at 0.
        assertEquals(1, backend.findBy("aunts", "userid", "1").get("companyid").getAsInt());
        assertEquals(1, backend.findBy("companyApplies", "auntid", "1").get("state").getAsInt());
    }

    @Test
    public void theCompanyRefusesTheApplication() {
        companyAnswers(R.id.cancel_tv);
        waitFor(() -> "拒绝阿姨的申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.findBy("companyApplies", "auntid", "1").get("state").getAsInt());
        assertEquals(0, backend.findBy("aunts", "userid", "1").get("companyid").getAsInt());
    }

    @Test
    public void emptyKeywordAsksForOneAndSendsNothing() {
        // A keyword of blanks only counts as empty: the screen asks for a keyword and no
        // searchCompany request is recorded.
        search("   ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("user/searchCompany"));
    }

    @Test
    public void ownTeamAndSecondApplicationAreRefused() {
        SearchCompanyActivity a = search("安心");
        waitFor(() -> list(a).getChildCount() == 1);
        list(a).getChildAt(0).findViewById(R.id.tv_join).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("您已是该团队成员"));

        type(a, R.id.et_search, "温馨");
        // This uses btn_search, a different id from the tv_search button that search presses.
        click(a, R.id.btn_search);
        // Waiting for three recorded requests as well as the new team's text ensures the list
        // holds the second search's answer, not the first.
        waitFor(() -> backend.requests.size() == 3 && list(a).getChildCount() == 1
                && texts(a).contains("温馨家政服务队"));
        list(a).getChildAt(0).findViewById(R.id.tv_join).performClick();
        waitFor(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping join again on the same team after a successful application is refused, and only
        // one companyApplies row exists for aunt 1.
        list(a).getChildAt(0).findViewById(R.id.tv_join).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已提交过申请"));
        assertEquals(1, backend.all("companyApplies", "auntid", "1").size());
    }
}
