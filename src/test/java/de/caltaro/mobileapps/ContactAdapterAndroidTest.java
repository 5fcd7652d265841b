/*
 * Robolectric tests of the contact pick: Qt's pickContact starts ContactAdapterAndroid, which
 * opens the contacts picker. Each test then serves one-row cursors for the contact, phone, email,
 * data and postal URIs, delivers the picker's result and checks the name and value pairs that the
 * adapter passes to returnContact. The shadow records those pairs in call order, and a cancelled
 * pick must record none. Both paths must end with the adapter finishing.
 */
package de.caltaro.mobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import de.caltaro.thermographyapp.QtHostExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.caltaro.mobileapps", shadows = ContactAdapterAndroidTest.ShadowContactAdapterAndroid.class)
public class ContactAdapterAndroidTest {

    // stands in for Qt's C++ side, which receives the values through the native returnContact
    @Implements(ContactAdapterAndroid.class)
    public static class ShadowContactAdapterAndroid extends ShadowActivity {
        /**
         * Static and shared by all tests, so it is cleared before each one; a repeated name
         * overwrites its earlier value but keeps its first position.
         */
        static final Map<String, String> returned = new LinkedHashMap<>();

        @Implementation
        protected static void returnContact(String name, String value) {
            returned.put(name, value);
        }
    }

    /**
     * Returned as the picker's data and served for the contact's ID query.
     */
    private static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/lookup/3439.5663666-205/316");
    private Activity adapter;
    private Intent picker;

    @Before
    public void pickContact() throws Exception {
        ShadowContactAdapterAndroid.returned.clear();
        QtHostExample.launch();
        QtHostExample.call("pickContact");
        // The first started intent is the adapter; starting it makes it start the picker, which is
        // the next one.
        adapter = QtHostExample.start(QtHostExample.nextStarted());
        picker = QtHostExample.nextStarted();
        assertEquals(Contacts.CONTENT_TYPE, picker.getType());
    }

    private void contacts(String street, String city, String postcode) {
        provide(CONTACT, new String[]{Contacts._ID}, "316");
        provide(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, " 030 123456 ");
        provide(Email.CONTENT_URI, new String[]{Email.ADDRESS}, "anna@example.com ");
        provide(Data.CONTENT_URI, new String[]{Data.DISPLAY_NAME, Organization.COMPANY}, " Anna Muster", "Caltaro");
        provide(StructuredPostal.CONTENT_URI, new String[]{StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.POSTCODE}, street, city, postcode);
        // Delivered only after all cursors are set, because the adapter runs its queries while
        // handling this result.
        shadowOf(adapter).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(CONTACT));
    }

    private void provide(Uri uri, String[] columns, Object... row) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(new Object[][]{row});
        // Any query on this URI now gets this single row.
        shadowOf(adapter.getContentResolver()).setCursor(uri, cursor);
    }

    @Test
    public void pickedContactIsHandedToQtTrimmed() {
        // Surrounding spaces in the input come back trimmed, as the expected string shows.
        contacts("Hauptstraße 1 ", "Berlin", " 10115");
        assertEquals("{phone=030 123456, email=anna@example.com, name=Anna Muster, street=Hauptstraße 1, city=Berlin, postcode=10115}",
                ShadowContactAdapterAndroid.returned.toString());
        assertTrue(adapter.isFinishing());
    }

    @Test
    public void streetHoldingTheCityIsSplit() {
        // With no city or postcode, the two lines of the street become street and city, and the
        // postcode comes back empty.
        contacts("Hauptstraße 1\nBerlin", null, null);
        assertEquals("{phone=030 123456, email=anna@example.com, name=Anna Muster, street=Hauptstraße 1, city=Berlin, postcode=}",
                ShadowContactAdapterAndroid.returned.toString());
    }

    @Test
    public void cancelledPickHandsNothingOn() {
        shadowOf(adapter).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowContactAdapterAndroid.returned.isEmpty());
        assertTrue(adapter.isFinishing());
    }
}
