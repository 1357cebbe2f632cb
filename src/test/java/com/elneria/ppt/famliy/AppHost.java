package com.elneria.ppt.famliy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.http.PPTApi;
import com.app.libs.json.LoginInfoJson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cz.msebera.android.httpclient.Header;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part in tests and the start: the backend stand-in, the main looper, and the
 * activities that the app starts.
 */
public final class AppHost {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "ppt123456";

    private AppHost() {
    }

    /** A fresh backend stand-in from the seed, with PPTApi pointed at it. */
    public static BackendServer startServer() throws Exception {
        return pointAt(BackendServer.start(0));
    }

    /** A fresh backend stand-in from a copy of the seed with one text replaced. */
    public static BackendServer startServer(String from, String to) throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/backend/seed.json")), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
        return pointAt(BackendServer.start(0, file.toString()));
    }

    private static BackendServer pointAt(BackendServer server) {
        System.setProperty(PPTApi.HOST_PROPERTY, "http://127.0.0.1:" + server.port());
        return server;
    }

    /** A fresh backend stand-in around each test; restart swaps in one from an edited seed. */
    public static final class Backend extends ExternalResource {

        public BackendServer server;
        private HttpServer other;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            if (other != null) {
                other.stop(0);
            }
            server.stop();
        }

        /** Until back(), every call gets this status and body from another server. */
        public void answer(final int status, final String body) throws Exception {
            other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            other.createContext("/", x -> {
                x.sendResponseHeaders(status, body.isEmpty() ? -1 : 0);
                x.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
                x.close();
            });
            other.start();
            System.setProperty(PPTApi.HOST_PROPERTY, "http://127.0.0.1:" + other.getAddress().getPort());
        }

        public void back() {
            other.stop(0);
            pointAt(server);
        }

        public void restart(String from, String to) throws Exception {
            server.stop();
            server = startServer(from, to);
        }

        /** A table of the stand-in's store, to see what the server now holds. */
        @SuppressWarnings("unchecked")
        public List<Object> table(String name) throws Exception {
            Field db = BackendServer.class.getDeclaredField("db");
            db.setAccessible(true);
            return (List<Object>) ((Map<String, Object>) db.get(server)).get(name);
        }
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Waits for a toast and returns its text. */
    public static String toast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Logs the seed account in as LoginActivity does. */
    public static void login() throws Exception {
        final String[] answer = new String[1];
        PPTApi.login(RuntimeEnvironment.getApplication(), PHONE, PASSWORD, "test-uuid", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                answer[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                answer[0] = "";
            }
        });
        waitFor(() -> answer[0] != null);
        LoginUserModle modle = LoginInfoJson.instance(RuntimeEnvironment.getApplication()).getLoginUserModle(answer[0]);
        PPTGApplication.getInstance().saveUserinfo(modle);
        PPTGApplication.getInstance().setLoginInfo(PHONE, PASSWORD);
    }

    /** A finger's tap in the middle of a child of the list. */
    public static void tap(ListView list, int child) {
        View row = list.getChildAt(child);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The texts of the visible text views under a view, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
