/*
 * Runs one download on the AsyncTask worker, between a progress dialog shown in onPreExecute and
 * the result handling in onPostExecute. doInBackground may first clear the year's old folder. It
 * then unzips the remote archive into the storage root, imports any catalog CSV the archive
 * carried, and marks the year downloaded with the given version. onPostExecute either shows a
 * failure toast, or refreshes the DAO session, broadcasts the change and, when asked, opens the
 * year's papers.
 */
package app.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.csvreader.CsvReader;
import com.elnerix.nscexamprep.YearPaperActivity;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.YearService;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.utils.AppUtils;
import app.utils.DataImporter;
import database.DaoSession;

/**
 * Downloads a year's content: the zip at the URL is unzipped into .NscExamPrep/, the catalog rows
 * it carries (csv/nsc-config.csv, if any) are imported, and the year is marked downloaded with the
 * server's version. The open screens hear of it through the "update_topics" broadcast.
 */
public class ContentDownloadTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "ContentDownloadTask";

    private final Activity activity;
    private final String url;
    private final String subject;
    private final String year;
    private final boolean openYear;
    private final boolean update;
    /**
     * Written onto the year once its content is in place.
     */
    private final Long version;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
     */
    private ProgressDialog progressDialog;

    /**
     * openYear: the download was asked for from the year list, and the year's papers open when it
     * is done; a list screen that asked instead reloads on the broadcast.
     */
    public ContentDownloadTask(Activity activity, String url, String subject, String year, boolean openYear, Long version) {
        // A plain download: any folder the year already has is left as it is, and the archive's
        // files are written over it.
        this(activity, url, subject, year, openYear, false, version);
    }

    /** update: the year's content is on the device already, and its old folder is replaced. */
    public ContentDownloadTask(Activity activity, String url, String subject, String year, boolean openYear, boolean update, Long version) {
        this.activity = activity;
        this.url = url;
        this.subject = subject;
        this.year = year;
        this.openYear = openYear;
        this.update = update;
        this.version = version;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.downloading));
        // Not cancelable, so the user cannot dismiss the dialog while the worker runs;
        // onPostExecute is the only place that closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // From Android 10 the app's own external files folder is used, and on earlier versions the
        // shared external storage root; the zip's entry names are resolved against .NscExamPrep in
        // either one.
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new File(activity.getExternalFilesDir(null), ".NscExamPrep")
                : new File(Environment.getExternalStorageDirectory(), ".NscExamPrep");
        try {
            if (update) {
                // Deleting before unzipping stops files that are absent from the new archive from
                // lingering from the old one.
                delete(new File(root, "NSC_Content/" + subject + "/" + year));
            }
            try (InputStream in = new URL(url).openStream()) {
                AppUtils.unzip(in, root);
            }
            File catalog = new File(root, "csv/nsc-config.csv");
            if (catalog.exists()) {
                // Passing true turns on duplicate checks, so papers already stored are updated
                // rather than added twice. The file is deleted afterwards, so a later archive
                // without a catalog does not import these rows again.
                DataImporter.importRows(activity, new CsvReader(new FileReader(catalog)), true);
                catalog.delete();
            }
            // The lookups run after the import, so a subject or year that the catalog has just
            // added is found.
            SubjectService subjects = new SubjectService();
            subjects.init(activity);
            YearService years = new YearService();
            years.init(activity);
            Subject stored = subjects.findByName(subject);
            Year downloaded = years.findByNameSubject(year, stored.getId());
            // Status 1 is the value that YearAdapter shows as downloaded.
            downloaded.setDownloadstatus(1L);
            downloaded.setVersion(version);
            years.update(downloaded);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Cannot download " + url, e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Skipped while the activity is finishing, so the dialog of a closing window is not
        // touched.
        if (progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        if (!done) {
            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The session is refreshed before any screen is told, so whatever reloads on the
        // broadcast, or starts below, comes after the refresh.
        DaoSession.refresh();
        activity.sendBroadcast(new Intent("update_topics"));
        if (openYear) {
            Intent intent = new Intent(activity, YearPaperActivity.class);
            intent.putExtra("year", year);
            intent.putExtra("subject", subject);
            // Besides the year and subject, the new screen gets the paper that AppService holds at
            // this moment.
            intent.putExtra("paper", AppService.getPaper());
            activity.startActivity(intent);
        }
    }

    /**
     * Works depth first, removing children before their folder, because a folder can be deleted
     * only once it is empty. For a plain file, listFiles returns null and only the file itself is
     * removed; a missing path removes nothing.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
