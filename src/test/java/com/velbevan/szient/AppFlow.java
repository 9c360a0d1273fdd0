package com.velbevan.szient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.login.activity.SzienPhoneLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import stubs.backend.BackendStandIn;

/**
 * What the job tests share: waiting on the app's own threads, and a user who logs in through the
 * phone login screen and lands on the screen that login opens.
 */
public final class AppFlow {

    /** The activities shown through here, so that the one a new screen covers can stop as on a device. */
    private static final Map<Activity, ActivityController<? extends Activity>> SHOWN = new HashMap<>();

    private static final Map<Activity, ActivityController<? extends Activity>> STOPPED = new HashMap<>();

    private AppFlow() {
    }

    /** Builds and shows the intent's activity as Android would. */
    public static Activity show(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        SHOWN.put(controller.get(), controller);
        return controller.get();
    }

    /** FileProvider keeps the folders of the first app it served in the process; each test is a new run of the app. */
    public static void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Taps the view as a user would: it must be shown, enabled and of some size on the screen. */
    public static void tap(View view) {
        assertNotNull(view);
        if (0 == view.getWidth() || 0 == view.getHeight()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a view just shown is drawn before a user taps it
        }
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not enabled: " + view, view.isEnabled());
        assertTrue("no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** The text view at or under the view that shows exactly the text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    /** The row of the list that shows the text, or null. */
    public static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (null != findText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the value shows up (the app works on its own threads meanwhile). */
    public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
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
        Activity activity = show(new Intent(RuntimeEnvironment.getApplication(), SzienPhoneLoginActivity.class));
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        tap(activity.findViewById(R.id.tv_get_code));
        String sent = waitFor(() -> backend.getIssuedSecureCode(phone));
        assertNotNull(sent);
        ((EditText) activity.findViewById(R.id.et_phone_num_sms_code)).setText(null == code ? sent : code);
        if (agree) {
            tap(activity.findViewById(R.id.iv_tips));
        }
        tap(activity.findViewById(R.id.bt_phone_login));
        return activity;
    }

    /** Logs the phone's user in and opens the screen that login starts (the main screen). */
    public static Activity loginToMain(BackendStandIn backend, String phone) throws Exception {
        return openNext(phoneLogin(backend, phone, null, true));
    }

    /**
     * The activity that the given one started last, shown as Android would: the one it covers
     * stops (its observers go quiet), and is destroyed when it has finished.
     */
    public static Activity openNext(Activity from) throws Exception {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull(next);
        Activity shown = show(next);
        ActivityController<? extends Activity> covered = SHOWN.remove(from);
        if (null != covered) {
            covered.pause().stop();
            if (from.isFinishing()) {
                covered.destroy();
            } else {
                STOPPED.put(from, covered);
            }
        }
        return shown;
    }

    /** Closes a screen shown through here, as leaving it for good does on a device. */
    public static void close(Activity activity) {
        ActivityController<? extends Activity> controller = SHOWN.remove(activity);
        if (null != controller) {
            controller.pause().stop();
        } else {
            controller = STOPPED.remove(activity);
        }
        if (null != controller) {
            controller.destroy();
        }
    }
}
