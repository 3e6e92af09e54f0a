/*
 * Drives the launch screens under Robolectric. The splash starts nothing until the main looper has
 * been idled for one second. It then opens the welcome screen, or TenantActivity when a member
 * token is saved. The welcome screen's video is checked by creating and destroying its surface,
 * along with its login button and its own redirect when a token already exists. Login state is
 * always set with loginMember before the activity under test starts.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.prinonia.ddzftenant.activity.LogininterfaceActivity;
import com.prinonia.ddzftenant.activity.MainActivity;
import com.prinonia.ddzftenant.activity.StartUpActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash waits a second, then hands over by whether a token is saved; the welcome screen and video. */
public class LaunchTest extends AppTest {

    @Test
    public void withoutTokenSplashOpensWelcome() {
        StartUpActivity splash = start(StartUpActivity.class);
        // Nothing has started right after creation, so the handoff is delayed rather than made in
        // onCreate.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Idling exactly one second runs the delayed handoff; with a shorter idle no intent is
        // queued, and next.getComponent() below would throw a NullPointerException.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTokenSplashOpensMainScreenWhoseFirstTabLoads() {
        // The token has to be saved before the splash starts, because the splash chooses its
        // target from it.
        loginMember(MEMBER_MOBILE);
        StartUpActivity splash = start(StartUpActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity main = follow(splash);
        assertTrue(main instanceof TenantActivity);
        // The first tab fills asynchronously, so this polls; the null check covers the case where
        // its view is not inflated yet, and "13" is the count expected from the test server's
        // data.
        await(() -> main.findViewById(R.id.tv_newest_house_num) != null
                && text(main, R.id.tv_newest_house_num).equals("13"));
    }

    @Test
    public void welcomePlaysVideoButtonOpensLoginAndWithTokenWelcomeIsSkipped() {
        MainActivity welcome = start(MainActivity.class);
        MediaPlayer player = createSurface(welcome, R.id.surfaceview);
        assertTrue(player.isPlaying());
        welcome.onVideoSizeChanged(player, 0, 0); // the player knows no size yet
        destroySurface((SurfaceView) welcome.findViewById(R.id.surfaceview)); // to the background and back
        assertTrue(createSurface(welcome, R.id.surfaceview).isPlaying());
        click(welcome, R.id.bt_start_login);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LogininterfaceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Second half: with a token saved, the welcome screen skips itself and goes straight to
        // TenantActivity.
        loginMember(MEMBER_MOBILE);
        MainActivity again = start(MainActivity.class);
        assertEquals(TenantActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
