/*
 * Hosts a Qt-based Android app in one activity and gives it static entry points that start helper
 * activities for choosing or capturing images, sending mail, picking a contact, opening or sharing
 * exported files, and leaving the app. Each launcher builds an explicit intent, adds its
 * parameters as extras and starts it for a result through the static instance stored by the
 * constructor. Returned results reach onActivityResult, which only logs them.
 */
package de.caltaro.thermographyapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import androidx.core.splashscreen.SplashScreen;

import de.caltaro.mobileapps.ContactAdapterAndroid;
import de.caltaro.mobileapps.CrashlyticsAdapterAndroid;
import de.caltaro.mobileapps.ExportAdapterAndroid;
import de.caltaro.mobileapps.ImageAdapterAndroid;
import de.caltaro.mobileapps.MailAdapterAndroid;

import org.qtproject.qt5.android.bindings.QtActivity;

public class ThermographyAppApplication extends QtActivity
{
	/**
	 * Set by each constructor run, so it points at the most recently created activity; every
	 * static launcher dereferences it and needs an instance to exist first.
	 */
	private static ThermographyAppApplication 				m_instance;
	/**
	 * These constants serve as request codes, and some are also sent as the "Type" extra, so one
	 * adapter activity can tell its modes apart (1 select versus 5 capture for images).
	 */
	private final int 										SELECT_IMAGE 							= 1;
	private final int 										SEND_MAIL 								= 2;
	private final int 										PICK_CONTACT 							= 3;
	private final int 										OPEN_FILE 								= 4;
	private final int 										CAPTURE_IMAGE 							= 5;
	private final int 										SHARE_FILES 							= 6;
	private final int 										SHARE_FILES_WITH_ALL_AVAILABLE_APPS  	= 7;
	private Handler 										handler 								= new Handler();

	public ThermographyAppApplication()
	{
		Log.d("thermographyapp", "Created activity ThermographyAppApplication");
		m_instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The splash screen is installed and the window configured before super.onCreate, since a
		// window feature must be requested before any content view is set.
		SplashScreen.installSplashScreen(this);
		m_instance.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_instance.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		CrashlyticsAdapterAndroid.createCore(this);
	}

	public static void selectImage()
	{
		Log.d("thermographyapp", "selectImage");
		Intent intent = new Intent(m_instance, ImageAdapterAndroid.class);
		// The adapter receives the same value as both the "Type" extra and the request code.
		intent.putExtra("Type", m_instance.SELECT_IMAGE);
		m_instance.startActivityForResult(intent, m_instance.SELECT_IMAGE);
	}



	public static void exitApp()
	{
		// Terminates the whole process with status 0 rather than finishing this activity.
		System.exit(0);
	}



	/**
	 * The file path, subject and recipient travel unchanged as string extras to the mail adapter.
	 */
	public static void sendMailWithAttachedFiles(String pathOfAttachedFile, String subject, String recipient)
	{
		Log.d("thermographyapp", "sendMail, path of attached file " + pathOfAttachedFile + " Subject:" + subject + " Recipient:" + recipient);
		Intent intent = new Intent(m_instance, MailAdapterAndroid.class);
		intent.putExtra("subject", subject);
		intent.putExtra("recipient", recipient);
		intent.putExtra("filePath", pathOfAttachedFile);
		m_instance.startActivityForResult(intent, m_instance.SEND_MAIL);
	}



	public static void pickContact()
	{
		Intent intent = new Intent(m_instance, ContactAdapterAndroid.class);
		m_instance.startActivityForResult(intent, m_instance.PICK_CONTACT);
	}



	public static void openFile(String filePath, String savedToMessage)
	{
		Intent intent = new Intent(m_instance, ExportAdapterAndroid.class);
		intent.putExtra("Type", m_instance.OPEN_FILE);
		intent.putExtra("filePath", filePath);
		intent.putExtra("savedToMessage", savedToMessage);
		m_instance.startActivityForResult(intent, m_instance.OPEN_FILE);
	}



	/**
	 * The files arrive as a single string and are passed on in one extra without being split here.
	 */
	public static void shareFiles(String filesString)
	{
		Intent intent = new Intent(m_instance, ExportAdapterAndroid.class);
		intent.putExtra("Type", m_instance.SHARE_FILES);
		intent.putExtra("files", filesString);
		m_instance.startActivityForResult(intent, m_instance.SHARE_FILES_WITH_ALL_AVAILABLE_APPS);
	}



	public static void captureImage(String pathToPic)
	{
		Log.d("thermographyapp", "captureImage");
		Intent intent = new Intent(m_instance, ImageAdapterAndroid.class);
		intent.putExtra("Type", m_instance.CAPTURE_IMAGE);
		// The target path for the picture goes along with mode 5 to the image adapter.
		intent.putExtra("PathToPic", pathToPic);
		m_instance.startActivityForResult(intent, m_instance.CAPTURE_IMAGE);
	}

	private static void showWifiSettings()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_instance.startActivity(intent);
	}

	/**
	 * Results are not parsed or forwarded, so outcomes from the adapters are only visible in the
	 * log.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("thermographyapp", "onActivityResult requestCode " + requestCode+ ", resultCode " + resultCode);
	}
}
