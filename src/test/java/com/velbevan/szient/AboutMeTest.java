package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        main.findViewById(R.id.ll_main_tabs).findViewWithTag("me").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.lv_about_me_function);
    }

    /** Taps the row (taps closer than 800 ms to the last one are dropped as double taps). */
    static void tap(ListView list, ListItemType type) throws InterruptedException {
        Thread.sleep(800);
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
        Activity activity = (Activity) list.getContext();
        return AppFlow.waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everyScreenRowOpensItsScreen() throws Exception {
        ListView list = openMe(backend, PHONE);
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
            assertNotNull(row.getKey().name(), next);
            assertEquals(row.getKey().name(), row.getValue().getName(), next.getComponent().getClassName());
        }
        tap(list, ListItemType.CALENDAR);
        assertTrue(next(list).getData().toString().startsWith("content://com.android.calendar/time/"));
    }

    @Test
    public void authManagerIsForTheLegalRepresentativeAndMyPermissionForTheOthers() throws Exception {
        backend.mainMe.setEmployeeLevel("SZ0001", PHONE, "L2");
        ListView list = openMe(backend, PHONE);
        tap(list, ListItemType.AUTH_MANAGER);
        assertTrue(ShadowToast.showedToast("只有法定代表人才能使用此功能"));
        tap(list, ListItemType.MY_PERMISSION);
        assertEquals(WebViewActivity.class.getName(), next(list).getComponent().getClassName());

        backend.mainMe.setEmployeeLevel("SZ0001", PHONE, "L4");
        list = openMe(backend, PHONE);
        tap(list, ListItemType.AUTH_MANAGER);
        assertEquals(WebViewActivity.class.getName(), next(list).getComponent().getClassName());
        tap(list, ListItemType.MY_PERMISSION);
        assertTrue(ShadowToast.showedToast("只有经办人才能使用此功能"));
    }
}
