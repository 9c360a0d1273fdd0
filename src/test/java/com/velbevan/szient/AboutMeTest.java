/*
 * Robolectric tests of the "me" page and the screens its rows and header open, each logging in
 * against one BackendStandIn started for the whole class. Any state a test needs is put on
 * backend.mainMe before openMe, which logs in and returns the page's list. tap picks a row by its
 * ListItemType, and next waits for and takes the intent the main activity started. openSettings
 * and tapSetting reach the settings list, and switchOrg works through the header popup. Tests that
 * cross several screens step through them with AppFlow.openNext.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import com.selnotro.eim.android.k9master.MailStandInActivity;
import android.net.Uri;
import java.io.File;
import java.nio.file.Files;
import android.view.MotionEvent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.selnotro.atwork.component.seekbar.sliding.SlidingSeekBar;
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.modules.setting.util.W6sTextSizeHelper;
import com.velbevan.workplus.skin.theme.core.dark.DarkModeKt;
import static org.junit.Assert.assertFalse;
import androidx.appcompat.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import java.util.Collections;
import static org.junit.Assert.assertNull;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity;
import com.selnotro.atwork.modules.aboutme.model.ListItemType;
import com.selnotro.atwork.modules.aboutme.model.MeFunctionItem;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.contact.activity.ContactActivity;
import com.selnotro.atwork.modules.downLoad.activity.MyDownLoadActivity;
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity;
import com.selnotro.atwork.modules.setting.activity.EmailSettingActivity;
import com.selnotro.atwork.modules.setting.activity.W6sTopSettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.backend.BackendStandIn;

/**
 * The "me" page: reached from the main screen as login leaves it, each row opens what its listener opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {

    /**
     * Most tests use this phone number, and setEmployeeLevel and getAvatar are keyed by it.
     */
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

    /** Logs in, opens the "me" tab of the main screen and gives its list. */
    static ListView openMe(BackendStandIn backend, String phone) throws Exception {
        Activity main = AppFlow.loginToMain(backend, phone);
        // The tab is found by its tag inside the tab bar. Idling the main looper lets the tab
        // switch and the list's fill run before the list is returned.
        AppFlow.tap(main.findViewById(R.id.ll_main_tabs).findViewWithTag("me"));
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.lv_about_me_function);
    }

    /** Taps the row (taps closer than 800 ms to the last one are dropped as double taps). */
    static void tap(ListView list, ListItemType type) throws InterruptedException {
        Thread.sleep(800);
        // Rows are matched by item type, not by position. performItemClick is passed
        // getChildAt(i), but ListView child indexes count from the first visible row, so this
        // matches position i only while the list is not scrolled.
        for (int i = 0; i < list.getCount(); i++) {
            if (type == ((MeFunctionItem) list.getItemAtPosition(i)).mListItemType) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + type);
    }

    private static Intent next(ListView list) throws InterruptedException {
        // The list's context is the main activity, which starts the screens the rows open.
        // getNextStartedActivity removes the intent it returns, so each call sees a given start
        // only once.
        Activity activity = (Activity) list.getContext();
        return AppFlow.waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everyScreenRowOpensItsScreen() throws Exception {
        ListView list = openMe(backend, PHONE);
        // LinkedHashMap keeps insertion order, so the rows are tapped in the order they are put,
        // each after tap's 800 ms pause. Several rows open web pages and so share WebViewActivity.
        Map<ListItemType, Class<?>> rows = new LinkedHashMap<>();
        rows.put(ListItemType.WALLET, MyWalletActivity.class);
        rows.put(ListItemType.DOCS_CENTER, DocsCenterActivity.class);
        rows.put(ListItemType.FAVORITE, WebViewActivity.class);
        rows.put(ListItemType.DROPBOX, DropboxActivity.class);
        rows.put(ListItemType.DOWNLOAD, MyDownLoadActivity.class);
        rows.put(ListItemType.CIRCLE, WebViewActivity.class);
        rows.put(ListItemType.CONTACT, ContactActivity.class);
        rows.put(ListItemType.MAIL_SETTING, EmailSettingActivity.class);
        rows.put(ListItemType.VPN_SETTING, VpnListActivity.class);
        rows.put(ListItemType.VOTE, WebViewActivity.class);
        rows.put(ListItemType.FEEDBACK, WebViewActivity.class);
        rows.put(ListItemType.SETTING, W6sTopSettingActivity.class);
        rows.put(ListItemType.ABOUT, AboutAtWorkActivity.class);
        for (Map.Entry<ListItemType, Class<?>> row : rows.entrySet()) {
            tap(list, row.getKey());
            Intent next = next(list);
            // The row name is the assertion message, so a failure names the row that went wrong.
            assertNotNull(row.getKey().name(), next);
            assertEquals(row.getKey().name(), row.getValue().getName(), next.getComponent().getClassName());
        }
        // The calendar row starts no app screen; it views a system calendar content URI, so it is
        // checked by its data instead of its component.
        tap(list, ListItemType.CALENDAR);
        assertTrue(next(list).getData().toString().startsWith("content://com.android.calendar/time/"));
    }

    @Test
    public void authManagerIsForTheLegalRepresentativeAndMyPermissionForTheOthers() throws Exception {
        // With level L2 on SZ0001 for this phone, AUTH_MANAGER is expected to refuse with a toast
        // and MY_PERMISSION to open a web page; at L4 the two swap.
        backend.mainMe.setEmployeeLevel("SZ0001", PHONE, "L2");
        ListView list = openMe(backend, PHONE);
        tap(list, ListItemType.AUTH_MANAGER);
        assertTrue(ShadowToast.showedToast("只有法定代表人才能使用此功能"));
        tap(list, ListItemType.MY_PERMISSION);
        assertEquals(WebViewActivity.class.getName(), next(list).getComponent().getClassName());

        backend.mainMe.setEmployeeLevel("SZ0001", PHONE, "L4");
        // Logging in again makes the page read the new level.
        list = openMe(backend, PHONE);
        tap(list, ListItemType.AUTH_MANAGER);
        assertEquals(WebViewActivity.class.getName(), next(list).getComponent().getClassName());
        tap(list, ListItemType.MY_PERMISSION);
        assertTrue(ShadowToast.showedToast("只有经办人才能使用此功能"));
    }

    @Test
    public void theActivatedOrgIsCurrentFromLoginAndANonMembersPointsRowOpensTheBindPage() throws Exception {
        // Both settings are put on the backend before login, so the org settings fetched at login
        // include them.
        backend.mainMe.setOrgSetting("SZ0001", "my_integral_token", "token-1");
        backend.mainMe.setOrgSetting("SZ0001", "my_integral_channel_id", "channel-1");
        ListView list = openMe(backend, PHONE);
        // the activated org is the current one from login on, with its settings
        assertNotNull(AppFlow.waitFor(() -> "token-1".equals(OrganizationSettingsManager.getInstance().getMyIntegralToken("SZ0001")) ? Boolean.TRUE : null));
        tap(list, ListItemType.INTEGRAL);
        Intent bind = next(list);
        assertEquals(WebViewActivity.class.getName(), bind.getComponent().getClassName());
    }

    @Test
    public void pointStoreAsksToBindTheWalletMobileFirst() throws Exception {
        ListView list = openMe(backend, PHONE);
        tap(list, ListItemType.POINT_NUM_STORE);
        // For this user the row opens WalletBindMobileActivity instead of the store.
        assertEquals(WalletBindMobileActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void aUserWithoutAnOrgIsAskedToChooseOneFirst() throws Exception {
        // A new user with no org: the row shows an alert dialog and starts nothing.
        backend.mainMe.addUser("13900000001", "李四");
        ListView list = openMe(backend, "13900000001");
        tap(list, ListItemType.AUTH_MANAGER);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
    }

    @Test
    public void accountPopupShowsTheUserAndHisQrCard() throws Exception {
        ListView list = openMe(backend, PHONE);
        Activity main = (Activity) list.getContext();
        // The more icon opens a popup; child 0 of its content view is the account entry.
        AppFlow.tap(main.findViewById(R.id.iv_about_me_more));
        AppFlow.tap(((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0));
        Activity account = AppFlow.openNext(main);
        assertEquals(MyAccountActivity.class, account.getClass());
        assertEquals("张三", ((TextView) account.findViewById(R.id.tv_username)).getText().toString());

        AppFlow.tap(account.findViewById(R.id.rl_qrcode));
        Activity card = AppFlow.openNext(account);
        ImageView qrcode = card.findViewById(R.id.ivQrcode);
        // The test waits until the QR image view has a non-null drawable, instead of reading it at
        // once.
        assertNotNull(AppFlow.waitFor(qrcode::getDrawable));
    }

    @Test
    public void todoTasksOfTheOrgShowAndOpenTheirPage() throws Exception {
        backend.mainMe.addTask("SZ0001", "营业执照变更", "http://127.0.0.1:18080/tasks/1");
        ListView list = openMe(backend, PHONE);
        RecyclerView tasks = ((Activity) list.getContext()).findViewById(R.id.rv_about_me_task);
        // The task list is polled until its adapter holds at least one item.
        assertNotNull(AppFlow.waitFor(() -> 0 < tasks.getAdapter().getItemCount() ? Boolean.TRUE : null));
        // Measuring and laying the list out at 1000×1000 px binds its first rows; until then
        // findViewHolderForAdapterPosition(0) returns null.
        tasks.measure(0, 0);
        tasks.layout(0, 0, 1000, 1000);
        AppFlow.tap(tasks.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(WebViewActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void vpnRowListsTheOrgVpnAndKeepsItsAccount() throws Exception {
        Map<String, Object> vpn = new LinkedHashMap<>();
        vpn.put("id", "vpn-1");
        vpn.put("name", "Office");
        vpn.put("type", "OPENVPN");
        vpn.put("host", "127.0.0.1");
        vpn.put("port", 1194);
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("type", "OTHER");
        vpn.put("credentials", credentials);
        backend.mainMe.setOrgSetting("SZ0001", "vpn_settings", Collections.singletonList(vpn));
        ListView list = openMe(backend, PHONE);
        // Picking org 0 from the popup loads that org's settings, and with them the VPN entry.
        switchOrg(list, 0);
        tap(list, ListItemType.VPN_SETTING);
        Activity vpnList = AppFlow.openNext((Activity) list.getContext());
        RecyclerView vpns = vpnList.findViewById(R.id.rv_vpn_list);
        // Exactly the one VPN set on the backend is listed.
        assertEquals(1, vpns.getAdapter().getItemCount());
        vpns.measure(0, 0);
        vpns.layout(0, 0, 1000, 1000);
        // The settings icon in the row opens the edit screen; the title bar's right text saves it.
        AppFlow.tap(vpns.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_vpn_setting));
        Activity modify = AppFlow.openNext(vpnList);
        ((EditText) modify.findViewById(R.id.modify_vpn_username_edit)).setText("zhang");
        ((EditText) modify.findViewById(R.id.modify_vpn_password_edit)).setText("secret");
        AppFlow.tap(modify.findViewById(R.id.title_bar_common_right_text));
        // The manual VPN info is stored per org and VPN id, so it is read back with SZ0001 and
        // vpn-1.
        assertEquals("zhang", VpnSettingPersonalShareInfo.getInstance().getManualVpnInfo(modify, "SZ0001", "vpn-1").mUsername);
    }

    /** The settings screen as the "me" page's SETTING row opens it. */
    private static Activity openSettings() throws Exception {
        ListView list = openMe(backend, PHONE);
        tap(list, ListItemType.SETTING);
        return AppFlow.openNext((Activity) list.getContext());
    }

    private static void tapSetting(Activity settings, int position) {
        // The settings screen's list is the first child of its content frame. The position is
        // passed as both the position and the id, and the same getChildAt caveat as in tap
        // applies.
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        rows.performItemClick(rows.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void biometricSettingsOpenFromTheSettings() throws Exception {
        Activity settings = openSettings();
        // Position 0 is expected to open the biometric settings.
        tapSetting(settings, 0);
        assertEquals(BiometricAuthenticationSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webTextSizeSnapsToTheTickLetGoAndDarkModeFollowsTheChoice() throws Exception {
        Activity settings = openSettings();
        tapSetting(settings, 1);
        // Position 1 shows the text-size dialog fragment, which is found by its tag.
        DialogFragment textSize = (DialogFragment) ((AppCompatActivity) settings).getSupportFragmentManager().findFragmentByTag("webview_text_size");
        SlidingSeekBar bar = textSize.requireView().findViewById(R.id.vTextsizeSettingBar);
        // The bar is laid out 1000 px wide so touch x maps onto it. The drag starts at 500 and is
        // let go at 990, near the right end; the level is expected to snap to 4, which
        // W6sTextSizeHelper turns into 130.
        bar.layout(0, 0, 1000, 100);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 990, 50, 0));
        assertEquals(4, PersonalShareInfo.getInstance().getWebviewTextSizeLevel(settings));
        assertEquals(130, W6sTextSizeHelper.getWebviewTextSizeSetNative());

        // Position 2 opens a dialog; picking its first item is expected to set dark mode to auto,
        // not to dark.
        tapSetting(settings, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        assertTrue(DarkModeKt.isDarkModeAuto());
        assertFalse(DarkModeKt.isDarkModeDark());
    }

    @Test
    public void developerOptionsSwitchTheirFlags() throws Exception {
        Activity settings = openSettings();
        // Position 3 opens the developer options. Their list is laid out 2000 px tall so that
        // holder 1 exists.
        tapSetting(settings, 3);
        Activity dev = AppFlow.openNext(settings);
        RecyclerView rows = dev.findViewById(R.id.rvSettingList);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The flag is read before and after the tap, so the test holds whatever value was stored:
        // row 1's switch must flip it.
        boolean before = DevCommonShareInfo.isOpenLeakCanary(dev);
        AppFlow.tap(((CommonItemView) rows.findViewHolderForAdapterPosition(1).itemView).getSwitchBtn());
        assertEquals(!before, DevCommonShareInfo.isOpenLeakCanary(dev));
    }

    @Test
    public void mailOpensTheMailOnceThePermissionsAreGiven() throws Exception {
        // The contacts and calendar permissions are granted before login, so the MAIL row is
        // expected to open the mail activity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ListView list = openMe(backend, PHONE);
        tap(list, ListItemType.MAIL);
        assertEquals(MailStandInActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void shareUploadsTheAppCardImageForWeChat() throws Exception {
        ListView list = openMe(backend, PHONE);
        tap(list, ListItemType.SHARE);
        // Sharing is expected to upload the share logo image to the backend, so the test polls for
        // a media file with that name.
        assertNotNull(AppFlow.waitFor(() -> backend.mainMe.hasMediaNamed("icon_szient_wx_share_logo.jpg") ? Boolean.TRUE : null));
    }

    @Test
    public void aPickedPhotoBecomesTheUsersAvatar() throws Exception {
        ListView list = openMe(backend, PHONE);
        Activity main = (Activity) list.getContext();
        AppFlow.tap(main.findViewById(R.id.iv_about_me_more));
        AppFlow.tap(((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0));
        Activity account = AppFlow.openNext(main);
        AppFlow.tap(account.findViewById(R.id.rl_avatar));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the avatar dialog starts an album pick for a result; its intent is taken so
        // the result can be sent back to it.
        choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
        Intent album = shadowOf(account).getNextStartedActivityForResult().intent;
        File photo = new File(account.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picked photo is a three-byte file in the cache dir, returned as a file Uri with
        // RESULT_OK.
        shadowOf(account).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the backend has an avatar stored for the phone.
        assertNotNull(AppFlow.waitFor(() -> backend.mainMe.getAvatar(PHONE)));
    }

    /** Picks the org from the header popup's switch; its settings come with it. */
    static void switchOrg(ListView list, int which) throws Exception {
        Activity main = (Activity) list.getContext();
        // the main screen stores the user's orgs once it has fetched them
        AppFlow.waitFor(() -> OrganizationManager.getInstance().getLoginOrgCodeListSync().isEmpty() ? null : Boolean.TRUE);
        AppFlow.tap(main.findViewById(R.id.iv_about_me_more));
        // Child 1 of the popup is the org switch. The latest dialog is polled until it is an
        // AlertDialog, and that dialog's list gives the orgs.
        AppFlow.tap(((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1));
        AlertDialog dialog = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        ListView orgs = dialog.getListView();
        orgs.performItemClick(orgs.getChildAt(which), which, which);
        // The wait ends once settings for SZ0001 appear in the current user's org settings,
        // whichever index was picked.
        AppFlow.waitFor(() -> PersonalShareInfo.getInstance().getCurrentUserOrganizationsSettings(main).get("SZ0001"));
    }
}
