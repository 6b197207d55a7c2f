/*
 * Submits complaints from the order complaint screen and from the company's order screen, then
 * checks that the backend's complaints table stores them. Blank text is refused on the device with
 * no request sent, and an order the user may not complain about gets the backend's error toast
 * while the screen stays open.
 */
package com.fenrotix.auntserver.other;

import android.content.Intent;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.company.Complaint_oder;
import com.fenrotix.auntserver.view.order.ComplaintActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A complaint about an order is stored for the platform. */
public class ComplaintTest extends AppCase {

    private static ComplaintActivity complaint(String orderid) {
        Intent i = new Intent().putExtra("orderid", orderid);
        // The order id is given as a string extra under "orderid".
        return Robolectric.buildActivity(ComplaintActivity.class, i).setup().get();
    }

    @Test
    public void customerComplainsAboutOrder() {
        storeCompany();
        ComplaintActivity a = complaint("901");
        type(a, R.id.editText, "阿姨迟到了一个小时");
        click(a, R.id.title_btn);
        waitFor(a::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = backend.findBy("complaints", "orderid", "901");
        assertEquals("阿姨迟到了一个小时", stored.get("content").getAsString());
        // A complaint filed while the company is logged in is stored with user type 1.
        assertEquals("1", stored.get("user_type").getAsString());
    }

    @Test
    public void blankTextIsRefusedAndAnotherOnesOrderKeepsTheScreen() {
        storeAunt();
        ComplaintActivity a = complaint("904");
        // Text made only of spaces is refused the same way as empty text.
        type(a, R.id.editText, "   ");
        click(a, R.id.title_btn);
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        // No complaint request was sent for the blank text.
        assertNull(backend.last("order/complaintOrder"));

        type(a, R.id.editText, "客户态度不好");
        click(a, R.id.title_btn);
        // String.valueOf keeps the check from failing on a null toast while the request is still
        // pending.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("订单不存在"));
        assertFalse(a.isFinishing());
        // A refused complaint stores nothing.
        assertTrue(backend.table("complaints").size() == 0);
    }

    @Test
    public void companyComplainsFromItsOrderScreen() {
        storeCompany();
        // This screen reads its order id as an int extra under "order_id", unlike
        // ComplaintActivity.
        Intent i = new Intent().putExtra("order_id", 901);
        // closed before the order's aunts come (the stand-in holds its answer till then), the screen shows none of them
        synchronized (backend) {
            Robolectric.buildActivity(Complaint_oder.class, i).setup().pause().stop().destroy();
        }
        // Waits until the held detail request is answered after the lock is released, so the
        // second screen does not run into it.
        waitFor(() -> backend.last("order/companyOrderDetail") != null);
        Complaint_oder a = Robolectric.buildActivity(Complaint_oder.class, i).setup().get();
        click(a, R.id.commit_tv);
        // An empty complaint is refused before any request is sent.
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        type(a, R.id.saywhat, "服务没有做完");
        click(a, R.id.commit_tv);
        waitFor(a::isFinishing);
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        assertEquals("服务没有做完", backend.findBy("complaints", "orderid", "901").get("content").getAsString());
        // The int extra is sent to the backend as the string "901".
        assertEquals("901", backend.last("order/companyOrderDetail").get("orderid"));
    }
}
