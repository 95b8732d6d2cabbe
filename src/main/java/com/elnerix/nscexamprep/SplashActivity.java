/*
 * Runs the startup screen: it signs the user in anonymously when online, syncs an expiry date and
 * a force-update version from the Firebase Realtime Database, and then decides whether the app may
 * go on. Control moves from onCreate through authenticateOrProceed, signIn and checkExpiryDate to
 * proceedAfterDelay, setupMenu, checkSubscriptionStatus and prepareContent. When the device is
 * offline or sign-in fails, control jumps straight to setupMenu. prepareContent gets a storage or
 * media permission and then chooses from flags kept in AppService. It either runs ContentLoadTask
 * to unpack the bundled archive and import a CSV, unpacks the archive alone, or just shows the
 * home layout. The two menu buttons then open DashboardHomeActivity with a subject and a paper
 * number.
 */
package com.elnerix.nscexamprep;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.elnerix.nscexamprep.models.UserData;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.elnerix.nscexamprep.service.FireBaseServices;
import com.elnerix.nscexamprep.service.QuestionPaperService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.SubjectTopicService;
import com.elnerix.nscexamprep.service.YearService;

import app.utils.AppUtils;
import app.utils.ContentHelper;
import app.utils.DataImporter;

import delegate.BaseActivity;

import logging.EventLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.csvreader.CsvReader;

public class SplashActivity extends BaseActivity {

    private SubjectService subjectService;
    private SubjectTopicService subjectTopicService;
    private YearService yearService;
    private QuestionPaperService questionPaperService;
    private FirebaseAuth.AuthStateListener authStateListener;
    private FirebaseAuth firebaseAuth;
    /**
     * Shown in onCreate while the sign-in and expiry checks run. It is dismissed in setupMenu, and
     * it is separate from loadingDialog, which belongs to ContentLoadTask.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window leaves the screen.
     */
    private boolean backPressedOnce = false;
    private View decorView;
    /**
     * Created in ContentLoadTask.onPreExecute only when null; dismissDialog always resets it to
     * null, so the next load builds a fresh dialog.
     */
    private ProgressDialog loadingDialog = null;
    /**
     * Counts OK taps in the permission-denied dialog: at 0 it shows the given message, at 1 it
     * shows the Settings hint, and the tap that reaches 2 opens the app settings and resets it to
     * 0.
     */
    int settingsTapCount;
    /**
     * The write permission is requested on API levels M through S, and the media-images permission
     * on TIRAMISU and above; see prepareContent.
     */
    public static String writeExternalStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String readMediaImagesPermission = Manifest.permission.READ_MEDIA_IMAGES;
    private LinearLayout homeLayout;

    /**
     * Called from onStart on every start, apart from the sign-in chain, and only when a network is
     * available; it asks FireBaseServices for the expiry date, the force-update setting and the
     * subject-specific config.
     */
    private void fetchRemoteConfig() {
        Context context = this;
        if (AppUtils.isNetworkAvailable(context)) {
            FireBaseServices.getAppExpiryDate(context);
            FireBaseServices.checkForceUpdate(context);
            // Only the exact subject "maths" selects the maths config; any other subject loads the
            // science config.
            if (App.getSubject().equals("maths")) {
                FireBaseServices.getMathsConfig();
            } else {
                FireBaseServices.getScienceConfig();
            }
        }
    }

    /**
     * Decides whether the app is frozen. The force-update check runs first and can freeze the app,
     * and the frozen flag then decides whether the expiry date is checked at all.
     */
    private void checkSubscriptionStatus() {
        long currentVersion = 56L;

        // Compares the fixed build number 56 with the stored force-update version. For example, a
        // stored value of 57 freezes the app and shows the update dialog, and the else branch
        // below then also shows the expired dialog.
        if (currentVersion < AppService.getAppForceUpdateVersion()) {
            AppService.setAppForzenStatus(true);
            AppUtils.showUpdateDialog(this);
        }


        // When a frozen flag is already set, the date is not looked at again here; in this flow it
        // is cleared only when checkExpiryDate sees a changed server value.
        if (!AppService.isFrozen()) {
            long currentTime = System.currentTimeMillis();

            // The expiry date is compared as epoch milliseconds against the current clock, so it
            // must be stored in the same unit.
            if (currentTime > AppService.getAppExpiryDate()) {
                AppService.setAppForzenStatus(true);
                showExpiredDialog(this);
            } else {
                AppService.setAppForzenStatus(false);
                // Only this path, unfrozen and not expired, goes on to permission checks and
                // content loading.
                prepareContent();
            }
        } else {
            showExpiredDialog(this);
        }
    }


