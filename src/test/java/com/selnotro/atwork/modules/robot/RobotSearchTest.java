/*
 * Robolectric tests that drive the voice assistant screen from start to finish against a local
 * backend. The backend is started once for the class and seeded with two colleagues to search for.
 * Each test logs in to the main screen and opens the robot screen. Some tests go through the talk
 * button's dialog, where typed text takes the place of speech. Others call robotOrderAction
 * directly. Outcomes are read by polling the fragment's search pager adapter, its text views, the
 * activities it starts or the local broadcasts it sends. Every test shares the same backend, so
 * every search sees the same two seeded colleagues.
 */
package com.selnotro.atwork.modules.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.component.UnreadTextBehindIconView;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.robot.activity.RobotActivity;
import com.selnotro.atwork.modules.robot.fragment.RobotFragment;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.eim.android.k9master.MailModuleStandIn;
import com.velbevan.szient.AppFlow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStandIn;

/**
 * The voice assistant, opened as the main screen's popup opens it: what is said becomes a command
 * or a search over apps, discussions and employees.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotSearchTest {

    /**
     * Static because the class-level setup and teardown methods are static, and one backend serves
     * every test.
     */
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
        // Both seeded colleagues are searchable by name. The tests' searches for a name or a part
        // of one match against these two.
        backend.search.addColleague("Li Lei", "lilei", "lilei@szient.example");
        backend.search.addColleague("Gail Smith", "gailsmith", "gail@szient.example");
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once after the last test.
        backend.stop();
    }

    /**
     * Logs in, then grants audio, contacts and calendar permissions, so the robot screen finds
     * them already granted. setup() takes the activity through create, start and resume. The
     * fragment placed in android.R.id.content is then cast, so the cast fails the test if a
     * different fragment sits there.
     */
    private RobotFragment openRobot() throws Exception {
        Activity main = AppFlow.loginToMain(backend, "13800000000");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The intent only names the robot activity's class. The main activity serves as its
        // package context.
        Intent intent = new Intent();
        intent.setClass(main, RobotActivity.class);
        FragmentActivity robot = Robolectric.buildActivity(RobotActivity.class, intent).setup().get();
        return (RobotFragment) robot.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the talk button and says the words by typing them where the microphone would be. */
    private void say(RobotFragment robot, String words) throws Exception {
        // Tapping the talk button has to open an AlertDialog. The text is typed only once the
        // dialog's EditText has appeared, and tapping the positive button submits it as if it were
        // heard.
        AppFlow.tap(robot.requireView().findViewById(R.id.ivRobotAudio));
        AlertDialog microphone = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(microphone);
        EditText input = AppFlow.waitFor(() -> findEditText(microphone));
        input.setText(words);
        AppFlow.tap(microphone.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static EditText findEditText(AlertDialog dialog) {
        // Returns null until the dialog has its custom view, so waitFor keeps polling. After that,
        // the whole decor view is searched for an EditText.
        return dialog.findViewById(android.R.id.custom) == null ? null : findIn(dialog.getWindow().getDecorView());
    }

    /**
     * A depth-first search in child order that returns the first EditText it reaches, or null if
     * the tree has none.
     */
    private static EditText findIn(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findIn(((android.view.ViewGroup) view).getChildAt(i));
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A null result list gives an empty list. An assertion then compares against an empty list
     * instead of throwing.
     */
    private static List<String> titles(List<ShowListItem> items) {
        List<String> titles = new ArrayList<>();
        if (null != items) {
            for (ShowListItem item : items) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    @Test
    public void robotEntryAboveTheChatListOpensTheRobotThatSearchesWhatIsSaid() throws Exception {
        // This test logs in itself instead of using openRobot, because it reaches the robot
        // through the entry on the chat list.
        Activity main = AppFlow.loginToMain(backend, "13800000000");
        // Only the audio permission is granted here, unlike openRobot.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the user's own switches of the voice assistant (no screen of the app sets them) and the domain's
        main.getSharedPreferences("PERSONAL_FILE_" + LoginUserInfo.getInstance().getLoginUserId(main), Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_OPEN_ROBOT", true).putBoolean("KEY_OPEN_ROBOT_CLICK", true).commit();
        // Returning null keeps waitFor polling until the domain settings report the voice
        // assistant as enabled.
        AppFlow.waitFor(() -> DomainSettingsManager.getInstance().voiceAssistantEnabledEnable() ? true : null);
        // These tab switches happen after the preferences are committed and the domain setting is
        // seen, so the chat tab is shown again with both in place.
        AppFlow.tap(main.findViewById(R.id.ll_main_tabs).findViewWithTag(MainActivity.TAB_CONTACT));
        AppFlow.tap(main.findViewById(R.id.ll_main_tabs).findViewWithTag(MainActivity.TAB_IM));
        ViewGroup entries = main.findViewById(R.id.ll_main_flow_entries);
        // Every entry whose title equals the robot string gets tapped. Each child is cast to
        // UnreadTextBehindIconView, so an entry of any other type fails the test.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (main.getString(R.string.common_robot).contentEquals(((UnreadTextBehindIconView) entries.getChildAt(i)).getTvTitle().getText())) {
                AppFlow.tap(entries.getChildAt(i));
            }
        }
        // The activity started by the entry tap is the robot screen. Its fragment is looked up the
        // same way openRobot does it.
        FragmentActivity robotActivity = (FragmentActivity) AppFlow.openNext(main);
        RobotFragment robot = (RobotFragment) robotActivity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        say(robot, "Gail");
        // Polls until results for the user category exist. Only the second seeded colleague
        // matches the spoken name.
        assertEquals(List.of("Gail Smith"), titles(AppFlow.waitFor(() -> robot.mSearchResultPagerAdapter.getResultMap(SearchContent.SEARCH_USER))));
    }

    @Test
    public void saidNameIsSearchedAndTheColleagueTheServerFindsIsShown() throws Exception {
        RobotFragment robot = openRobot();
        // Spoken through the dialog, so the full path from microphone input to search is covered.
        say(robot, "Li Lei");
        List<ShowListItem> users = AppFlow.waitFor(() -> robot.mSearchResultPagerAdapter.getResultMap(SearchContent.SEARCH_USER));
        assertEquals(List.of("Li Lei"), titles(users));
        // The talking line echoes exactly what was said, and the tip switches to the found
        // message.
        assertEquals("Li Lei", ((TextView) robot.requireView().findViewById(R.id.tvRobotTalking)).getText().toString());
        assertEquals(robot.getString(R.string.robot_find), ((TextView) robot.requireView().findViewById(R.id.tvRobotTip)).getText().toString());
    }

    @Test
    public void resultsAreGroupedUsersFirstThenApps() throws Exception {
        RobotFragment robot = openRobot();
        // Calling robotOrderAction directly skips the dialog. This fragment of text matches one
        // seeded colleague and one app, whose title is the my_email string.
        robot.robotOrderAction("ail");
        // Waits until both groups have a page. The first page is users.
        AppFlow.waitFor(() -> 2 == robot.mSearchResultPagerAdapter.getCount() ? true : null);
        assertEquals(robot.getString(R.string.search_title_user), robot.mSearchResultPagerAdapter.getPageTitle(0));
        // The flat list puts each group's header row before its items, with the users group before
        // the apps group.
        assertEquals(List.of(robot.getString(R.string.search_title_user), "Gail Smith", robot.getString(R.string.search_title_app),
                robot.getString(R.string.my_email)), titles(robot.mSearchResultPagerAdapter.getAllSearchResultList()));
    }

    @Test
    public void searchWithNothingFoundAsksToSayItAgain() throws Exception {
        RobotFragment robot = openRobot();
        robot.robotOrderAction("Nobody");
        // The lambda returns the tip only once it reads the say-again string, so waitFor keeps
        // polling until then.
        String tip = AppFlow.waitFor(() -> {
            String text = ((TextView) robot.requireView().findViewById(R.id.tvRobotTip)).getText().toString();
            return text.equals(robot.getString(R.string.robot_say_again)) ? text : null;
        });
        assertNotNull(tip);
        // A search with no matches leaves the pager with no pages.
        assertEquals(0, robot.mSearchResultPagerAdapter.getCount());
    }

    @Test
    public void openTabOrderSendsTheTabAndLeaves() throws Exception {
        RobotFragment robot = openRobot();
        List<String> tabs = new ArrayList<>();
        // The receiver is registered before the order is given, so the broadcast it sends cannot
        // be missed.
        LocalBroadcastManager.getInstance(robot.requireContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabs.add(intent.getStringExtra("TAB_ROUTE_TAB_ID"));
            }
        }, new IntentFilter("TAB_ROUTE_NOTICE"));
        // Opening the contacts tab by its item name has to broadcast the tab id "contact" and then
        // finish the robot activity.
        robot.robotOrderAction("open " + robot.getString(R.string.item_contact));
        // Local broadcasts arrive on a later pass of the main looper, so the list is polled until
        // it is no longer empty.
        assertEquals(List.of("contact"), AppFlow.waitFor(() -> tabs.isEmpty() ? null : tabs));
        assertTrue(robot.requireActivity().isFinishing());
    }

    @Test
    public void openEmailOrderOpensTheMailAccounts() throws Exception {
        RobotFragment robot = openRobot();
        robot.robotOrderAction("open email");
        // getNextStartedActivity takes the next started intent off Robolectric's queue. The email
        // order has to open the mail router's accounts address.
        Intent mail = shadowOf(robot.requireActivity()).getNextStartedActivity();
        assertEquals("router://mail/Accounts", mail.getDataString());
    }

    @Test
    public void emailOrderComposesToTheOnlyColleagueFound() throws Exception {
        RobotFragment robot = openRobot();
        // The first "open email" happens before an account is added. Its started intent is taken
        // off the queue, so the next read sees only what the email order starts.
        robot.robotOrderAction("open email");
        shadowOf(robot.requireActivity()).getNextStartedActivity();
        // A mail account is added before the order, so composing has an account to use.
        MailModuleStandIn.getInstance().addAccount("zhangsan@szient.example");
        robot.robotOrderAction("email Li Lei");
        // Polls because no intent is queued until the colleague lookup finishes and the compose
        // screen is started.
        Intent send = AppFlow.waitFor(() -> shadowOf(robot.requireActivity()).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        // The seeded address of the one matching colleague has to be the first recipient in
        // EXTRA_EMAIL.
        assertEquals("lilei@szient.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
