package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.BaseUiListener;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.login.event.LoginEventDispatcherKt;
import com.selnotro.atwork.modules.szient.manager.SzientMainManagerKt;
import com.selnotro.atwork.modules.szient.manager.SzientWidgetManager;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.web.fragment.WebviewFragment;
import com.selnotro.eim.android.k9master.MailStandInActivity;
import com.selnotro.atwork.modules.widget.manager.WidgetManager;
import com.tencent.tauth.UiError;
import com.velbevan.workplus.module.chat.activity.SelectMessagesActivity;
import com.velbevan.workplus.module.chat.activity.ShowMultiMessagesActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.velbevan.db.service.repository.BehaviorLogRepository;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.backend.BackendStandIn;

/**
 * The Cordova plugins' actions, sent from a page in WebViewActivity the way cordova.js sends them
 * (the bridge's secret from prompt(), then _cordovaNative.exec), their answers read back from the
 * bridge as the page reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    private static final String PHONE = "13800000000";

    private static BackendStandIn backend;

    private Activity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The user logs in, then starts the app: its widget packages are unpacked and the main screen opens. */
    @Before
    public void loginAndStart() throws Exception {
        AppFlow.loginToMain(backend, PHONE);
        main = StartApp.launch();
    }

    /** A call left waiting for WeChat or QQ, and the IM connection, live in the process; each test is a new run of the app. */
    @After
    public void releaseWaitingCall() {
        WxOrQQPlugin.Companion.release();
        ImSocketService.closeConnection();
    }

    /** A page of the app's web view, calling plugins as cordova.js does. */
    static class Page {
        final WebViewActivity activity;
        final WebView webView;
        final ExposedJsApi bridge;
        final int secret;
        final List<String[]> answers = new ArrayList<>();
        int callbacks;

        Page(WebViewActivity activity) {
            this.activity = activity;
            webView = findWebView(activity.getWindow().getDecorView());
            bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
            JsPromptResult result = new JsPromptResult(r -> { });
            shadowOf(webView).getWebChromeClient().onJsPrompt(webView, shadowOf(webView).getLastLoadedUrl(), "0", "gap_init:0", result);
            secret = Integer.parseInt(result.getStringResult());
        }

        private static WebView findWebView(View view) {
            if (view instanceof WebView) {
                return (WebView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                    if (null != found) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** Calls service.action with the arguments; returns the callback id. */
        String exec(String service, String action, Object... args) throws Exception {
            String callbackId = service + (++callbacks);
            JSONArray array = new JSONArray();
            for (Object arg : args) {
                array.put(arg);
            }
            read(bridge.exec(secret, service, action, callbackId, array.toString()));
            return callbackId;
        }

        /** Reads what the native side queued, as cordova.js's polling does. */
        void poll() throws Exception {
            read(bridge.retrieveJsMessages(secret, false));
        }

        private void read(String messages) {
            int pos = 0;
            while (null != messages && pos < messages.length() && messages.charAt(pos) != '*') {
                int space = messages.indexOf(' ', pos);
                int end = space + 1 + Integer.parseInt(messages.substring(pos, space));
                String message = messages.substring(space + 1, end);
                pos = end;
                if (message.charAt(0) != 'S' && message.charAt(0) != 'F') {
                    continue;
                }
                int statusEnd = message.indexOf(' ', 2);
                int idEnd = message.indexOf(' ', statusEnd + 1);
                // callback id, "S" (success) or "F" with the status, payload
                answers.add(new String[]{message.substring(statusEnd + 1, idEnd), message.charAt(0) + message.substring(2, statusEnd), message.substring(idEnd + 1)});
            }
        }

        /** The answers that the call got so far: "S1 payload" / "F9 payload". */
        List<String> answersOf(String callbackId) throws Exception {
            poll();
            List<String> got = new ArrayList<>();
            for (String[] answer : answers) {
                if (answer[0].equals(callbackId)) {
                    got.add(answer[1] + " " + answer[2]);
                }
            }
            return got;
        }

        /** Waits for the call's first answer. */
        String answer(String callbackId) throws Exception {
            return AppFlow.waitFor(() -> {
                try {
                    List<String> got = answersOf(callbackId);
                    return got.isEmpty() ? null : got.get(0);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        /** The JSON object of a successful answer (sent as an object or as its text). */
        JSONObject ok(String callbackId) throws Exception {
            return json(answer(callbackId), "S1 ");
        }

        /** The JSON object of an error answer. */
        JSONObject error(String callbackId) throws Exception {
            return json(answer(callbackId), "F9 ");
        }

        private static JSONObject json(String answer, String status) throws Exception {
            assertNotNull(answer);
            assertTrue(answer, answer.startsWith(status));
            String payload = answer.substring(3);
            return new JSONObject(payload.startsWith("s") ? payload.substring(1) : payload);
        }

        /** The web view host's fragment. */
        WebviewFragment host() {
            return (WebviewFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /** The widget page that the me page's feedback item opens. */
    private Page openWidgetPage() throws Exception {
        if (null == AppFlow.waitFor(SzientWidgetManager.INSTANCE::getSzientWidgetDataPath)) {
            // the start's sync met the sync of the app that the previous test started
            WidgetManager.INSTANCE.checkSyncWidgetData(null);
            assertNotNull(AppFlow.waitFor(SzientWidgetManager.INSTANCE::getSzientWidgetDataPath));
        }
        WebViewControlAction action = WebViewControlAction.newAction().setUrl(SzientWidgetManager.INSTANCE.getFeedbackWidgetEntry())
                .setLocalReleaseDataPath(SzientWidgetManager.INSTANCE.getSzientWidgetDataPath())
                .setTitle("意见反馈");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.getIntent(main, action)).setup().get();
        return new Page(activity);
    }

    @Test
    public void sharePreferencePlugin_putDataIsReadBackByGetDataOfTheSameApp() throws Exception {
        Page page = openWidgetPage();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("file://"));
        page.exec("SharePreferencePlugin", "putData", new JSONObject().put("app_id", "a1").put("key", "k").put("value", "v1"));
        JSONObject got = page.ok(page.exec("SharePreferencePlugin", "getData", new JSONObject().put("app_id", "a1").put("key", "k")));
        assertEquals("v1", got.getString("value"));
        JSONObject other = page.ok(page.exec("SharePreferencePlugin", "getData", new JSONObject().put("app_id", "a2").put("key", "k")));
        assertEquals("", other.getString("value"));
        assertTrue(page.answer(page.exec("SharePreferencePlugin", "getData", new JSONObject().put("key", "k"))).startsWith("F9"));
    }

    /** Waits for the activity to start the screen (the runs of earlier tests may start others). */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        return AppFlow.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return null != next && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    /** Taps the view showing the text. */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            AppFlow.tap(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void unknownServiceAndActionAreReportedByTheHost() throws Exception {
        Page page = openWidgetPage();
        assertTrue(page.answer(page.exec("NoSuchPlugin", "x")).startsWith("F2 "));
        assertTrue(page.answer(page.exec("SharePreferencePlugin", "noSuchAction")).startsWith("F7 "));
    }

    @Test
    public void uiPlugin_modalSheetToastAndLoadingAnswerWhatTheUserTaps() throws Exception {
        Page page = openWidgetPage();
        String modal = page.exec("W6sUIPlugin", "showModal", new JSONObject().put("title", "T").put("content", "C")
                .put("show_cancel", true).put("cancel_text", "不要").put("confirm_text", "好的"));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的"));
        assertTrue(page.ok(modal).getBoolean("confirm"));

        String sheet = page.exec("W6sUIPlugin", "showActionSheet", new JSONObject().put("item_list", new JSONArray().put("甲").put("乙")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) page.host().getChildFragmentManager().findFragmentByTag("Show_Popup_UI");
        assertTrue(clickText(popup.getDialog().getWindow().getDecorView(), "乙"));
        assertEquals(1, page.ok(sheet).getInt("tap_index"));

        page.exec("W6sUIPlugin", "showToast", new JSONObject().put("title", "已保存"));
        assertTrue(ShadowToast.showedToast("已保存"));

        page.exec("W6sUIPlugin", "showLoading", new JSONObject().put("title", "加载中"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.exec("W6sUIPlugin", "hideLoading");
        assertFalse(loading.isShowing());

        assertEquals(-10, page.error(page.exec("W6sUIPlugin", "showModal", "not an object")).getInt("code"));
    }

    @Test
    public void networkPlugin_requestReachesTheServerAndAssembleAuthUrlSignsUrls() throws Exception {
        Page page = openWidgetPage();
        String url = "http://127.0.0.1:" + backend.getPort() + "/domains/szient/widgets";
        JSONObject response = page.ok(page.exec("W6sNetworkPlugin", "request", new JSONObject().put("url", url)));
        assertEquals(200, response.getInt("statusCode"));
        assertTrue(response.getString("data").contains("szient"));

        JSONObject signedRequest = page.ok(page.exec("W6sNetworkPlugin", "authRequest", new JSONObject().put("url", url)));
        assertEquals(200, signedRequest.getInt("statusCode"));

        JSONObject signed = page.ok(page.exec("W6sNetworkPlugin", "assembleAuthUrl", new JSONObject().put("urls", new JSONArray().put(url))));
        String signedUrl = signed.getJSONObject("result").getJSONArray("urls").getString(0);
        assertTrue(signedUrl, signedUrl.startsWith(url + "?"));

        assertEquals(-10, page.error(page.exec("W6sNetworkPlugin", "assembleAuthUrl", new JSONObject())).getInt("code"));
    }

    @Test
    public void themePlugin_changesTheThemeOfALoginOrganizationOnly() throws Exception {
        Page page = openWidgetPage();
        assertEquals("S1 sdefault", page.answer(page.exec("ThemePlugin", "getTheme")));
        // the user's organisations, as the app's user refresh stores them
        SzientMainManagerKt.updateMyUserInfo(main);
        assertNotNull(AppFlow.waitFor(() -> OrganizationManager.getInstance().getLoginOrgCodeListSync().contains("SZ0001")));
        page.exec("ThemePlugin", "changeTheme", new JSONObject().put("org_code", "SZ0001").put("theme_name", "dark"));
        assertEquals("dark", AppFlow.waitFor(() -> OrganizationSettingsHelper.getInstance().getThemeSetting(main, "SZ0001").equals("dark") ? "dark" : null));

        assertTrue(page.answer(page.exec("ThemePlugin", "changeTheme", new JSONObject().put("org_code", "OTHER").put("theme_name", "dark"))).startsWith("F9"));
        assertEquals("default", OrganizationSettingsHelper.getInstance().getThemeSetting(main, "OTHER"));
        assertTrue(page.answer(page.exec("ThemePlugin", "changeTheme", new JSONObject().put("theme_name", "dark"))).startsWith("F9"));
    }

    @Test
    public void userAuthPlugin_answersTheLoginUserTokensAndServer() throws Exception {
        Page page = openWidgetPage();
        assertEquals(PHONE, page.ok(page.exec("UserAuthPlugin", "getUserInfo")).getString("phone"));
        assertEquals(LoginUserInfo.getInstance().getLoginUserAccessToken(main), page.ok(page.exec("UserAuthPlugin", "getAccessToken")).getString("access_token"));
        assertEquals(AtworkConfig.API_URL, page.ok(page.exec("UserAuthPlugin", "getServerInfo")).getString("api_url"));
        assertFalse(page.ok(page.exec("UserAuthPlugin", "getUserToken")).getString("user_token").isEmpty());
        assertFalse(page.ok(page.exec("UserAuthPlugin", "getUserTicket")).getString("user_ticket").isEmpty());

        AtomicBoolean expired = new AtomicBoolean();
        LocalBroadcastManager.getInstance(main).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                expired.set(true);
            }
        }, new android.content.IntentFilter("TOKEN_EXPIRE"));
        page.exec("UserAuthPlugin", "onAccessTokenOverdue");
        assertNotNull(AppFlow.waitFor(expired::get));
    }

    @Test
    public void behaviorPlugin_recordsTheEventAndRefusesBadArguments() throws Exception {
        Page page = openWidgetPage();
        String answer = page.answer(page.exec("BehaviorCordovaPlugin", "commonEvent", new JSONObject().put("event_code", "c_event").put("channel", "h5")
                .put("params", new JSONObject().put("page", "home"))));
        assertTrue(answer, answer.startsWith("S1 "));
        assertEquals(-10, page.error(page.exec("BehaviorCordovaPlugin", "commonEvent", "x")).getInt("code"));
    }

    @Test
    public void configPlugin_readyCheckApiAndBadConfig() throws Exception {
        Page page = openWidgetPage();
        assertTrue(page.answer(page.exec("WorkPlus_Config", "ready")).startsWith("S1 "));
        assertEquals(0, page.ok(page.exec("WorkPlus_Config", "checkApi", new JSONObject().put("service", "ThemePlugin").put("method", "getTheme"))).getInt("code"));
        assertEquals(-1000, page.error(page.exec("WorkPlus_Config", "checkApi", new JSONObject().put("service", "ThemePlugin").put("method", "nothing"))).getInt("code"));
        assertEquals(-999, page.error(page.exec("WorkPlus_Config", "checkApi", new JSONObject().put("service", "Nothing").put("method", "x"))).getInt("code"));
        assertEquals(-10, page.error(page.exec("WorkPlus_Config", "config", "x")).getInt("code"));
    }

    @Test
    public void eventLogPlugin_logsAndCountsTodaysUse() throws Exception {
        Page page = openWidgetPage();
        assertTrue(page.answer(page.exec("WorkPlus_EventLog", "log", new JSONObject().put("log", "opened"))).startsWith("S1 "));
        assertTrue(page.answer(page.exec("WorkPlus_EventLog", "log", new JSONObject().put("real_time", 1))).startsWith("F"));
        // a visit of 90 s that ended now counts to today's use
        long now = System.currentTimeMillis();
        BehaviorLogRepository.insert(LogItem.newBuilder().setId("visit-today").setType(Type.CLIENT_VISIT).setStatus(Status.NORMAL).setBegin(now - 90_000).setEnd(now).build());
        assertTrue(page.ok(page.exec("WorkPlus_EventLog", "getTodayUseDuration")).getLong("duration") >= 90_000);
        assertTrue(page.answer(page.exec("WorkPlus_EventLog", "getEventLogs", new JSONObject().put("type", "page"))).startsWith("S1 ["));
        assertTrue(page.answer(page.exec("WorkPlus_EventLog", "getEventLogs", new JSONObject())).startsWith("F9"));
    }

    @Test
    public void loginFlowPlugin_statusAndWatchedEvents() throws Exception {
        Page page = openWidgetPage();
        JSONObject status = page.ok(page.exec("LoginFLowCordovaPlugin", "getLoginStatus"));
        assertEquals(0, status.getInt("code"));
        assertEquals(PHONE, status.getJSONObject("result").getString("mobile"));
        assertEquals(0, page.ok(page.exec("LoginFLowCordovaPlugin", "checkLogin")).getInt("code"));

        String watch = page.exec("LoginFLowCordovaPlugin", "watchStatusChanged");
        LoginEventDispatcherKt.sendLogoutStatusEvent();
        LoginEventDispatcherKt.sendLoginStatusEvent();
        AppFlow.waitFor(() -> {
            try {
                return loginEvents(page, watch).size() == 2 ? Boolean.TRUE : null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<String> events = loginEvents(page, watch);
        assertTrue(events.get(0), events.get(0).contains("LOGOUT"));
        assertTrue(events.get(1), events.get(1).contains("LOGIN"));

        page.exec("LoginFLowCordovaPlugin", "unwatchStatusChanged");
        LoginEventDispatcherKt.sendLogoutStatusEvent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, loginEvents(page, watch).size());
    }

    /** The watch's LOGIN and LOGOUT events; the start's organisation query may add its own events at any time. */
    private static List<String> loginEvents(Page page, String watch) throws Exception {
        List<String> events = new ArrayList<>();
        for (String event : page.answersOf(watch)) {
            if (event.contains("\"event\":\"LOG")) {
                events.add(event);
            }
        }
        return events;
    }

    @Test
    public void szientPlugin_answersTheRealNameStatusByCode() throws Exception {
        Page page = openWidgetPage();
        JSONObject check = page.ok(page.exec("SzientPlugin", "checkBizIntegrity"));
        assertEquals(check.toString(), 0, check.getInt("code"));
        assertEquals(-1, page.ok(page.exec("SzientPlugin", "okBizIntegrity", new JSONObject().put("status", "fail"))).getInt("code"));
        assertEquals(-2, page.ok(page.exec("SzientPlugin", "okBizIntegrity", new JSONObject().put("status", "later"))).getInt("code"));
        assertEquals(-1, page.ok(page.exec("SzientPlugin", "okBizIntegrity", "x")).getInt("code"));
        // real-name done: the user's organisation in the result
        JSONObject done = page.ok(page.exec("SzientPlugin", "okBizIntegrity", new JSONObject().put("status", "success")));
        assertEquals(done.toString(), 0, done.getInt("code"));
    }

    /** The content of the list's first message row, or null. */
    private static View firstMessage(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (null != list.getChildAt(i).findViewById(R.id.fl_chat_content)) {
                return list.getChildAt(i).findViewById(R.id.fl_chat_content);
            }
        }
        return null;
    }

    @Test
    public void messagePlugin_answersTheMessagesTheUserSelectsAndShowsMergedOnes() throws Exception {
        String otherId = backend.chats.addUser("13900000001", "李四");
        backend.chats.send(otherId, backend.chats.userIdOf(PHONE), "user", "TEXT", java.util.Collections.singletonMap("content", "Pick me"));
        // the user has read the chat, so the app keeps its message
        Activity chat = AppFlow.show(ChatDetailActivity.getIntent(main, otherId));
        assertNotNull(AppFlow.waitFor(() -> firstMessage(chat.findViewById(R.id.chat_detail_list_view))));
        AppFlow.close(chat);
        Page page = openWidgetPage();
        assertEquals(-10, page.error(page.exec("MessagePlugin", "selectMessages", new JSONObject())).getInt("code"));
        String call = page.exec("MessagePlugin", "selectMessages", new JSONObject().put("session_id", otherId));
        Intent selectIntent = started(page.activity, SelectMessagesActivity.class);
        Activity select = AppFlow.show(selectIntent);
        RecyclerView list = select.findViewById(R.id.chat_detail_list_view);
        AppFlow.tap(AppFlow.waitFor(() -> firstMessage(list)));
        AppFlow.tap(select.findViewById(com.velbevan.cache.R.id.title_bar_common_right_text));
        shadowOf(page.activity).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        JSONObject selected = page.ok(call);
        assertEquals(0, selected.getInt("code"));
        assertEquals(otherId, selected.getJSONObject("result").getString("session_id"));
        assertEquals(1, selected.getJSONObject("result").getJSONArray("delivery_ids").length());

        page.exec("MessagePlugin", "showMultipartMessage", new JSONObject().put("multipart_message", "{}"));
        assertNotNull(started(page.activity, ShowMultiMessagesActivity.class));
    }

    @Test
    public void zebraPlugin_barcodesAndScannersWithTheBluetoothPermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN);
        Page page = openWidgetPage();
        JSONObject reset = page.ok(page.exec("ZebraCordovaPlugin", "generateResetBarcode"));
        assertEquals("\u000392", reset.getString("barcode"));
        assertTrue(reset.getString("barcode_image").startsWith("base64://iVBOR"));
        assertTrue(page.ok(page.exec("ZebraCordovaPlugin", "generatePairBarcode", new JSONObject().put("bluetooth_address", "00:11:22:33:44:55"))).isNull("barcode"));
        assertEquals("S1 []", page.answer(page.exec("ZebraCordovaPlugin", "getScannerList")));
        assertTrue(page.answer(page.exec("ZebraCordovaPlugin", "disconnect", "x")).startsWith("F9"));
    }

    @Test
    public void zebraPlugin_withoutTheBluetoothPermissionDoesNothingUntilItIsGranted() throws Exception {
        Page page = openWidgetPage();
        String reset = page.exec("ZebraCordovaPlugin", "generateResetBarcode");
        assertTrue(page.answersOf(reset).isEmpty());
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        page.activity.onRequestPermissionsResult(0x5A, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, new int[]{-1});
        assertTrue(page.answersOf(reset).isEmpty());
        // a new alert points to the settings for the permission
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AtworkAlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The first view of the type in the view's tree. */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void emailPlugin_opensTheMailAndWritesToTheGivenAddress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Page page = openWidgetPage();
        // the page reads the domain's settings (mail on), which the app keeps; the me page's switcher picks the organisation
        page.answer(page.exec("WalletPlugin", "getSettings"));
        OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(main, "SZ0001", true);
        JSONObject mail = new JSONObject().put("address", "lilei@szient.example").put("content", "Hello");
        assertEquals(10001, page.error(page.exec("EmailCordovaPlugin", "writeEmail", mail)).getInt("code"));

        // the user adds an account on the mail's screens that openEmail opens
        page.exec("EmailCordovaPlugin", "openEmail");
        Activity accounts = AppFlow.show(started(page.activity, MailStandInActivity.class));
        assertEquals(MailStandInActivity.ACCOUNTS, ((MailStandInActivity) accounts).getRoute());
        assertTrue(clickText(accounts.getWindow().getDecorView(), "Add account"));
        Activity setup = AppFlow.openNext(accounts);
        first(setup.getWindow().getDecorView(), EditText.class).setText("zhangsan@szient.example");
        assertTrue(clickText(setup.getWindow().getDecorView(), "Next"));

        page.exec("EmailCordovaPlugin", "writeEmail", mail);
        Intent compose = started(page.activity, MailStandInActivity.class);
        assertEquals("router://mail/MessageCompose", compose.getDataString());
        assertEquals("lilei@szient.example", compose.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", compose.getStringExtra("message_content"));
        assertEquals(-1, page.error(page.exec("EmailCordovaPlugin", "writeEmail", new JSONObject().put("address", "lilei"))).getInt("code"));
    }

    @Test
    public void cedarPlugin_findsNoLockWithoutTheLockSdk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Page page = openWidgetPage();
        assertEquals("S1 []", page.answer(page.exec("CedarPlugin", "getDeviceIds")));
        assertTrue(page.answer(page.exec("CedarPlugin", "openDoor", new JSONObject().put("device_id", "d1"))).startsWith("F"));
        assertTrue(page.answer(page.exec("CedarPlugin", "openDoor", "x")).startsWith("F9"));
    }

    @Test
    public void voicePlugin_answersTheRecognizedText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Page page = openWidgetPage();
        String call = page.exec("VoiceCordovaPlugin", "startTalkingRecognize");
        // the speech stand-in takes what the user says as typed text
        AlertDialog microphone = AppFlow.waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        ((EditText) shadowOf(microphone).getView()).setText("打开邮箱");
        AppFlow.tap(microphone.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("S1 s打开邮箱", page.answer(call));
        page.exec("VoiceCordovaPlugin", "cancelTalkingRecognize");
    }

    @Test
    public void walletPlugin_settingsAndEnvelopeDetail() throws Exception {
        Page page = openWidgetPage();
        String settings = page.answer(page.exec("WalletPlugin", "getSettings"));
        assertTrue(settings, settings.startsWith("S1 "));
        page.exec("WalletPlugin", "routeRedEnvelopeDetail", new JSONObject().put("transaction_id", "t1"));
        assertNotNull(started(page.activity, RedEnvelopeDetailActivity.class));
        // a wallet without a bound mobile is bound first
        page.exec("WalletPlugin", "transactions", new JSONObject().put("amount", 100));
        assertNotNull(started(page.activity, WalletBindMobileActivity.class));
    }

    @Test
    public void payPlugin_withoutWeChatAnswersCode3() throws Exception {
        Page page = openWidgetPage();
        assertEquals(3, page.error(page.exec("PayPlugin", "wxPay", new JSONObject())).getInt("code"));
    }

    @Test
    public void qqAnswer_reachesTheWaitingCall() throws Exception {
        Page page = openWidgetPage();
        BaseUiListener listener = new BaseUiListener();
        WxOrQQPlugin.Companion.setCurrentCallbackContext(new CallbackContext("qq1", page.host().getCordovaWebView()));
        listener.onComplete(new JSONObject().put("openid", "o1"));
        assertEquals(0, page.ok("qq1").getInt("code"));

        WxOrQQPlugin.Companion.setCurrentCallbackContext(new CallbackContext("qq2", page.host().getCordovaWebView()));
        listener.onCancel();
        assertEquals(1, page.ok("qq2").getInt("code"));

        WxOrQQPlugin.Companion.setCurrentCallbackContext(new CallbackContext("qq3", page.host().getCordovaWebView()));
        listener.onError(new UiError(-6, "denied", null));
        assertEquals(-6, page.error("qq3").getInt("errorCode"));
    }
}
