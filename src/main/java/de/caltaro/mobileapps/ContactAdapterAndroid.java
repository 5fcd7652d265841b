/*
 * Lets the user pick a contact with the system picker and passes details of that contact to native
 * code, one name/value pair at a time. onCreate starts the picker at once and shows no layout of
 * its own. onActivityResult looks up the contact's first phone number, first email, display name
 * and first postal address through separate content provider queries, keyed by the contact id. It
 * then makes six returnContact calls in a fixed order: phone, email, name, street, city, postcode.
 * A value that was not found is passed as an empty string, unless an exception stops the sequence.
 * The activity finishes after every result.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

public class ContactAdapterAndroid extends Activity {
    private static final String TAG = "ContactAdapterAndroid";

    /**
     * This is the request code for the picker, and onActivityResult uses it to recognise the
     * picker's reply. Other request codes skip straight to finish().
     */
    static final int CONTACT_PICKER_RESULT = 1;

    /**
     * This method is implemented in native code. If no implementation is linked, the call throws
     * UnsatisfiedLinkError, which is an Error, so the catch (Exception) below does not handle it.
     */
    private native static void returnContact(String name, String value);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(i, CONTACT_PICKER_RESULT);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the picker's result code on to whoever started this activity, together with an
        // empty Intent rather than the picked contact's data.
        setResult(resultCode, new Intent());
        if (requestCode == CONTACT_PICKER_RESULT) {
            if (resultCode == RESULT_OK) {
                try {
                    // Every field starts as an empty string, so a contact that has no matching row
                    // is still reported, with "" as its value.
                    String id = "";
                    String phone = "";
                    String email = "";
                    String name = "";
                    String street = "";
                    String city = "";
                    String postcode = "";


                    /*
                     * Das Objekt uri enthält einen kompletten Pfad zur Kontaktadresse
                     * Beispiel: content://com.android.contacts/contacts/lookup/3439.5663666-205/316
                     */
                    Uri uri = data.getData();

                    // Cursor für den Pfad zur Kontaktadresse erzeugen
                    Cursor cursorContact = getContentResolver().query(uri, null, null, null, null);

                    // Wurde ein Kontakt übergeben?
                    if (cursorContact != null && cursorContact.moveToFirst()) {

                        // Kontakt Id holen
                        int idIdx = cursorContact.getColumnIndex(ContactsContract.Contacts._ID);
                        // The id is joined directly into the selection strings of the queries
                        // below. Each query then returns only rows that belong to this contact.
                        id = cursorContact.getString(idIdx);

                        // Kontakt-Tabelle mit zusätzlicher Telefonnummern-Tabelle verknüpfen
                        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        // Only the first row is read, so a contact with several numbers reports
                        // whichever number the provider returns first.
                        if (cursorPhone != null && cursorPhone.moveToFirst()) {

                            // die erste vorhandene Telefonnummer verwenden
                            int phoneIdx = cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            phone = cursorPhone.getString(phoneIdx);

                        }

                        // Kontakt-Tabelle mit zusätzlicher eMailadressen-Tabelle verknüpfen
                        Cursor cursorEmail = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
                        if (cursorEmail != null && cursorEmail.moveToFirst()) {

                            // die erste vorhandene eMailadresse verwenden
                            int emailIdx = cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                            email = cursorEmail.getString(emailIdx);

                        }

                        // Kontakt-Tabelle mit zusätzlicher Namen-Tabelle verknüpfen
                        Cursor cursorName = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = " + id, null, null);
                        // This query returns every data row of the contact. Every row carries the
                        // same DISPLAY_NAME, so reading the first row is enough.
                        if (cursorName != null && cursorName.moveToFirst()) {

                            // Anzeigename verwenden ("Vorname Nachname")

                            int nameIdx = cursorName.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                            name = cursorName.getString(nameIdx);
                        }

                        // Kontakt-Tabelle mit zusätzlicher Organisation-Tabelle verknüpfen
                        Cursor cursorOrganization = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = " + id, null, null);
                        if (cursorOrganization != null && cursorOrganization.moveToFirst()) {

                            // Kontaktreihen nach Organisationsdaten durchsuchen
                            int organizationIdx = cursorOrganization.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY);
                            cursorOrganization.getString(organizationIdx);

                        }

                        // Kontakt-Tabelle mit zusätzlicher Streetadress-Tabelle verknüpfen
                        Cursor cursorAddress = getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + id, null, null);
                        // Only the first address row is used. Street, postcode and city are all
                        // taken from that same row, so they stay consistent with each other.
                        if (cursorAddress != null && cursorAddress.moveToFirst()) {
                            // Adressen-Tabelle filtern

                            // das erste vorhandene Adressobjekt verwenden

                            int streetIdx = cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET);//Streetname
                            int postcodeIdx = cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);//PostalCode
                            int cityIdx = cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY);//City
                            street = cursorAddress.getString(streetIdx);
                            postcode = cursorAddress.getString(postcodeIdx);
                            city = cursorAddress.getString(cityIdx);


                            //Checking for null values
                            street = street != null ? street : "";
                            postcode = postcode != null ? postcode : "";
                            city = city != null ? city : "";

                            // Sometimes the data4 contains city and postcode, so we check that
                            if (street.contains("\n") && postcode.isEmpty() && city.isEmpty()) {
                                String[] streetCityPostcode = street.split("\n");
                                // split drops trailing empty strings, so "Main St 5\n" yields only
                                // one element and the fields stay as they are. trim() later
                                // removes the leftover newline.
                                if (streetCityPostcode.length >= 2) {
                                    street = streetCityPostcode[0];
                                    city = streetCityPostcode[1];
                                }
                            }
                        }
                    } else {
                        // This branch runs when the cursor is null or empty. All six values stay
                        // empty, but returnContact is still called for each of them below.
                        Log.d(TAG, "Contact access has been denied due to missing permission, i.e. the method 'cursorContact.moveToFirst()' returns 'false' in this case");
                    }

                    // trim() strips surrounding whitespace and line breaks, for example the one
                    // left by the address split above.
                    returnContact("phone", phone.trim());
                    returnContact("email", email.trim());
                    returnContact("name", name.trim());
                    returnContact("street", street.trim());
                    returnContact("city", city.trim());
                    returnContact("postcode", postcode.trim());

                } catch (Exception e) {
                    // The exception is only logged. Any returnContact calls already made stand,
                    // the rest are skipped, and finish() still runs below.
                    Log.d(TAG, "Exception occured onActivityResult:getContentResolver().query(...) " + e.getMessage());
                }
            }
        }

        // This runs on every path: cancelled picks, other request codes, and after an exception.
        // The activity never stays on screen.
        finish();
    }
}
