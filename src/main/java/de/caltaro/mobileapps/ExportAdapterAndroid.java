/*
 * This activity either opens one exported file or shares several files with other apps, depending
 * on the integer extra "Type". For OPEN_FILE, the extension after the last dot decides what
 * happens. PDF files go to an external viewer, and tjf and csv files are handed to another app.
 * Other extensions get an in-app image preview with back and export buttons. A path whose final
 * segment has no dot is opened by ACTION_VIEW on the parsed path. The two share types split a
 * semicolon-separated "files" extra and send all the files in one intent. Every launched activity
 * uses request code 1, and onActivityResult closes this activity when that activity returns.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.caltaro.android.AndroidUtils;
import de.caltaro.thermographyapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExportAdapterAndroid extends Activity {

    /**
     * These numbers are compared with the "Type" extra, so callers must send exactly 4, 6 or 7 to
     * reach a branch.
     */
    private final int OPEN_FILE = 4;
    private final int SHARE_FILES = 6;
    private final int SHARE_FILES_WITH_ALL_AVAILABLE_APPS = 7;
    private static final String TAG = "ExportAdapterAndroid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras, nothing is launched, no layout is set, and the activity is not finished
        // here.
        if (extras != null) {
            // check which type has been passes to open a suitable preview if desired.
            int type = extras.getInt("Type");
            switch (type) {
                case OPEN_FILE:
                    // create a preview
                    String filePath = getIntent().getStringExtra("filePath");
                    String savedToMessage = getIntent().getStringExtra("savedToMessage");
                    Log.d(TAG, "FileNameAndroid: " + filePath);
                    // Only the part after the last '/' is searched for a dot, so a dot in a
                    // directory name does not count. For example, "/data/v1.2/report" has no dot
                    // in "/report" and takes the last-resort branch.
                    if (filePath.substring(filePath.lastIndexOf("/")).contains(".")) {
                        // determine the file type
                        String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
                        if (fileExtension.equals("pdf"))
                            generatePreviewPdf(filePath);
                        else if (fileExtension.equals("tjf") || fileExtension.equals("csv")) {
                            // No preview possible, try to send the file to another application, maybe the user can open it in e.g. "Librera"
                            Uri fileUri = AndroidUtils.getFileUri(this, filePath);
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            // A csv file is offered by ACTION_SEND as text/csv, while a tjf file
                            // is viewed with ACTION_VIEW as application/json.
                            if (fileExtension.equals("csv")) {
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setDataAndType(fileUri, "text/csv");
                            } else {
                                intent.setDataAndType(fileUri, "application/json");
                            }
                            // The read grant lets the receiving app open the content URI returned
                            // by getFileUri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            PackageManager packageManager = getPackageManager();
                            // resolveActivity checks that some app can handle the intent before it
                            // is started, so neither start here can throw
                            // ActivityNotFoundException.
                            if (intent.resolveActivity(packageManager) != null)
                                startActivityForResult(intent, 1);
                            else {
                                // This fallback reuses the same intent as a generic send of any
                                // type, with the file attached as EXTRA_STREAM.
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                intent.putExtra(Intent.EXTRA_EMAIL, "");
                                if (intent.resolveActivity(packageManager) != null)
                                    startActivityForResult(intent, 1);
                                else {
                                    Log.e(TAG, "Could not start activity");
                                }
                            }
                            // This return skips the title and button setup below, because no
                            // layout was set on this path.
                            return;
                        } else if (fileExtension != "") {
                            generatePreviewImage(filePath, savedToMessage);
                        }
                    } else {
                        // last resort, open the file with uri
                        Uri storageUri = Uri.parse(filePath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(storageUri);
                        // setFlags replaces all earlier flags. No read grant is added here,
                        // because the URI is parsed straight from the path.
                        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(this, "No Application available to view File", Toast.LENGTH_LONG).show();
                        }
                        return;
                    }

                    // add the title text
                    ((TextView) findViewById(R.id.title)).setText(filePath.substring(filePath.lastIndexOf("/") + 1));

                    // add an export button
                    ImageButton btnBack = findViewById(de.caltaro.thermographyapp.R.id.btnBack);
                    ImageButton btnExport = findViewById(de.caltaro.thermographyapp.R.id.btnExport);
                    btnBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // Export shares the same file with any app. When that app returns,
                    // onActivityResult closes the preview as well.
                    btnExport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("*/*");
                            i.putExtra(Intent.EXTRA_STREAM, AndroidUtils.getFileUri(ExportAdapterAndroid.this, filePath));
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(i, 1);
                        }
                    });
                    break;
                // The braces give each share case its own files variable.
                case SHARE_FILES: {
                    String files = getIntent().getStringExtra("files");
                    shareFiles(files, "message/rfc822");
                }
                break;
                case SHARE_FILES_WITH_ALL_AVAILABLE_APPS: {
                    String files = getIntent().getStringExtra("files");
                    shareFiles(files, "*/*");
                }
                break;
                default:
                    Log.w(TAG, "No valid type found. Preview may not work properly!");
            }
        }
    }

    /**
     * Sets the pdf layout and then hands the file to an external PDF viewer. If no viewer exists,
     * the toast is shown and the activity stays open on that layout.
     */
    void generatePreviewPdf(String filePath) {
        setContentView(de.caltaro.thermographyapp.R.layout.pdf);

        Uri fileUri = AndroidUtils.getFileUri(this, filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, e.getMessage());
            Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_LONG).show();
        }
    }

    void generatePreviewImage(String filePath, String savedToMessage) {
        // display saved To Message
        if (!": ".equals(savedToMessage)) {
            Toast.makeText(this, (savedToMessage + filePath), Toast.LENGTH_LONG).show();
        }
        setContentView(de.caltaro.thermographyapp.R.layout.image);
        TouchImageView imageView = findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is loaded through a file URI, since it is displayed inside this app rather
        // than passed to another one.
        imageView.setImageURI(Uri.fromFile(new File(filePath)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finishes after any result of request code 1, whatever its result code, so returning from
        // a viewer or share sheet also closes this activity.
        finish();
    }

    void shareFiles(String files, String mime) {

        // For example, "/a/x.png;/b/y.pdf" gives two paths. Each path becomes one attachment and
        // one name in the subject.
        List<String> filesToAttach = Arrays.asList(files.split(";"));

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mime);

        String subject = "";
        // Builds the subject from the file names only. The example gives "x.png; y.pdf; ".
        for (String substr : filesToAttach) {
            int filenameStartIndex = substr.lastIndexOf("/") + 1;
            int fileNameEndIndex = substr.length();
            subject += substr.substring(filenameStartIndex, fileNameEndIndex);
            subject += "; ";
        }
        if (!subject.isEmpty()) {
            // Cutting at the last ';' removes the trailing "; ", so the example becomes "x.png;
            // y.pdf".
            subject = subject.substring(0, subject.lastIndexOf(';'));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ArrayList<Uri> fileURIs = new ArrayList<Uri>();
        for (String substr : filesToAttach) {
            System.out.println("MailMultipleAttachmentsAdapterAndroid substr: " + substr);
            Uri fileUri = AndroidUtils.getFileUri(this, substr);
            fileURIs.add(fileUri);
        }

        // The attachments keep the same order as the paths in the "files" extra.
        intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, fileURIs);
        try {
            // If no app can take the intent, only a toast is shown and the activity stays open.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Application available to share File", Toast.LENGTH_LONG).show();
        }
    }
}
