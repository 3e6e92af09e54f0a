/*
 * Robolectric tests of two settings behaviours and of incoming chat calls. The message-sound
 * switch on the system settings screen must persist across a new instance of that screen. Its
 * clear-cache row must empty the cache directory. An incoming-call broadcast must be logged under
 * the CallReceiver tag only once a member has logged in with an SMS code. Results are read from
 * shadows of toasts, logs and the main looper.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.prinonia.ddzftenant.activity.LogininterfaceActivity;
import com.prinonia.ddzftenant.activity.MySystemSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsCallTest extends AppTest {

    @Test
    public void settingsKeepSoundSwitchAndClearCache() throws Exception {
        Activity settings = start(MySystemSettingsActivity.class);
        CheckBox sound = settings.findViewById(R.id.mySettings_relative_message_rb);
        // The switch starts checked. One click must turn it off, toast the new state and store
        // false under MESSAGE_VOICE; since the value is read with a default of true, only a stored
        // false passes.
        assertTrue(sound.isChecked());
        click(settings, R.id.mySettings_relative_message_rb);
        assertEquals("关", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBooleanParam("MESSAGE_VOICE", true));
        // A second instance must read the stored value back, so the choice outlives the screen and
        // is not just view state.
        Activity again = start(MySystemSettingsActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.mySettings_relative_message_rb)).isChecked());
        // A file planted in the cache directory gives the clear-cache row something observable to
        // delete.
        File cached = new File(again.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        click(again, R.id.mySettings_relative_space);
        assertFalse(cached.exists());
    }

    @Test
    public void incomingCallIsNoticedOnlyWithChatAccount() {
        Intent call = new Intent(EMChatManager.getInstance(app()).getIncomingCallBroadcastAction())
                .putExtra("from", "butler_liu").putExtra("type", "voice");
        app().sendBroadcast(call);
        // Idling the main looper delivers the broadcast before the log is checked. With no login
        // yet, nothing may be logged.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("CallReceiver").isEmpty());
        Activity login = start(LogininterfaceActivity.class);
        ((EditText) login.findViewById(R.id.login_et)).setText(MEMBER_MOBILE);
        click(login, R.id.login_get_ma);
        // The code is taken from the test server, which keeps the last code issued for each
        // account, instead of from an SMS.
        await(() -> server.issuedCode(MEMBER_MOBILE) != null);
        ((EditText) login.findViewById(R.id.login_et2)).setText(server.issuedCode(MEMBER_MOBILE));
        click(login, R.id.login_btn_next);
        // Login counts as done once the login screen is finishing; only then is the same broadcast
        // resent and expected in the log.
        await(login::isFinishing);
        app().sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app received a incoming call", ShadowLog.getLogsForTag("CallReceiver").get(0).msg);
    }
}
