/*
 * Checks the My tab of TenantActivity and the About Me screen reached from it, against the test
 * server's profile, link-list and logout endpoints. myPage waits until both the profile name and
 * the message list have loaded, so later assertions do not race the asynchronous requests. The
 * tests compare views with data fetched directly through post and follow each tile to its
 * activity. They also exercise cache clearing and the about-page video, then log out with a valid
 * and with an expired token.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.prinonia.ddzftenant.activity.AboutMyActivity;
import com.prinonia.ddzftenant.activity.AboutWelcomeActivity;
import com.prinonia.ddzftenant.activity.AgentAboutFangddActivity;
import com.prinonia.ddzftenant.activity.DIYHouseActivity;
import com.prinonia.ddzftenant.activity.HouseButlerActivity;
import com.prinonia.ddzftenant.activity.InvateFriendsActivity;
import com.prinonia.ddzftenant.activity.LogininterfaceActivity;
import com.prinonia.ddzftenant.activity.MyWalletActivity;
import com.prinonia.ddzftenant.activity.RenterClubActivity;
import com.prinonia.ddzftenant.activity.ServiceOfApartmentActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPageTest extends AppTest {

    /** TenantActivity on the My tab, once the server's profile and messages are shown. */
    private Activity myPage() {
        Activity tenant = start(TenantActivity.class);
        click(tenant, R.id.tenant_tab_my);
        // The name proves the profile request has returned; the list is awaited separately because
        // it comes from a different request.
        await(() -> "张晓明".equals(text(tenant, R.id.tv_my_fragment_name)));
        ListView list = tenant.findViewById(R.id.lv_tenant_newslist);
        await(() -> list.getAdapter().getCount() > 0);
        return tenant;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks only the screen
     * opened by this click.
     */
    private void assertOpens(Activity from, int id, Class<?> screen) {
        click(from, id);
        assertNext(from, screen);
    }

    /**
     * Throws NullPointerException rather than failing an assertion when nothing was started.
     */
    private static void assertNext(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPageShowsProfileMessagesAndOpensTiles() {
        String token = loginMember(MEMBER_MOBILE);
        Activity tenant = myPage();
        assertEquals(MEMBER_MOBILE, text(tenant, R.id.tv_pay_intermediary_money_phoneNum));
        assertEquals("member-zhang.png", prefs().getStringParam("USER_PORTRAIT"));
        ListView list = tenant.findViewById(R.id.lv_tenant_newslist);
        // Fetches the first page of links (page 1, size 15) with the same token, so the expected
        // row title comes from the server instead of being hard-coded.
        String links = post("thirdLink/getAllLinkList", "token=" + token + "&pageNumber=1&pageSize=15");
        String title = JsonParser.parseString(links).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("title").getAsString();
        // getView with a null convertView builds the first row fresh from the adapter's data.
        assertEquals(title, text(list.getAdapter().getView(0, null, list), R.id.tv_recommend_msg_title));
        // Tapping a message row opens RenterClubActivity with a server page URL in the "url"
        // extra.
        shadowOf(list).performItemClick(0);
        Intent row = shadowOf(tenant).getNextStartedActivity();
        assertEquals(RenterClubActivity.class.getName(), row.getComponent().getClassName());
        assertTrue(row.getStringExtra("url").contains("/pages/"));
        click(tenant, R.id.iv_pay_rent);
        Activity club = follow(tenant);
        assertTrue(club.getIntent().getStringExtra("url").endsWith("/pages/renter-club.html"));
        assertOpens(tenant, R.id.iv_my_wallet, MyWalletActivity.class);
        assertOpens(tenant, R.id.iv_rentHouse_dynamic, HouseButlerActivity.class);
        assertOpens(tenant, R.id.iv_tenant_club, ServiceOfApartmentActivity.class);
        assertOpens(tenant, R.id.iv_rentHouse_idea, DIYHouseActivity.class);
        assertOpens(tenant, R.id.iv_invite_friends, InvateFriendsActivity.class);
        assertOpens(tenant, R.id.rl_top_header, AboutMyActivity.class);
    }

    @Test
    public void aboutMeShowsAccountClearsCacheAndLogsOut() throws Exception {
        String token = loginMember(MEMBER_MOBILE);
        // Saved before the page opens, because About Me is expected to show the email stored in
        // preferences.
        prefs().saveParam("USER_EMAIL", "zhang@mail.example");
        Activity tenant = myPage();
        click(tenant, R.id.rl_top_header);
        Activity about = follow(tenant);
        assertEquals(MEMBER_MOBILE, text(about, R.id.my_fragment_userphone));
        assertEquals("zhang@mail.example", text(about, R.id.myEmailNum));
        assertEquals("张晓明", text(about, R.id.my_fragment_username));
        // A file created in the cache directory must be gone after clearing, which shows files are
        // actually deleted.
        File cached = new File(about.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        click(about, R.id.my_system_relative);
        awaitToast("清理成功");
        assertFalse(cached.exists());
        click(about, R.id.my_about_relative);
        Activity aboutApp = follow(about);
        assertTrue(aboutApp instanceof AgentAboutFangddActivity);
        click(aboutApp, R.id.tenantaboutfangdd_center_rl);
        Activity aboutWelcome = follow(aboutApp);
        assertTrue(aboutWelcome instanceof AboutWelcomeActivity);
        MediaPlayer player = createSurface(aboutWelcome, R.id.surfaceview_welcome);
        assertTrue(player.isPlaying());
        ((AboutWelcomeActivity) aboutWelcome).onVideoSizeChanged(player, 0, 0); // the player knows no size yet
        destroySurface((SurfaceView) aboutWelcome.findViewById(R.id.surfaceview_welcome)); // to the background and back
        assertTrue(createSurface(aboutWelcome, R.id.surfaceview_welcome).isPlaying());
        // Logout first asks for confirmation; only the dialog's confirm button sends the logout.
        click(about, R.id.my_fragment_btn_finish);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗", text(ask.getWindow().getDecorView(), R.id.agent_tracemessage_et));
        ask.findViewById(R.id.btn_confirm).performClick();
        awaitToast("退出成功");
        assertEquals("", prefs().getStringParam("USER_TOKEN"));
        assertNext(about, LogininterfaceActivity.class);
        // Asks the server directly to confirm the old token is now refused.
        assertTrue(post("member/loadPersonInfo", "token=" + token).contains("token is invalid!"));
    }

    // an expired token
    @Test
    public void logoutWithExpiredTokenAsksToLogInAgain() {
        // The server knows no such token, so the logout request is rejected and a second dialog
        // asks the member to log in again.
        prefs().saveParam("USER_TOKEN", "expired");
        Activity about = start(AboutMyActivity.class);
        click(about, R.id.my_fragment_btn_finish);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.agent_tracemessage_et) != null);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals("您的权限已过期，请重新登录！！", text(expired.getWindow().getDecorView(), R.id.agent_tracemessage_et));
        expired.findViewById(R.id.btn_confirm).performClick();
        // The local token is cleared and login opens even though the server refused the logout.
        assertEquals("", prefs().getStringParam("USER_TOKEN"));
        assertNext(about, LogininterfaceActivity.class);
    }
}
