/*
 * Opens screens reached from the me page, the wallet and the main screen under Robolectric, logged
 * in as PHONE against a local backend started once for the class. Wallet tests go through the
 * Cordova bridge of CordovaPluginsTest.Page: they call the same plugins the page scripts call and
 * check that the assets name the paths used. Other tests reach their screen with AboutMeTest or
 * MainScreenTest helpers, or through the screen's own intent starter. Backend records such as
 * users, wallet funds and colleagues persist across the tests of the class.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.aboutme.model.ListItemType;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSetNegativeActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.setting.activity.EmailSettingActivity;
import com.selnotro.atwork.modules.szient.activity.SzientOrgInfoActivity;
import com.selnotro.atwork.modules.szient.activity.SzientProtocolActivity;
import com.selnotro.atwork.modules.szient.fragment.SizentCommonWebViewFragment;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.eim.android.k9master.MailStandInActivity;
import com.velbevan.db.service.repository.UserRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stubs.backend.BackendStandIn;

/**
 * Screens that open from the me page, the wallet and the main screen: each opens and shows what it is for.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The account every test logs in as.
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

    /** The face film screen, started by its own starter, is one that Android finds in the manifest. */
    @Test
    public void faceFilmScreenIsDeclared() throws Exception {
        // getActivityInfo throws NameNotFoundException for an undeclared activity instead of
        // returning null, so reaching the assertion is itself the check.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), FaceBioSetNegativeActivity.class), 0));
    }

    /**
     * Reads an app asset as UTF-8 text, so tests can check which server paths a page's scripts
     * use.
     */
    private static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the wallet row's page, as the wallet does, and gives it to the Cordova bridge. */
    private static CordovaPluginsTest.Page openWalletPage(Activity wallet, int rowTitle) throws Exception {
        RecyclerView rows = wallet.findViewById(R.id.rv_wallet_functions);
        // Waits until the adapter holds more than one row, then scrolls to the last. The row with
        // the wanted title is then laid out when it is searched for.
        AppFlow.waitFor(() -> rows.getAdapter().getItemCount() > 1 ? true : null);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppFlow.tap(AppFlow.waitFor(() -> AppFlow.rowShowing(rows, wallet.getString(rowTitle))));
        WebViewActivity page = (WebViewActivity) AppFlow.openNext(wallet);
        return new CordovaPluginsTest.Page(page);
    }

    /** What the page's wallet.js gets for the path: the wallet server's answer through the network plugin. */
    private static JSONArray walletGet(CordovaPluginsTest.Page page, String path) throws Exception {
        // Builds the request the way wallet.js would. The API URL and access token come from
        // UserAuthPlugin, then W6sNetworkPlugin sends it with the token in the query.
        String apiUrl = page.ok(page.exec("UserAuthPlugin", "getServerInfo")).getString("api_url");
        String token = page.ok(page.exec("UserAuthPlugin", "getAccessToken")).getString("access_token");
        JSONObject response = page.ok(page.exec("W6sNetworkPlugin", "request", new JSONObject().put("url", apiUrl + path + "?access_token=" + token)));
        // The plugin wraps the server body as a string under data. Its status must be 0 before the
        // result array is returned.
        JSONObject body = new JSONObject(response.getString("data"));
        assertEquals(0, body.getInt("status"));
        return body.getJSONArray("result");
    }

    @Test
    public void walletPagesListTheEnvelopesAndTheIncomeAndExpensesAndOpenAnEnvelope() throws Exception {
        // A second user funds an envelope of 300 to PHONE, which grabs it at once, so both lists
        // below have known contents.
        backend.mainMe.addUser("13900000021", "王五");
        String giverId = backend.chats.userIdOf("13900000021");
        String myId = backend.chats.userIdOf(PHONE);
        backend.wallet.setPayPassword(giverId, "13700000021", "123456");
        backend.wallet.creditByAdmin(giverId, 300);
        String envelopeId = backend.wallet.give(giverId, myId, "user", "RANDOM", 300, 1, "Lunch");
        // A grab result of 0 is required before any page is opened.
        assertEquals(0, backend.wallet.grab(myId, envelopeId));

        ListView me = AboutMeTest.openMe(backend, PHONE);
        AboutMeTest.tap(me, ListItemType.WALLET);
        Activity wallet = AppFlow.openNext((Activity) me.getContext());
        CordovaPluginsTest.Page envelopes = openWalletPage(wallet, R.string.my_red_envelope);
        // The my red envelope row loads home.html, and the asset check shows its script requests
        // both the received and the given list.
        assertTrue(shadowOf(envelopes.webView).getLastLoadedUrl().startsWith("file:///android_asset/www/red-envelope/home.html"));
        String home = asset("www/red-envelope/home.html");
        assertTrue(home.contains("wallet/envelopes/received") && home.contains("wallet/envelopes/given"));
        JSONObject received = walletGet(envelopes, "wallet/envelopes/received").getJSONObject(0);
        assertEquals(envelopeId, received.getString("transaction_id"));
        assertEquals(300, received.getLong("amount"));
        // PHONE gave no envelope, so the given list is empty.
        assertEquals(0, walletGet(envelopes, "wallet/envelopes/given").length());
        // a row opens the envelope's detail
        assertTrue(asset("www/red-envelope/wallet.js").contains("routeRedEnvelopeDetail"));
        // Calls the plugin the rows call, with the envelope id. The started intent must carry that
        // id to RedEnvelopeDetailActivity.
        envelopes.exec("WalletPlugin", "routeRedEnvelopeDetail", new JSONObject().put("transaction_id", envelopeId));
        Intent detail = AppFlow.waitFor(() -> shadowOf(envelopes.activity).getNextStartedActivity());
        assertEquals(RedEnvelopeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(envelopeId, detail.getStringExtra(RedEnvelopeDetailActivity.DATA_RED_ENVELOPE_ID));
        // The envelope page is closed before the next row is opened from the same wallet screen.
        AppFlow.close(envelopes.activity);

        CordovaPluginsTest.Page transactions = openWalletPage(wallet, R.string.income_expenses_detail);
        assertTrue(shadowOf(transactions.webView).getLastLoadedUrl().startsWith("file:///android_asset/www/red-envelope/detail.html"));
        assertTrue(asset("www/red-envelope/detail.html").contains("wallet/transactions"));
        JSONObject income = walletGet(transactions, "wallet/transactions").getJSONObject(0);
        // The grabbed envelope appears as an incoming transaction of 300.
        assertEquals("IN", income.getString("direction"));
        assertEquals(300, income.getLong("amount"));
    }

    private static TextView row(Activity activity, String text) throws InterruptedException {
        // Searches the whole window for a view showing the text, polling until one appears.
        return AppFlow.waitFor(() -> AppFlow.findText(activity.getWindow().getDecorView(), text));
    }

    @Test
    public void mailSettingListsTheAccountsAddsOneAndOpensItsMail() throws Exception {
        ListView me = AboutMeTest.openMe(backend, PHONE);
        AboutMeTest.tap(me, ListItemType.MAIL_SETTING);
        Activity setting = AppFlow.openNext((Activity) me.getContext());
        assertEquals(EmailSettingActivity.class, setting.getClass());
        AppFlow.tap(row(setting, setting.getString(R.string.email_add_account)));
        Activity setup = AppFlow.openNext(setting);
        // Adding an account opens the mail screen on its account setup route. The first EditText
        // found receives the address.
        assertEquals(MailStandInActivity.ACCOUNT_SETUP, ((MailStandInActivity) setup).getRoute());
        ((EditText) AppFlow.waitFor(() -> first(setup.getWindow().getDecorView(), EditText.class))).setText("zhangsan@szient.example");
        AppFlow.tap(row(setup, "Next"));

        // Reopening mail settings lists the new account. Tapping it starts an intent whose data is
        // the mail message list route.
        AboutMeTest.tap(me, ListItemType.MAIL_SETTING);
        Activity again = AppFlow.openNext((Activity) me.getContext());
        AppFlow.tap(row(again, "zhangsan@szient.example"));
        Intent mail = AppFlow.waitFor(() -> shadowOf(again).getNextStartedActivity());
        assertEquals("router://mail/MessageList", mail.getDataString());
    }

    /**
     * Depth-first search. The view itself is tested first, then each child in order; the first
     * match is returned, or null if none matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    /** The agreements (opened by their own starter: no screen of the tree opens them) open with both pages. */
    @Test
    public void protocolScreenOpensWithBothAgreements() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        Activity protocol = AppFlow.show(SzientProtocolActivity.Companion.getIntent(main));
        // Only web view fragments are counted. Two means both agreement pages were added.
        long pages = ((FragmentActivity) protocol).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SizentCommonWebViewFragment).count();
        assertEquals(2, pages);
    }

    /** The organisation's page (opened by its own starter) shows its registration. */
    @Test
    public void orgInfoShowsTheRegistration() throws Exception {
        ListView me = AboutMeTest.openMe(backend, PHONE);
        // Switches to the organisation at index 0, so the info page has one to load.
        AboutMeTest.switchOrg(me, 0);
        Activity info = AppFlow.show(SzientOrgInfoActivity.Companion.getIntent((Activity) me.getContext()));
        TextView capital = info.findViewById(R.id.tv_registered_capital);
        // Polls until the capital text is formatted from the loaded registration. The wait's
        // result is ignored, and the next line asserts it.
        AppFlow.waitFor(() -> capital.getText().toString().equals(info.getString(R.string.registered_capital_num, "1000万元")));
        assertEquals(info.getString(R.string.registered_capital_num, "1000万元"), capital.getText().toString());
        // tv_time is looked up through this package's R class, not the app's; the date must appear
        // in exactly this form.
        assertEquals("Jan 1, 2010", ((TextView) info.findViewById(com.velbevan.szient.R.id.tv_time)).getText().toString());
    }

    /** A bing to two colleagues labels its receivers as the first and the count of the others. */
    @Test
    public void newBingLabelsSeveralReceivers() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        // colleagues known on this device, as a contact is once its profile was seen
        for (String[] colleague : new String[][]{{"13700000091", "李四"}, {"13700000092", "王五"}}) {
            User known = new User();
            known.mUserId = backend.bings.addColleague(colleague[0], colleague[1]);
            known.mDomainId = "szient";
            known.mName = colleague[1];
            UserRepository.getInstance().insertUser(known);
        }
        // The floating button's bing entry opens the bing list, and its new bing button opens
        // NewBingActivity.
        MainScreenTest.tapFabEntry((MainActivity) main, R.string.message_bing);
        Activity list = AppFlow.openNext(main);
        AppFlow.tap(list.findViewById(R.id.tv_new_bing));
        Activity newBing = AppFlow.openNext(list);
        assertEquals(NewBingActivity.class, newBing.getClass());
        AppFlow.tap(newBing.findViewById(R.id.rl_receiver));
        Intent pickIntent = AppFlow.waitFor(() -> shadowOf(newBing).getNextStartedActivity());
        // The picker is built from the class name in the started intent and given that same
        // intent, so it sees the request as sent.
        Activity picker = Robolectric.buildActivity(Class.forName(pickIntent.getComponent().getClassName()).asSubclass(Activity.class), pickIntent).setup().get();
        ListView candidates = picker.findViewById(R.id.lv_pick);
        // Picks the first two candidates by position before done.
        candidates.performItemClick(null, 0, 0);
        candidates.performItemClick(null, 1, 1);
        AppFlow.tap(picker.findViewById(R.id.btn_pick_done));
        // The picker's result intent is delivered to the new bing screen as the answer to the pick
        // intent.
        shadowOf(newBing).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String label = ((TextView) newBing.findViewById(R.id.tv_receiver_label)).getText().toString();
        // The label must end in " and 2 others" after some non-empty text; the leading part is not
        // checked.
        assertTrue(label, label.matches(".+ and 2 others"));
    }
}
