/*
 * Opens a mail app with one recipient, a subject and one attached file, all taken from the
 * launching intent's extras, then closes once the mail app returns or when no app can take the
 * intent. The attachment goes out as a FileProvider content URI with read access granted.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import de.caltaro.android.AndroidUtils;

public class MailAdapterAndroid extends Activity {

    private final int SEND_MAIL = 2;
    private static final String TAG = "MailAdapterAndroid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String filePath = getIntent().getStringExtra("filePath");
        Log.d(TAG, "filePath: " + filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This type lets only mail clients match the intent.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL expects an array, so the single recipient is wrapped.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getIntent().getStringExtra("recipient")});
        intent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("subject"));
        intent.putExtra(Intent.EXTRA_STREAM, AndroidUtils.getFileUri(this, filePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, SEND_MAIL);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, e.getMessage());
            Toast.makeText(this, "No Application available to send Mail", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The mail app's result is not passed on.
        finish();
    }
}
