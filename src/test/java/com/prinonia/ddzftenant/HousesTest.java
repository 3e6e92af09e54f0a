package com.prinonia.ddzftenant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.prinonia.ddzftenant.activity.InvateFriendsActivity;
import com.prinonia.ddzftenant.activity.NewestHouseListDescActivity;
import com.prinonia.ddzftenant.activity.StartUpActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;
import com.prinonia.ddzftenant.fragment.ForumFrame;
import com.prinonia.ddzftenant.fragment.HouseSubmitFrame;
import com.prinonia.ddzftenant.fragment.My_Frame;
import com.prinonia.ddzftenant.fragment.NewestHouseListFragment;
import com.prinonia.ddzftenant.third.my.chat.ChatActivity;
import com.prinonia.ddzftenant.ui.RefreshAndLoadListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HousesTest extends AppTest {

    /** Logs in, lets the splash hand over to the main tabs, and waits for the newest houses. */
    private Activity mainTabs() {
        loginMember(MEMBER_MOBILE);
        Activity splash = start(StartUpActivity.class);
        // Idling the main looper one second lets the splash screen's delay run out so it starts
        // the tabs, which follow() builds; a count of 12 marks the first page as loaded.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity tabs = follow(splash);
        await(() -> list(tabs).getCount() == 12);
        return tabs;
    }

    private static RefreshAndLoadListView list(Activity tabs) {
        return (RefreshAndLoadListView) tabs.findViewById(R.id.lv_newest_house_list);
    }

    private static Class<?> tab(Activity tabs) {
        // Answers the class of the fragment now in the content frame, so each tab switch is
        // checked by type.
        return tabs.getFragmentManager().findFragmentById(R.id.tenant_content).getClass();
    }

    private static void touch(View view, int action, float y) {
        // A single-pointer event at x 10 and the given y; a down, two moves and an up together
        // make the pull gesture used for refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    /** Presses a button of the screen's share popup (again until the share text is in); answers the intent handed on. */
    private Intent share(Activity screen, int shareId, int buttonId, String result) {
        // A one-element array lets the await lambda hand out the last intent. The share text comes
        // from a reply, so the popup is pressed again while the SMS body still starts with null or
        // a send intent lacks a subject.
        Intent[] sent = new Intent[1];
        await(() -> {
            click(screen, shareId);
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            popup.getContentView().findViewById(buttonId).performClick();
            assertFalse(popup.isShowing());
            sent[0] = shadowOf(screen).getNextStartedActivity();
            String sms = sent[0].getStringExtra("sms_body");
            return sms != null ? !sms.startsWith("null") : sent[0].hasExtra(Intent.EXTRA_SUBJECT);
        });
        // The toast is checked once, after the complete intent has arrived.
        assertEquals(result, ShadowToast.getTextOfLatestToast());
        return sent[0];
    }

    private static void scrollToEnd(RefreshAndLoadListView lv) {
        // Scrolls 300 px at a time, at most 20 times, until the last row shows, then tells the
        // list its scroll is idle, as the system does when scrolling stops.
        for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            lv.scrollListBy(300);
        }
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void mainTabsSwitchPages() {
        Activity tabs = mainTabs();
        assertTrue(tabs instanceof TenantActivity);
        assertEquals(NewestHouseListFragment.class, tab(tabs));
        click(tabs, R.id.tenant_tab_submit);
        assertEquals(HouseSubmitFrame.class, tab(tabs));
        click(tabs, R.id.tenant_tab_forum);
        assertEquals(ForumFrame.class, tab(tabs));
        click(tabs, R.id.tenant_tab_my);
        assertEquals(My_Frame.class, tab(tabs));
        click(tabs, R.id.tenant_tab_house);
        assertEquals(NewestHouseListFragment.class, tab(tabs));
    }

    @Test // the houses and My page fail to come after the user has left; nothing shows
    public void leavingTheMainTabsBeforeTheirRepliesFail() throws IOException {
        loginMember(MEMBER_MOBILE);
        // The gate is set up before the tabs start, so the houses request and the My tab's profile
        // request both wait at it; the screen is destroyed before the gate closes, so both fail
        // after the user has left.
        Gate gate = new Gate();
        Activity tabs = start(TenantActivity.class);
        click(tabs, R.id.tenant_tab_my);
        leave(tabs);
        gate.close();
        awaitFailure("House/getNewHouseList");
        awaitFailure("member/loadPersonInfo");
        // No toast may appear for failures that arrive after the screen is gone.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test // a page that fails to come is asked again
    public void newestHousesListRefreshLoadAndOpen() {
        Activity tabs = mainTabs();
        RefreshAndLoadListView lv = list(tabs);
        assertEquals("13", text(tabs, R.id.tv_newest_house_num));
        // House rows are read from child 1 on; child 1 is the first house and child 2 the second.
        View first = lv.getChildAt(1), second = lv.getChildAt(2);
        assertEquals("珠江新城花园3栋1201室", text(first, R.id.tv_newest_commityName));
        assertEquals("天河区 珠江新城 4800 (押1付3) 3 (距离约500米) 今天可以入住",
                String.join(" ", text(first, R.id.tv_newest_house_placeParentName), text(first, R.id.tv_newest_house_placeName),
                        text(first, R.id.tv_newest_rent_money), text(first, R.id.tv_newest_house_payWay),
                        text(first, R.id.btn_newest_house_subwayLine), text(first, R.id.tv_distance),
                        text(first, R.id.tv_newest_house_liveTime)));
        // The first house shows its subway line and its haoxian mark, while the second hides both.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_newest_house_haoxian).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.btn_newest_house_subwayLine).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_newest_house_haoxian).getVisibility());

        cutOff();
        scrollToEnd(lv);
        awaitToast("数据请求失败");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pointAt(server);
        scrollToEnd(lv); // the page that failed is asked again
        // 15 rows means the second page came on the retry; a further scroll to the end then gives
        // the end-of-list toast instead of a new request.
        await(() -> lv.getCount() == 15);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scrollToEnd(lv);
        assertEquals("已经加载到最后", ShadowToast.getTextOfLatestToast());

        // Scrolls back to the top, at most 20 steps, so the drag from y 10 to 800 starts at the
        // first row and counts as a pull to refresh.
        for (int i = 0; i < 20 && lv.getFirstVisiblePosition() > 0; i++) {
            lv.scrollListBy(-300);
        }
        touch(lv, MotionEvent.ACTION_DOWN, 10);
        touch(lv, MotionEvent.ACTION_MOVE, 400);
        touch(lv, MotionEvent.ACTION_MOVE, 800);
        touch(lv, MotionEvent.ACTION_UP, 800);
        lv.scrollListBy(300); // scrolled before the new page comes
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The refresh replaces the list with page 1, so the count falls from 15 back to 12.
        await(() -> lv.getCount() == 12);

        lv.performItemClick(lv.getChildAt(2), 2, 0);
        // The detail intent is only recorded, not started, and its extras are read from it
        // directly.
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(NewestHouseListDescActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("天河北苑 102 13722223333 agent_chen 陈静 agent-chen.png house-102-a.png",
                String.join(" ", detail.getStringExtra("communityName"), detail.getStringExtra("houseId"),
                        detail.getStringExtra("mobile"), detail.getStringExtra("chatUserName"), detail.getStringExtra("name"),
                        detail.getStringExtra("portrait"), detail.getStringExtra("houseImage")));
    }

    @Test // coming back from a house reloads page 1, and paging starts again from it
    public void newestHousesPageAgainAfterComingBackFromAHouse() {
        Activity tabs = mainTabs();
        RefreshAndLoadListView lv = list(tabs);
        scrollToEnd(lv);
        await(() -> lv.getCount() == 15);
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        assertEquals(NewestHouseListDescActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // comeBack runs pause, stop, restart, start and resume; the list drops to 12, and a later
        // scroll must reach 15 again, so paging restarted from page 1.
        comeBack(tabs);
        await(() -> lv.getCount() == 12);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scrollToEnd(lv);
        await(() -> lv.getCount() == 15);
    }

    @Test
    public void houseDetailCallsAndChatsWithAgent() {
        Activity tabs = mainTabs();
        // The token saved by the login must end the address of the detail web page.
        String token = prefs().getStringParam("USER_TOKEN");
        list(tabs).performItemClick(list(tabs).getChildAt(1), 1, 0);
        Activity house = follow(tabs);
        assertEquals("珠江新城花园 李明 13711112222", String.join(" ", text(house, R.id.tv_house_desc_title),
                text(house, R.id.tv_house_list_desc_name), text(house, R.id.tv_house_list_desc_phoneNum)));
        assertEquals("http://house-web.example/houseDetail.html?houseId=101&token=" + token,
                shadowOf((WebView) house.findViewById(R.id.wb_newest_house_desc)).getLastLoadedUrl());

        // Pressing the phone row only opens a confirmation dialog, and the dial intent comes only
        // after confirm.
        click(house, R.id.ll_house_list_desc);
        assertEquals(null, shadowOf(house).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要拨打电话吗", text(ask.getWindow().getDecorView(), R.id.agent_tracemessage_et));
        ask.findViewById(R.id.btn_confirm).performClick();
        Intent dial = shadowOf(house).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13711112222", dial.getAction() + " " + dial.getData());

        click(house, R.id.rl_house_list_desc);
        Intent chat = shadowOf(house).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("agent_li 李明", chat.getStringExtra("userId") + " " + chat.getStringExtra("memberName"));
        // With the agent's own chat id saved as the user's, the second press would be a chat with
        // oneself, so a toast appears and no intent is started.
        prefs().saveParam("USER_HXUSERNAME", "agent_li");
        click(house, R.id.rl_house_list_desc);
        assertEquals("不能和自己聊天哦~亲", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(house).getNextStartedActivity());
    }

    @Test
    public void shareHouseListHouseAndInvite() {
        Activity tabs = mainTabs();
        String list = "http://127.0.0.1:" + server.port() + "/pages/house-list.html";
        Intent wx = share(tabs, R.id.iv_share, R.id.share_weixin, "WEIXIN 分享成功啦");
        assertEquals(Intent.ACTION_SEND, wx.getAction());
        assertEquals("多多租房 · 最新房源", wx.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("广州精选好房，押一付三，拎包入住，快来看看吧！ " + list, wx.getStringExtra(Intent.EXTRA_TEXT));
        // The weixin and pengyouquan buttons send the same text, while the SMS share uses a smsto:
        // intent whose body adds a link phrase before the address.
        Intent moments = share(tabs, R.id.iv_share, R.id.share_pengyouquan, "WEIXIN_CIRCLE 分享成功啦");
        assertEquals(wx.getStringExtra(Intent.EXTRA_TEXT), moments.getStringExtra(Intent.EXTRA_TEXT));
        Intent sms = share(tabs, R.id.iv_share, R.id.share_sms, "SMS 分享成功啦");
        assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getData());
        assertEquals("广州精选好房，押一付三，拎包入住，快来看看吧！点击链接，查看房源列表：" + list, sms.getStringExtra("sms_body"));

        list(tabs).performItemClick(list(tabs).getChildAt(1), 1, 0);
        Activity house = follow(tabs);
        // The house screen's share toast differs from the list's: the expected text begins with a
        // space.
        Intent houseWx = share(house, R.id.iv_house_list_share, R.id.share_weixin, " 分享成功");
        assertEquals("珠江新城花园3栋1201室 4800元/月", houseWx.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("整租 · 89㎡ · 精装修 · 押1付3 http://house-web.example/houseDetail.html?houseId=101",
                houseWx.getStringExtra(Intent.EXTRA_TEXT));

        // The invite screen is started directly; its SMS body ends with the token saved by the
        // login.
        Activity invite = start(InvateFriendsActivity.class);
        Intent inviteSms = share(invite, R.id.share, R.id.share_sms, "SMS 分享成功啦");
        assertEquals("租房不交中介费，线上交租还有优惠券，快来一起用吧！点击链接，获取邀请码：http://invite.example/invite_friends.html?token="
                + prefs().getStringParam("USER_TOKEN"), inviteSms.getStringExtra("sms_body"));
    }
}
