/*
 * Drives the app's registration and login screens under Robolectric against a local backend that
 * is started once for the whole class. Each test checks which screen a step opens, which toast
 * appears and what the backend recorded. Private helpers build the shared path: accountLogin opens
 * the login screen and moves to account login, and registerPhone continues through the phone and
 * code screens. userInfo and fillUserInfo then complete the account form. Backend records outlive
 * each test, so tests that create accounts use numbers of their own, and the one test that changes
 * a shared account's face setting restores it in a finally block.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity;
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity;
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity;
import com.selnotro.atwork.modules.login.activity.LoginActivity;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountHavingFaceAuthActivity;
import com.selnotro.atwork.modules.login.activity.RegisterActivity;
import com.selnotro.atwork.modules.login.activity.RegisterNextActivity;
import com.selnotro.atwork.modules.login.activity.SzientFaceAuthActivity;
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity;
import com.selnotro.atwork.modules.login.fragment.SzientPhoneLoginFragment;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;

/**
 * Registration, account login, real-name completion and joining or creating an organisation, each
 * reached from the login screen the app starts on, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Letters and digits together. The rule test shows an all-digit 12345678 refused with
     * input_pwd_rule, so this is the value that passes.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * Shared by every test of the class, from startBackend before the first to stopBackend after
     * the last, so records written by one test stay visible to later ones.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Takes whatever screen the given one started and fails unless its class is the expected one.
     * The screen is returned so the caller can keep driving it.
     */
    private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Activity activity = AppFlow.openNext(from);
        assertEquals(expected, activity.getClass());
        return activity;
    }

    /** Closes a login screen, so that it hears no face login token meant for a later test's screen. */
    private static void leave(Activity activity) {
        AppFlow.close(activity);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void toast(String text) throws InterruptedException {
        // The supplier yields null until a toast with exactly this text has been shown. The text
        // also serves as assertNotNull's failure message.
        assertNotNull(text, AppFlow.waitFor(() -> ShadowToast.showedToast(text) ? Boolean.TRUE : null));
    }

    /** Taps a button of the app's alert shown last (not a progress dialog). */
    private static void tapDialog(int which) throws InterruptedException {
        // The latest dialog must be both an AtworkAlertDialog and showing, so a progress dialog,
        // or an alert already dismissed by an earlier tap, is not picked.
        AlertDialog dialog = AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AtworkAlertDialog && ShadowDialog.getLatestDialog().isShowing() ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertNotNull(dialog);
        AppFlow.tap(dialog.getButton(which));
    }

    /** The login screen's account login, which reads the domain settings as it opens. */
    private static Activity accountLogin() throws Exception {
        // Started fresh on each call, so every test begins from the login screen rather than from
        // a screen another test left open.
        Activity login = AppFlow.show(new Intent(RuntimeEnvironment.getApplication(), SzientLoginActivity.class));
        AppFlow.tap(login.findViewById(R.id.tv_account_login));
        Activity account = next(login, LoginWithAccountHavingFaceAuthActivity.class);
        leave(login);
        // Later steps rely on the domain settings, so this waits for that preferences file to hold
        // at least one entry; the wait's result is not asserted here.
        AppFlow.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("DOMAIN_SETTINGS_FILE", Context.MODE_PRIVATE).getAll().isEmpty() ? null : Boolean.TRUE);
        return account;
    }

    /** Account login → register (or SMS login) → phone → code: the screen the code leads to. */
    private static Activity registerPhone(boolean register, String phone, String code) throws Exception {
        Activity account = accountLogin();
        // With register true the register link is tapped, otherwise the SMS code login link. Both
        // lead to the same RegisterActivity phone screen.
        AppFlow.tap(account.findViewById(register ? R.id.tv_login_register : R.id.tv_login_with_sms_code));
        Activity phoneScreen = next(account, RegisterActivity.class);
        type(phoneScreen, R.id.et_phone, phone);
        AppFlow.tap(phoneScreen.findViewById(R.id.tv_next));
        // Next brings up a confirming alert, and only its positive button moves on to the code
        // screen.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Activity codeScreen = next(phoneScreen, RegisterNextActivity.class);
        // No SMS arrives, so the code the backend issued for this phone is read back from the
        // backend itself.
        String sent = AppFlow.waitFor(() -> backend.getIssuedSecureCode(phone));
        assertNotNull(sent);
        // A null code types the issued one. Any other string, such as 0000 in the wrong code test,
        // is typed as given.
        type(codeScreen, R.id.et_phone_num_sms_code, null == code ? sent : code);
        AppFlow.tap(codeScreen.findViewById(R.id.tv_next));
        // Returned right after the tap, so each caller checks what the code led to: the user info
        // screen, an alert about an existing account, or a refusal toast.
        return codeScreen;
    }

    private static Activity userInfo(String phone) throws Exception {
        // A phone unknown to the backend, given its correct code, reaches AddUserInfoActivity.
        return next(registerPhone(true, phone, null), AddUserInfoActivity.class);
    }

    private static void fillUserInfo(Activity activity, String realName, String orgName, String password) {
        // Granting these in advance keeps done from stopping at the permission request that the
        // SMS login test answers by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        type(activity, R.id.et_real_name, realName);
        type(activity, R.id.et_organization_name, orgName);
        type(activity, R.id.et_login_pwd, password);
        AppFlow.tap(activity.findViewById(R.id.tv_done));
    }

    @Test
    public void registeringANewPhoneWithANewOrganisationCreatesItAndOpensTheMainScreen() throws Exception {
        Activity info = userInfo("13900000001");
        // The organisation name is unknown to the backend, so it is created: a create_success
        // toast, then the main screen.
        fillUserInfo(info, "李四", "前海新创科技", PASSWORD);
        toast(info.getString(R.string.create_success));
        assertEquals(MainActivity.class, AppFlow.openNext(info).getClass());
        // The password typed on the info screen is the one the backend stored for this phone.
        assertEquals(PASSWORD, backend.registration.getPassword("13900000001"));
        // A non-empty login user id shows that the session was saved on the device.
        assertFalse(LoginUserInfo.getInstance().getLoginUserId(info).isEmpty());
    }

    @Test
    public void registeringWithAnExistingOrganisationNameJoinsIt() throws Exception {
        Activity info = userInfo("13900000002");
        // This organisation name already exists at the backend, so instead of creating it the flow
        // opens AddCompanyActivity showing that name.
        fillUserInfo(info, "王五", "深圳示例科技有限公司", PASSWORD);
        Activity company = next(info, AddCompanyActivity.class);
        assertEquals("深圳示例科技有限公司", ((TextView) company.findViewById(R.id.tv_company_name)).getText().toString());
        // The member text fills in after the screen opens, so the test polls until it starts with
        // 1.
        assertNotNull(AppFlow.waitFor(() -> ((TextView) company.findViewById(R.id.tv_member)).getText().toString().startsWith("1") ? Boolean.TRUE : null));
        AppFlow.tap(company.findViewById(R.id.tv_into_main));
        // Joining shows approved_success before the main screen opens.
        toast(company.getString(R.string.approved_success));
        assertEquals(MainActivity.class, AppFlow.openNext(company).getClass());
    }

    @Test
    public void smsCodeLoginOfAKnownPhoneSetsItsPasswordAndOpensTheMainScreen() throws Exception {
        Activity info = next(registerPhone(false, "13800000000", null), AddUserInfoActivity.class);
        // The SMS login phone already has an account, so the real name row is hidden and only the
        // password is typed.
        assertEquals(View.GONE, info.findViewById(R.id.ll_real_name).getVisibility());
        type(info, R.id.et_login_pwd, PASSWORD);
        AppFlow.tap(info.findViewById(R.id.tv_done));
        // the user allows the phone state asked for
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        // No permissions were granted in this test, so done first asks for READ_PHONE_STATE, and
        // the test answers that request itself.
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        shadowOf(info).getNextStartedActivity(); // the system's permission dialog
        // Only after this granted result does the screen go on to the main screen and store the
        // password.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class, AppFlow.openNext(info).getClass());
        assertEquals(PASSWORD, backend.registration.getPassword("13800000000"));
    }

    @Test
    public void registeringAPhoneThatHasAnAccountOffersTheLoginScreen() throws Exception {
        Activity codeScreen = registerPhone(true, "13800000000", null);
        // Registering a phone that has an account raises an alert. Its positive button opens
        // LoginActivity, which is closed at once.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        leave(next(codeScreen, LoginActivity.class));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        // The issued code is replaced by 0000, which the backend rejects.
        Activity codeScreen = registerPhone(true, "13900000003", "0000");
        toast("验证码错误");
        // Nothing was started after the refusal, so the flow stayed on the code screen.
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
    }

    @Test
    public void theAccountInfoScreenChecksOrganisationNameRealNameAndPasswordRule() throws Exception {
        Activity info = userInfo("13900000004");
        // All three attempts stay on the same screen, each refused with its own toast: first a
        // two-letter organisation name, then an empty real name, then an all-digit password.
        fillUserInfo(info, "赵六", "AB", PASSWORD);
        toast(info.getString(R.string.input_full_organization_name));
        fillUserInfo(info, "", "南山创新", PASSWORD);
        toast(info.getString(R.string.input_real_name));
        fillUserInfo(info, "赵六", "南山创新", "12345678");
        toast(info.getString(R.string.input_pwd_rule));
        // None of the refused attempts reached the backend, so no password is stored for this
        // phone.
        assertNull(backend.registration.getPassword("13900000004"));
    }

    @Test
    public void accountLoginOffersFaceOrPasswordAndAsksForTheFaceAgreementFirst() throws Exception {
        // Gives the shared account face login settings. The finally block sets both flags back to
        // false, so later tests see the account as before.
        backend.registration.setFaceBio("13800000000", true, false);
        try {
            Activity account = accountLogin();
            type(account, R.id.et_login_username, "13800000000");
            AppFlow.tap(account.findViewById(R.id.bt_next));
            // On the login choice alert, positive goes to the face agreement. This is checked from
            // the started intent, without opening that screen.
            tapDialog(DialogInterface.BUTTON_POSITIVE);
            Intent agreement = AppFlow.waitFor(() -> shadowOf(account).getNextStartedActivity());
            assertEquals(LoginSignAgreementActivity.class.getName(), agreement.getComponent().getClassName());

            AppFlow.tap(account.findViewById(R.id.bt_next));
            // Negative on the same alert falls back to the password LoginActivity.
            tapDialog(DialogInterface.BUTTON_NEGATIVE);
            leave(next(account, LoginActivity.class));
        } finally {
            backend.registration.setFaceBio("13800000000", false, false);
        }
    }

    @Test
    public void accountLoginRefusesAnEmptyOrUnknownAccount() throws Exception {
        Activity account = accountLogin();
        // Next with an empty username is refused with username_not_empty. A number the backend
        // does not know is then refused with face_bio_fail.
        AppFlow.tap(account.findViewById(R.id.bt_next));
        toast(account.getString(R.string.username_not_empty));
        type(account, R.id.et_login_username, "13700000000");
        AppFlow.tap(account.findViewById(R.id.bt_next));
        toast(account.getString(R.string.face_bio_fail));
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutRealNameCompletesItAfterPhoneLoginThenOpensTheMainScreen() throws Exception {
        // A backend user whose ID number is still unset, so after phone login the app opens
        // SzientFaceAuthActivity to complete it.
        backend.registration.addPhoneUser("13900000005", "孙七");
        Activity login = AppFlow.phoneLogin(backend, "13900000005", null, true);
        Activity realName = next(login, SzientFaceAuthActivity.class);
        // the id type is chosen from its list
        AppFlow.tap(realName.findViewById(R.id.rl_id_type));
        // Idling the main looper runs the fragment transaction that shows the id type dialog, so
        // it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment idTypes = (DialogFragment) ((FragmentActivity) realName).getSupportFragmentManager().findFragmentByTag("SzientIdTypeDialog");
        RecyclerView list = idTypes.requireDialog().findViewById(R.id.rvChoice);
        // The RecyclerView creates item views only when laid out. Measuring and laying it out 1080
        // wide makes child 1 exist before it is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The second entry is chosen, and the id type field then shows its label.
        AppFlow.tap(list.getChildAt(1).findViewById(R.id.rlItem));
        assertEquals("护照", ((TextView) realName.findViewById(R.id.tv_id_type)).getText().toString());
        // Face auth checks the fields in order. Empty, it asks for the ID number; with only the
        // number filled, it asks for the name.
        AppFlow.tap(realName.findViewById(R.id.rl_face_auth));
        toast("请输入证件号");
        type(realName, R.id.et_id_num, "440300199202021234");
        AppFlow.tap(realName.findViewById(R.id.rl_face_auth));
        toast("请输入姓名");
        type(realName, R.id.et_name, "孙七");
        AppFlow.tap(realName.findViewById(R.id.rl_face_auth));
        // With both fields filled, face auth opens the main screen, and the backend holds the
        // typed ID number.
        assertEquals(MainActivity.class, AppFlow.openNext(realName).getClass());
        assertEquals("440300199202021234", backend.registration.getIdCard("13900000005"));
        leave(login);
    }

    @Test
    public void creatingAnOrganisationFromTheMainScreenOpensItsManagePage() throws Exception {
        Activity login = AppFlow.phoneLogin(backend, "13800000000", null, true);
        // Waits until login has started its next screen before closing the login screen. The
        // organisation screen is then built directly.
        AppFlow.waitFor(() -> shadowOf(login).getNextStartedActivity());
        leave(login);
        // as the main screen's popup opens it
        Intent intent = new Intent(login, AddOrCreateOrganizationActivity.class).putExtra(AddOrCreateOrganizationActivity.ACTION_TYPE, AddOrCreateOrganizationActivity.ACTION_CREATE_TYPE);
        Activity create = Robolectric.buildActivity(AddOrCreateOrganizationActivity.class, intent).setup().get();
        // the search finds the organisations whose names hold it: "深圳示例科技有限公司" is another one
        type(create, R.id.et_organization_name, "深圳示例");
        AppFlow.tap(create.findViewById(R.id.tv_done));
        // The search finds a matching organisation and raises an alert. Positive goes on to open
        // the manage page in WebViewActivity, and the create screen finishes.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent page = AppFlow.waitFor(() -> shadowOf(create).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(create.isFinishing());
    }
}
