package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prirator.api.request.DocCommonReq;
import com.prirator.data.DocCollectionDao;
import com.prirator.model.DocCollection;
import com.prirator.model.DocTransfer;
import com.prirator.ui.transfer.DocDownloadingFragment;
import com.prirator.ui.transfer.DocTransferBaseFragment;
import com.prirator.ui.transfer.DocTransferDoneFragment;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.velbevan.workplus.module.docs_center.activity.DocTransferActivity;
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.backend.BackendStandIn;

/**
 * The doc centre jobs (a volume's docs, open as a download and the transfer lists, send a doc into a
 * chat) from the doc centre as the me page opens it, and the collection store's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DocCentreTest {

    private static final String PHONE = "13800000000";

    /**
     * Started before the first test and stopped after the last, so all tests of the class share
     * its state.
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
     * Reads the id from LoginUserInfo, so it is only meaningful after loginToMain; the docs are
     * seeded under this id.
     */
    private static String userId() {
        return LoginUserInfo.getInstance().getLoginUserId(RuntimeEnvironment.getApplication());
    }

    /** Opens the doc centre as the me page's row does. */
    private static Activity openDocCentre(Activity main) throws Exception {
        // Starts the doc centre from the main screen; openNext then gives the activity that this
        // start opened from main.
        DocsCenterActivity.Companion.startActivity(main);
        return AppFlow.openNext(main);
    }

    private static ListView myDocs(Activity docCentre) {
        // Takes the first fragment of the doc centre as my docs and looks up its lv_docs list; it
        // throws if no fragment is attached yet or its view is not created.
        return (ListView) ((FragmentActivity) docCentre).getSupportFragmentManager().getFragments().get(0).getView().findViewById(com.velbevan.szient.R.id.lv_docs);
    }

    /** Taps the doc of that name in my docs and picks the entry of its menu. */
    private static void docMenu(Activity docCentre, String name, int entry) throws Exception {
        ListView list = myDocs(docCentre);
        // The probe gives the index of the first adapter item equal to the name, or null while the
        // adapter is unset or the doc has not loaded, so the wait goes on until the doc is listed.
        Integer position = AppFlow.waitFor(() -> {
            for (int i = 0; null != list.getAdapter() && i < list.getAdapter().getCount(); i++) {
                if (name.equals(list.getAdapter().getItem(i))) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull(name + " not listed", position);
        // getChildAt counts from the first visible row, so it matches the adapter position only
        // while the list sits at its top.
        list.performItemClick(list.getChildAt(position), position, position);
        // The newest alert dialog is taken as the doc's menu.
        AlertDialog menu = AppFlow.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        // In these tests entry 0 opens the doc and entry 1 sends it.
        shadowOf(menu).clickOnItem(entry);
    }

    /**
     * Returns the adapter data of the first fragment of the given class. While no such fragment is
     * attached it returns an empty list, so a probe over it just finds no match and keeps waiting.
     */
    private static List<DocTransfer> transfers(Activity transferList, Class<? extends DocTransferBaseFragment> list) {
        for (Fragment fragment : ((FragmentActivity) transferList).getSupportFragmentManager().getFragments()) {
            if (list.isInstance(fragment)) {
                return ((DocTransferBaseFragment) fragment).getAdapter().getData();
            }
        }
        return new ArrayList<>();
    }

    private static DocTransfer listed(Activity transferList, Class<? extends DocTransferBaseFragment> list, String name) throws InterruptedException {
        // The probe is null until a transfer with that display name shows up in the chosen list.
        return AppFlow.waitFor(() -> transfers(transferList, list).stream().filter(t -> name.equals(t.getDisplayName())).findFirst().orElse(null));
    }

    private static String unique() {
        // Eight hex characters of a random UUID, e.g. "3f2a9c1b", as a name suffix.
        return UUID.randomUUID().toString().substring(0, 8);
    }

    @Test
    public void openingADocDownloadsItAndTheDoneListShowsIt() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String name = "plan-" + unique() + ".txt";
        byte[] bytes = "the plan".getBytes(StandardCharsets.UTF_8);
        // The doc is backed by media that really is stored, holding the 8 bytes of "the plan"; its
        // size is passed as bytes.length, 8.
        backend.docs.addDoc(userId(), name, backend.storeMedia(name, bytes), bytes.length);
        Activity docCentre = openDocCentre(main);

        docMenu(docCentre, name, 0);
        // getNextStartedActivity hands out each started intent once, so an intent that is not
        // ACTION_VIEW is dropped and the probe asks again.
        Intent viewer = AppFlow.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return null != next && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
        });
        assertNotNull(viewer);

        AppFlow.tap(docCentre.findViewById(com.velbevan.szient.R.id.iv_transfer_list));
        Activity transferList = AppFlow.openNext(docCentre);
        assertTrue(transferList instanceof DocTransferActivity);
        DocTransfer done = listed(transferList, DocTransferDoneFragment.class, name);
        assertNotNull(done);
        // The downloaded file at the transfer's local path must hold exactly the text that was
        // stored.
        assertEquals("the plan", new String(java.nio.file.Files.readAllBytes(new java.io.File(done.getLocalPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDownloadThatFailsStaysInTheDownloadingListAsFailed() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String name = "lost-" + unique() + ".pdf";
        // The media id has nothing stored behind it, so the download of this doc can only fail;
        // the size 100 is only what the row reports.
        backend.docs.addDoc(userId(), name, "no-such-media", 100);
        Activity docCentre = openDocCentre(main);

        docMenu(docCentre, name, 0);
        AppFlow.tap(docCentre.findViewById(com.velbevan.szient.R.id.iv_transfer_list));
        Activity transferList = AppFlow.openNext(docCentre);
        // A row that is still downloading gives null here, so the wait ends only once that name is
        // listed in the STATE_FAILED state.
        DocTransfer failed = AppFlow.waitFor(() -> {
            DocTransfer t = transfers(transferList, DocDownloadingFragment.class).stream().filter(it -> name.equals(it.getDisplayName())).findFirst().orElse(null);
            return null != t && DocTransfer.STATE_FAILED == t.getState() ? t : null;
        });
        assertNotNull(failed);
        // Checked once, after the failure was seen: the failed doc must not have reached the done
        // list.
        assertTrue(transfers(transferList, DocTransferDoneFragment.class).stream().noneMatch(t -> name.equals(t.getDisplayName())));
    }

    @Test
    public void sendHandsTheDocAsAFileMessageToTheTransferScreen() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String name = "minutes-" + unique() + ".doc";
        backend.docs.addDoc(userId(), name, "media-minutes", 300);
        Activity docCentre = openDocCentre(main);

        docMenu(docCentre, name, 1);
        // This start is read from the doc centre's own shadow, not the application's.
        Intent next = AppFlow.waitFor(() -> shadowOf(docCentre).getNextStartedActivity());
        assertEquals(TransferMessageActivity.class.getName(), next.getComponent().getClassName());
        // The extra's key is a literal and must match the key the sending side uses.
        TransferMessageControlAction action = (TransferMessageControlAction) next.getSerializableExtra("DATA_TRANSFER_MESSAGE_CONTROL_ACTION");
        FileTransferChatMessage message = (FileTransferChatMessage) action.getSendMessageList().get(0);
        assertEquals(name, message.name);
        // The media id is never stored; the test only checks that the message carries it
        // unchanged.
        assertEquals("media-minutes", message.mediaId);
    }

    @Test
    public void collectionsKeepTheirMd5AndAreQueriedByKindAndOwner() throws Exception {
        AppFlow.loginToMain(backend, PHONE);
        // Both rows share volume and kind and differ only in owner code, so a query by owner
        // SZ0001 and kind favorite must give exactly the first row, with its md5 kept.
        DocCollection collection = new DocCollection();
        collection.setId("item-1");
        collection.setVolumeId("vol-1");
        collection.setOwnerCode("SZ0001");
        collection.setCollectionType("favorite");
        collection.setItemName("report.pdf");
        collection.setMd5("0123abcd");
        DocCollection other = new DocCollection();
        other.setId("item-2");
        other.setVolumeId("vol-1");
        other.setOwnerCode("SZ0002");
        other.setCollectionType("favorite");
        ArrayList<DocCollection> list = new ArrayList<>();
        list.add(collection);
        list.add(other);
        DocCollectionDao dao = new DocCollectionDao();
        dao.batchInsertDocCollectionList(list);

        // The request sets only the owner code and, on the next line, the collection type.
        DocCommonReq req = new DocCommonReq.Builder(null).ownerCode("SZ0001").build();
        req.setCollectionType("favorite");
        List<DocCollection> found = dao.queryDocCollectionList(req);
        assertEquals(1, found.size());
        assertEquals("report.pdf", found.get(0).getItemName());
        assertEquals("0123abcd", found.get(0).getMd5());

        // Only the found row, item-1, is deleted; item-2 of owner SZ0002 stays in the store.
        dao.batchDeleteDocCollection(found, "favorite");
        assertTrue(dao.queryDocCollectionList(req).isEmpty());
    }
}
