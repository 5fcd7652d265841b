/*
 * Robolectric tests of the image path through ThermographyAppApplication: Qt's selectImage and
 * captureImage start ImageAdapterAndroid, which starts the gallery or the camera. answer plays
 * both result hops, gallery to adapter and adapter to app, then reads the app's last log line,
 * whose request and result codes show what the app received.
 */
package de.caltaro.mobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import de.caltaro.thermographyapp.QtHostExample;
import de.caltaro.thermographyapp.ThermographyAppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapterAndroidTest {

    private ThermographyAppApplication app;

    @Before
    public void launch() {
        app = QtHostExample.launch();
    }

    // the gallery answers the adapter, and Android hands the adapter's result to the app; returns the app's last log
    private String answer(Activity adapter, Intent picker, int resultCode, Intent data) {
        // The adapter copies this result into its own and finishes.
        shadowOf(adapter).receiveResult(picker, resultCode, data);
        assertTrue(adapter.isFinishing());
        // Android would return the adapter's result to the app that started it; the adapter's own
        // launch intent serves as that request here.
        shadowOf(app).receiveResult(adapter.getIntent(), shadowOf(adapter).getResultCode(), shadowOf(adapter).getResultIntent());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("thermographyapp");
        // An empty log makes get(-1) throw, which fails the test.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void selectImageOpensTheGalleryAndHandsThePickedImageToTheApp() throws Exception {
        QtHostExample.call("selectImage");
        Activity adapter = QtHostExample.start(QtHostExample.nextStarted());
        Intent picker = QtHostExample.nextStarted();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // RESULT_OK is -1, and the app logs request code 1 for this pick.
        assertEquals("onActivityResult requestCode 1, resultCode -1", answer(adapter, picker, Activity.RESULT_OK, new Intent().setData(picked)));
        assertEquals(picked, shadowOf(adapter).getResultIntent().getData());
    }

    @Test
    public void cancelledPickComesBackCancelled() throws Exception {
        QtHostExample.call("selectImage");
        Activity adapter = QtHostExample.start(QtHostExample.nextStarted());
        // RESULT_CANCELED is 0, and the null data reaches the app as well.
        assertEquals("onActivityResult requestCode 1, resultCode 0", answer(adapter, QtHostExample.nextStarted(), Activity.RESULT_CANCELED, null));
    }

    @Test
    public void captureImageLetsTheCameraWriteToPathToPic() throws Exception {
        String pathToPic = app.getFilesDir() + "/pic.jpg";
        QtHostExample.call("captureImage", pathToPic);
        QtHostExample.start(QtHostExample.nextStarted());
        Intent camera = QtHostExample.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera gets the file as a FileProvider URI, not as the raw path.
        assertEquals(Uri.parse("content://de.caltaro.thermographyapp.fileprovider/root" + pathToPic), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Masking checks the write grant whatever other flags are set.
        assertEquals(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
