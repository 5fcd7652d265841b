/*
 * Robolectric checks of the app activity's start-up window and Firebase start, its Wi-Fi settings
 * call and the target SDK query.
 */
package de.caltaro.thermographyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThermographyAppApplicationTest
{
	@Test
	public void startKeepsTheScreenOnWithoutTitleAndCreatesCrashlytics()
	{
		Window window = QtHostExample.launch().getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A log line under the FirebaseApp tag shows that initializeApp ran during start.
		assertFalse(ShadowLog.getLogsForTag("FirebaseApp").isEmpty());
	}

	@Test
	public void showWifiSettingsStartsTheSettingsAsNewTask() throws Exception
	{
		QtHostExample.launch();
		QtHostExample.call("showWifiSettings");
		Intent intent = QtHostExample.nextStarted();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, intent.getAction());
		// Exact equality, so NEW_TASK must be the only flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void targetSdkVersionIsTheRunningLevel() throws Exception
	{
		// The Class.method form reaches de.caltaro.mobileapps.AppPermissions; the boxed result
		// must be an Integer to equal SDK_INT.
		assertEquals(Build.VERSION.SDK_INT, QtHostExample.call("AppPermissions.getTargetSdkVersion"));
	}
}
