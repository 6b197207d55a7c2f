/*
 * Drives the message list and a message thread through Robolectric against the test backend,
 * checking both what the screens show and what the backend stored. openList goes from the main
 * screen's message button to the list activity that click starts, and openThread builds a thread
 * screen straight from intent extras. Each waits for an expected text before returning. The join
 * tests confirm a dialog with clickOnDialog, then read the outcome from a toast and the backend's
 * aunts and invites records.
 */
package com.fenrotix.auntserver.work;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.base.MainActivity;
import com.fenrotix.auntserver.view.message.MessageDetail;
import com.fenrotix.auntserver.view.message.MessageList;
import com.fenrotix.auntserver.view.order.NewOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages, and joining a company that invited her. */
public class MessageTest extends WorkCase {

    /**
     * i is a position among the ListView's laid-out children, so it indexes shown rows; past the
     * last laid-out row getChildAt gives null and the findViewById call then throws.
     */
    private static View row(MessageList a, int i, int id) {
        return ((ListView) a.findViewById(R.id.message_list)).getChildAt(i).findViewById(id);
    }

    private static MessageList openList() {
        MainActivity main = HallTest.openMain();
        // Waits for the main screen's refreshMessage request, so the message button is clicked
        // only after the main screen has asked for messages.
        waitFor(() -> backend.last("user/refreshMessage") != null);
        main.findViewById(R.id.message_view).performClick();
        // In Robolectric the click only records the start intent, so the list activity is built
        // from that intent by hand.
        Intent list = shadowOf(main).getNextStartedActivity();
        MessageList a = Robolectric.buildActivity(MessageList.class, list).setup().get();
        waitFor(() -> shows(a, "活动通知"));
        return a;
    }

    private static MessageDetail openThread(String id) {
        // Builds the thread screen for the given id directly, with type 1 and the system-message
        // title, so these tests skip the list.
        MessageDetail d = Robolectric.buildActivity(MessageDetail.class, new Intent().putExtra("id_message", id)
                .putExtra("type", "1").putExtra("pic_message", "1").putExtra("title_message", "系统消息")).setup().get();
        waitFor(() -> shows(d, "您有一个新订单已派送"));
        return d;
    }

    @Test
    public void listOpenAndDeleteMessages() {
        MessageList a = openList();
        assertTrue(shows(a, "阳光家政邀请您加入"));
        // The new-message marker separates unread from read rows: it is visible on the first row
        // and gone on the second.
        assertEquals(View.VISIBLE, row(a, 0, R.id.new_massage).getVisibility());
        assertEquals(View.GONE, row(a, 1, R.id.new_massage).getVisibility());

        row(a, 0, R.id.item_all).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetail.class.getName(), open.getComponent().getClassName());
        MessageDetail d = Robolectric.buildActivity(MessageDetail.class, open).setup().get();
        waitFor(() -> shows(d, "您有一个新订单已派送"));
        assertTrue(shows(d, "系统消息"));
        // Opening the thread marks it read in the backend, so thread 1's read_state becomes 1.
        assertEquals(1, backend.findBy("threads", "id", "1").get("read_state").getAsInt());

        // Deleting the second row removes thread 2 from the backend and, once the list reloads,
        // its 活动通知 text from the screen.
        row(a, 1, R.id.item_del).performClick();
        waitFor(() -> !shows(a, "活动通知"));
        assertNull(backend.findBy("threads", "id", "2"));
        assertTrue(ShadowToast.showedToast("删除成功"));
    }

    @Test
    public void markChosenMessagesRead() {
        MessageList a = openList();
        // message_change puts the list into choose mode, so the row's ok box can be ticked before
        // readButton sends the choice.
        click(a, R.id.message_change);
        row(a, 0, R.id.ok).performClick();
        click(a, R.id.readButton);
        waitFor(() -> backend.findBy("threads", "id", "1").get("read_state").getAsInt() == 1);
        // Waits until the last request is the list reload, so the row check below sees refreshed
        // data rather than the old unread marker.
        waitFor(() -> backend.requests.get(backend.requests.size() - 1).path.equals("user/messageList"));
        waitFor(() -> row(a, 0, R.id.new_massage).getVisibility() == View.GONE);
        // setReaded names the chosen thread ids in mids; one chosen row gives just 1.
        assertEquals("1", backend.last("user/setReaded").get("mids"));
    }

    @Test
    public void aMessageLinkOpensItsOrder() {
        storeAunt();
        MessageDetail d = openThread("1");
        ((View) withText(d, "查看订单").getParent()).performClick();
        // The click goes to the parent of the link text, and the started intent is read back
        // without launching the order screen.
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(NewOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The link passes order 104 with type 2, the same extras OrderRunTest gives the detail
        // screen.
        assertEquals("104", next.getStringExtra("orderid"));
        assertEquals("2", next.getStringExtra("type"));
    }

    @Test
    public void joinTheCompanyThatInvitedHer() {
        storeAunt();
        MessageDetail d = openThread("1");
        ((View) withText(d, "加入公司").getParent()).performClick();
        waitFor(() -> true);
        // Joining asks for confirmation in a dialog whose ok_tv is clicked here.
        clickOnDialog(R.id.ok_tv);
        waitFor(() -> ShadowToast.showedToast("已加入阳光家政"));
        // Joining sets the aunt's companyid to 20 and removes that company's invite from the
        // backend.
        assertEquals(20, backend.findBy("aunts", "userid", "1").get("companyid").getAsInt());
        assertNull(backend.findBy("invites", "companyid", "20"));
    }

    @Test
    public void aPushedInvitationOnTheMainScreenNeedsAnInvite() {
        storeAunt();
        // These are the extras a company-invite push gives MainActivity (flag showDialog, the
        // company id in extra); company 900 has no invite, so confirming ends in the 邀请已失效 toast.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("flag", "showDialog").putExtra("extra", "900")).setup().get();
        waitFor(() -> true);
        assertTrue(shows(a, "首页"));
        clickOnDialog(R.id.ok_tv);
        waitFor(() -> ShadowToast.showedToast("   邀请已失效   "));
        // companyid is still 1, so a failed join leaves her company unchanged and closes the
        // dialog.
        assertEquals(1, backend.findBy("aunts", "userid", "1").get("companyid").getAsInt());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
