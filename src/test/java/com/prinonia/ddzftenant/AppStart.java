package com.prinonia.ddzftenant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinonia.ddzftenant.activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import renterapi.RenterApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host here, Robolectric: the renter API stand-in on 127.0.0.1:32981 and the app pointed at
 * it (API and storage through ddzf.api, picture hosts through the JVM's HTTP proxy setting), then the launcher
 * StartUpActivity. After the 1-second splash it prints the screen that shows, its texts and pictures, and any popup
 * or dialog over it, and then takes commands from standard input, one a line:
 * {@code type <view id> <text>}, {@code click <view id>}, {@code back}, {@code quit}, and {@code photo}, which
 * answers the system screen the app asked for (album, crop or camera) with a 200x200 photo. A screen that finishes
 * gives way to the one behind it, which comes back to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private Activity screen;
    private ActivityController<? extends Activity> current; // the controller of the screen showing
    private final Deque<ActivityController<? extends Activity>> behind = new ArrayDeque<>(); // newest first
    private Intent asked; // the system screen the app last asked for

    public static void main(String[] args) {
        // Set before the Robolectric runner starts, so it applies to this run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Run through JUnit so the Robolectric runner provides the Android environment. The exit
        // code is 0 on success and 1 on failure.
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        RenterApiServer server = null;
        if (System.getProperty("ddzf.api") == null) {
            server = RenterApiServer.start(Integer.getInteger("ddzf.port", 32981));
            AppTest.pointAt(server);
        }
        AppTest.presentPhone(RuntimeEnvironment.getApplication());
        current = Robolectric.buildActivity(StartUpActivity.class).setup();
        screen = current.get();
        // The 1-second splash plus a margin.
        settle(1100);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // The limit of 3 keeps spaces in the typed text: "type a b c" types "b c" into a.
            String[] words = line.trim().split("\\s+", 3);
            // An unknown name gives id 0, which matches no view, so the command falls through to
            // the usage line.
            View view = words.length > 1 ? find(id(words[1])) : null;
            if (words[0].equals("type") && view instanceof EditText) {
                ((EditText) view).setText(words.length > 2 ? words[2] : "");
            } else if (words[0].equals("click") && view != null) {
                view.performClick();
            } else if (words[0].equals("photo") && asked != null) {
                Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                photo.eraseColor(Color.rgb(70, 130, 180));
                shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().setData(Uri.parse("content://media/external/images/media/1")).putExtra("data", photo));
            } else if (words[0].equals("back")) {
                screen.onBackPressed();
            } else {
                System.out.println("? type <view id> <text> | click <view id> | photo | back | quit");
                // Skips settle, so an unknown command does not print the screen again.
                continue;
            }
            settle(1500);
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Lets the app run for a while, follows the screens it opens, then prints the one showing. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 50 ms and then sleeps 50 ms of real time, so
            // network threads can answer while posted work runs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent without a component asks for a system screen. It is only recorded, for
            // photo to answer.
            if (next != null && next.getComponent() == null) {
                asked = next;
                System.out.println("(asks the system: " + next.getAction() + ")");
            } else if (next != null) {
                leave();
                // The new screen is built with the intent that started it, so its extras reach it.
                current = Robolectric.buildActivity(classOf(next), next).setup();
                screen = current.get();
                surfaces(screen.getWindow().getDecorView(), true);
            } else if (screen.isFinishing() && behind.stream().anyMatch(waiting -> !waiting.get().isFinishing())) {
                leave();
                while (behind.peek().get().isFinishing()) {
                    behind.pop().destroy();
                }
                current = behind.pop();
                screen = current.get();
                // The lifecycle of a stopped screen coming back to the front.
                current.restart().start().resume();
                surfaces(screen.getWindow().getDecorView(), true);
            }
            Thread.sleep(50);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            System.out.println("(popup)");
            print(popup.getContentView());
        }
        if (dialog != null && dialog.isShowing()) {
            System.out.println("(dialog)");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            // Reset so the same toast is not printed after the next command.
            ShadowToast.reset();
        }
    }

    /** Hides the screen as the system does when another comes in front of it: a finished one is destroyed, else it waits behind. */
    private void leave() {
        surfaces(screen.getWindow().getDecorView(), false);
        current.pause().stop();
        // A finished screen is destroyed; any other is pushed, newest first, to come back later.
        if (screen.isFinishing()) {
            current.destroy();
        } else {
            behind.push(current);
        }
    }

    /** Creates or destroys the surfaces of a screen's SurfaceViews, as the system does when it shows or hides them. */
    private static void surfaces(View view, boolean create) {
        if (view instanceof SurfaceView) {
            if (create) {
                AppTest.createSurface((SurfaceView) view);
            } else {
                AppTest.destroySurface((SurfaceView) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i), create);
            }
        }
    }

    /** The view with that id in the popup or dialog that shows, else on the screen. */
    private View find(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looks in a showing popup first, then a dialog, then the screen, so an id shared with the
        // screen behind resolves to the one on top.
        View view = popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : null;
        if (view == null && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        return view != null ? view : screen.findViewById(id);
    }

    private static void print(View view) {
        // isShown is false if the view or any ancestor is hidden, so the whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Only bitmap pictures on views with an id are listed, with their size in pixels.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable && view.getId() > 0) {
            Bitmap picture = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            System.out.println("  " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId())
                    + ": (picture " + picture.getWidth() + "x" + picture.getHeight() + ")");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static int id(String name) {
        // The package must be the app's, or getIdentifier returns 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.prinonia.ddzftenant");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