    /**
     * Checks for the needed permission and then takes one of four content paths. On API levels
     * below M neither outer branch runs, so no content is prepared and the home layout is left
     * unchanged.
     */
    private void prepareContent() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // If the permission is missing, the rest is deferred to onRequestPermissionsResult,
            // which repeats the same four-way choice.
            if (ContextCompat.checkSelfPermission(this, readMediaImagesPermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(readMediaImagesPermission);
            } else {

                // First path: the database has not been marked updated, so the full unzip and CSV
                // import run in the background. saveVersion runs right after execute(), before the
                // task finishes.
                if (!AppService.isUpdateDatabase()) {
                    new ContentLoadTask().execute();
                    AppService.saveVersion(this);
                } else if (AppService.getVersion() != Float.parseFloat(getString(R.string.version))) {
                    AppService.dropTables(this);
                    new ContentLoadTask().execute();
                    AppService.saveVersion(this);
                } else if (!AppService.isFirstTimeUser()) {
                    try {
                        InputStream zippedStream = getAssets().open("NSC_Content.zip");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // From Q on, files go under the app-specific external files directory;
                            // before Q they go under the root of shared external storage. Both use
                            // the .NscExamPrep folder.
                            AppUtils.unzip(zippedStream, new File(getExternalFilesDir(null) + File.separator + ".NscExamPrep/" + File.separator));
                        } else {
                            AppUtils.unzip(zippedStream, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".NscExamPrep/" + File.separator));
                        }
                        AppUtils.unlockOrientation(SplashActivity.this);
                        homeLayout.setVisibility(View.VISIBLE);
                        AppService.setIsFirstTimeUser(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    homeLayout.setVisibility(View.VISIBLE);
                }


            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.d("VersionCode", "12");

            // Same four-way choice as the TIRAMISU branch, but gated on the write-storage
            // permission instead of the media-images permission.
            if (ContextCompat.checkSelfPermission(this, writeExternalStoragePermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(writeExternalStoragePermission);
                // Request the missing permission(s)
            } else {

                if (!AppService.isUpdateDatabase()) {
                    new ContentLoadTask().execute();
                    AppService.saveVersion(this);
                } else if (AppService.getVersion() != Float.parseFloat(getString(R.string.version))) {
                    AppService.dropTables(this);
                    new ContentLoadTask().execute();
                    AppService.saveVersion(this);
                } else if (!AppService.isFirstTimeUser()) {
                    try {
                        InputStream zippedStream = getAssets().open("NSC_Content.zip");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AppUtils.unzip(zippedStream, new File(getExternalFilesDir(null) + File.separator + ".NscExamPrep/" + File.separator));
                        } else {
                            AppUtils.unzip(zippedStream, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".NscExamPrep/" + File.separator));
                        }

                        AppUtils.unlockOrientation(SplashActivity.this);
                        homeLayout.setVisibility(View.VISIBLE);
                        AppService.setIsFirstTimeUser(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    homeLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Uses request code 104, which onRequestPermissionsResult matches; it does nothing if the
     * permission is already granted.
     */
    private void requestPermission(String permission) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 104);
        }

    }

    /**
     * Can be called from onPause, onDestroy and ContentLoadTask in any order. Both the
     * null/isShowing check and the catch blocks allow for a dialog that is gone or already
     * detached.
     */
    private void dismissDialog() {

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e("SplashActivityDialogbox", e.getMessage());
        } catch (Exception e) {
            Log.e("SplashActivityDialogbox", e.getMessage());
        } finally {
            // Reset even when dismiss throws, so the reference never points at a stale dialog.
            loadingDialog = null;
        }

    }

    /**
     * With a network it starts the sign-in chain; offline it skips straight to setupMenu, so the
     * expiry and force-update values from earlier runs are used as they are.
     */
    private void authenticateOrProceed() {

        if (AppUtils.isNetworkAvailable(this)) {
            signIn();
        } else {
            setupMenu();
        }


    }

    /**
     * Leaves fullscreen before starting the dashboard. It registers device data once, when
     * AppService has no user data yet, and passes the subject and paper as the "subject" and
     * "paper" extras.
     */
    private void openDashboard(String subject, String paper) {
        // Leave fullscreen and use a translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        if (AppService.getUserData() == null) {
            registerUserData();
        }

        Intent intent = new Intent(this, DashboardHomeActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("paper", paper);
        startActivity(intent);

    }

    /**
     * Posts setupMenu to run 100 ms later on the thread's looper instead of calling it at once
     * from the database callbacks.
     */
    private void proceedAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupMenu();
            }
        }, 100);
    }

    /**
     * Reached from several points in the chain and may run more than once. Each run records the
     * version, closes the startup dialog, re-checks the subscription and re-binds the two button
     * listeners.
     */
    private void setupMenu() {

        final Button phyMenuButton = findViewById(R.id.phy_menu_image);
        final Button chemMenuButton = findViewById(R.id.chem_menu_image);


        EventLogger logger = EventLogger.getInstance(this);

        // Updates the stored user record, the logger and the remote record to "4.2.8" only when
        // user data exists and the stored version differs, so the remote write happens once per
        // version change.
        if (AppService.getUserData() != null && !AppService.getAppVersion().equals("4.2.8")) {
            UserData userData = AppService.getUserData();
            userData.setAppversion("4.2.8");
            AppService.saveUserData(userData);
            logger.setAppVersion("4.2.8");
            FireBaseServices.insertAppVersion("4.2.8");
        }


        // The dialog is dismissed only when the activity is not finishing, so that dismiss is
        // never called on a window that is being torn down.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Runs after the version update and before the buttons are bound, so a frozen or expired
        // app shows its dialog even though the buttons still get their listeners.
        checkSubscriptionStatus();

        // The first button opens paper "1": Physics for the science subject, Maths when the
        // subject is "maths".
        phyMenuButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 if (App.getSubject().equals("maths")) {
                                                     openDashboard("Maths", "1");
                                                     AppService.savePaper("1");
                                                 } else {
                                                     openDashboard("Physics", "1");
                                                     AppService.savePaper("1");
                                                 }
                                             }
                                         }
        );

        // The second button opens paper "2": Chemistry for the science subject, Maths when the
        // subject is "maths".
        chemMenuButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (App.getSubject().equals("maths")) {
                                                      openDashboard("Maths", "2");
                                                      AppService.savePaper("2");

                                                  } else {
                                                      openDashboard("Chemistry", "2");
                                                      AppService.savePaper("2");

                                                  }
                                              }
                                          }
        );


    }

    /**
     * Shown after the permission is denied; settingsTapCount makes repeated denials end in the
     * system app-settings screen. Close finishes the activity.
     */
    private void showPermissionDialog(String header, String message) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);


        // On the second denial the dialog shows the Settings hint instead of the caller's header
        // and message.
        if (settingsTapCount == 1) {
            builder.setTitle("Settings");
            builder.setMessage("Tap Permissions >> Enable Storage");
        } else {
            builder.setTitle(header);
            builder.setMessage(message);
        }

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                // Example: with the count at 0, OK raises it to 1 and re-runs prepareContent,
                // which asks again. After a second denial, OK raises it to 2, resets it to 0 and
                // opens the app details settings.
                if (++settingsTapCount == 2) {
                    settingsTapCount = 0;
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", getPackageName(), null));
                    // Request code 1 is matched in onActivityResult, which restarts the chain from
                    // authenticateOrProceed when the user comes back.
                    startActivityForResult(i, 1);
                } else {
                    prepareContent();
                    dialog.cancel();
                }


            }
        });

        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Signs in anonymously. On failure the menu is shown with the stored values; on success
     * checkExpiryDate fetches the server expiry. The listener built here is attached in onStart
     * and removed in onStop.
     */
    private void signIn() {

        firebaseAuth = FirebaseAuth.getInstance();

        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
            }
        };

        firebaseAuth
                .signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (!task.isSuccessful()) {
                            // there was an error
                            setupMenu();
                        } else {
                            checkExpiryDate();
                        }
                    }
                });
    }

    /**
     * Builds a device record from Build fields, the stored FCM token and version "4.2.8", with
     * latitude and longitude set to 0, and sends it under the current subject.
     */
    @SuppressLint("HardwareIds")
    private void registerUserData() {
        UserData userData = new UserData();
        userData.setSerial(Build.SERIAL);
        userData.setManufacturer(Build.MANUFACTURER);
        userData.setModal(Build.MODEL);
        userData.setRelease(Build.VERSION.RELEASE);
        userData.setSdk(Build.VERSION.SDK);
        userData.setLatitude(0D);
        userData.setFcmtoken(AppService.getFcmToken());
        userData.setAppversion("4.2.8");
        userData.setLongitude(0D);
        FireBaseServices.insertUserData(userData, App.getSubject());

    }

    /**
     * Reads the force-update version as a Long. A change is stored only when it differs from the
     * saved value.
     */
    public void checkForceUpdateVersion() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference reference = firebaseDatabase.getReference("config/versions/android_force_updatable_version");
        ValueEventListener listener = new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long value = (Long) dataSnapshot.getValue();

                if (!value.equals(AppService.getAppForceUpdateVersion())) {
                    AppService.saveAppForceUpdateVersion(value);
                }

                proceedAfterDelay();
            }

            public void onCancelled(DatabaseError databaseError) {
                proceedAfterDelay();
            }
        };
        // A persistent listener: every later change on the server stores the new value and calls
        // proceedAfterDelay, and so setupMenu, again.
        reference.addValueEventListener(listener);
    }


    /**
     * Fetches the expiry date once. Offline, it goes straight to setupMenu.
     */
    public void checkExpiryDate() {
        if (AppUtils.isNetworkAvailable(this)) {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference reference = firebaseDatabase.getReference().child("/app_expiry_date");
            ValueEventListener listener = new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Long value = (Long) dataSnapshot.getValue();

                    // A changed expiry date is stored, the app is unfrozen and the force-update
                    // version is fetched. When the date is unchanged, the force-update fetch is
                    // skipped and the stored value is used.
                    if (!value.equals(AppService.getAppExpiryDate())) {
                        AppService.saveAppExpiryDate(value);
                        AppService.setAppForzenStatus(false);
                        checkForceUpdateVersion();
                    }
                    // Runs whether or not the value changed. In the changed case the force-update
                    // listener also calls it, so setupMenu can run twice.
                    proceedAfterDelay();
                }

                public void onCancelled(DatabaseError databaseError) {
                    proceedAfterDelay();
                }
            };
            // A single-value read, unlike the persistent listener in checkForceUpdateVersion.
            reference.addListenerForSingleValueEvent(listener);
        } else {
            setupMenu();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the return from the app settings screen opened by showPermissionDialog; the
        // whole sign-in and check chain runs again.
        if (requestCode == 1) {
            authenticateOrProceed();
        }

    }

    /**
     * Double-press-to-exit: the first press shows a snackbar and arms the flag, and a second press
     * within 2000 ms passes through to the default handler.
     */
    @Override
    public void onBackPressed() {

        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.backPressedOnce = true;
        ContentHelper.showSnackbar(getResources().getString(R.string.exit_message), findViewById(android.R.id.content));


        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                backPressedOnce = false;

            }

        }, 2000);

    }

    /**
     * Sets up a fullscreen, title-less window, initialises the data services, shows the startup
     * dialog and starts the chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        decorView = getWindow().getDecorView();
        setContentView(R.layout.activity_splash);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Any exception here is only logged, which leaves later fields such as homeLayout and
        // progressDialog unassigned; onDestroy's try block covers services that were never set.
        try {

            subjectService = new SubjectService();
            subjectService.init(this);

            subjectService = new SubjectService();
            subjectService.init(this);

            yearService = new YearService();
            yearService.init(this);

            subjectTopicService = new SubjectTopicService();
            subjectTopicService.init(this);

            questionPaperService = new QuestionPaperService();
            questionPaperService.init(this);

            homeLayout = findViewById(R.id.home_layout);
            // Stays up until setupMenu dismisses it.
            progressDialog = new ProgressDialog(SplashActivity.this);
            progressDialog.setMessage(getString(R.string.hang_on));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Must run after homeLayout and the services are set, because the chain can reach
            // prepareContent and ContentLoadTask, which use them.
            authenticateOrProceed();

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Closes the loading dialog and clears each service's DAO. The try block also covers services
     * left null when onCreate failed early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            dismissDialog();
            subjectService.daoClear();
            subjectTopicService.daoClear();
            yearService.daoClear();
            questionPaperService.daoClear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closing the dialog here keeps it from outliving the visible activity; ContentLoadTask's
     * later call to dismissDialog finds it null and does nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {

            dismissDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request code 104 from requestPermission. A grant repeats the same four-way content
     * choice as prepareContent; a denial or a cancelled request, which gives empty arrays, opens
     * the permission dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 104) {
            // Only the first result is checked, because requestPermission asks for one permission
            // at a time.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                if (!AppService.isUpdateDatabase()) {
                    new ContentLoadTask().execute();
                    AppService.saveVersion(this);
                } else if (AppService.getVersion() != Float.parseFloat(getString(R.string.version))) {
                    AppService.dropTables(this);
                    new ContentLoadTask().execute();
                    AppService.saveVersion(this);
                } else if (!AppService.isFirstTimeUser()) {
                    try {
                        InputStream zippedStream = getAssets().open("NSC_Content.zip");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AppUtils.unzip(zippedStream, new File(getExternalFilesDir(null) + File.separator + ".NscExamPrep/" + File.separator));
                        } else {
                            AppUtils.unzip(zippedStream, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".NscExamPrep/" + File.separator));
                        }
                        AppUtils.unlockOrientation(SplashActivity.this);
                        homeLayout.setVisibility(View.VISIBLE);
                        AppService.setIsFirstTimeUser(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    homeLayout.setVisibility(View.VISIBLE);
                }


            } else {
                // Starts or continues the denial cycle tracked by settingsTapCount.
                showPermissionDialog(getString(R.string.oops), getString(R.string.permission_denied_message));

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The auth listener exists only after signIn has run, and firebaseAuth is set in the same
     * method, so the null check guards both. Remote config is fetched on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (authStateListener != null) {
            firebaseAuth.addAuthStateListener(authStateListener);
        }
        fetchRemoteConfig();
    }

    /**
     * Removes the listener that onStart added, under the same null check.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (authStateListener != null) {
            firebaseAuth.removeAuthStateListener(authStateListener);
        }
    }

    /**
     * Re-applies fullscreen each time the window regains focus, because dialogs and system UI can
     * bring the bars back. The KITKAT branch sets the window flag; the else branch uses immersive
     * system-UI flags.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        if (focused) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Shows a non-cancellable dialog for a frozen or expired app. The context is cast to Activity,
     * so callers must pass an Activity, and nothing is shown when it is already finishing.
     */
    public void showExpiredDialog(Context context) {
        final Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.invalid_subscription);
        builder.setMessage(R.string.force_update_message)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry restarts from signIn, so the expiry date is fetched again and a
                        // changed value can unfreeze the app.
                        signIn();
                    }
                }).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                activity.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Unpacks the bundled content archive and imports the config CSV off the main thread, locking
     * orientation and showing loadingDialog while it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private class ContentLoadTask extends AsyncTask<String, Boolean, Boolean> {


        /**
         * Returns true only when the unzip and the CSV import both finish without an IOException.
         * FileNotFoundException is a subclass and is caught first; other exception types are not
         * caught here.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                InputStream zippedStream = getAssets().open("NSC_Content.zip");


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppUtils.unzip(zippedStream, new File(getExternalFilesDir(null) + File.separator + ".NscExamPrep/" + File.separator));
                } else {
                    AppUtils.unzip(zippedStream, new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".NscExamPrep/" + File.separator));
                }


                // The CSV comes from the assets csv folder and is handed to DataImporter with this
                // activity as context.
                InputStreamReader inputStreamReader = new InputStreamReader(getAssets().open("csv/nsc-config.csv"));
                CsvReader csvReader = new CsvReader(inputStreamReader);
                DataImporter.importRows(SplashActivity.this, csvReader, false);

                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception; onPostExecute then closes the dialog without
            // showing the home layout.
            return false;
        }

        /**
         * Runs on the main thread before the background work. The null check keeps a second task
         * from stacking another dialog on one that is still shown.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("UserTask:", "AsyncLoadDatabase");
            AppUtils.lockCurrentOrientation(SplashActivity.this);
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(SplashActivity.this);
                loadingDialog.setMessage(SplashActivity.this.getString(R.string.hang_on));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        }

        /**
         * On success the database status and version are saved before the finishing check, so they
         * are kept even if the activity is closing.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                AppService.setDatabaseStatus(true);
                AppService.saveVersion(SplashActivity.this);
                // A finishing activity skips the UI updates, so nothing touches its views.
                if (isFinishing()) return;
                try {
                    dismissDialog();
                    AppUtils.unlockOrientation(SplashActivity.this);
                    homeLayout.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On failure only the dialog is closed; orientation stays locked and the home
                // layout stays hidden.
                try {
                    dismissDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


}
