/*
 * Checks the main screen that AppFlow.loginToMain leaves open, with Robolectric recording started
 * activities and running posted work whenever a test idles the main looper. Route actions and app
 * links are fired at it to switch tabs, and tapFabEntry opens the floating button's popup, lays
 * out its list, and taps an entry by title. Title-bar, above-chat-list and workbench entries are
 * tapped, and the next started activity's class is compared. The workbench test adds apps on the
 * backend and then fires refresh and org-switch events. The last test changes static AtworkConfig
 * flags and restores them in finally, because later tests in the same process read them too.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.app.event.AppEventDispatcher;
import com.selnotro.atwork.modules.bing.activity.BingListActivity;
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity;
import com.selnotro.atwork.modules.contact.activity.ContactActivity;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity;
import com.selnotro.atwork.modules.main.manager.MainLayoutFlowEntryFactory;
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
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
        // Login leaves the chat tab selected, which is the starting point for the switches below.
        assertEquals(MainActivity.TAB_IM, main.getCurrentTabId());

        new TargetUrlRouteAction(new RouteParams(null, "w6s://main_view?tabSelect=szient_me")).action(main);
        // The tab change is posted, so idling the main looper lets it land before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_ME, main.getCurrentTabId());

        // jump is given only the tab id and no activity, so the change reaches main on its own;
        // the idle lets main handle it.
        new OpenMainRouteAction().jump(MainActivity.TAB_CONTACT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_CONTACT, main.getCurrentTabId());

        new TargetUrlRouteAction(new RouteParams(null, "http://127.0.0.1:18080/admin/news")).action(main);
        // An http link starts a page instead of switching tabs, and it needs no idle because the
        // start is recorded at once.
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
    /** The floating button's popup entry with that title, tapped. */
    static void tapFabEntry(MainActivity main, int titleRes) {
        AppFlow.tap(main.findViewById(R.id.fab_main));
        RecyclerView entries = main.findViewById(R.id.rv_main_fab_pop);
        // Without a measure and layout the list has no children, and
        // findViewHolderForAdapterPosition would return null for every position; entries beyond
        // the laid-out 2000 pixels would get no holder.
        entries.measure(0, 0);
        entries.layout(0, 0, 1000, 2000);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            TextView entry = (TextView) entries.findViewHolderForAdapterPosition(i).itemView;
            // contentEquals compares the string with whatever CharSequence the entry shows, spans
            // included.
            if (main.getString(titleRes).contentEquals(entry.getText())) {
                AppFlow.tap(entry);
                // Lets the work that the tap posted run, so the started activity is recorded
                // before the caller reads it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + main.getString(titleRes));
    }

    private static String next(Activity activity) throws InterruptedException {
        // Waits because some entries start their screen from posted work, and returns only the
        // class name of that screen.
        return AppFlow.waitFor(() -> shadowOf(activity).getNextStartedActivity()).getComponent().getClassName();
    }

    @Test
    public void chatPopupEntriesOpenTheirScreens() throws Exception {
        // The scan entry is checked with the camera permission already granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = (MainActivity) AppFlow.loginToMain(backend, PHONE);
        // Each call taps the floating button again, since picking an entry closes the popup.
        tapFabEntry(main, R.string.qrcode);
        assertEquals(QrcodeScanActivity.class.getName(), next(main));
        tapFabEntry(main, R.string.message_bing);
        assertEquals(BingListActivity.class.getName(), next(main));
        tapFabEntry(main, R.string.item_contact);
        assertEquals(ContactActivity.class.getName(), next(main));
        tapFabEntry(main, R.string.more_create_discussion_chat);
        assertEquals(UserSelectActivity.class.getName(), next(main));
    }

    @Test
    public void contactPopupOpensTheOrgScreenToApplyOrToCreate() throws Exception {
        MainActivity main = (MainActivity) AppFlow.loginToMain(backend, PHONE);
        // Waits until the org apply feature check returns a value, so that the contact tab's popup
        // offers the org entries.
        AppFlow.waitFor(() -> DomainSettingsManager.getInstance().handleOrgApplyFeature());
        main.selectTab(MainActivity.TAB_CONTACT);
        tapFabEntry(main, R.string.apply_organization);
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(AddOrCreateOrganizationActivity.class.getName(), apply.getComponent().getClassName());
        // Both entries open the same screen, and only this extra tells apply from create.
        assertEquals("ACTION_ADD_TYPE", apply.getStringExtra("ACTION_TYPE"));
        tapFabEntry(main, R.string.create_organization);
        assertEquals("ACTION_CREATE_TYPE", shadowOf(main).getNextStartedActivity().getStringExtra("ACTION_TYPE"));
    }

    @Test
    public void titleBarAndAboveChatListEntriesOpenTheirScreens() throws Exception {
        MainActivity main = (MainActivity) AppFlow.loginToMain(backend, PHONE);
        LinearLayout title = main.findViewById(R.id.ll_main_title_entries);
        // Index 0 of the title entries opens contacts, 1 opens a menu and 2 opens a search dialog,
        // in the order the title bar holds them.
        AppFlow.tap(title.getChildAt(0));
        assertEquals(ContactActivity.class.getName(), next(main));

        LinearLayout aboveChatList = main.findViewById(R.id.ll_main_flow_entries);
        // Exactly three entries sit above the chat list, and the first opens the calendar.
        assertEquals(3, aboveChatList.getChildCount());
        AppFlow.tap(aboveChatList.getChildAt(0));
        assertEquals(CalendarActivity.class.getName(), next(main));

        AppFlow.tap(title.getChildAt(1));
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(main.getString(R.string.more_create_discussion_chat), more.getMenu().getItem(0).getTitle().toString());
        // The listener is called directly because the shadow popup menu is not laid out for a tap.
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(0));
        assertEquals(UserSelectActivity.class.getName(), next(main));

        AppFlow.tap(title.getChildAt(2));
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.getWindow().getDecorView().findViewWithTag("search_input")).setText("张");
        ListView found = search.getWindow().getDecorView().findViewWithTag("search_results");
        // Results arrive after the query runs, so the list count is polled until it is positive.
        AppFlow.waitFor(() -> 0 < found.getCount() ? Boolean.TRUE : null);
        found.performItemClick(null, 0, 0);
        assertEquals(PersonalInfoActivity.class.getName(), next(main));
    }

    @Test
    public void workbenchShowsTheOrgsAppsAndRefreshesWhenAppsChange() throws Exception {
        // The app is added before login so the first workbench load already contains it.
        backend.mainMe.addApp("SZ0001", "app-1", "Approvals", "http://127.0.0.1:18080/apps/approvals");
        MainActivity main = (MainActivity) AppFlow.loginToMain(backend, PHONE);
        AppFlow.tap(main.findViewById(R.id.ll_main_tabs).findViewWithTag(MainActivity.TAB_APP));
        LinearLayout workbench = main.findViewById(R.id.ll_main_workbench);
        AppFlow.waitFor(() -> 0 < workbench.getChildCount() ? Boolean.TRUE : null);
        assertEquals("Approvals", ((TextView) workbench.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString());
        AppFlow.tap(workbench.getChildAt(0));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        backend.mainMe.addApp("SZ0001", "app-2", "Leave", "http://127.0.0.1:18080/apps/leave");
        // After a second app is added on the backend, the refresh event makes the workbench reload
        // and show both apps.
        AppEventDispatcher.dispatchAndRefreshAppHeavily();
        assertNotNull(AppFlow.waitFor(() -> 2 == workbench.getChildCount() ? Boolean.TRUE : null));

        // switching the current org tells the workbench, which shows the new org's apps
        backend.mainMe.addApp("SZ0002", "app-3", "Expenses", "http://127.0.0.1:18080/apps/expenses");
        // The callback is empty; the test relies on the org switch itself telling the workbench.
        WorkplusVpnManager.switchOrgAndCloseLastVpn("SZ0002", () -> { });
        // Exactly one entry, the new org's app, shows that the previous org's apps were replaced
        // rather than added to.
        assertNotNull(AppFlow.waitFor(() -> 1 == workbench.getChildCount() ? Boolean.TRUE : null));
        assertEquals("Expenses", ((TextView) workbench.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString());
    }

    @Test
    public void anEntryAloneIsNotShownAboveTheChatListButInThePopup() {
        AtworkConfig.BING_ENTRY = false;
        AtworkConfig.ZOOM_CONFIG.setUrlEnabled(false);
        try {
            // With the bing entry and the meeting url both off, only the calendar remains, so no
            // row is built above the chat list and the calendar moves into the popup instead.
            assertNull(MainLayoutFlowEntryFactory.createMainFlowAboveChatList());
            assertTrue(MainLayoutFlowEntryFactory.createMainFlowInChatListPopMore().contains(MainFlowEntryAction.CALENDAR));
        } finally {
            // Restored in finally, because these are static settings and later tests would see
            // them otherwise.
            AtworkConfig.BING_ENTRY = true;
            AtworkConfig.ZOOM_CONFIG.setUrlEnabled(true);
        }
        // With both flags back on, the row above the chat list holds the three entries in this
        // order.
        assertEquals(Arrays.asList(MainFlowEntryAction.CALENDAR, MainFlowEntryAction.NEW_BING, MainFlowEntryAction.MEETING_CALL), MainLayoutFlowEntryFactory.createMainFlowAboveChatList());
    }
}
