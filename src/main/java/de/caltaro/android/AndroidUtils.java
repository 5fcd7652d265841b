package de.caltaro.android;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AndroidUtils {
    private static final String FILE_PROVIDER_AUTHORITY = "de.caltaro.thermographyapp.fileprovider";

    // content URI of the file, for other apps to read or write through the app's FileProvider
    public static Uri getFileUri(Context context, String filePath) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(filePath));
    }
}
