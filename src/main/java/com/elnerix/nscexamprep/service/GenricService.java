/*
 * Shows a yes/no dialog offering to download or update a year's content; on yes it looks up the
 * download URL in the Firebase Realtime Database and hands it to ContentDownloadTask. Both
 * download methods follow the same path: a network check, a non-cancellable progress dialog, a
 * one-shot read, dismissal of the dialog, then either the task or an error toast. They differ in
 * the database path and in how an empty value is handled. getSeverVersionBySubject supplies the
 * server version these methods receive. goToTopicActivityByYear chooses between a versioned update
 * and a full download based on the year's stored status and version.
 */
package com.elnerix.nscexamprep.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;

import app.download.ContentDownloadTask;
import app.utils.AppUtils;

import database.DaoSession;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class GenricService {

    /**
     * Root reference shared by both download methods and reassigned on each yes click.
     */
    private static DatabaseReference mDatabase;

    /**
     * Offers an update for a year that is already on the device; the URL comes from
     * /contents/versions/<subject>/<server version>.
     */
    public static void downloadDataByVersion(final Activity activity, final String subject, final Year year, final Long mSeverVersion) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.download));
        builder.setMessage(year.getName() + " " + activity.getString(R.string.update_message));

        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Without a connection, no database read starts and only the no-internet dialog is
                // shown.
                if (AppUtils.isNetworkAvailable(activity)) {
                    final ProgressDialog mProgressDialog;
                    mProgressDialog = new ProgressDialog(activity);
                    mProgressDialog.setMessage(activity.getString(R.string.connecting));
                    // The user cannot dismiss the progress dialog; only the success or cancel
                    // callback below closes it.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    mDatabase = FirebaseDatabase.getInstance().getReference();
                    // Example: subject "Physics" and server version 7 read
                    // /contents/versions/physics/7. The subject is lowercased, so either
                    // capitalisation reaches the same node.
                    String addressRef = "/contents/versions/" + subject.toLowerCase() + "/" + mSeverVersion;
                    mDatabase.child(addressRef).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The stored value is converted with String.valueOf and passed
                            // straight to the task.
                            String dURL = String.valueOf(dataSnapshot.getValue());
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                // Dismissal is skipped when the activity is finishing, since its
                                // window may already be going away.
                                if (!activity.isFinishing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            // This call passes one more true flag to the task than the by-year
                            // call does, along with the server version.
                            new ContentDownloadTask(activity, dURL, subject, year.getName(), true, true, mSeverVersion).execute();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                if (!activity.isFinishing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            // A read failure only closes the progress dialog and shows the error
                            // as a toast; no download starts.
                            Toast.makeText(activity, databaseError.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    AppUtils.showNoInternetDialog(activity);
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Offers a first full download of a year; the URL comes from
     * /contents/full_content/<subject>/<year name>, for example
     * /contents/full_content/chemistry/2016.
     */
    public static void downloadDataByYear(final Activity activity, final String subject, final Year year, final Long mSeverVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.download));
        builder.setMessage(year.getName() + " " + activity.getString(R.string.download_message));
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                if (AppUtils.isNetworkAvailable(activity)) {
                    final ProgressDialog mProgressDialog;
                    mProgressDialog = new ProgressDialog(activity);
                    mProgressDialog.setMessage(activity.getString(R.string.connecting));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    mDatabase = FirebaseDatabase.getInstance().getReference();
                    String addressRef = "/contents/full_content/" + subject.toLowerCase() + "/" + year.getName();
                    mDatabase.child(addressRef).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A year with no entry on the server reads as null, which counts as empty.
                            String dURL = dataSnapshot.getValue() == null ? "" : String.valueOf(dataSnapshot.getValue());
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                if (!activity.isFinishing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            // An empty URL, including the null case above, shows a coming-soon
                            // dialog instead of starting a download.
                            if (!dURL.equals("") && !dURL.isEmpty()) {
                                new ContentDownloadTask(activity, dURL, subject, year.getName(), true, mSeverVersion).execute();
                            } else {
                                AppUtils.showMessageDialog(activity, "Coming soon!", "Content isn't available...");
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                if (!activity.isFinishing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            Toast.makeText(activity, databaseError.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    AppUtils.showNoInternetDialog(activity);
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Matching is exact and case-sensitive: only "Physics" returns the physics version, and every
     * other subject, including "physics", returns the chemistry version.
     */
    public static Long getSeverVersionBySubject(String subject) {
        Long mServerVersion = 0l;
        if (subject.equals("Physics")) {
            mServerVersion = AppService.getPhysicsContentServerVersion();
        } else {
            mServerVersion = AppService.getChemistryContentServerVersion();
        }
        return mServerVersion;
    }

    /**
     * A null year shows the not-available dialog. A year with download status 1 is updated by
     * version only when it has a stored version lower than the server's (for example, stored 3 and
     * server 5); equal versions or a null stored version do nothing. Any other status starts a
     * full download by year.
     */
    private void goToTopicActivityByYear(final Activity activity, final Year year, final String subject, Long mSeverVersion) {

        DaoSession.refresh();
        if (year != null) {
            if (year.getDownloadstatus() == 1) {
                if (year.getVersion() != null && mSeverVersion > year.getVersion()) {
                    GenricService.downloadDataByVersion(activity, subject, year, mSeverVersion);
                }
            } else {
                GenricService.downloadDataByYear(activity, subject, year, mSeverVersion);
            }
        } else {
            AppUtils.showMessageDialog(activity, activity.getString(R.string.oops), activity.getString(R.string.year_not_avbl));
        }
    }
}
