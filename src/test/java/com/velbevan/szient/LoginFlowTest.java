/*
 * Runs the start and login jobs under Robolectric against a BackendStandIn that is started for the
 * class. Tests launch the app through StartApp, build SzientLoginActivity directly, or log in
 * through AppFlow.phoneLogin. They then check the next activity that Robolectric recorded as
 * started, the toasts shown, the access token stored in LoginUserInfo, or files the app unpacked.
 * Some tests call the sync network services directly and check the parsed response objects. One
 * test starts a second backend on port 0, reads its port back, and stops it in a finally block
 * whatever the outcome.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.advertisement.AdvertisementNetSyncService;
import com.selnotro.atwork.api.sdk.advertisement.model.response.GetAdvertisesListResponse;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.secure.ApkVerifyInfoSyncNetService;
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse;
import com.selnotro.atwork.api.sdk.szient.SzientSyncNetService;
import com.selnotro.atwork.api.sdk.szient.model.SzSecureCodesRequest;
import com.selnotro.atwork.api.sdk.szient.model.SzientLoginTokenRequest;
import com.selnotro.atwork.api.sdk.szient.model.SzientLoginTokenResponse;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementEvent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.dev.activity.ApiSettingActivity;
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.szient.manager.SzientWidgetManager;
import com.selnotro.atwork.modules.widget.manager.WidgetManager;
import com.velbevan.szient.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import stubs.backend.BackendStandIn;

/**
 * The start and login jobs, run through the app's own screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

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
    public void startOpensTheLoginScreenWhenNobodyLoggedIn() throws Exception {
        // With nobody logged in, the launch is expected to end on the login screen rather than the
        // main screen.
        assertEquals(SzientLoginActivity.class, StartApp.launch().getClass());
    }

    @Test
    public void startUnpacksTheWidgetPackagesTheServerLists() throws Exception {
        // the sync's running flag is static: one left set by an earlier test's app would keep this start from syncing
        Field syncing = WidgetManager.class.getDeclaredField("checkSyncWidgetDataSyncing");
        // getDeclaredField together with setAccessible reaches the field whatever its access, and
        // the null target in setBoolean works because the field is static.
        syncing.setAccessible(true);
        syncing.setBoolean(null, false);
        StartApp.launch();
        // Polls until the widget manager reports a data path, that is, until the unpacking has
        // finished.
        String path = AppFlow.waitFor(SzientWidgetManager.INSTANCE::getSzientWidgetDataPath);
        assertNotNull(path);
        // The unpacked package must contain this entry page as a file, not merely the directory.
        assertTrue(new File(path, "szient/index.html").isFile());
    }

    @Test
    public void agreementAndPrivacyTextsOfTheLoginScreenOpenTheirPages() throws Exception {
        Activity login = Robolectric.buildActivity(SzientLoginActivity.class).setup().get();
        AppFlow.tap(login.findViewById(R.id.tv_login_protocol));
        // Robolectric hands back started intents one at a time in order, so this call takes the
        // agreement page and the next one takes the privacy page.
        WebViewControlAction agreement = shadowOf(login).getNextStartedActivity().getParcelableExtra("DATA_WEB_VIEW_CONTROL_ACTION");
        // Only the query suffix is checked, so the rest of the page address may change freely.
        assertTrue(agreement.mUrl.endsWith("&property=agreement_user"));
        AppFlow.tap(login.findViewById(R.id.tv_legal_login));
        WebViewControlAction privacy = shadowOf(login).getNextStartedActivity().getParcelableExtra("DATA_WEB_VIEW_CONTROL_ACTION");
        assertTrue(privacy.mUrl.endsWith("&property=policy_personal"));
    }

    private Activity phoneLogin(String code, boolean agree) throws Exception {
        // The tests pass null when they want the code the backend sent, and false to leave the
        // agreement unticked.
        return AppFlow.phoneLogin(backend, PHONE, code, agree);
    }

    @Test
    public void phoneLoginWithTheSentCodeOpensTheMainScreen() throws Exception {
        Activity activity = phoneLogin(null, true);
        Intent next = AppFlow.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty stored token shows that the login answer was saved, not just that the screen
        // changed.
        assertFalse(LoginUserInfo.getInstance().getLoginUserAccessToken(activity).isEmpty());
    }

    @Test
    public void phoneLoginWithAWrongCodeShowsTheServerError() throws Exception {
        Activity activity = phoneLogin("000000", true);
        // the toast telling that the code was sent comes first
        assertNotNull(AppFlow.waitFor(() -> ShadowToast.showedToast("验证码错误") ? Boolean.TRUE : null));
        // No activity started, so a wrong code leaves the user on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneLoginWithoutTheAgreementTickedIsRefused() throws Exception {
        Activity activity = phoneLogin(null, false);
        assertNotNull(AppFlow.waitFor(() -> ShadowToast.showedToast("请先同意用户协议") ? Boolean.TRUE : null));
        // Without the agreement ticked, the refusal happens before any screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void faceLoginTokenFromTheMiniProgramLogsIn() throws Exception {
        // The login screen is built first because it is the activity expected to start
        // MainActivity once the entry activity passes on the token.
        Activity login = Robolectric.buildActivity(SzientLoginActivity.class).setup().get();
        // The backend issues a ticket for a name and an id number; the reply below carries it as
        // the token.
        String ticket = backend.issueTifTicket("张三", "440300199001011234");

        // the reply of the WeChat mini program, as WeChat hands it to the entry activity
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // The extra message is JSON with a token field, which is the form the login code reads the
        // ticket from.
        resp.extMsg = "{\"token\":\"" + ticket + "\"}";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://";
        int sdkVersion = 0x28000000;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdkVersion);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed with the SDK's own routine over the same content, version and
        // package that are put in the extras, so the values must stay in step with the lines
        // above.
        extras.putByteArray("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
        extras.putInt("_wxapi_command_type", 19);
        Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        // Handling this intent in the entry activity is what passes the token on to the login
        // screen.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();

        Intent next = AppFlow.waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(LoginUserInfo.getInstance().getLoginUserAccessToken(login).isEmpty());
    }

    @Test
    public void savedApiSettingSendsTheRequestsToTheChosenServer() throws Exception {
        BackendStandIn other = BackendStandIn.start(0);
        try {
            // ten taps on the login screen's main area show the API setting entry
            Activity login = Robolectric.buildActivity(SzientLoginActivity.class).setup().get();
            for (int i = 0; i < 10; i++) {
                // Each tap needs its own call; fewer than ten taps would leave tv_api_setting
                // unreachable for the tap below.
                AppFlow.tap(login.findViewById(R.id.rl_main_btn_area));
            }
            AppFlow.tap(login.findViewById(R.id.tv_api_setting));
            Intent setting = shadowOf(login).getNextStartedActivity();
            assertEquals(ApiSettingActivity.class.getName(), setting.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(ApiSettingActivity.class, setting).setup().get();
            ((EditText) activity.findViewById(R.id.et_api_address)).setText("http://127.0.0.1:" + other.getPort() + "/");
            ((EditText) activity.findViewById(R.id.et_device_id)).setText("device-1");
            AppFlow.tap(activity.findViewById(R.id.save));

            // Taken before the request, so the comparison below shows that the default backend
            // issued nothing new.
            String codeBefore = backend.getIssuedSecureCode(PHONE);
            SzSecureCodesRequest request = new SzSecureCodesRequest();
            request.setSource("szient");
            request.setDomainId("szient");
            request.setRecipient(PHONE);
            // Called directly instead of through a screen, so only the saved address decides where
            // the request goes.
            SzientSyncNetService.INSTANCE.secureCodes(request);
            assertNotNull(other.getIssuedSecureCode(PHONE));
            // The code held by the default backend is unchanged while the chosen server now has
            // one, which shows the request went only there.
            assertEquals(codeBefore, backend.getIssuedSecureCode(PHONE));
        } finally {
            other.stop();
        }
    }

    /** Calls that no screen makes yet, made as a caller would: a token for the sent code, the org's ads (none), the installed package's check. */
    @Test
    public void tokenAdvertisementAndPackageCallsGetTheServersParsedAnswers() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        SzSecureCodesRequest code = new SzSecureCodesRequest();
        code.setSource("szient");
        code.setDomainId("szient");
        code.setRecipient(PHONE);
        // A code is requested first so that the backend holds one for the phone to use as the
        // client secret below.
        SzientSyncNetService.INSTANCE.secureCodes(code);
        SzientLoginTokenRequest login = new SzientLoginTokenRequest();
        login.setGrantType("security_code");
        login.setClientId(PHONE);
        login.setClientSecret(backend.getIssuedSecureCode(PHONE));
        HttpResult token = SzientSyncNetService.INSTANCE.login(login);
        // The parsed client id must match the backend's user id for this phone, which checks the
        // token response mapping.
        assertEquals(backend.chats.userIdOf(PHONE), ((SzientLoginTokenResponse) token.resultResponse).getResult().getClientId());

        // Status 0 for the org's splash ads, which the test name says are empty.
        assertEquals(0, ((GetAdvertisesListResponse) AdvertisementNetSyncService.INSTANCE.getAdvertisements(main, "SZ0001", "splash").resultResponse).status);
        assertEquals(0, ((BasicResponseJSON) AdvertisementNetSyncService.INSTANCE.postAdvertisementEvent(main, new AdvertisementEvent()).resultResponse).status);
        // the installed package is none that the server holds
        assertEquals(404, ((ApkVerifyInfoResponse) ApkVerifyInfoSyncNetService.INSTANCE.getApkVerifyInfo(main).resultResponse).status);
    }
}
