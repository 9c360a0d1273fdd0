package com.velbevan.szient;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.login.activity.SzienPhoneLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Supplier;

import stubs.backend.BackendStandIn;

/**
 * What the job tests share: waiting on the app's own threads, and a user who logs in through the
 * phone login screen and lands on the screen that login opens.
 */
public final class AppFlow {

    private AppFlow() {
    }

    /** Runs the main looper until the value shows up (the app works on its own threads meanwhile). */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T t = value.get();
            if (null != t && !"".equals(t) && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Fills the phone login screen, asks for the code and taps login; code null means the code the server sent. */
    public static Activity phoneLogin(BackendStandIn backend, String phone, String code, boolean agree) throws Exception {
        return phoneLoginScreen(backend, phone, code, agree).get();
    }

    private static ActivityController<SzienPhoneLoginActivity> phoneLoginScreen(BackendStandIn backend, String phone, String code, boolean agree) throws Exception {
        ActivityController<SzienPhoneLoginActivity> screen = Robolectric.buildActivity(SzienPhoneLoginActivity.class).setup();
        Activity activity = screen.get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_code).performClick();
        String sent = waitFor(() -> backend.getIssuedSecureCode(phone));
        assertNotNull(sent);
        ((EditText) activity.findViewById(R.id.et_phone_num_sms_code)).setText(null == code ? sent : code);
        if (agree) {
            activity.findViewById(R.id.iv_tips).performClick();
        }
        activity.findViewById(R.id.bt_phone_login).performClick();
        return screen;
    }

    /** Logs the phone's user in and opens the screen that login starts (the main screen). */
    public static Activity loginToMain(BackendStandIn backend, String phone) throws Exception {
        ActivityController<SzienPhoneLoginActivity> login = phoneLoginScreen(backend, phone, null, true);
        Intent next = waitFor(() -> shadowOf(login.get()).getNextStartedActivity());
        assertNotNull(next);
        if (login.get().isFinishing()) {
            // Android destroys the finished login screen, and its receivers with it
            login.pause().stop().destroy();
        }
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** The activity that the given one started last, built and shown as Android would. */
    public static Activity openNext(Activity from) throws Exception {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull(next);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
}
