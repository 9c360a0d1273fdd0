/*
 * Drives the favorites screens under Robolectric against a BackendStandIn that is started once for
 * the class and stopped after the last test. Each test first logs in through AppFlow, then adds
 * favorites on the backend under the logged-in user's id as the other device would, and only then
 * opens FavoriteActivity so that its sync brings them in. The helpers read what a list shows by
 * binding each position through the list's own adapter, and they poll with AppFlow.waitFor,
 * handing it suppliers that return null until the wanted state holds. Each favorite carries a
 * random word so that a test can pick out its own rows among whatever else the shared backend
 * holds.
 */
package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.velbevan.db.service.repository.FavoriteRepository;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchByTypeActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity;
import com.velbevan.workplus.module.favorite.component.FavoriteBaseItemView;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteTag;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import stubs.backend.BackendStandIn;

/**
 * The favorites jobs (list and sync, search, search by type, detail, tags, delete, forward) through the
 * favorites screens, with the user's other device adding and deleting favorites on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Every test logs in with this one number, so they all act as the same account and see one
     * favorites store on the backend.
     */
    private static final String PHONE = "13800000000";

    /**
     * Shared by all tests of the class; it is set in startBackend before the first test and
     * stopped in stopBackend after the last.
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

    private static String userId() {
        // Read from LoginUserInfo, so it names the user only after AppFlow.loginToMain, and every
        // test calls that before adding favorites.
        return LoginUserInfo.getInstance().getLoginUserId(RuntimeEnvironment.getApplication());
    }

    /** A text favorite made on the user's other device; its words are unique to the test. */
    private static String addText(String text, String... tags) {
        Map<String, Object> body = new HashMap<>();
        // A TEXT body needs only content, and that exact string is what the row's and the detail's
        // tvContent are later checked against.
        body.put("content", text);
        // The returned id is the favorite id that the helpers match against each row's
        // getFavorite().getFavoriteId().
        return backend.favorites.addFavorite(userId(), "TEXT", body, Arrays.asList(tags));
    }

    private static String addFile(String name) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("size", 2048);
        // The media id is derived from the name, for example "ab12cd34.pdf" gives
        // "media-ab12cd34.pdf"; a file favorite gets no tags.
        body.put("media_id", "media-" + name);
        return backend.favorites.addFavorite(userId(), "FILE", body, new ArrayList<>());
    }

    private static String unique() {
        // A UUID string is 8-4-4-4-12 hex digits, so the first eight characters are hex with no
        // dash, e.g. "3f2a9c1e".
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static FavoriteActivity open(Activity from) {
        // setup takes the activity through create, start, resume and visible, so its views and
        // fragment exist when the helpers look them up; each call builds a new instance.
        return Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.Companion.getIntent(from)).setup().get();
    }

    /** The rows the list shows, each bound by the list's own adapter. */
    private static List<FavoriteBaseItemView> rows(Activity activity) {
        // The same view id serves FavoriteActivity and the search activities, which lets rows and
        // shownIds read any of them.
        RecyclerView list = activity.findViewById(com.velbevan.szient.R.id.rv_favorites);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<FavoriteBaseItemView> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for each position instead of reading laid-out
            // children, so positions not yet laid out are returned too; each call re-reads the
            // adapter, so polling sees later changes.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add((FavoriteBaseItemView) holder.itemView);
        }
        return rows;
    }

    private static List<String> shownIds(Activity activity) {
        // The ids keep adapter order, which matters where a test compares the whole list for
        // equality.
        return rows(activity).stream().map(row -> row.getFavorite().getFavoriteId()).collect(Collectors.toList());
    }

    private static FavoriteBaseItemView waitForRow(Activity activity, String favoriteId) throws InterruptedException {
        // Returns null until a bound row carries the id, so waitFor keeps polling until the sync
        // has delivered that favorite.
        return AppFlow.waitFor(() -> rows(activity).stream().filter(row -> favoriteId.equals(row.getFavorite().getFavoriteId())).findFirst().orElse(null));
    }

    /** Long-presses the row and picks the entry of the popup that reads text. */
    private static void popup(FavoriteActivity activity, String favoriteId, int textRes) throws Exception {
        // The long press opens a selection dialog that is looked up by its tag in the favorite
        // fragment's child fragment manager, so the lookup only works while that fragment shows
        // it.
        waitForRow(activity, favoriteId).performLongClick();
        Fragment list = activity.getFavoriteFragment();
        DialogFragment dialog = AppFlow.waitFor(() -> (DialogFragment) list.getChildFragmentManager().findFragmentByTag("w6sSelectDialogFragment"));
        assertNotNull(dialog);
        // Looks for the entry by its shown text, taken from the string resource, inside the
        // dialog's window.
        click(dialog.getDialog().getWindow().getDecorView(), activity.getString(textRes));
    }

    private static void click(View view, String text) {
        // Fails with "no " plus the text when nothing under the view shows that text.
        View found = AppFlow.findText(view, text);
        assertNotNull("no " + text, found);
        AppFlow.tap(found);
    }

    @Test
    public void listShowsTheFavoritesSyncedFromTheServer() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String word = unique();
        String textId = addText("note " + word);
        String fileId = addFile(word + ".pdf");
        FavoriteActivity activity = open(main);
        assertNotNull(waitForRow(activity, textId));
        assertNotNull(waitForRow(activity, fileId));
        // Checks the text itself, not just the row, so the body's content field has to reach the
        // row's view.
        assertEquals("note " + word, ((TextView) waitForRow(activity, textId).findViewById(com.velbevan.szient.R.id.tvContent)).getText().toString());
    }

    @Test
    public void aSyncSinceTheLastOneBringsOnlyTheChangesAndDropsDeletedFavorites() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String kept = addText("kept " + unique());
        String gone = addText("gone " + unique());
        FavoriteActivity first = open(main);
        assertNotNull(waitForRow(first, gone));
        // The time stored after the first sync; a positive value shows that the sync ran and
        // recorded where it got to.
        long syncedUpTo = com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo.getInstance().getFavRefreshTime(first);
        assertTrue(syncedUpTo > 0);

        // Delete and add only after the first sync, so the second open can learn of both only
        // through a sync from syncedUpTo onward.
        backend.favorites.deleteFavorite(userId(), gone);
        String added = addText("added " + unique());
        FavoriteActivity second = open(first);
        assertNotNull(waitForRow(second, added));
        // The supplier returns null while the deleted id is still shown, so this waits until the
        // row drops out.
        assertNotNull(AppFlow.waitFor(() -> shownIds(second).contains(gone) ? null : Boolean.TRUE));
        assertTrue(shownIds(second).contains(kept));
        // A later refresh time shows that the second sync moved the mark forward.
        assertTrue(com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo.getInstance().getFavRefreshTime(second) > syncedUpTo);
    }

    @Test
    public void searchByTypeShowsOnlyThatKind() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String word = unique();
        String textId = addText("text " + word);
        String fileId = addFile(word + ".doc");
        FavoriteActivity activity = open(main);
        // Waits for the file row so that the list has synced before the type filter is tapped.
        waitForRow(activity, fileId);
        AppFlow.tap(activity.findViewById(com.velbevan.szient.R.id.tv_favorite_type_file));
        Activity byType = AppFlow.openNext(activity);
        assertTrue(byType instanceof FavoriteSearchByTypeActivity);
        assertNotNull(waitForRow(byType, fileId));
        assertFalse(shownIds(byType).contains(textId));
        // Checks every row, not only the one added here, so a wrong filter that let other
        // favorites through also fails.
        assertTrue(rows(byType).stream().allMatch(row -> "FILE".equals(row.getFavorite().getType())));
    }

    @Test
    public void searchFindsByWordsAndNarrowsToAPickedTag() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String word = unique();
        // A fresh tag name per run, so only this test's favorite carries it.
        String tag = "t" + unique();
        String tagged = addText("plan " + word, tag);
        // The untagged text also contains the word, so the word alone matches both favorites and
        // only the tag can tell them apart.
        String untagged = addText("plan " + word + " draft");
        FavoriteActivity activity = open(main);
        waitForRow(activity, untagged);
        AppFlow.tap(activity.findViewById(com.velbevan.szient.R.id.iv_favorite_search));
        Activity search = AppFlow.openNext(activity);
        assertTrue(search instanceof FavoriteSearchDetailActivity);
        ((EditText) search.findViewById(com.velbevan.szient.R.id.et_favorite_search)).setText(word);
        // Polls until both ids are shown; other rows may also match at this point.
        assertNotNull(AppFlow.waitFor(() -> shownIds(search).containsAll(Arrays.asList(tagged, untagged)) ? Boolean.TRUE : null));

        click(search.findViewById(com.velbevan.szient.R.id.tfl_favorite_tags), tag);
        // Compares the whole list with exactly one id, so picking the tag has to leave only the
        // tagged favorite.
        assertNotNull(AppFlow.waitFor(() -> shownIds(search).equals(Arrays.asList(tagged)) ? Boolean.TRUE : null));
    }

    @Test
    public void tappingAFavoriteOpensItsDetail() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String text = "detail " + unique();
        String id = addText(text);
        FavoriteActivity activity = open(main);
        // Reads laid-out children rather than freshly bound holders, so the tap lands on a view
        // the list actually shows.
        RecyclerView list = activity.findViewById(com.velbevan.szient.R.id.rv_favorites);
        AppFlow.tap(AppFlow.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (id.equals(((FavoriteBaseItemView) list.getChildAt(i)).getFavorite().getFavoriteId())) {
                    return list.getChildAt(i);
                }
            }
            // Null until the row is laid out, which keeps waitFor polling.
            return null;
        }));
        Activity detail = AppFlow.openNext(activity);
        assertTrue(detail instanceof FavoriteDetailActivity);
        // The detail may fill its content after opening, so the text is polled rather than read
        // once.
        assertNotNull(AppFlow.waitFor(() -> text.equals(((TextView) detail.findViewById(com.velbevan.szient.R.id.tvContent)).getText().toString()) ? Boolean.TRUE : null));
    }

    @Test
    public void aTagRemovedLeavesTheFavoriteAndTheTagsInUse() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String gone = "g" + unique();
        String stays = "s" + unique();
        String id = addText("tagged " + unique(), gone, stays);
        FavoriteActivity activity = open(main);
        popup(activity, id, com.velbevan.szient.R.string.tag);
        Activity tags = AppFlow.openNext(activity);
        assertTrue(tags instanceof FavoriteTagsActivity);
        // Tapping the tag named gone in the tags screen's tag layout, before saving with the title
        // bar's right text.
        click(tags.findViewById(com.velbevan.szient.R.id.tfl_favorite_tags), gone);
        AppFlow.tap(tags.findViewById(com.velbevan.szient.R.id.title_bar_common_right_text));
        // Waits for the tags screen to finish, which the test takes as the save being done.
        assertNotNull(AppFlow.waitFor(() -> tags.isFinishing() ? Boolean.TRUE : null));
        // The local repository must hold only the remaining tag, which shows that the favorite
        // itself was kept.
        assertEquals(Arrays.asList(stays), FavoriteRepository.getInstance().queryFavorite(id).getTags());

        FavoriteActivity again = open(activity);
        waitForRow(again, id);
        // Polls the local tag list until it holds stays, which shows the list was rebuilt after
        // the reopen, and only then checks that gone is absent.
        List<String> inUse = AppFlow.waitFor(() -> {
            List<String> names = FavoriteRepository.getInstance().queryFavoriteTags().stream().map(FavoriteTag::getTagName).collect(Collectors.toList());
            return names.contains(stays) ? names : null;
        });
        assertFalse(inUse.contains(gone));
    }

    @Test
    public void deleteAfterConfirmRemovesTheFavoriteHereAndOnTheServer() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String id = addText("to delete " + unique());
        FavoriteActivity activity = open(main);
        popup(activity, id, com.velbevan.szient.R.string.delete_item);
        // The confirmation is the latest AlertDialog that Robolectric has recorded.
        AlertDialog confirm = AppFlow.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        AppFlow.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(AppFlow.waitFor(() -> shownIds(activity).contains(id) ? null : Boolean.TRUE));
        // The favorite is gone from the local repository too, not just from the list.
        assertEquals(null, FavoriteRepository.getInstance().queryFavorite(id));

        // a fresh sync from the start no longer brings it
        com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo.getInstance().setFavRefreshTime(activity, 0);
        // Waiting for this newly added marker shows that the full sync has finished before the
        // absence of the deleted id is checked.
        String marker = addText("marker " + unique());
        FavoriteActivity again = open(activity);
        waitForRow(again, marker);
        assertFalse(shownIds(again).contains(id));
    }

    @Test
    public void forwardHandsTheMessageToTheTransferScreen() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String text = "forward " + unique();
        String id = addText(text);
        FavoriteActivity activity = open(main);
        popup(activity, id, com.velbevan.szient.R.string.forwarding_item);
        // Forwarding starts a new activity instead of showing a screen here, so the started intent
        // is what gets checked.
        Intent next = AppFlow.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(TransferMessageActivity.class.getName(), next.getComponent().getClassName());
        TransferMessageControlAction action = (TransferMessageControlAction) next.getSerializableExtra("DATA_TRANSFER_MESSAGE_CONTROL_ACTION");
        // The first message handed to the transfer screen must be a TextChatMessage that carries
        // the favorite's text.
        assertEquals(text, ((TextChatMessage) action.getSendMessageList().get(0)).text);
    }
}
