/*
 * Tests image loading against a per-test HTTP server on the loopback address that answers every
 * path with the same 24×16 PNG and counts requests. Each test gets a new server and a URL whose
 * file name includes System.nanoTime(), so an image cached by an earlier test cannot satisfy the
 * load. A request count of 1 therefore means exactly one fetch. Both the viewer activity and
 * BitmapToolUtils.setNormalBitmap are checked for the decoded size and for fetching once.
 */
package com.prinonia.ddzftenant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.prinonia.ddzftenant.activity.ShowImageViewActivity;
import com.prinonia.ddzftenant.utils.BitmapToolUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PicturesTest extends AppTest {
    private HttpServer pictures;
    /**
     * Atomic because the handler runs on the server's thread while the test reads the count on its
     * own thread.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String url;

    @Before
    public void servePicture() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The declared length must equal the bytes written, or the client may wait for more
            // data.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        url = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/contract-" + System.nanoTime() + ".png";
    }

    @After
    public void stopPictures() {
        pictures.stop(0);
    }

    /**
     * Yields null for a null or non-bitmap drawable, so await keeps polling until a real bitmap is
     * set.
     */
    private static Bitmap bitmap(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void viewerShowsThePictureItIsGiven() {
        Activity viewer = start(ShowImageViewActivity.class, new Intent(app(), ShowImageViewActivity.class).putExtra("url", url));
        await(() -> bitmap(viewer.findViewById(R.id.rlImageView).getBackground()) != null);
        // Width 24 matches the served PNG, so the background is the downloaded picture.
        assertEquals(24, bitmap(viewer.findViewById(R.id.rlImageView).getBackground()).getWidth());
        assertEquals(1, requests.get());
    }

    @Test
    public void pictureIsShownAndASecondLoadComesFromTheCache() {
        Activity screen = start(Activity.class);
        ImageView first = new ImageView(screen), second = new ImageView(screen);
        BitmapToolUtils.setNormalBitmap(url, first);
        await(() -> bitmap(first.getDrawable()) != null);
        assertEquals(16, bitmap(first.getDrawable()).getHeight());
        // The second load is checked at once, with no await: the same Bitmap instance and still
        // one request mean it came from memory.
        BitmapToolUtils.setNormalBitmap(url, second);
        assertSame(bitmap(first.getDrawable()), bitmap(second.getDrawable()));
        assertEquals(1, requests.get());
    }
}
