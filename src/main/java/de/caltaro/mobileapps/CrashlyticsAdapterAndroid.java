package de.caltaro.mobileapps;

import android.app.Activity;

import com.google.firebase.FirebaseApp;

public class CrashlyticsAdapterAndroid {
    // Initialising Firebase for the app starts Crashlytics' core
    public static void createCore(Activity activity) {
        // Returns null when no Firebase options are found in the resources; the result is not
        // used.
        FirebaseApp.initializeApp(activity);
    }
}
