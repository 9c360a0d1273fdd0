package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;


import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountHavingFaceAuthActivity;
import com.selnotro.atwork.modules.login.activity.RegisterActivity;
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity;
import com.selnotro.atwork.modules.login.fragment.RegisterNextFragment;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.setting.activity.W6sTopSettingActivity;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.w6s.face_bio_lib.FaceBioManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.backend.BackendStandIn;

/**
 * The account login screen's password and face logins, the password set-up an account without a
 * password is led to, and the logout, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Registered on the backend and typed on the password screen by the same tests, so a login
     * with it must succeed.
     */
    private static final String PASSWORD = "abc12345";

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        AppFlow.forgetFileProviderFolders();
    }

    /** The login screen's account login with the account typed and next tapped. */
    private static Activity typeAccount(String phone) throws Exception {
        Activity login = AppFlow.show(new Intent(RuntimeEnvironment.getApplication(), SzientLoginActivity.class));
        AppFlow.tap(login.findViewById(R.id.tv_account_login));
        // openNext waits for the activity the chooser started, shows it and stops the chooser.
        Activity account = AppFlow.openNext(login);
        assertEquals(LoginWithAccountHavingFaceAuthActivity.class, account.getClass());
        // openNext left the chooser in AppFlow's stopped set, so close destroys it and only the
        // account screen stays live.
        AppFlow.close(login);
        ((EditText) account.findViewById(R.id.et_login_username)).setText(phone);
        // Which screen or prompt follows depends on what the backend holds for the phone, so
        // callers check the next step themselves.
        AppFlow.tap(account.findViewById(R.id.bt_next));
        return account;
    }

    private static void writePhoto(String path, int color) throws Exception {
        // A 40 by 40 solid-colour JPEG. The tests treat the colour as the face: the same colour as
        // the film is expected to match, and another colour to be refused.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The face film the user set earlier: a photo of the given colour. */
    private static void setFilm(String phone, int color) throws Exception {
        File photo = File.createTempFile("film", ".jpg");
        writePhoto(photo.getPath(), color);
        // userIdOf looks the phone up on the backend, so the phone must be registered before the
        // film is set, as both callers do.
        backend.faceBio.putFilm(backend.chats.userIdOf(phone), FaceBioManager.INSTANCE.compressPhoto(photo.getPath()));
    }

    /** Chooses the face on the account screen and lets the camera take a photo of the given colour. */
    private static void faceLogin(Activity account, int color) throws Exception {
        // The prompt appears after the app's own threads answer, so this polls until the latest
        // dialog is a showing AtworkAlertDialog. waitFor treats null as not yet.
        AlertDialog choice = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AtworkAlertDialog && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertNotNull(choice);
        AppFlow.tap(choice.getButton(DialogInterface.BUTTON_POSITIVE));
        // Robolectric records the capture intent and does not run it, so the test acts as the
        // camera.
        Intent camera = AppFlow.waitFor(() -> shadowOf(account).getNextStartedActivity());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo to the file the app named in EXTRA_OUTPUT, taking the file name from
        // the URI's last path segment.
        writePhoto(AtWorkDirUtils.getInstance().getFiles(account) + photo.getLastPathSegment(), color);
        // Result data is null, so the app must read the photo from the file it named.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void anAccountWithoutFaceLoginLogsInWithThePasswordItRegistered() throws Exception {
        // No face login is set for this phone, so the account screen leads straight to the
        // password screen.
        backend.registration.setPassword("13800000000", PASSWORD);
        Activity account = typeAccount("13800000000");
        Activity password = AppFlow.openNext(account);
        assertEquals(LoginActivity.class, password.getClass());
        EditText username = password.findViewById(R.id.et_login_username);
        // The password screen arrives with the phone already filled in as the user name.
        assertEquals("13800000000", username.getText().toString());

        ((EditText) password.findViewById(R.id.et_login_pwd)).setText("wrong123");
        AppFlow.tap(password.findViewById(R.id.bt_login));
        // The toast is polled because the login request answers on another thread. TRUE or null
        // lets waitFor stop only when it has shown.
        assertNotNull(AppFlow.waitFor(() -> ShadowToast.showedToast("用户名或密码错误") ? Boolean.TRUE : null));
        ((EditText) password.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        AppFlow.tap(password.findViewById(R.id.bt_login));
        assertEquals(MainActivity.class, AppFlow.openNext(password).getClass());
        // A stored user id is the test's proof that the session was saved.
        assertFalse(LoginUserInfo.getInstance().getLoginUserId(password).isEmpty());
    }

    @Test
    public void anAccountWithoutPasswordSetsItFirstAfterItsFaceLogin() throws Exception {
        backend.registration.addPhoneUser("13900000261", "周八");
        // Face login is switched on, but no password is set for this user.
        backend.registration.setFaceBio("13900000261", true, true);
        setFilm("13900000261", Color.BLUE);
        Activity account = typeAccount("13900000261");
        faceLogin(account, Color.BLUE);
        Activity setUp = AppFlow.openNext(account);
        assertEquals(RegisterActivity.class, setUp.getClass());
        // A matched face with no password opens registration in its login mode, not the main
        // screen.
        assertEquals(RegisterNextFragment.TAG_TYPE_LOGIN, setUp.getIntent().getStringExtra(RegisterNextFragment.TAG_TYPE));
        // No access token is stored until the password has been set.
        assertTrue(TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(setUp)));
    }

    @Test
    public void faceLoginFromTheAccountScreenMatchesTheUsersFaceFilm() throws Exception {
        backend.registration.addPhoneUser("13900000262", "吴九");
        backend.registration.setPassword("13900000262", PASSWORD);
        backend.registration.setFaceBio("13900000262", true, true);
        setFilm("13900000262", Color.BLUE);
        Activity account = typeAccount("13900000262");
        faceLogin(account, Color.RED);
        // another face is refused, and the screen offers to try again
        assertNotNull(AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AtworkAlertDialog && ShadowDialog.getLatestDialog().isShowing() ? Boolean.TRUE : null));
        // The negative button leaves the offer. The account screen's next button then starts a new
        // try, which brings back the face prompt.
        AppFlow.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));

        AppFlow.tap(account.findViewById(R.id.bt_next));
        faceLogin(account, Color.BLUE);
        assertEquals(MainActivity.class, AppFlow.openNext(account).getClass());
        // The stored user name is the phone, so the session belongs to the user whose film
        // matched.
        assertEquals("13900000262", LoginUserInfo.getInstance().getLoginUserUserName(account));
    }

    @Test
    public void logoutClearsTheUserAndTheNextStartOpensTheLoginScreen() throws Exception {
        Activity main = AppFlow.loginToMain(backend, "13800000000");
        Context context = RuntimeEnvironment.getApplication();
        // The token is kept from before the logout so the server can be asked about it afterwards.
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        assertTrue(SzientUserShareInfo.INSTANCE.hasLoginBefore(context));
        // the settings, as the me page opens them
        Activity settings = AppFlow.show(W6sTopSettingActivity.getIntent(main));
        // The settings list is taken as the first child of the content view.
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        int logout = 0;
        // Finds the position of the logout row by comparing each adapter item with the logout
        // string.
        while (!settings.getString(R.string.setting_logout).equals(rows.getItemAtPosition(logout))) {
            logout++;
        }
        // getChildAt treats the adapter position as a child index, which holds only while the
        // list's first shown row is position 0.
        assertTrue(rows.getChildAt(logout).isShown());
        rows.performItemClick(rows.getChildAt(logout), logout, logout);
        assertEquals(SzientLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        assertFalse(SzientUserShareInfo.INSTANCE.hasLoginBefore(context));
        assertTrue(TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(context)));
        // the device left the user on the server: the old login is refused
        String user = String.format(UrlConstantManager.getInstance().V2_fetchUserFromRemoteUrl(), token);
        // The logout reaches the server from the app's threads, so this polls until a fetch with
        // the old token gets 401.
        assertNotNull(AppFlow.waitFor(() -> 401 == HttpURLConnectionComponent.getInstance().getHttp(user).httpStatusCode ? Boolean.TRUE : null));
        // A fresh launch with no earlier login on record opens the login screen.
        assertEquals(SzientLoginActivity.class, StartApp.launch().getClass());
    }
}
