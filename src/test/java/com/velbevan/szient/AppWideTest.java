package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeworksCordova;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.aboutme.model.ListItemType;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity;
import com.selnotro.atwork.modules.gesturecode.component.GestureCodeView;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.szient.manager.SzientWidgetManager;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.services.ImSocketService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendStandIn;

/**
 * The parts that run across the app: screen protection, the behaviour log's upload, the app's links,
 * domain auth of web pages, web apps after login, and the settings' robot and dark mode rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWideTest {

    /**
     * Every test logs in with this phone, and since the backend is restarted for each test,
     * nothing it seeds carries over.
     */
    private static final String PHONE = "13800000000";

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        // Closes the IM connection opened by this test's login before its backend stops, so it
        // does not carry into the next test.
        ImSocketService.closeConnection();
        backend.stop();
    }

    /** Draws the gesture through the pad's dots, e.g. "0124". */
    private static void draw(Activity lock, String code) {
        // The pad is taken as the second child of the content view's first child.
        GestureCodeView pad = (GestureCodeView) ((ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Lays the pad out at 600 by 600 so the dot positions below are known without a drawn
        // screen.
        pad.layout(0, 0, 600, 600);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            // Each character is read as a digit from 0 to 8, a dot on the 3 by 3 pad counted row
            // by row.
            int dot = code.charAt(i) - '0';
            // Dot centres fall at 1/6, 3/6 and 5/6 of the side. For dot 5, column 5 % 3 = 2 gives
            // x = 600 * 5 / 6 = 500, and row 5 / 3 = 1 gives y = 600 * 3 / 6 = 300.
            float x = 600 * (dot % 3 * 2 + 1) / 6f;
            float y = 600 * (dot / 3 * 2 + 1) / 6f;
            // The first dot presses down and each later dot is a move, so the whole code is one
            // stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, 0 == i ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting the finger ends the stroke, so the pad judges the code.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The wallet as the me page's row opens it, with the lock screen that it asks for over it. */
    private static ActivityController<MyWalletActivity> openWallet(ListView me) throws Exception {
        AboutMeTest.tap(me, ListItemType.WALLET);
        Intent walletIntent = AppFlow.waitFor(() -> shadowOf((Activity) me.getContext()).getNextStartedActivity());
        // The wallet is built directly, not through AppFlow, so the test drives its pause and
        // resume around the lock screen.
        return Robolectric.buildActivity(MyWalletActivity.class, walletIntent).setup();
    }

    private static ActivityController<GestureCodeLockActivity> lockOver(ActivityController<MyWalletActivity> wallet) {
        // Setting up a protected wallet is expected to start the lock screen at once.
        Intent lockIntent = shadowOf(wallet.get()).getNextStartedActivity();
        assertNotNull("the protected wallet asks for the code", lockIntent);
        assertEquals(GestureCodeLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        // The wallet is paused as the lock covers it, so that resuming it later makes it act on
        // the lock's outcome.
        wallet.pause();
        return Robolectric.buildActivity(GestureCodeLockActivity.class, lockIntent).setup();
    }

    @Test
    public void aProtectedWalletOpensOnlyAfterTheRightGestureCode() throws Exception {
        ListView me = AboutMeTest.openMe(backend, PHONE);
        Context context = me.getContext();
        PersonalShareInfo.getInstance().setLockCode(context, "0124");
        PersonalShareInfo.getInstance().setLockCodeSetting(context, true);

        ActivityController<MyWalletActivity> wallet = openWallet(me);
        ActivityController<GestureCodeLockActivity> lock = lockOver(wallet);
        // Three wrong strokes, after which the test expects the lock screen to have finished.
        for (int i = 0; i < 3; i++) {
            draw(lock.get(), "0125");
        }
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        // Resuming after a failed lock is expected to make the wallet finish itself.
        wallet.resume();
        assertTrue("a wrong code leaves the wallet shut", wallet.get().isFinishing());

        // A second round with the right code leaves the wallet open.
        wallet = openWallet(me);
        lock = lockOver(wallet);
        draw(lock.get(), "0124");
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        wallet.resume();
        assertFalse(wallet.get().isFinishing());
    }

    @Test
    public void enteringTheAppAgainUploadsTheBehaviourLog() throws Exception {
        // a new run of the app: nothing uploaded in it yet
        ReflectionHelpers.setField(BehaviorLogService.getInstance(), "mLastLogRequestSuccessfullyTime", -1L);
        Activity main = AppFlow.loginToMain(backend, PHONE);
        // Closing the main screen is expected to end the visit record, which the next line waits
        // for.
        AppFlow.close(main);
        assertNotNull(AppFlow.waitFor(() -> !BehaviorLogService.getInstance().isLogRecording("KEY_VISIT_WORKPLUS")));
        // Nothing is uploaded while the app is simply left.
        assertEquals(0, backend.getUploadedBehaviorLogCount());

        // Launching again counts as a new entry, and that is expected to send the log.
        StartApp.launch();
        assertNotNull(AppFlow.waitFor(() -> 0 < backend.getUploadedBehaviorLogCount()));
    }

    /** The app's activity that takes the VIEW intent, shown as Android would. */
    private static Activity openLink(Intent view) throws Exception {
        // Resolves the intent with no flags against the app's declared activities, as the system
        // would.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("no activity takes " + view.getData(), info);
        // Copies the intent with the resolved class set, since AppFlow.show needs a component to
        // build.
        return AppFlow.show(new Intent(view).setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    @Test
    public void appLinksFromAPageOrAnotherAppRunTheirRoutes() throws Exception {
        MainActivity main = (MainActivity) AppFlow.loginToMain(backend, PHONE);
        WebViewActivity page = (WebViewActivity) AppFlow.show(WebViewActivity.getIntent(main, WebViewControlAction.newAction().setUrl("http://127.0.0.1:18080/page")));
        WebView webView = findWebView(page.getWindow().getDecorView());
        // True means the page's web view client takes the app link itself and starts an activity,
        // rather than loading it as a page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "w6s://main_view?tabSelect=szient_me"));
        openLink(shadowOf(page).getNextStartedActivity());
        assertNotNull(AppFlow.waitFor(() -> MainActivity.TAB_ME.equals(main.getCurrentTabId())));

        // The target_url route carries another app link encoded in its url parameter, and the test
        // expects that inner link to switch to the contacts tab.
        openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("w6s://target_url?url=" + Uri.encode("w6s://main_view?tabSelect=contact"))));
        assertNotNull(AppFlow.waitFor(() -> MainActivity.TAB_CONTACT.equals(main.getCurrentTabId())));

        Activity route = openLink(new Intent(Intent.ACTION_VIEW, Uri.parse("w6s://open_link?url=" + Uri.encode("http://127.0.0.1:18080/news"))));
        Intent opened = shadowOf(route).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The open_link route hands the web address to WebViewActivity in this extra.
        WebViewControlAction action = opened.getParcelableExtra("DATA_WEB_VIEW_CONTROL_ACTION");
        assertEquals("http://127.0.0.1:18080/news", action.mUrl);
    }

    /**
     * Searches depth first and returns the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void webAppsAreReadyInTheSessionOfAFreshLogin() throws Exception {
        AppFlow.loginToMain(backend, PHONE);
        // waitFor keeps polling until the path is neither null nor empty.
        assertNotNull(AppFlow.waitFor(SzientWidgetManager.INSTANCE::getSzientWidgetDataPath));
    }

    /** Taps the settings row whose text starts with the given one. */
    private static void tapSetting(Activity settings, String text) {
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row is cast to a TextView and matched by prefix, since the text ends with the
            // row's current value.
            if (((android.widget.TextView) rows.getChildAt(i)).getText().toString().startsWith(text)) {
                assertTrue(rows.getChildAt(i).isShown());
                rows.performItemClick(rows.getChildAt(i), i, i);
                // Idles the main looper so the click's effects land before the caller checks them.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void settingsSwitchTheRobotOnAndNameTheDarkModeChoices() throws Exception {
        ListView me = AboutMeTest.openMe(backend, PHONE);
        Activity main = (Activity) me.getContext();
        // Waits until the domain settings report the voice assistant enabled before opening
        // settings.
        assertNotNull(AppFlow.waitFor(() -> DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()));
        AboutMeTest.tap(me, ListItemType.SETTING);
        Activity settings = AppFlow.openNext(main);

        // The row names its current state, so tapping the Off row turns the robot on, and the next
        // line checks that.
        tapSetting(settings, "Assistant: Off");
        assertTrue(PersonalShareInfo.getInstance().getOpenRobot(settings));
        tapSetting(settings, "Assistant: On");
        assertFalse(PersonalShareInfo.getInstance().getOpenRobot(settings));
        tapSetting(settings, "Assistant: Off");
        assertTrue(PersonalShareInfo.getInstance().getOpenRobot(settings));

        // Only the prefix is given, since the current choice follows it in the row.
        tapSetting(settings, "Dark mode: ");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(AppFlow.findText(dialog.getListView(), "On"));
        assertNotNull(AppFlow.findText(dialog.getListView(), "Off"));
        dialog.dismiss();

        // Going to contacts and back to the IM tab makes the tab show again, and the robot entry
        // is then expected among its entries.
        AppFlow.tap(main.findViewById(R.id.ll_main_tabs).findViewWithTag(MainActivity.TAB_CONTACT));
        AppFlow.tap(main.findViewById(R.id.ll_main_tabs).findViewWithTag(MainActivity.TAB_IM));
        assertNotNull(AppFlow.findText(main.findViewById(R.id.ll_main_flow_entries), main.getString(R.string.common_robot)));
    }

    @Test
    public void aStrictAppsPageRunsOtherActionsOnceItsKeyAndSecretAreAuthorised() throws Exception {
        backend.addDomainApp("app-key", "app-secret");
        Activity main = AppFlow.loginToMain(backend, PHONE);
        // Switches the web page plugins to strict mode. The finally block puts back a default
        // BeeworksCordova so later tests are unaffected.
        BeeWorks.getInstance().config.beeworksCordova = new Gson().fromJson("{\"mode\":\"strict\"}", BeeworksCordova.class);
        try {
            CordovaPluginsTest.Page page = new CordovaPluginsTest.Page((WebViewActivity) AppFlow.show(
                    WebViewActivity.getIntent(main, WebViewControlAction.newAction().setUrl("http://127.0.0.1:18080/page"))));
            JSONObject getData = new JSONObject().put("app_id", "a1").put("key", "k");
            // Before any authorisation, the data call gets an answer starting with F, as for a
            // refused call.
            assertTrue(page.answer(page.exec("SharePreferencePlugin", "getData", getData)).startsWith("F"));
            // A known key with the wrong secret is refused and does not unlock later calls, as the
            // next line checks.
            assertTrue(page.answer(page.exec("WorkPlus_Config", "config", new JSONObject().put("access_key", "app-key").put("access_secret", "wrong"))).startsWith("F"));
            assertTrue(page.answer(page.exec("SharePreferencePlugin", "getData", getData)).startsWith("F"));

            // The key and secret the backend holds are accepted, and from then on the same data
            // call succeeds.
            assertTrue(page.answer(page.exec("WorkPlus_Config", "config", new JSONObject().put("access_key", "app-key").put("access_secret", "app-secret"))).startsWith("S"));
            assertTrue(page.answer(page.exec("SharePreferencePlugin", "getData", getData)).startsWith("S"));
        } finally {
            BeeWorks.getInstance().config.beeworksCordova = new BeeworksCordova();
        }
    }
}
