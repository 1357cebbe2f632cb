package com.app.libs.http;

import static org.junit.Assert.assertTrue;

import com.elneria.ppt.famliy.AppHost;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one client: calls that run at once. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Rule
    public final AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void versionCallStillAnsweredWhenAnotherCallEndsWhileItIsSent() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        final CountDownLatch otherAnswered = new CountDownLatch(1);
        // The first call is held while it is being sent, until the second has its answer.
        HttpRequestInterceptor hold = (request, context) -> {
            // getAndIncrement makes only the first request through the client wait; the second
            // reads 1 and passes at once. Without the counter, both would block on the same latch
            // and stall until the timeout.
            if (calls.getAndIncrement() == 0) {
                try {
                    // The wait is bounded, so if the second call never succeeds, the first goes on
                    // after 10 seconds instead of hanging the test.
                    otherAnswered.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        DefaultHttpClient http = (DefaultHttpClient) HttpUtil.client.getHttpClient();
        // Index 0 puts the hold first in the interceptor chain, so it runs before the request goes
        // out.
        http.addRequestInterceptor(hold, 0);
        try {
            final String[] version = new String[1];
            PPTApi.getAppVersion(RuntimeEnvironment.getApplication(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    version[0] = responseString;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    version[0] = String.valueOf(throwable);
                }
            });
            // The counter reads 1 only once the version request is held in the interceptor.
            // Without this wait, the second call could reach the interceptor first and be the one
            // held.
            AppHost.waitFor(() -> calls.get() == 1);
            PPTApi.getAppTeacherVersion(new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    otherAnswered.countDown();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
            // The version handler records either the body or the failure's text, so a failed call
            // also ends the wait, and the assertion message shows what went wrong.
            AppHost.waitFor(() -> version[0] != null);
            assertTrue(version[0], version[0].contains("\"appVersion\""));
        } finally {
            // The interceptor is removed by the lambda's class, so the shared client does not keep
            // this test's hold.
            http.removeRequestInterceptorByClass(hold.getClass());
        }
    }
}
