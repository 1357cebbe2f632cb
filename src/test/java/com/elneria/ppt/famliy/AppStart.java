package com.elneria.ppt.famliy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elneria.ppt.famliy.activity.LaunchActivity;

import java.time.Duration;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): Robolectric hosts the app. It starts the backend stand-in, creates
 * the application from the manifest, launches the launcher activity, runs the main looper while
 * the app moves from screen to screen by itself, and prints the screen on top. With
 * -Dstart.phone and -Dstart.password it types them into the login screen and taps login, as a
 * user would. Not part of the test run; run by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private Activity top;

    @Test
    public void start() throws Exception {
        BackendServer server = AppHost.startServer();
        top = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        run(8);
        String phone = System.getProperty("start.phone");
        if (phone != null && top.findViewById(R.id.et_login_phone) != null) {
            print();
            System.out.println("== typing " + phone + " and the password, tapping login");
            ((EditText) top.findViewById(R.id.et_login_phone)).setText(phone);
            ((EditText) top.findViewById(R.id.et_login_password)).setText(System.getProperty("start.password", ""));
            top.findViewById(R.id.btn_login).performClick();
            run(5);
        }
        print();
        server.stop();
    }

    /** Runs the app for that many seconds of its clock, bringing up each activity it starts. */
    private void run(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
    }

    private void print() {
        System.out.println("== screen: " + top.getClass().getSimpleName());
        System.out.print(AppHost.texts(top.getWindow().getDecorView()));
    }
}
