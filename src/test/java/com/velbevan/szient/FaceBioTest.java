package com.velbevan.szient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSetNegativeActivity;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.backend.BackendStandIn;

/**
 * The face film: the photo that the face-bio screen takes goes to the server as the user's film.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceBioTest {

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

    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        AppFlow.forgetFileProviderFolders();
    }

    /** Opens the face film screen in the mode (by its own starter: no screen of the tree opens it) and takes a photo with its camera. */
    private static Activity takeFilm(Activity main, FaceBioSetNegativeActivity.Mode mode) throws Exception {
        FaceBioSetNegativeActivity.startActivity(main, mode);
        Activity face = AppFlow.openNext(main);
        Intent camera = shadowOf(face).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where the screen asked (its files folder)
        try (OutputStream out = new FileOutputStream(AtWorkDirUtils.getInstance().getFiles(face) + photo.getLastPathSegment())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, null);
        return face;
    }

    @Test
    public void theFirstFilmNeedsTheNewModeAndThenIsSent() throws Exception {
        Activity main = AppFlow.loginToMain(backend, PHONE);
        String userId = backend.chats.userIdOf(PHONE);

        // an update without a first film is refused, and the screen offers the camera again
        Activity update = takeFilm(main, FaceBioSetNegativeActivity.Mode.UPDATE);
        assertNotNull(AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AtworkAlertDialog ? Boolean.TRUE : null));
        assertNull(backend.faceBio.filmOf(userId));
        AppFlow.close(update);

        Activity set = takeFilm(main, FaceBioSetNegativeActivity.Mode.NEW);
        assertNotNull(AppFlow.waitFor(() -> backend.faceBio.filmOf(userId)));
        assertTrue(AppFlow.waitFor(set::isFinishing));
    }
}
