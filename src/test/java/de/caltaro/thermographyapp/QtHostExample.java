package de.caltaro.thermographyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;

/*
 * The host's part of the start: launches ThermographyAppApplication under Robolectric as Android does,
 * calls the static method named by -Dcall with the comma-separated -Dargs as Qt's C++ side does through JNI,
 * starts each adapter activity that the call started and prints each intent sent on to another app.
 * mvn -q test -Dtest=QtHostExample -Dcall=openFile -Dargs=/tmp/report.pdf,"Saved to: "
 */
@RunWith(RobolectricTestRunner.class)
public class QtHostExample
{
	@Test
	public void run() throws Exception
	{
		System.out.println("started " + launch().getLocalClassName());
		String name = System.getProperty("call");
		if (name == null)
			return;
		String args = System.getProperty("args", "");
		// The -1 keeps trailing empty strings, so "a," gives "a" and "". An empty -Dargs gives no
		// arguments rather than one "".
		Object result = call(name, args.isEmpty() ? new String[0] : args.split(",", -1));
		if (result != null)
			System.out.println(name + " returned " + result);
		// Adapters started here queue intents of their own, and this same loop picks those up
		// until none remain.
		for (Intent intent = nextStarted(); intent != null; intent = nextStarted())
		{
			// Intents with a component are the app's own activities. Implicit ones would go to
			// other apps and are only printed.
			if (intent.getComponent() != null)
				start(intent);
			else
				print(intent);
		}
	}

	public static ThermographyAppApplication launch()
	{
		return Robolectric.buildActivity(ThermographyAppApplication.class).setup().get();
	}

	// a static method of ThermographyAppApplication, or "Class.method" of de.caltaro.mobileapps
	public static Object call(String name, String... args) throws Exception
	{
		Class<?> type = ThermographyAppApplication.class;
		// A dot at index 0 does not count as a class prefix.
		int dot = name.indexOf('.');
		if (dot > 0)
		{
			type = Class.forName("de.caltaro.mobileapps." + name.substring(0, dot));
			name = name.substring(dot + 1);
		}
		for (Method method : type.getDeclaredMethods())
		{
			// The first method with a matching name and argument count is taken. All arguments are
			// Strings, and invoking with null works only for static methods.
			if (method.getName().equals(name) && method.getParameterCount() == args.length)
			{
				method.setAccessible(true);
				return method.invoke(null, (Object[]) args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static Intent nextStarted()
	{
		// Each call removes one intent, and the result is null once none remain.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// starts one of the app's own activities as Android would
	public static Activity start(Intent intent) throws ClassNotFoundException
	{
		// asSubclass throws ClassCastException if the component isn't an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void print(Intent intent)
	{
		System.out.println("sent: action=" + intent.getAction() + " data=" + intent.getData() + " type=" + intent.getType()
				+ " flags=0x" + Integer.toHexString(intent.getFlags()));
		Bundle extras = intent.getExtras();
		if (extras == null)
			return;
		for (String key : extras.keySet())
		{
			Object value = extras.get(key);
			// Object arrays such as EXTRA_EMAIL are printed element by element.
			System.out.println("  " + key + " = " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
		}
	}
}
