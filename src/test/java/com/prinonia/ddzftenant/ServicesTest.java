/*
 * Follows the tiles on TenantActivity's My tab into the butler, apartment services, DIY home,
 * invite and renter club screens. openMyPage runs before each test, logging a member in and
 * opening the tab, so tile only clicks and follows. Web screens are checked through
 * ShadowWebView's last loaded URL, which page builds from the test server's port.
 * assertBackWalksHistory drives their link handling and back key.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.prinonia.ddzftenant.activity.TenantActivity;
import com.prinonia.ddzftenant.third.my.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTest {
    private TenantActivity main;
    private String token;

    @Before
    public void openMyPage() {
        token = loginMember(MEMBER_MOBILE);
        main = start(TenantActivity.class);
        click(main, R.id.tenant_tab_my);
    }

    private Activity tile(int id) {
        click(main, id);
        return follow(main);
    }

    private static String page(String name) {
        return "http://127.0.0.1:" + server.port() + "/pages/" + name + ".html";
    }

    private static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void butlerIntroducesHimselfAndOpensChat() {
        Activity butler = tile(R.id.iv_rentHouse_dynamic);
        // The butler's details arrive from the server after the screen opens.
        await(() -> text(butler, R.id.butler_name).equals("我是刘晓雯"));
        assertEquals("我是离你最近的租房管家刘晓雯，如果您有问题，可以随时联系我", text(butler, R.id.butler_info));
        click(butler, R.id.chat);
        Activity chat = follow(butler);
        assertTrue(chat instanceof ChatActivity);
        assertEquals("butler_liu", chat.getIntent().getStringExtra("userId"));
        assertEquals("刘晓雯", text(chat, R.id.chat_name));
    }

    @Test
    public void servicesOpenWhenOnElseTellTheirStatus() {
        Activity services = tile(R.id.iv_tenant_club);
        GridView grid = (GridView) services.findViewById(R.id.serviceOfApartment_gridview);
        // Five services come from the server; the checks below depend on their positions.
        await(() -> grid.getCount() == 5);
        assertEquals("保洁服务", text(grid.getAdapter().getView(0, null, grid), R.id.gridView_text));
        // Positions 2 and 4 only show their status toast, while position 1 opens the detail page.
        grid.performItemClick(null, 2, 0);
        assertEquals("搬家服务即将开通，敬请期待", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 4, 0);
        assertEquals("洗衣服务已下线", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 1, 0);
        Activity detail = follow(services);
        assertEquals("维修服务", text(detail, R.id.tv));
        assertEquals(page("service-repair"), loaded(detail, R.id.wb_servicedetails));
    }

    @Test
    public void diyHomeLoadsTheServersPageAndBackWalksHistory() {
        Activity diy = tile(R.id.iv_rentHouse_idea);
        await(() -> page("diy-home").equals(loaded(diy, R.id.wb_diyHouse)));
        assertBackWalksHistory(diy, R.id.wb_diyHouse);
    }

    @Test
    public void inviteLoadsThePageWithTokenAndShares() {
        Activity invite = tile(R.id.iv_invite_friends);
        String url = "http://invite.example/invite_friends.html?token=" + token;
        // The invite page is loaded immediately, with the member's token appended as a query
        // parameter.
        assertEquals(url, loaded(invite, R.id.wb_invate_friend));
        // Share is repeated until the SMS intent carries the full body with the invite URL.
        await(() -> {
            click(invite, R.id.share);
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.share_sms).performClick();
            Intent sms = shadowOf(invite).getNextStartedActivity();
            return sms.getStringExtra("sms_body").equals("租房不交中介费，线上交租还有优惠券，快来一起用吧！点击链接，获取邀请码：" + url);
        });
        assertEquals("SMS 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renterClubLoadsItsPageAndBackWalksHistory() {
        // The tap is repeated until it actually starts an activity.
        await(() -> {
            click(main, R.id.iv_pay_rent);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Activity club = follow(main);
        assertEquals(page("renter-club"), loaded(club, R.id.wb_renterclub));
        assertBackWalksHistory(club, R.id.wb_renterclub);
    }

    private static void assertBackWalksHistory(Activity activity, int id) {
        WebView web = (WebView) activity.findViewById(id);
        ShadowWebView engine = shadowOf(web);
        String first = engine.getLastLoadedUrl(), link = page("link-1");
        // History is built by hand with pushEntryToHistory so the back key has an entry to return
        // to.
        engine.pushEntryToHistory(first);
        // True means the client handles the link itself by loading it in the same WebView.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, engine.getLastLoadedUrl());
        engine.pushEntryToHistory(link);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)); // the volume only
        assertEquals(link, web.getOriginalUrl());
        // The first back goes back one history entry and keeps the screen open; the second, with
        // no earlier entry left, finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(first, web.getOriginalUrl());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
