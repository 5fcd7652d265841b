/*
 * Robolectric tests of Qt's sendMailWithAttachedFiles through MailAdapterAndroid: the mail intent
 * it sends on, and the toast and finish when no app can take it.
 */
package de.caltaro.mobileapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import de.caltaro.thermographyapp.QtHostExample;
import de.caltaro.thermographyapp.ThermographyAppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailAdapterAndroidTest {

    @Test
    public void sendMailAttachesTheFileForTheRecipient() throws Exception {
        String file = QtHostExample.launch().getFilesDir() + "/report.pdf";
        // Arguments go in the order file path, subject, recipient.
        QtHostExample.call("sendMailWithAttachedFiles", file, "Report", "info@example.com");
        // Starting the adapter makes it start the mail intent, the next one started.
        QtHostExample.start(QtHostExample.nextStarted());
        Intent mail = QtHostExample.nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"info@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attachment arrives as a FileProvider content URI for the file's absolute path.
        assertEquals(Uri.parse("content://de.caltaro.thermographyapp.fileprovider/root" + file), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutMailAppTheAdapterFinishes() throws Exception {
        ThermographyAppApplication app = QtHostExample.launch();
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which drives the adapter's fallback.
        shadowOf(app.getApplication()).checkActivities(true);
        QtHostExample.call("sendMailWithAttachedFiles", app.getFilesDir() + "/report.pdf", "Report", "info@example.com");
        Activity adapter = QtHostExample.start(QtHostExample.nextStarted());
        // The adapter finished itself in onCreate, right after the failed start.
        assertTrue(adapter.isFinishing());
        assertEquals("No Application available to send Mail", ShadowToast.getTextOfLatestToast());
    }
}
