package com.prinonia.ddzftenant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.prinonia.ddzftenant.utils.PreferenceUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

import renterapi.RenterApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the renter API stand-in runs on loopback for each test class, and the app is pointed at
 * it through the ddzf.api setting. Helpers drive screens the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static RenterApiServer server;
    protected static final String MEMBER_MOBILE = "13812345678";
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // The port is never fixed; every address below is built from server.port().
        server = RenterApiServer.start(0);
        pointAt(server);
    }

    /** Points the app at the stand-in: the API and storage through ddzf.api, the picture hosts through the proxy. */
    static void pointAt(RenterApiServer server) {
        // The app reads its API and storage address from ddzf.api, so it reaches the server on
        // loopback.
        System.setProperty("ddzf.api", "http://127.0.0.1:" + server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so a later test class does not reach this class's stopped server.
        System.clearProperty("ddzf.api");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void presentPhone() {
        // Set again before every test because cutOff() and Gate overwrite ddzf.api, and the next
        // test would otherwise still go to that port.
        pointAt(server);
        // Otherwise the previous test's latest toast could satisfy awaitToast or break an
        // assertNull on toasts.
        ShadowToast.reset();
        presentPhone(app());
        // Records every player made, so createSurface can hand back the last one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * The phone the app runs on, for the tests and the start: its player knows the welcome video (1.5 s long), and its
     * shared storage is mounted with 2 GB free.
     */
    static void presentPhone(Context context) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are total, free and available blocks. At Robolectric's 4096-byte block, 2^19
        // blocks × 4096 = 2^31 bytes, about 2 GB free of 4 GB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Duration 1500 ms with no preparation delay, so prepare finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                + R.raw.view), new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            // Screens already closed by leave() are not taken through destroy a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected PreferenceUtils prefs() {
        return PreferenceUtils.getInstance(app());
    }

    /** Logs in on the stand-in as the login screen does, and saves the token and mobile as it does. */
    protected String loginMember(String mobile) {
        // The captcha is asked for first, as the login screen does, so the server has a code for
        // this mobile to check.
        post("captcha/sendMobileCaptcha", "mobile=" + mobile);
        String reply = post("member/loginSystem", "mobile=" + mobile + "&mobileCaptcha=" + server.issuedCode(mobile));
        // The reply must hold data.token; any other shape throws here and fails the test.
        String token = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        // The app finds the session under these keys.
        prefs().saveParam("USER_TOKEN", token);
        prefs().saveParam("USER_MOBILE", mobile);
        return token;
    }

    /** A call to the stand-in from outside the app (a form POST), answering the reply's text. */
    protected static String post(String call, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://127.0.0.1:" + server.port() + "/ddzf-renter/" + call).openConnection();
            // Writing to the connection turns the request into a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            // getInputStream throws on an error status, which surfaces as an AssertionError.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The picture that the stand-in serves at that path (of the storage or a picture host), or null: none. */
    protected static BufferedImage picture(String path) {
        try {
            // ImageIO.read answers null when no reader understands the bytes, and a failed fetch
            // also answers null. Null therefore means "no picture there".
            return ImageIO.read(new URL("http://127.0.0.1:" + server.port() + path));
        } catch (IOException e) {
            return null;
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Recorded so closeScreens, leave and comeBack can reach the screen.
        controllers.add(controller);
        // setup() takes the screen through create, start, resume and makes it visible.
        return controller.setup().get();
    }

    /** Cuts the app off from the stand-in: its requests from now on go to a port where nothing answers. */
    protected static void cutOff() {
        System.setProperty("ddzf.api", "http://127.0.0.1:1");
    }

    /**
     * A gate put between the app and the stand-in: the app's requests from now on wait at it until it opens (they go
     * through) or closes (they fail).
     */
    protected static final class Gate implements Closeable {
        /**
         * Bound here, before the thread starts, so the app's connections queue in the backlog even
         * before accept runs.
         */
        private final ServerSocket entrance = new ServerSocket(0);
        /**
         * Copy-on-write because the accept thread adds while the test thread reads and iterates.
         */
        private final List<Socket> waiting = new CopyOnWriteArrayList<>();

        Gate() throws IOException {
            // Accepts until close() shuts the entrance, which makes accept throw and ends the
            // thread.
            new Thread(() -> {
                try {
                    while (true) {
                        waiting.add(entrance.accept());
                    }
                } catch (IOException closed) {
                    // the gate is closed
                }
            }).start();
            System.setProperty("ddzf.api", "http://127.0.0.1:" + entrance.getLocalPort());
        }

        void awaitWaiting(int requests) {
            await(() -> waiting.size() >= requests);
        }

        void open() throws IOException {
            // Only connections waiting at the moment of the call are joined. Each gets its own new
            // connection to the server and one pipe per direction.
            for (Socket app : waiting) {
                Socket stand = new Socket("127.0.0.1", server.port());
                pipe(app, stand);
                pipe(stand, app);
            }
        }

        private static void pipe(Socket from, Socket to) {
            new Thread(() -> {
                try {
                    // transferTo copies until the sender ends its stream.
                    from.getInputStream().transferTo(to.getOutputStream());
                    // Passes the end on, so the receiver sees end-of-stream but can still send its
                    // reply back.
                    to.shutdownOutput();
                } catch (IOException closed) {
                    // one side has gone
                }
            }).start();
        }

        @Override
        public void close() throws IOException {
            // Stops the accept thread. Closing the waiting sockets then makes the app's requests
            // fail.
            entrance.close();
            for (Socket app : waiting) {
                app.close();
            }
        }
    }

    /** Waits until the app's request of that call has failed, and its failure has been handed to the app. */
    protected static void awaitFailure(String call) {
        // The failure is matched by the call appearing in the OkHttpClientManager log.
        await(() -> ShadowLog.getLogsForTag("OkHttpClientManager").stream().anyMatch(log -> log.msg.contains(call)));
        // After the pause, await idles the main looper, so the failure posted there is run.
        await(() -> {
            Thread.sleep(100); // it is logged just before it is handed over
            return true;
        });
    }

    /** Closes a started screen, as when the user leaves it. */
    protected void leave(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The album's answer on today's phones: only the address of the picked photo, a 200x200 picture. */
    protected Intent albumAddress() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 200x200 PNG that the content resolver serves at the photo's address.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/8");
        // The registered stream is a single object, so it yields its bytes to one read only; every
        // pick needs a fresh call.
        shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(photo);
    }

    /** Brings a started screen back to the front, as when the user returns to it from another. */
    protected void comeBack(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // The same steps the system takes when the user returns to a stopped screen.
                controller.pause().stop().restart().start().resume();
            }
        }
        // Runs the work posted while resuming.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one asked for, as the system would. */
    protected Activity follow(Activity from) {
        // Taking the intent removes it, so a later call finds the next screen started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, next != null);
        // The screen is started with the intent that was asked for, so its extras reach it.
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (the backend answers on another thread). */
    protected static void await(Callable<Boolean> condition) {
        // Gives up after 15 s.
        long end = System.currentTimeMillis() + 15000;
        try {
            // The condition is checked before each idle and sleep, so it may hold at once.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Runs the answers the backend has posted to the main thread since the last check.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Runs whatever was posted along with the answer that made the condition hold.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(String text) {
        // Only the latest toast counts; a matching toast already replaced by another is missed.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Creates the surface of the screen's SurfaceView as the system does, answering the last player made. */
    protected MediaPlayer createSurface(Activity activity, int id) {
        createSurface((SurfaceView) activity.findViewById(id));
        // This is the player made most recently anywhere in the test. With none made, this throws.
        return players.get(players.size() - 1);
    }

    /** Creates the view's surface, as the system does when it shows the view (for the tests and the start). */
    static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** Destroys the view's surface, as the system does when the screen goes to the background. */
    static void destroySurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
