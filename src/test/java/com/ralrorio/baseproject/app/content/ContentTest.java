/*
 * Checks that ContentLoader fills views from keys and URLs. Property and cookie values reach
 * TextViews once the main looper idles. Http sources are saved to a per-key file under the app's
 * cache folder and then shown in a TextView or ImageView. Each test gets its own loopback server
 * with a text body and a 4 by 4 PNG. await() covers the gap between the download and the view
 * update by sleeping and idling in turn.
 */
package com.ralrorio.baseproject.app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivik.kids.relationships.management.CustomApplication;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** Content from properties, cookies and http sources into views. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/text", exchange -> answer(exchange, "text/plain; charset=utf-8", "From the server".getBytes()));
        server.createContext("/image", exchange -> answer(exchange, "image/png", png.toByteArray()));
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The body length becomes a fixed Content-Length, and closing the stream ends the
        // exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. Each round idles the main looper so work
        // posted to the main thread can run, and the final assert fails the test if the wait ran
        // out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static File cached(String key) {
        return new File(CustomApplication.instance.localPath + "/cache/" + key);
    }

    @Test
    public void propertyAndCookieValuesFillTextViews() {
        TextView property = new TextView(RuntimeEnvironment.getApplication());
        TextView cookie = new TextView(RuntimeEnvironment.getApplication());
        TextView unset = new TextView(RuntimeEnvironment.getApplication());
        PropertyManager.set("@property.greeting", "Hello");
        PropertyManager.set("@cookie.name", "Ana");
        ContentLoader.add("greeting", "@property.greeting", property);
        ContentLoader.add("name", "@cookie.name", cookie);
        ContentLoader.add("unset", "@property.unset", unset);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", property.getText().toString());
        assertEquals("Ana", cookie.getText().toString());
        // An unset key leaves the view empty, unlike PropertyManager.get, which reads an unset key
        // back as its own key text.
        assertEquals("", unset.getText().toString());
    }

    @Test
    public void httpSourcesAreFetchedIntoTheCache() throws Exception {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        ContentLoader.add("served_text", base + "/text", text);
        ContentLoader.add("served_image", base + "/image", image);
        await(() -> text.getText().length() > 0 && image.getDrawable() != null);
        assertEquals("From the server", text.getText().toString());
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(cached("served_text").exists());
        assertTrue(cached("served_image").exists());
    }

    @Test
    public void cancelledContentLeavesTheViewAlone() throws Exception {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // Deleting first stops a file from an earlier run from ending the wait below.
        cached("late").delete();
        ContentLoader.add("late", base + "/text", text);
        ContentLoader.cancel("late");
        await(() -> cached("late").exists());
        // After the file exists, the sleep and idle let any late update reach the view, so the
        // empty text shows that cancel kept it away.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text.getText().toString());
    }
}
