// Stand-in for Firebase's com.google.firebase.FirebaseApp, which no registry here serves:
// initializeApp(Context) only, which the real SDK uses to start its services (Crashlytics among them).
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        // Always returns an instance, unlike Firebase, which returns null when no options are
        // found.
        Log.d("FirebaseApp", "initializeApp " + context.getPackageName());
        return new FirebaseApp();
    }
}
