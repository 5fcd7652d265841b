/*
 * Robolectric tests of ExportAdapterAndroid as reached from Qt's openFile and shareFiles: which
 * intent goes on to other apps for a PDF, a PNG, a CSV, a path without extension and a list of
 * files, plus the image preview with its pinch zoom and its export and back buttons. Each test
 * reads the started intents in order, the adapter first, then whatever the adapter sends on.
 */
package de.caltaro.mobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.TextView;

import de.caltaro.thermographyapp.QtHostExample;
import de.caltaro.thermographyapp.R;
import de.caltaro.thermographyapp.ThermographyAppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportAdapterAndroidTest {

    private ThermographyAppApplication app;

    @Before
    public void launch() {
        app = QtHostExample.launch();
    }

    private String path(String name) {
        return app.getFilesDir() + "/" + name;
    }

    private static Uri contentUri(String path) {
        // FileProvider URIs here are the authority, the segment root, then the absolute path.
        return Uri.parse("content://de.caltaro.thermographyapp.fileprovider/root" + path);
    }

    private Activity open(String path) throws Exception {
        // The second argument is the prefix of the toast that reports the path.
        QtHostExample.call("openFile", path, "Saved to: ");
        return QtHostExample.start(QtHostExample.nextStarted());
    }

    // one finger down, a second one, then both spread apart
    private static void pinch(TouchImageView view, float... spans) {
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        for (int i = 0; i < spans.length; i++)
            view.onTouchEvent(touch(i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE, spans[i]));
    }

    private static MotionEvent touch(int action, float span) {
        // A span of 0 builds a single-pointer event.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[span == 0 ? 1 : 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[properties.length];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Fingers sit at x 100 and 100 + span, so the span is their distance.
            coords[i].x = 100 + i * span;
            coords[i].y = 100;
        }
        return MotionEvent.obtain(0, 10, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pdfIsPreviewedAndHandedToAViewer() throws Exception {
        String pdf = path("report.pdf");
        Activity adapter = open(pdf);
        assertEquals("report.pdf", ((TextView) adapter.findViewById(R.id.title)).getText().toString());
        Intent viewer = QtHostExample.nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(contentUri(pdf), viewer.getData());
    }

    @Test
    public void imageIsShownZoomedExportedAndClosed() throws Exception {
        String png = path("shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 by 3 image, whose width 4 the preview's drawable must report.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity adapter = open(png);
        assertEquals("Saved to: " + png, ShadowToast.getTextOfLatestToast());
        TouchImageView image = adapter.findViewById(R.id.image);
        assertEquals(4, image.getDrawable().getIntrinsicWidth());

        // The detector begins the gesture at span 400 without scaling; the move to 800 then gives
        // the factor 800 / 400 = 2, so the scale goes from 1 to 2.
        pinch(image, 200, 400, 800);
        assertEquals(2f, image.getScaleX(), 0.01f);

        adapter.findViewById(R.id.btnExport).performClick();
        Intent export = QtHostExample.nextStarted();
        assertEquals(Intent.ACTION_SEND, export.getAction());
        assertEquals(contentUri(png), export.getParcelableExtra(Intent.EXTRA_STREAM));
        // The receiving app can read the image only through this grant.
        assertTrue((export.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        adapter.findViewById(R.id.btnBack).performClick();
        assertTrue(adapter.isFinishing());
    }

    @Test
    public void csvIsHandedToAnotherApp() throws Exception {
        ComponentName sheets = new ComponentName("org.example.sheets", "org.example.sheets.Sheets");
        // A handler for ACTION_SEND with text/csv must exist, and CATEGORY_DEFAULT lets it match
        // an implicit intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sheets);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/csv");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sheets, filter);
        String csv = path("data.csv");
        open(csv);
        Intent sent = QtHostExample.nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/csv", sent.getType());
        // Unlike the PNG export, the CSV's URI is checked as the intent's data.
        assertEquals(contentUri(csv), sent.getData());
    }

    @Test
    public void pathWithoutExtensionIsViewedByItsUri() throws Exception {
        String path = path("export");
        open(path);
        Intent viewer = QtHostExample.nextStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Without an extension the raw path is parsed as the URI instead of being turned into a
        // content URI.
        assertEquals(Uri.parse(path), viewer.getData());
    }

    @Test
    public void shareFilesSendsAllFilesAtOnceToMailApps() throws Exception {
        // One argument with the paths separated by ';'; the subject joins the file names with ';
        // '.
        QtHostExample.call("shareFiles", path("a.pdf") + ";" + path("b.csv"));
        QtHostExample.start(QtHostExample.nextStarted());
        Intent share = QtHostExample.nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("message/rfc822", share.getType());
        assertEquals("a.pdf; b.csv", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Arrays.asList(contentUri(path("a.pdf")), contentUri(path("b.csv"))), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void type7SharesWithAnyApp() throws Exception {
        // The adapter is started directly with Type 7, skipping the Qt call.
        QtHostExample.start(new Intent(app, ExportAdapterAndroid.class).putExtra("Type", 7).putExtra("files", path("a.pdf")));
        assertEquals("*/*", QtHostExample.nextStarted().getType());
    }
}
