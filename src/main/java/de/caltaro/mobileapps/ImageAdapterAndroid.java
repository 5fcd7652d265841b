/*
 * Runs as a short-lived bridge activity: the "Type" extra picks either the gallery picker (1) or
 * the camera (5), which is then started for a result with that type as request code. For the
 * camera, the target file goes out as a FileProvider content URI with write access. Whatever
 * result comes back is copied unchanged into this activity's own result before it finishes, so the
 * activity that started it receives the outcome.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import de.caltaro.android.AndroidUtils;

public class ImageAdapterAndroid extends Activity {

    /**
     * Constant variables, so they can serve as the case labels below.
     */
    private final int SELECT_IMAGE = 1;
    private final int CAPTURE_IMAGE = 5;
    private static final String TAG = "ImageAdapterAndroid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // check which type has been passed to open the gallery or the camera
            int type = extras.getInt("Type");
            Intent intent;
            switch (type) {
                case SELECT_IMAGE:
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    break;
                case CAPTURE_IMAGE:
                    // the camera writes the picture to the path given by the Qt side
                    String pathToPic = getIntent().getStringExtra("PathToPic");
                    Log.d(TAG, "PathToPic: " + pathToPic);
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidUtils.getFileUri(this, pathToPic));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    break;
                default:
                    Log.w(TAG, "No valid type found.");
                    return;
            }
            try {
                // When no app can handle the intent, a toast is shown and the activity finishes
                // instead of waiting for a result.
                startActivityForResult(intent, type);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, e.getMessage());
                Toast.makeText(this, "No Application available to get an Image", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // hand the picked image's URI or the camera's outcome on to ThermographyAppApplication
        setResult(resultCode, data);
        finish();
    }
}
