package com.prinonia.ddzftenant;

import android.app.Activity;
import android.content.Intent;

import com.prinonia.ddzftenant.activity.MainActivity;
import com.prinonia.ddzftenant.activity.StartUpActivity;
import com.prinonia.ddzftenant.activity.TenantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash waits a second, then hands over by whether a token is saved. */
public class LaunchTest extends AppTest {

    @Test
    public void withoutTokenSplashOpensWelcome() {
        StartUpActivity splash = start(StartUpActivity.class);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
