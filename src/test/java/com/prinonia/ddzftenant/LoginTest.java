/*
 * Walks the SMS-code login from the welcome screen's button to whichever screen follows. A new
 * number goes to the profile form, with the token carried only in the intent. A member with a full
 * profile lands on TenantActivity with token, mobile and chat username saved in preferences. A
 * wrong code or malformed number is rejected. logIn works on the activity openLogin returns, after
 * a code has already been requested and the sent toast awaited.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prinonia.ddzftenant.activity.LogininterfaceActivity;
import com.prinonia.ddzftenant.activity.MainActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;
import com.prinonia.ddzftenant.activity.TenantMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by SMS code, from the welcome screen's button. */
public class LoginTest extends AppTest {

    /**
     * Reaches the login screen through the welcome button, types the number and taps get-code
     * without waiting for the server, so callers await the sent toast before reading
     * server.issuedCode.
     */
    private LogininterfaceActivity openLogin(String mobile) {
        MainActivity welcome = start(MainActivity.class);
        click(welcome, R.id.bt_start_login);
        LogininterfaceActivity login = (LogininterfaceActivity) follow(welcome);
        ((EditText) login.findViewById(R.id.login_et)).setText(mobile);
        click(login, R.id.login_get_ma);
        return login;
    }

    private Intent logIn(LogininterfaceActivity login, String code) {
        ((EditText) login.findViewById(R.id.login_et2)).setText(code);
        // The next button must already be enabled once a code is typed, or the click below would
        // do nothing.
        assertTrue(login.findViewById(R.id.login_btn_next).isEnabled());
        click(login, R.id.login_btn_next);
        // Ends on success (the screen finishes) or on any toast other than the code-sent one,
        // which is excluded so the earlier toast does not end the wait; on failure
        // getNextStartedActivity returns null.
        await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("已向手机发送"));
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void newMemberGetsCodeAndGoesOnToTheProfileForm() {
        LogininterfaceActivity login = openLogin("13900001111");
        // The countdown label is read straight after the tap, before looper time passes, so it
        // still shows the first second.
        assertEquals("59秒后重发", text(login, R.id.login_get_ma));
        awaitToast("已向手机发送！请注意查收"); // the code is issued
        Intent next = logIn(login, server.issuedCode("13900001111"));
        assertEquals(TenantMessageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isWhoInter", false));
        assertFalse(next.getStringExtra("token").isEmpty());
        // The new member's token is not yet saved; it only travels in the intent to the profile
        // form.
        assertEquals("", prefs().getStringParam("USER_TOKEN"));
    }

    @Test
    public void memberWithFullProfileLandsOnTheMainScreenWithTokenSaved() {
        LogininterfaceActivity login = openLogin(MEMBER_MOBILE);
        awaitToast("已向手机发送！请注意查收"); // a new code, not one left by another test
        Intent next = logIn(login, server.issuedCode(MEMBER_MOBILE));
        assertEquals(TenantActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs().getStringParam("USER_TOKEN").isEmpty());
        assertEquals(MEMBER_MOBILE, prefs().getStringParam("USER_MOBILE"));
        assertFalse(prefs().getStringParam("USER_HXUSERNAME").isEmpty());
    }

    @Test
    public void wrongCodeShowsTheServersErrorAndBadNumberIsNotSent() {
        LogininterfaceActivity login = openLogin(MEMBER_MOBILE);
        awaitToast("已向手机发送！请注意查收"); // a new code, not one left by another test
        // Picks a code that surely differs from the issued one: "1111" if the issued code is
        // "0000", otherwise "0000".
        String wrong = server.issuedCode(MEMBER_MOBILE).equals("0000") ? "1111" : "0000";
        assertNull(logIn(login, wrong));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getStringParam("USER_TOKEN"));

        // The number has 11 digits but is refused locally: the button label stays unchanged, and
        // the server never issues a code for it.
        Activity other = openLogin("12345678901");
        assertEquals("请输入正确的手机号码！！", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(other, R.id.login_get_ma));
        assertNull(server.issuedCode("12345678901"));
    }
}
