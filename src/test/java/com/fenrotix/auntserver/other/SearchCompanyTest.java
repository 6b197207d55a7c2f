package com.fenrotix.auntserver.other;

import android.support.v7.widget.RecyclerView;

import com.fenrotix.auntserver.AppCase;
import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.view.order.SearchCompanyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J57: an aunt searches a team by name and applies to join it. */
public class SearchCompanyTest extends AppCase {

    private SearchCompanyActivity search(String name) {
        storeAunt();
        SearchCompanyActivity a = Robolectric.buildActivity(SearchCompanyActivity.class).setup().get();
        type(a, R.id.et_search, name);
        click(a, R.id.tv_search);
        return a;
    }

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
        assertEquals(900, backend.findBy("companyApplies", "auntid", "1").get("companyid").getAsInt());
    }

    @Test
    public void emptyKeywordAsksForOneAndSendsNothing() {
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
        click(a, R.id.btn_search);
        waitFor(() -> backend.requests.size() == 3 && list(a).getChildCount() == 1
                && texts(a).contains("温馨家政服务队"));
        list(a).getChildAt(0).findViewById(R.id.tv_join).performClick();
        waitFor(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        list(a).getChildAt(0).findViewById(R.id.tv_join).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已提交过申请"));
        assertEquals(1, backend.all("companyApplies", "auntid", "1").size());
    }
}
