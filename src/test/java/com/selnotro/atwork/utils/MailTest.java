/*
 * Robolectric tests that log in to the main screen against a BackendStandIn, add a mail account
 * through the mail screens, and then check what K9MailHelper, K9Repository and
 * K9ContactsRepository hold. One backend serves the whole class: it starts on a fixed port before
 * the first test and stops after the last. Each test calls loginToMain and then addAccount. views
 * and root find widgets by type in a screen's window. MailModuleStandIn.getInstance() is read to
 * see what the mail side received or sent.
 */
package com.selnotro.atwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selnotro.atwork.infrastructure.model.email.K9Account;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.robot.route.OpenEmailRouteAction;
import com.selnotro.atwork.modules.robot.route.SendEmailRouteAction;
import com.selnotro.eim.android.k9master.MailModuleStandIn;
import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData;
import com.velbevan.db.service.repository.K9ContactsRepository;
import com.velbevan.db.service.repository.K9Repository;
import com.velbevan.szient.AppFlow;
import com.w6s.base.BasicApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStandIn;

/**
 * The mail: its accounts, opening it, composing, the unread count and the mail contacts, through
 * K9MailHelper and its tables with the mail module's stand-in behind the router.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    /**
     * Static because JUnit's class-level hooks are static; every test in the class shares it.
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

    private Activity loginToMain() throws Exception {
        Activity main = AppFlow.loginToMain(backend, "13800000000");
        // Granted on the shadow application right after login, before any mail step runs.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        return main;
    }

    /**
     * Collects root and all its descendants that are instances of type, depth-first in child
     * order, so get(0) on the result is the first such view in the tree. A window without one
     * gives an empty list, and get(0) then throws IndexOutOfBoundsException.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static View root(Activity activity) {
        // The decor view is the top of the activity's window, so views searches everything the
        // window shows.
        return activity.getWindow().getDecorView();
    }

    /** Opens the mail as the robot's "open email" does and adds an account on the mail's screens. */
    private String addAccount(Activity main, String address) throws Exception {
        new OpenEmailRouteAction().action(main);
        // Each screen is reached with openNext from the one before it; the Accounts screen is
        // checked by the route URI in its intent data.
        Activity accounts = AppFlow.openNext(main);
        assertEquals("router://mail/Accounts", accounts.getIntent().getDataString());
        // The first button on Accounts starts the setup. On the setup screen the first field takes
        // the address and the first button submits it.
        AppFlow.tap(views(root(accounts), Button.class).get(0));
        Activity setup = AppFlow.openNext(accounts);
        views(root(setup), EditText.class).get(0).setText(address);
        AppFlow.tap(views(root(setup), Button.class).get(0));
        // Finds the new account by scanning the logged-in user's stored accounts and matching the
        // address against the name the mail module gives each uuid; returns null when none
        // matches.
        for (K9Account account : K9Repository.getInstance().getK9AccountByUsername(LoginUserInfo.getInstance().getLoginUserId(main))) {
            if (address.equals(MailModuleStandIn.getInstance().getAccountName(MailModuleStandIn.getInstance().getAccount(main, account.accountuuid)))) {
                return account.accountuuid;
            }
        }
        return null;
    }

    @Test
    public void anAccountAddedInTheMailIsKeptForTheUser() throws Exception {
        Activity main = loginToMain();
        String uuid = addAccount(main, "zhangsan@szient.example");
        // 36 is the length of a canonical UUID string: 32 hex digits plus 4 hyphens.
        assertEquals(36, uuid.length());
        assertTrue(K9MailHelper.isMailLogin(main));
    }

    @Test
    public void composedMailIsSentAndItsRecipientsBecomeMailContacts() throws Exception {
        Activity main = loginToMain();
        addAccount(main, "sender@szient.example");
        K9MailHelper.sendEmailWithTo(main, List.of("lilei@szient.example"));
        Activity compose = AppFlow.openNext(main);
        List<EditText> fields = views(root(compose), EditText.class);
        // On the compose screen, field 0 holds the prefilled recipient, field 1 takes the subject,
        // and the first button sends.
        assertEquals("lilei@szient.example", fields.get(0).getText().toString());
        fields.get(1).setText("Plan");
        AppFlow.tap(views(root(compose), Button.class).get(0));

        // Finds the account whose SENT folder is not empty; get() throws NoSuchElementException if
        // the send stored nothing.
        String uuid = MailModuleStandIn.getInstance().getAccounts(main).stream().map(kotlin.Pair::getFirst)
                .filter(account -> !MailModuleStandIn.getInstance().getMails(account, MailModuleStandIn.SENT).isEmpty()).findFirst().get();
        assertEquals("Plan", MailModuleStandIn.getInstance().getMails(uuid, MailModuleStandIn.SENT).get(0).subject);
        assertEquals("lilei@szient.example", K9ContactsRepository.getInstance().getK9ContactsListByMailBox(uuid).get(0).mContactAddr);
        // The filter matches inside the address: "lei@" is part of "lilei@", so exactly one
        // contact matches. Try-with-resources closes the cursor.
        try (Cursor cursor = K9ContactsRepository.getInstance().getCursorByFilter(uuid, "lei@")) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void openingTheMailRoutesByTheUnreadAndClearsIt() throws Exception {
        Activity main = loginToMain();
        String uuid = addAccount(main, "reader@szient.example");

        MailModuleStandIn.getInstance().receive("reader@szient.example", "boss@szient.example", "Plan", "Read me");
        // With one unread mail, opening the account is expected to start a screen carrying a
        // message_reference to that mail: the same account, INBOX, and the uid of the first inbox
        // mail. It should also reset the stored unread count to 0 and send an
        // ACTION_CLEAR_EMAIL_UNREAD broadcast.
        K9MailHelper.onK9AccountOpen(main, true, K9MailHelper.getEmailApp(main).mAppId);
        MessageReferenceRouteData reference = shadowOf(main).getNextStartedActivity().getParcelableExtra("message_reference");
        assertEquals(uuid, reference.accountUuid);
        assertEquals("INBOX", reference.folderName);
        assertEquals(MailModuleStandIn.getInstance().getMails(uuid, MailModuleStandIn.INBOX).get(0).uid, reference.uid);
        assertEquals(0, K9Repository.getInstance().getK9AccountByAccountUUID(uuid).unread);
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> BasicApplication.ACTION_CLEAR_EMAIL_UNREAD.equals(intent.getAction())));

        MailModuleStandIn.getInstance().receive("reader@szient.example", "boss@szient.example", "Agenda", "And me");
        // getNextStartedActivity removes each intent it returns, so this call reads only the start
        // from the second open. That start is expected to carry account and folder extras instead
        // of a message reference.
        K9MailHelper.onK9AccountOpen(main, true, K9MailHelper.getEmailApp(main).mAppId);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(uuid, list.getStringExtra("account"));
        assertEquals("INBOX", list.getStringExtra("folder"));
        // After opening twice, there must still be exactly one stored row for this uuid.
        assertEquals(1, K9Repository.getInstance().getK9AccountByUsername(LoginUserInfo.getInstance().getLoginUserId(main)).stream()
                .filter(a -> uuid.equals(a.accountuuid)).count());
    }

    @Test
    public void mailToANameNobodyHasComposesNothing() throws Exception {
        Activity main = loginToMain();
        addAccount(main, "someone@szient.example");
        List<Boolean> results = new ArrayList<>();
        // The route action reports through the callback it is given; "Nobody" matches no contact.
        new SendEmailRouteAction("Nobody", results::add).action(main);
        // The supplier yields null until the callback has added its result. A single false is
        // expected, with no screen started and the main activity left running.
        assertEquals(List.of(false), AppFlow.waitFor(() -> results.isEmpty() ? null : results));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
