package com.velbevan.szient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity;
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity;
import com.velbevan.workplus.module.favorite.component.FavoriteAnnoImageItemView;
import com.velbevan.workplus.module.favorite.component.FavoriteBaseItemView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteAnnoImageDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceAnnoFileDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceFileDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceGifDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceImageDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceLocationDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceShareLinkDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceTextDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceMultipartDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceVoiceDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceMicroVideoDetailView;
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceStickerDetailView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceAnnoFileItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceFileItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceGifItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceImageItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceLocationItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceShareLinkItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceTextItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceMultipartItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceVoiceItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceMicroVideoItemView;
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceStickerItemView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubs.backend.BackendStandIn;

/**
 * Favorites of the kinds with rows and details of their own: a quote (its row and detail by the quoted
 * message) and an annotated image, from the favorites list to the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteKindsTest {

    private static final String PHONE = "13800000000";

    /**
     * Started before the first test and stopped after the last, so all tests share its favorites.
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
        // Reads the id from LoginUserInfo, so it is only meaningful after loginToMain; favorites
        // and quoted messages are made under it.
        return LoginUserInfo.getInstance().getLoginUserId(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the arguments as alternating keys and values, e.g. map("a", 1, "b", 2) gives {a=1,
     * b=2}. An odd count throws ArrayIndexOutOfBoundsException, a key that is not a String throws
     * ClassCastException, and a repeated key keeps its later value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A favorite of a quote (reply) of a message of the user's, made on the user's other device. */
    private static String addQuote(String reply, String bodyType, Map<String, Object> quoted) {
        // The quoted message gets a random delivery id, the current time as its delivery time, and
        // the user as sender; its body is the given map under the given body type.
        Map<String, Object> message = map("delivery_id", UUID.randomUUID().toString(), "delivery_time", System.currentTimeMillis(),
                "from", userId(), "body_type", bodyType, "body", quoted);
        return backend.favorites.addFavorite(userId(), "QUOTED", map("reply", reply, "message", message), new ArrayList<>());
    }

    private static String unique() {
        // Eight hex characters of a random UUID, e.g. "3f2a9c1b", to keep media ids and texts
        // apart across tests.
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static FavoriteActivity open(Activity from) {
        // Builds the list screen directly with the intent from its companion; setup() carries it
        // through create, start and resume before it is returned.
        return Robolectric.buildActivity(FavoriteActivity.class, FavoriteActivity.Companion.getIntent(from)).setup().get();
    }

    /** The row the list's own adapter binds for the favorite, once the sync brought it. */
    private static FavoriteBaseItemView row(Activity activity, String favoriteId) throws InterruptedException {
        RecyclerView list = activity.findViewById(com.velbevan.szient.R.id.rv_favorites);
        return AppFlow.waitFor(() -> {
            // The probe binds a fresh view holder for every item instead of reading attached
            // children, so rows off screen are found as well. The returned row is a new view, not
            // one attached to the RecyclerView. It returns null until a bound row's favorite id
            // matches, so the wait lasts until the sync brings the favorite.
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                // Every item view is cast to FavoriteBaseItemView; an item of another view type
                // would throw ClassCastException here.
                if (favoriteId.equals(((FavoriteBaseItemView) holder.itemView).getFavorite().getFavoriteId())) {
                    return (FavoriteBaseItemView) holder.itemView;
                }
            }
            return null;
        });
    }

    /** Taps the row and gives the view the detail screen shows the favorite in. */
    private static View detail(FavoriteActivity list, FavoriteBaseItemView row) throws Exception {
        row.performClick();
        Activity detail = AppFlow.openNext(list);
        assertTrue(detail instanceof FavoriteDetailActivity);
        // Null while the carrier is missing or still empty; once filled, its first child is the
        // view showing the favorite.
        return AppFlow.waitFor(() -> {
            FrameLayout carrier = detail.findViewById(com.selnotro.atwork.R.id.flCarrier);
            return null == carrier || 0 == carrier.getChildCount() ? null : carrier.getChildAt(0);
        });
    }

    private static String text(View view, int id) {
        // The id must name a TextView inside the view, or the cast throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aQuotedImageShowsItsReplyInTheListAndTheDetail() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String reply = "look " + unique();
        // Only a media id is given; the image itself is never stored, and the test checks only
        // views and the viewer's start.
        String id = addQuote(reply, "IMAGE", map("media_id", "media-" + unique()));
        FavoriteActivity list = open(main);
        FavoriteBaseItemView row = row(list, id);
        assertTrue(row instanceof FavoriteReferenceImageItemView);
        assertEquals(reply, text(row, com.selnotro.atwork.R.id.tvReply));

        View shown = detail(list, row);
        assertTrue(shown instanceof FavoriteReferenceImageDetailView);
        assertEquals(reply, text(shown, com.selnotro.atwork.R.id.tvReply));

        // the quoted image opens in the image viewer
        AppFlow.tap(shown.findViewById(com.selnotro.atwork.R.id.ivContent));
        // The started intent is read once, not waited for, so the tap must start the viewer before
        // it returns.
        assertEquals(ImageSwitchInChatActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnnotatedImageShowsItsCommentAndImagesInTheListAndTheDetail() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String comment = "plan " + unique();
        String id = backend.favorites.addFavorite(userId(), "ANNO_IMAGE", map("comment", comment,
                "contents", Arrays.asList(map("media_id", "a-" + unique()), map("media_id", "b-" + unique()))), new ArrayList<>());
        FavoriteActivity list = open(main);
        FavoriteBaseItemView row = row(list, id);
        assertTrue(row instanceof FavoriteAnnoImageItemView);
        assertEquals(comment, text(row, com.selnotro.atwork.R.id.tvComment));
        assertEquals(2, ((RecyclerView) row.findViewById(com.selnotro.atwork.R.id.rvImageContent)).getAdapter().getItemCount());

        View shown = detail(list, row);
        assertTrue(shown instanceof FavoriteAnnoImageDetailView);
        assertEquals(comment, text(shown, com.selnotro.atwork.R.id.tvComment));
    }

    /** Each quoted kind, also one that extends another (gif of image, annotated file of file) and the share kinds, gets its own views. */
    @Test
    public void eachQuotedKindGetsItsOwnRowAndDetail() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        // Each entry holds a body type, a quoted body, the expected row class and the expected
        // detail class. SHARE appears twice, with share types LINK and LOC, each mapped to
        // different views. The QUOTED entry quotes a quote whose inner message is TEXT. The
        // location entry must stay last, because the tap after the loop uses the last detail
        // shown.
        Object[][] kinds = {
                {"IMAGE", map("media_id", "g-" + unique(), "is_gif", true), FavoriteReferenceGifItemView.class, FavoriteReferenceGifDetailView.class},
                {"FILE", map("name", "f.pdf", "size", 10, "media_id", "f-" + unique()), FavoriteReferenceFileItemView.class, FavoriteReferenceFileDetailView.class},
                {"ANNO_FILE", map("name", "a.pdf", "size", 10, "media_id", "a-" + unique(), "comment", "see"), FavoriteReferenceAnnoFileItemView.class, FavoriteReferenceAnnoFileDetailView.class},
                {"SHARE", map("share_type", "LINK", "share_message", map("url", "https://example.com", "title", "site")), FavoriteReferenceShareLinkItemView.class, FavoriteReferenceShareLinkDetailView.class},
                {"STICKER", map("theme_name", "t", "sticker_name", "s1", "name", "smile", "width", 40, "height", 40), FavoriteReferenceStickerItemView.class, FavoriteReferenceStickerDetailView.class},
                {"VIDEO", map("media_id", "v-" + unique(), "thumbnail_media_id", "vt-" + unique()), FavoriteReferenceMicroVideoItemView.class, FavoriteReferenceMicroVideoDetailView.class},
                {"VOICE", map("media_id", "o-" + unique(), "duration", 7), FavoriteReferenceVoiceItemView.class, FavoriteReferenceVoiceDetailView.class},
                {"MULTIPART", map("file_id", "m-" + unique(), "title", "chat record", "content", "a: hi"), FavoriteReferenceMultipartItemView.class, FavoriteReferenceMultipartDetailView.class},
                {"QUOTED", map("reply", "inner", "message", map("body_type", "TEXT", "body", map("content", "first"))), FavoriteReferenceTextItemView.class, FavoriteReferenceTextDetailView.class},
                {"SHARE", map("share_type", "LOC", "share_message", map("name", "office", "address", "road 1", "latitude", 31.2, "longitude", 121.4)), FavoriteReferenceLocationItemView.class, FavoriteReferenceLocationDetailView.class},
        };
        // All favorites are seeded before the list opens, with replies "reply 0", "reply 1" and so
        // on, by table index.
        String[] ids = new String[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            ids[i] = addQuote("reply " + i, (String) kinds[i][0], (Map<String, Object>) kinds[i][1]);
        }
        FavoriteActivity list = open(main);
        View location = null;
        // Each detail opens from the same list screen; details opened earlier are not closed.
        for (int i = 0; i < kinds.length; i++) {
            FavoriteBaseItemView row = row(list, ids[i]);
            // assertEquals on getClass demands the exact class, so a gif row shown as the plain
            // image row class fails.
            assertEquals(kinds[i][2], row.getClass());
            View shown = detail(list, row);
            assertEquals(kinds[i][3], shown.getClass());
            // After the loop this holds the detail of the last entry, the location.
            location = shown;
        }

        // the location's content opens the map of the quoted place
        AppFlow.tap(location.findViewById(com.selnotro.atwork.R.id.llChatLeftContent));
        // Read once from the application's shadow right after the tap, with no wait.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ShowLocationActivity.class.getName(), next.getComponent().getClassName());
    }
}
