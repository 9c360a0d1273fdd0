package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.robot.route.OpenMainRouteAction;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.modules.web.route.TargetUrlRouteAction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendStandIn;

/**
 * The main screen as login leaves it: its tabs, the links and route broadcasts that pick them, and
 * the entries of its title bar and floating button.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String PHONE = "13800000000";

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void appLinksAndRouteNoticesPickTheTabOtherLinksOpenAPage() throws Exception {
        MainActivity main = (MainActivity) AppFlow.loginToMain(backend, PHONE);
        assertEquals(MainActivity.TAB_IM, main.getCurrentTabId());

        new TargetUrlRouteAction(new RouteParams(null, "w6s://main_view?tabSelect=szient_me")).action(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_ME, main.getCurrentTabId());

        new OpenMainRouteAction().jump(MainActivity.TAB_CONTACT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_CONTACT, main.getCurrentTabId());

        new TargetUrlRouteAction(new RouteParams(null, "http://127.0.0.1:18080/admin/news")).action(main);
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
