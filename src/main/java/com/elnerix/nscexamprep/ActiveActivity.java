/*
 * Plays a question's worked solution as a frame-stepped animation inside a web view, with
 * background music, a seek bar, jumps to sub-parts and difficulty marking, and moves between the
 * questions of a list passed in as JSON. Once the page hands over its JSON description, a
 * background loader reads the frame count, pause points, sub-part starts and the question image,
 * then enables the controls and builds the sub-part drawer. Playback is a Timer that once a second
 * posts a tick to the main thread. Each tick advances currentFrame by frameStep unless a stop
 * frame or the end comes first, and drives the web view, audio, icons and seek bar from that
 * shared frame and the playState flag. Moving to another question, or the activity pausing, writes
 * the furthest progress percentage and the accumulated seconds back through the paper service and
 * broadcasts an update.
 */
package com.elnerix.nscexamprep;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elnerix.nscexamprep.UiUtils.PreparationWebView;
import com.elnerix.nscexamprep.UiUtils.TouchImageView;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.elnerix.nscexamprep.service.FireBaseServices;
import com.elnerix.nscexamprep.service.QuestionPaperService;
import com.elnerix.nscexamprep.service.YearService;
import com.wunderlist.slidinglayer.SlidingLayer;

import delegate.BaseActivity;

import logging.EventLogger;

import app.ui.ImagePreviewFragment;
import app.ui.ScreenshotFragment;
import app.utils.AppUtils;
import app.utils.AudioPlayer;
import app.utils.ContentHelper;

import animation.AnimationHelper;
import animation.AnimationType;
import database.DaoSession;
import theme.ThemeSetting;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own web view, seek bar and gesture listener, so all of those callbacks below read
 * and write the same playback fields.
 */
public class ActiveActivity extends BaseActivity implements
        PreparationWebView.PreparationListener, SeekBar.OnSeekBarChangeListener, GestureDetector.OnGestureListener {

    public PreparationWebView webView;
    public TextView totalDurationView;
    public TextView currentDurationView;
    public SeekBar progressBar;
    public SlidingLayer slidingLayer;
    public AudioPlayer audioPlayer;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * the Timer's background thread run on the main thread and may touch views.
     */
    final Handler uiHandler = new Handler();
    private String backgroundMusicFile = "bgmusic.mp3";
    private String totalDurationText;
    /**
     * Index of the frame on screen; ticks, seek release, drawer jumps, replay and resume all write
     * it, and saveProgress reads it.
     */
    private int currentFrame = 0;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Stays 0 until the loader parses the page JSON.
     */
    private int totalFrames = 0;
    /**
     * Frames advanced per tick, and also the divisor passed with every frame count to
     * ContentHelper's time and duration conversions.
     */
    private int frameStep = 12;
    /**
     * totalTimeMs and currentTimeMs are both derived from frame counts with frameStep, so the seek
     * bar percentage compares like with like.
     */
    private long totalTimeMs;
    private long currentTimeMs;
    /**
     * Pause points as frame indices, null until loaded; nextStopFrame checks them after
     * alternateStopFrames.
     */
    private Integer[] stopFrames = null;
    private Integer[] alternateStopFrames = null;
    /**
     * 1 means paused, 2 playing, 3 finished with the replay icon shown; playpausereplay branches
     * on exactly these three values.
     */
    private int playState = 1;
    private GestureDetectorCompat gestureCompat;
    private ImageButton playPauseButton;
    private ImageButton muteButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageView difficultyIcon;
    private ImageView zoomButton;
    private ImageView questionZoomButton;
    private ImageView screenshotButton;
    private RelativeLayout controlsLayout;
    private QuestionPaper currentPaper;
    /**
     * Decoded from the "questions" intent extra in onCreate; position indexes into it.
     */
    private List<QuestionPaper> questionPapers = new ArrayList<>();
    private boolean muted = false;
    private String imagePath;
    /**
     * Start frame of each sub-part, in the order the JSON key iterator yields them; drawer row i
     * jumps to entry i.
     */
    private ArrayList<Integer> subPartStarts;
    private static QuestionPaperService paperService;
    private ListView drawerList;
    private TextView titleView;
    private RelativeLayout difficultyOptions;
    private YearService yearService;
    private String videoPath;
    private String year;
    private String subject;
    /**
     * Start of the current timing window; onResume and each question change reset it after saving,
     * so no second is counted twice.
     */
    private long resumeTimeMillis;
    private EventLogger analytics;
    /**
     * Index of the current paper in questionPapers, held as a long because the intent extra is
     * read as a Long.
     */
    private long position;
    /**
     * The value "year-wise" changes the title format and makes the difficulty handlers pick from
     * the deduplicated, sorted list.
     */
    private String type;
    /**
     * Read once from the intent: 1 resumes at the saved progress, any other value opens the
     * question layer on load and disables its sliding.
     */
    private int playStatus;
    private DrawerAdapter drawerAdapter;
    private Bitmap questionBitmap;
    private TouchImageView questionZoomView;
    private TouchImageView drawingZoomView;
    /**
     * Converts 40dp to pixels with the system display metrics; at density 2.0 this gives 80.
     */
    private int thumbSizePx() {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40, Resources.getSystem().getDisplayMetrics());
    }
    private ProgressDialog loadingDialog;

    /**
     * Finds the frame for the next tick and pauses playback when that frame is a stop or the end.
     * Alternate stops are checked before regular stops, and within each array the first entry in
     * array order lying in (currentFrame, candidate] wins. Example: at frame 100 with stops {110},
     * candidate 112 yields 110 and playback pauses there. With 120 total frames, frame 108 gives
     * candidate 120, which is at least 119, so it returns 119 and marks the clip finished.
     */
    private int nextStopFrame() {
        int candidate = currentFrame + frameStep;

        // Reaching or passing the last frame clamps to totalFrames - 1, and the true flag moves
        // playState to 3 for the replay icon.
        if (candidate >= totalFrames - 1) {
            stopPlayback(true,false);
            return totalFrames - 1;
        }

        if (alternateStopFrames != null) {
            for (int stop : alternateStopFrames) {
                // Both kinds of stop include the step's end frame (<= candidate), so a stop that
                // the tick lands on exactly pauses there too.
                if (stop > currentFrame && stop <= candidate) {
                    stopPlayback(false, false);
                    return stop;
                }
            }
        }

        if (stopFrames != null) {
            for (int stop : stopFrames) {
                if (stop > currentFrame && stop <= candidate) {
                    stopPlayback(false,false);
                    return stop;
                }
            }
        }

        // No stop lies within this step, so a full step is taken.
        return candidate;
    }

    /**
     * The transparent square is sized to thumbSizePx, giving the thumb a 40dp footprint, with the
     * vector dot drawn on top of it.
     */
    private LayerDrawable createThumbDrawable() { // create thumb for progress bar
        int size = thumbSizePx();
        GradientDrawable transparent = new GradientDrawable();
        transparent.setShape(GradientDrawable.RECTANGLE);
        transparent.setSize(size, size);
        transparent.setColor(android.graphics.Color.TRANSPARENT);
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_fiber_manual_record_black_24dp, null);
        return new LayerDrawable(new Drawable[]{transparent, vectorDrawable});
    }

    /**
     * Labels read "question.part", with parts counted from 1; question 7 with three parts gives
     * 7.1, 7.2 and 7.3. If currentPaper is null every entry stays null.
     */
    private String[] buildLabels(int partCount) { // for drawer buttons
        String[] labels = new String[partCount];
        if (currentPaper != null) {
            for (int i = 0; i < labels.length; i++) {
                labels[i] = currentPaper.getQuestion() + "." + (i + 1);
            }
        }
        return labels;
    }

    /**
     * Turns the shown frame into a truncated whole percentage and stores it only when it beats the
     * saved value, so stored progress never goes down. Example: frame 600 of 1200 gives 50. At the
     * end the frame is totalFrames - 1, so a clip of 100 frames or more saves 99 rather than 100,
     * a value onPostExecute does not resume from.
     */
    private void saveProgress() {
        // Before the loader runs totalFrames is 0, so this is 0 / 0.0, which is NaN, and the int
        // cast below turns NaN into 0.
        double progressCalculate = (currentFrame / (double) totalFrames) * 100;
        int progress = (int) progressCalculate;

        if (progress > currentPaper.getProgress()) {
            currentPaper.setProgress((long) progress);
            paperService.update(currentPaper);
        }

        paperService.findById(currentPaper.getId());
    }

    /**
     * Keeps one paper per question number, with the later paper in the list winning because
     * HashMap.put replaces, then sorts by question. Example: questions 3, 1, 3 give a list of 1
     * and the second 3.
     */
    private List<QuestionPaper> dedupeByQuestion(List<QuestionPaper> items) {
        Map<Long, QuestionPaper> unique = new HashMap<>();
        for (QuestionPaper paper : items) {
            unique.put(paper.getQuestion(), paper);
        }
        ArrayList<QuestionPaper> sorted = new ArrayList<>(unique.values());
        Collections.sort(sorted, new Comparator<QuestionPaper>() {
            @Override
            public int compare(QuestionPaper a, QuestionPaper b) {
                // Question numbers compare as numbers, so 2 sorts before 10, as the lists show them.
                return a.getQuestion().compareTo(b.getQuestion());
            }
        });
        return sorted;
    }

    /**
     * Year-wise lists show only the question, as in "Question 5"; other lists add year name and
     * paper, so year name Y, paper 2 and question 5 give "Y Paper 2 Question 5".
     */
    private String buildTitle(String typeName, String yearName) {
        return typeName.equals("year-wise")
                ? "Question " + currentPaper.getQuestion()
                : yearName + " Paper " + currentPaper.getPaper() + " Question " + currentPaper.getQuestion();
    }

    /**
     * Reads currentPaper: status 2 shows the evil icon, 1 the angel, and null or any other value
     * the neutral one. The null checks come first because the status is a boxed value.
     */
    private void updateDifficultyIcon() {
        if (currentPaper.getDifficultystatus() != null && currentPaper.getDifficultystatus() == 2) {
            difficultyIcon.setImageDrawable(getResources().getDrawable(R.mipmap.evil_on));
        } else if (currentPaper.getDifficultystatus() != null && currentPaper.getDifficultystatus() == 1) {
            difficultyIcon.setImageDrawable(getResources().getDrawable(R.mipmap.angel));
        } else {
            difficultyIcon.setImageDrawable(getResources().getDrawable(R.mipmap.neutral));
        }
    }

    /**
     * Fits the question image for the layer's normal view: the zoom is the height-to-width ratio
     * times 1.5, and the second argument always works out to 0.5. Example: an 800x1200 bitmap
     * gives ratio 1.5 and zoom 2.25, while a zero-height bitmap gives ratio 0 and falls back to
     * 1.0. A null bitmap skips setZoom but still shows the view.
     */
    private void fitQuestionZoom() {
        questionZoomView.setImageBitmap(this.questionBitmap);
        questionZoomView.setVisibility(View.VISIBLE);
        if (questionBitmap != null) {
            float aspectRatio = (float) questionBitmap.getHeight() / questionBitmap.getWidth();
            float widthRatio = (float) questionBitmap.getWidth() / 2 / questionBitmap.getWidth();
            questionZoomView.setZoom(aspectRatio == 0 ? 1.0F : aspectRatio * 1.5F, widthRatio, 0.0F);
        }
        questionZoomView.setMaxZoom(4.0F);
        questionZoomView.setVisibility(View.VISIBLE);
        questionZoomButton.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after the loader fills subPartStarts, because both the adapter's rows and its
     * labels are built from that list.
     */
    private void setupDrawer() {
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerAdapter = new DrawerAdapter(this);
        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A jump closes the question layer and the board zoom, pauses, moves to the
                // sub-part's start frame, then plays from there with playState 2 so the first tick
                // plays audio.
                if (slidingLayer.isOpened()) {
                    slidingLayer.closeLayer(true);
                }
                if (drawingZoomView.getVisibility() == View.VISIBLE) {
                    drawingZoomView.setVisibility(View.GONE);
                }
                stopPlayback(false, false);
                currentFrame = subPartStarts.get(pos);
                playState = 2;
                startPlayback();
                drawerList.setItemChecked(pos, true);
            }
        });
    }

    /**
     * Looks up every view that setupVideoView uses before calling it at the end. drawingZoomView
     * and loadingDialog come from onCreate, which sets them before calling here.
     */
    private void bindViews() { // setup view, click events
        controlsLayout = findViewById(R.id.uielementsContainer);
        totalDurationView = (TextView) findViewById(R.id.videototalduration);
        currentDurationView = (TextView) findViewById(R.id.videocurrentduration);
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        slidingLayer = (SlidingLayer) findViewById(R.id.slidinglayer);
        playPauseButton = (ImageButton) findViewById(R.id.play_pause_replay);
        muteButton = (ImageButton) findViewById(R.id.mutebutton);
        previousButton = (ImageButton) findViewById(R.id.previousquestion);
        nextButton = (ImageButton) findViewById(R.id.nextquestion);
        titleView = (TextView) findViewById(R.id.videotitle);
        difficultyIcon = (ImageView) findViewById(R.id.difficulty_status);
        difficultyOptions = (RelativeLayout) findViewById(R.id.difficulty_status_option);
        webView = (PreparationWebView) findViewById(R.id.activity_main_webview);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        zoomButton = (ImageView) findViewById(R.id.zoom);
        questionZoomButton = (ImageView) findViewById(R.id.question_zoom);
        screenshotButton = (ImageView) findViewById(R.id.screenshot);

        setupVideoView();
        progressBar.setThumb(createThumbDrawable());
        // Tints the track grey; SRC_IN keeps the drawable's shape and replaces its colour.
        progressBar.getProgressDrawable().setColorFilter(0xFF888888, PorterDuff.Mode.SRC_IN);
        webView.addListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        // The seek bar runs from 0 to 100 and holds a percentage of totalTimeMs.
        progressBar.setProgress(0);
        progressBar.setMax(100);
    }

    /**
     * Starts loading the current question's page and blocks with a non-cancelable dialog, which
     * onPostExecute or onPause dismisses. The activity is exposed to the page's scripts under the
     * name "Android".
     */
    private void setupVideoView() { //setup the video view for questions
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webView.addJavascriptInterface(this, "Android");
        webView.loadIndex(this, true, videoPath);

        if (drawingZoomView.getVisibility() == View.VISIBLE) {
            drawingZoomView.setVisibility(View.GONE);
        }

        // Previous and next are disabled and dimmed to 20% at the first and last index of the
        // list.
        if (position == 0) {
            previousButton.setEnabled(false);
            previousButton.setAlpha(0.2F);
        } else {
            previousButton.setEnabled(true);
            previousButton.setAlpha(1.0F);
        }

        if (position == questionPapers.size() - 1) {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.2F);
        } else {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0F);
        }

        // Play and seek stay off until the loader has set the frame data.
        playPauseButton.setEnabled(false);
        progressBar.setEnabled(false);
        titleView.setText(buildTitle(type, year));
        updateDifficultyIcon();
    }

    /**
     * Adds whole seconds since resumeTimeMillis to the stored time; 95400 ms adds 95 after integer
     * division. It then rereads the paper so the value sent to FireBaseServices is the stored one,
     * refreshes the session and broadcasts "update_topics".
     */
    private void saveTimeSpent() {

        long currentElapsed = ((System.currentTimeMillis() - resumeTimeMillis)) / 1000;
        if (currentPaper.getTimespent() != null) {
            long updated = currentPaper.getTimespent() + currentElapsed;
            currentPaper.setTimespent(updated);
            paperService.update(currentPaper);
        } else {
            currentPaper.setTimespent(currentElapsed);
            paperService.update(currentPaper);
        }
        QuestionPaper updatedPaper = paperService.findById(currentPaper.getId());
        FireBaseServices.insertTimeSpent(ActiveActivity.this, updatedPaper, updatedPaper.getTimespent());
        DaoSession.refresh();
        Intent intent = new Intent("update_topics");
        sendBroadcast(intent);
    }

    /**
     * Each tick runs on the Timer's thread, so all of its work is posted to uiHandler. Order
     * matters: nextStopFrame may pause or finish playback and change playState, and the audio and
     * icon checks below read that updated state in the same tick.
     */
    public void createProgressTask() {
        progressTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentFrame = nextStopFrame();
                        webView.gotoFrame(currentFrame);

                        // Audio is set from muted and playState on every tick, so the player
                        // follows them within a second.
                        if (!muted && playState == 2) {
                            audioPlayer.play();
                        } else {
                            audioPlayer.pause();
                        }

                        // playState 3 matches neither branch, so the replay icon set by
                        // stopPlayback stays.
                        if (playState == 1) {
                            playPauseButton.setImageResource(R.drawable.play_big);
                        } else if (playState == 2) {
                            playPauseButton.setImageResource(R.drawable.pause_big);
                        }

                        // While playing, visible controls are hidden; the screenshot and zoom
                        // buttons are left visible only when hardware acceleration is off.
                        if (controlsLayout.getVisibility() == View.VISIBLE) {
                            if (playState == 2) {
                                ContentHelper.hideWithAnimation(controlsLayout);
                                if (AppService.isHardwareAcceleratedEnable()) {
                                    screenshotButton.setVisibility(View.INVISIBLE);
                                    zoomButton.setVisibility(View.INVISIBLE);
                                } else {
                                    screenshotButton.setVisibility(View.VISIBLE);
                                    zoomButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // The time comes from the frame the same way the loader derives
                        // totalTimeMs. These setProgress calls pass fromUser as false, so
                        // onProgressChanged does not seek.
                        currentTimeMs = ContentHelper.divideCeil(currentFrame, frameStep);
                        int percentage = ContentHelper.percentage(currentTimeMs, totalTimeMs);
                        progressBar.setProgress(percentage);
                        currentDurationView.setText(ContentHelper.formatDuration(currentFrame, frameStep));
                    }

                });
            }
        };
    }

    /**
     * Captures the web view at its scroll offset, encodes it as JPEG at quality 100, and opens
     * ScreenshotFragment with those bytes on the back stack, so Back returns here. A null capture
     * does nothing beyond the analytics event logged first.
     */
    public void captureScreenshot() {
        analytics.logEvent("capturecount");

        Bitmap screenshot = AppUtils.captureWebView(webView, webView.getScrollX(), webView.getScrollY());
        if (screenshot != null) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, bs);
            Bundle arg = new Bundle();
            arg.putByteArray("shareImageAsByteArray", bs.toByteArray());
            FragmentManager frManager = getSupportFragmentManager();
            FragmentTransaction ft = frManager.beginTransaction();
            Fragment screenShot = new ScreenshotFragment();
            screenShot.setArguments(arg);
            ft.replace(R.id.frame_container, screenShot);
            ft.addToBackStack(ImagePreviewFragment.class.getName());
            ft.commit();
        }
    }

    /**
     * Returns early when the activity is finishing, since a dialog can't be attached to a window
     * that is being torn down.
     */
    public void showHelpDialog(Context context) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final View dialogView = getLayoutInflater().inflate(R.layout.help_dialog_box, null);
        dialogBuilder.setView(dialogView);
        TextView toggle = (TextView) dialogView.findViewById(R.id.toggleBtn);
        TextView feedback = (TextView) dialogView.findViewById(R.id.help_support_textview);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.show();
        // The toggle flips the stored hardware acceleration setting and reloads the page. The
        // screenshot button is shown only when acceleration is off, matching the tick's rule.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppService.isHardwareAcceleratedEnable()) {
                    screenshotButton.setVisibility(View.VISIBLE);
                    AppService.setHardwareAccelerated(false);
                    webView.loadIndex(ActiveActivity.this, true, videoPath);
                } else {
                    screenshotButton.setVisibility(View.INVISIBLE);
                    AppService.setHardwareAccelerated(true);
                    webView.loadIndex(ActiveActivity.this, true, videoPath);
                }
                dialog.dismiss();
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto: support@company.example"));
                startActivity(Intent.createChooser(emailIntent, "Send feedback"));
                dialog.dismiss();
            }
        });

        // Sizes the dialog to 90% of the display width and 60% of its height, so 1080x1920 gives
        // 972x1152; this is applied after show(), once the dialog's window exists.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        int dialogWindowWidth = (int) (displayWidth * 0.9f);
        int dialogWindowHeight = (int) (displayHeight * 0.6f);
        layoutParams.width = dialogWindowWidth;
        layoutParams.height = dialogWindowHeight;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * The first tick comes after 100 ms, then one follows every second.
     */
    public void startPlayback() {
        // A start while playing replaces the running timer, so only one ever ticks.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        createProgressTask();
        progressTimer.schedule(progressTask, 100L, 1000);
    }

    /**
     * Cancels and clears the timer, sets playState to paused and pauses audio. isQuestion true
     * leaves the controls as they are, which ZoomView relies on; otherwise hidden controls are
     * shown, but only from INVISIBLE, not GONE. isCompleted switches to playState 3 and the replay
     * icon.
     */
    public void stopPlayback(boolean isCompleted, boolean isQuestion) {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        playState = 1;
        audioPlayer.pause();
        if (isQuestion == false) {
            if (controlsLayout.getVisibility() == View.INVISIBLE) {
                controlsLayout.clearAnimation();
                controlsLayout.setVisibility(View.VISIBLE);
            }
        }
        if (isCompleted) {
            // When called from a tick on the main thread, runOnUiThread runs this at once, so
            // playState is already 3 when the tick reaches its audio and icon checks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playState = 3;
                    playPauseButton.setImageResource(R.drawable.replay_big);
                }
            });
        } else {
            playPauseButton.setImageResource(R.drawable.play_big);
        }
    }

    /**
     * Acts only with the question layer closed: pauses without revealing the controls, then shows
     * a snapshot of the web view at 1.5x, with zoom allowed from 1x to 4x.
     */
    public void ZoomView(View view) { // for board zoom view
        if (slidingLayer.isClosed()) {
            stopPlayback(false, true);
            drawingZoomView.setVisibility(View.VISIBLE);
            drawingZoomView.setImageBitmap(AppUtils.screenShot(webView));
            drawingZoomView.setZoom(1.5F, 0.0F, 0.0F);
            drawingZoomView.setMinZoom(1.0F);
            drawingZoomView.setMaxZoom(4.0F);
        }
    }

    /**
     * Marks the question easy with status 1 and reports 1 through FireBaseServices.insertEvils.
     * Year-wise lists take the question at position from the deduplicated, question-sorted list;
     * other lists take it from questionPapers directly.
     */
    public void angel(View view) { // for marking question as easy
        paperService = new QuestionPaperService();
        paperService.init(this);
        QuestionPaper thisQuestion;
        if (type.equals("year-wise")) {
            List<QuestionPaper> orderedPapers = dedupeByQuestion(questionPapers);
            thisQuestion = orderedPapers.get((int) position);
        } else {
            thisQuestion = questionPapers.get((int) position);
        }
        AnimationHelper.with(AnimationType.Tada).duration(800L).playOn(view);
        ContentHelper.zoomOutView(difficultyOptions);
        DaoSession.refresh();
        thisQuestion.setDifficultystatus(1L);
        FireBaseServices.insertEvils(ActiveActivity.this, thisQuestion, 1);
        paperService.update(thisQuestion);
        updateDifficultyIcon();
        difficultyIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Once the page reports its frame count, playback here is paused and the web view's own
     * animation is stopped; the count itself is only logged. The work is posted to the main thread
     * because stopPlayback touches views.
     */
    @Override
    public void onInfoLoaded(PreparationWebView view, int frameCount) {
        Log.e("infoLoaded", String.valueOf(frameCount));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopPlayback(false, false);
                webView.stopAnimation();
            }
        });
    }

    /**
     * Acts only with the question layer open and zooms further than fitQuestionZoom: ratio times
     * 2.5, so 800x1200 gives 3.75, or 1.5 when the ratio is 0. It then hides the zoom button.
     */
    public void clickQuestionZoom(View view) {
        if (slidingLayer.isOpened()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    questionZoomView.setImageBitmap(questionBitmap);
                    questionZoomView.setVisibility(View.VISIBLE);
                    if (questionBitmap != null) {
                        float aspectRatio = (float) questionBitmap.getHeight() / questionBitmap.getWidth();
                        float widthRatio = (((float) questionBitmap.getWidth()) / 2) / (float) questionBitmap.getWidth();
                        questionZoomView.setZoom(aspectRatio == 0 ? 1.5f : aspectRatio * 2.5f, widthRatio, 0.0F);
                    }
                    questionZoomView.setMaxZoom(4.0f);
                    questionZoomButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public void closeQuestionView(View view) { // for close button of questions
        slidingLayer.closeLayer(true);
    }

    /**
     * Plays on from the current frame after closing the question layer and the board zoom.
     */
    public void fabPlay(View view) {
        if (slidingLayer.isOpened()) {
            slidingLayer.closeLayer(true);
        }
        if (drawingZoomView.getVisibility() == View.VISIBLE) {
            drawingZoomView.setVisibility(View.GONE);
        }
        playState = 2;
        playPauseButton.setImageResource(R.drawable.pause_big);
        startPlayback();
    }

    /**
     * Any non-empty JSON starts a QuestionDataLoader; an empty string leaves the controls disabled
     * and the loading dialog showing.
     */
    @Override
    public void onJsonData(PreparationWebView view, String json) {
        Log.e("check", json);
        if (!json.equalsIgnoreCase("") && !json.isEmpty()) {
            new QuestionDataLoader(json).execute();
        }
    }

    /**
     * Shows the controls and swaps the difficulty icon for the option row, animating the row in
     * only if it was hidden.
     */
    public void markingButton(View view) { // for difficulty marking
        controlsLayout.setVisibility(View.VISIBLE);
        difficultyIcon.setVisibility(View.INVISIBLE);
        if (difficultyOptions.getVisibility() == View.INVISIBLE) {
            difficultyOptions.setVisibility(View.VISIBLE);
            AnimationHelper.with(AnimationType.BounceInRight).duration(1000L).playOn(difficultyOptions);
        }
    }

    /**
     * Unmuting resumes audio only while playing, and muting pauses it only if it is playing. The
     * flag flips last, so each branch reads the old value.
     */
    public void muteControl(View view) {
        if (muted == true) {
            if (playState == 2) {
                audioPlayer.play();
            }
            muteButton.setImageResource(R.drawable.ic_volume_up_black_24dp);
        } else {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
            muteButton.setImageResource(R.drawable.ic_volume_off_black_24dp);
        }
        muted = !muted;
    }

    /**
     * Clears the mark to status 0, finding the question the same way angel does; unlike angel and
     * scary it sends nothing to FireBaseServices.
     */
    public void neutral(View view) {
        paperService = new QuestionPaperService();
        paperService.init(this);
        QuestionPaper paper;
        if (type.equals("year-wise")) {
            List<QuestionPaper> orderedPapers = dedupeByQuestion(questionPapers);
            paper = orderedPapers.get((int) position);
        } else {
            paper = questionPapers.get((int) position);
        }

        AnimationHelper.with(AnimationType.Shake)
                .duration(800L)
                .playOn(view);

        ContentHelper.zoomOutView(difficultyOptions);
        DaoSession.refresh();
        paper.setDifficultystatus(0L);
        paperService.update(paper);
        updateDifficultyIcon();
        difficultyIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only below the last index. Progress and time are saved before position and currentFrame
     * change, because both saves read currentPaper and currentFrame. It then points everything at
     * the next paper, restarts the music from the asset, empties the sub-parts and reloads the
     * page through setupVideoView.
     */
    public void nextVideo(View view) { // for next question button
        if (position != questionPapers.size() - 1) {
            saveProgress();
            saveTimeSpent();
            // Starts a fresh timing window so the next question's time begins now.
            resumeTimeMillis = System.currentTimeMillis();
            DaoSession.refresh();
            Intent intent = new Intent("update_topics");
            sendBroadcast(intent);
            position++;
            currentPaper = questionPapers.get((int) position);
            yearService = new YearService();
            yearService.init(this);
            // The year name is looked up from the paper's own year and subject ids, replacing the
            // one passed in the intent.
            year = yearService.findByIdSubject(currentPaper.getYearid(), currentPaper.getSubjectid()).getName();
            titleView.setText(buildTitle(type, year));
            videoPath = ContentHelper.contentIndexPath(subject, year, currentPaper.getDownloadurl());
            imagePath = ContentHelper.questionImagePath(subject, year, currentPaper.getDownloadurl());

            if (controlsLayout.getVisibility() == View.VISIBLE) {
                controlsLayout.setVisibility(View.INVISIBLE);
            }
            if (zoomButton.getVisibility() == View.VISIBLE) {
                zoomButton.setVisibility(View.GONE);
            }
            audioPlayer.stop();
            audioPlayer = new AudioPlayer(backgroundMusicFile, ActiveActivity.this);
            audioPlayer.loadAsset();
            // The loader rebuilds the drawer once the new page's JSON arrives.
            if (subPartStarts != null) {
                subPartStarts.clear();
            }
            drawerAdapter.notifyDataSetChanged();
            stopPlayback(false, false);
            currentFrame = 0;
            progressBar.setProgress(0);
            totalDurationView.setText("0:00");
            currentDurationView.setText("0:00");
            playPauseButton.setEnabled(false);
            setupVideoView();
        }
    }

    /**
     * Stops music and playback on every back press, then pops the screenshot fragment if one is
     * stacked, else closes the question layer, else leaves the activity.
     */
    @Override
    public void onBackPressed() {
        audioPlayer.stop();
        stopPlayback(false, false);
        FragmentManager frManager = getSupportFragmentManager();
        if (frManager.getBackStackEntryCount() > 0) {
            frManager.popBackStack();
        } else if (slidingLayer.isOpened()) {
            slidingLayer.closeLayer(true);
        } else {
            super.onBackPressed();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // enableSlowWholeDocumentDraw must be called before any WebView is created, so it comes
        // before setContentView; it lets the whole page, not only the visible part, be drawn for
        // captures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle extras = getIntent().getExtras();
        Gson gson = new GsonBuilder().create();

        if (extras != null) {
            // Get the theme from the extras
            ThemeSetting currentTheme = (ThemeSetting) extras.getSerializable("KEY_ARG_CURRENT_THEME");
            // position comes from a Long extra; "questions" holds a JSON array that Gson decodes
            // into QuestionPaper objects, and currentPaper is the entry at position.
            position = (Long) extras.get("position");
            year = (String) extras.get("year");
            subject = (String) extras.get("subject");
            type = (String) extras.get("type");
            playStatus = extras.getInt("playstatus");
            String questions = getIntent().getStringExtra("questions");
            Type listType = new TypeToken<ArrayList<QuestionPaper>>() {

            }.getType();
            questionPapers = gson.fromJson(questions, listType);
            currentPaper = questionPapers.get((int) position);
        }

        // Both paths are needed before bindViews, because its call to setupVideoView loads the
        // page.
        videoPath = ContentHelper.contentIndexPath(subject, year, currentPaper.getDownloadurl());
        imagePath = ContentHelper.questionImagePath(subject, year, currentPaper.getDownloadurl());

        setContentView(R.layout.activity_main);

        analytics = EventLogger.getInstance(this);

        // The dialog and both zoom views are created or looked up before bindViews, because
        // setupVideoView shows the dialog and checks drawingZoomView.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        drawingZoomView = (TouchImageView) findViewById(R.id.drawing);
        questionZoomView = (TouchImageView) findViewById(R.id.question_image_zoom);
        ImageView help = (ImageView) findViewById(R.id.info);

        bindViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        audioPlayer = new AudioPlayer(backgroundMusicFile, ActiveActivity.this);
        // The mute state carries over between sessions through AppService and is written back in
        // onPause.
        muted = AppService.isMute();
        if (muted == true) {
            muteButton.setImageResource(R.drawable.ic_volume_off_black_24dp);
        } else {
            muteButton.setImageResource(R.drawable.ic_volume_up_black_24dp);
        }
        paperService = new QuestionPaperService();
        paperService.init(this);

        // gestureCompat sends single taps on the board zoom, and touches on the activity, to this
        // class's listener methods; gestureDetector handles double taps on the web view to toggle
        // the controls.
        gestureCompat = new GestureDetectorCompat(this, this);
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                if (slidingLayer.isClosed()) {
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        controlsLayout.setVisibility(View.INVISIBLE);
                    } else {
                        controlsLayout.clearAnimation();
                        controlsLayout.setVisibility(View.VISIBLE);
                        zoomButton.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        drawingZoomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureCompat.onTouchEvent(event);
            }
        });

        // Every layout pass of the sliding layer refits the question image.
        ViewTreeObserver drawerObserver = slidingLayer.getViewTreeObserver();
        drawerObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fitQuestionZoom();
            }
        });

        // Pauses playback before showing the help dialog.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopPlayback(false, false);
                    }

                });
                showHelpDialog(ActiveActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the web view so it stops calling back into this activity.
        webView.removeListener(this);
        super.onDestroy();
    }

    /**
     * Saves the mute state, progress and time spent whenever the activity leaves the foreground,
     * then dismisses a showing loading dialog and pauses. onResume opens the next timing window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppService.setMute(muted);
        saveProgress();
        saveTimeSpent();
        DaoSession.refresh();
        Intent intent = new Intent("update_topics");
        sendBroadcast(intent);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        stopPlayback(false, false);
    }

    /**
     * Only user drags seek. The percentage becomes a time with percentOf, then a frame with
     * multiplyCeil and frameStep; this moves the page and time label but leaves currentFrame for
     * onStopTrackingTouch to set.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            long progressedTimeMs = ContentHelper.percentOf(progress, (int) totalTimeMs);
            currentDurationView.setText(ContentHelper.formatDuration(ContentHelper.multiplyCeil(progressedTimeMs, frameStep), frameStep));
            webView.gotoFrame(ContentHelper.multiplyCeil(progressedTimeMs, frameStep));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    /**
     * Single taps toggle the controls while the question layer is closed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (slidingLayer.isClosed()) {
            if (controlsLayout.getVisibility() == View.VISIBLE) {
                controlsLayout.setVisibility(View.INVISIBLE);
            } else {
                controlsLayout.clearAnimation();
                controlsLayout.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * Starting a drag closes the board zoom and pauses.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (drawingZoomView.getVisibility() == View.VISIBLE) {
            drawingZoomView.setVisibility(View.GONE);
        }
        stopPlayback(false, false);
    }

    /**
     * On release the seek position becomes currentFrame through the same conversion as
     * onProgressChanged, and playback resumes from there.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        currentFrame = ContentHelper.multiplyCeil(ContentHelper.percentOf(seekBar.getProgress(), (int) totalTimeMs), frameStep);
        playState = 2;
        startPlayback();
    }

    /**
     * Touches on the activity also go through gestureCompat before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.gestureCompat.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Cycles play, pause and replay by playState. Replay resets the frame, seek bar and label to
     * zero and creates a fresh AudioPlayer, so the music starts again from the asset.
     */
    public void playpausereplay(View view) {
        if (drawingZoomView.getVisibility() == View.VISIBLE) {
            drawingZoomView.setVisibility(View.GONE);
        }
        if (playState == 1) {
            playState = 2;
            playPauseButton.setImageResource(R.drawable.pause_big);
            startPlayback();
        } else if (playState == 2) {
            playState = 1;
            playPauseButton.setImageResource(R.drawable.play_big);
            stopPlayback(false, false);
        } else if (playState == 3) {
            playState = 2;
            currentFrame = 0;
            progressBar.setProgress(0);
            currentDurationView.setText("0:00");
            audioPlayer.stop();
            audioPlayer = new AudioPlayer(backgroundMusicFile, ActiveActivity.this);
            audioPlayer.loadAsset();
            playPauseButton.setImageResource(R.drawable.pause_big);
            startPlayback();
        }
    }

    /**
     * Mirrors nextVideo for the previous question and acts only above index 0; here the drawer is
     * notified only when subPartStarts exists.
     */
    public void previousVideo(View view) { // for previous question button
        if (position != 0) {
            saveProgress();
            saveTimeSpent();
            resumeTimeMillis = System.currentTimeMillis();
            DaoSession.refresh();
            Intent intent = new Intent("update_topics");
            sendBroadcast(intent);
            position--;
            currentPaper = questionPapers.get((int) position);
            yearService = new YearService();
            yearService.init(this);
            year = yearService.findByIdSubject(currentPaper.getYearid(), currentPaper.getSubjectid()).getName();
            titleView.setText(buildTitle(type, year));
            videoPath = ContentHelper.contentIndexPath(subject, year, currentPaper.getDownloadurl());
            imagePath = ContentHelper.questionImagePath(subject, year, currentPaper.getDownloadurl());

            if (controlsLayout.getVisibility() == View.VISIBLE) {
                controlsLayout.setVisibility(View.INVISIBLE);
            }
            if (zoomButton.getVisibility() == View.VISIBLE) {
                zoomButton.setVisibility(View.GONE);
            }
            audioPlayer.stop();
            audioPlayer = new AudioPlayer(backgroundMusicFile, ActiveActivity.this);
            audioPlayer.loadAsset();
            if (subPartStarts != null) {
                subPartStarts.clear();
                drawerAdapter.notifyDataSetChanged();
            }
            stopPlayback(false, false);
            currentFrame = 0;
            progressBar.setProgress(0);
            totalDurationView.setText("0:00");
            currentDurationView.setText("0:00");
            playPauseButton.setEnabled(false);
            setupVideoView();
        }
    }

    /**
     * Pauses and opens the question layer.
     */
    public void questionView(View view) {
        stopPlayback(false, false);
        slidingLayer.openLayer(true);
    }

    /**
     * Marks status 2 and reports 2 through FireBaseServices.insertEvils, finding the question the
     * same way angel does.
     */
    public void scary(View view) {
        paperService = new QuestionPaperService();
        paperService.init(this);
        QuestionPaper item;
        if (this.type.equals("year-wise")) {
            List<QuestionPaper> orderedPapers = dedupeByQuestion(questionPapers);
            item = orderedPapers.get((int) position);
        } else {
            item = questionPapers.get((int) position);
        }

        AnimationHelper.with(AnimationType.Pulse).duration(800L).playOn(view);
        ContentHelper.zoomOutView(difficultyOptions);
        DaoSession.refresh();
        item.setDifficultystatus(2L);
        FireBaseServices.insertEvils(ActiveActivity.this, item, 2);
        paperService.update(item);
        updateDifficultyIcon();
        difficultyIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the question image and parses the page JSON off the main thread, then enables the
     * controls on the main thread. It writes the activity's fields directly, and onPostExecute
     * reads them after the background work completes.
     */
    @SuppressLint("StaticFieldLeak")
    private class QuestionDataLoader extends AsyncTask<Void, Void, Void> {
        String jsonText;
        private Uri fileUri;

        public QuestionDataLoader(String json) {
            this.jsonText = json;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("Image path:", imagePath);
            File file;
            // Android 10 and later read from the app-specific external files directory, older
            // versions from the root of shared external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(getExternalFilesDir(null) + File.separator + imagePath);
            } else {
                file = new File(Environment.getExternalStorageDirectory(), imagePath);
            }
            // If the image file is missing, questionBitmap is left as it was.
            if (file.exists()) {
                this.fileUri = Uri.parse("file://" + file.getAbsolutePath());
                questionBitmap = AppUtils.loadScaledBitmap(fileUri);
            }


        // Keys are read in the order totalFrames, stops, subParts, alternateStops. A missing or
        // malformed key throws, and the catch leaves that field and every later one as they were;
        // without "alternateStops", for example, alternateStopFrames keeps its earlier value,
        // which is null on a first load.
        try{
            JSONObject videoData = new JSONObject(jsonText);
            totalFrames = videoData.getInt("totalFrames");
            totalTimeMs = ContentHelper.divideCeil(videoData.getInt("totalFrames"), frameStep);
            totalDurationText = ContentHelper.formatDuration(videoData.getInt("totalFrames"), frameStep);
            JSONArray stopsJson = videoData.getJSONArray("stops");
            stopFrames = new Integer[stopsJson.length()];
            for (int i = 0; i < stopsJson.length(); i++) {
                stopFrames[i] = stopsJson.getInt(i);
            }
            JSONObject subpartsData = videoData.getJSONObject("subParts");
            Iterator<String> subpartKeys = subpartsData.keys();
            subPartStarts = new ArrayList<>();
            while (subpartKeys.hasNext()) {
                JSONObject partData = subpartsData.getJSONObject(subpartKeys.next());
                subPartStarts.add(partData.getInt("start"));
            }
            JSONArray alternateStopsJson = videoData.getJSONArray("alternateStops");
            alternateStopFrames = new Integer[alternateStopsJson.length()];
            for (int j = 0; j < alternateStopsJson.length(); j++) {
                alternateStopFrames[j] = alternateStopsJson.getInt(j);
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

        /**
         * Already runs on the main thread, so the runnable runs at once.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resuming applies only with playStatus 1 and a saved progress other than 0 or
                    // 99; 40% of 1200 frames puts currentFrame at 480. A clip that was finished
                    // and saved as 99 starts again from frame 0.
                    if (playStatus == 1 && currentPaper.getProgress() != null) {
                        Long progressValue = currentPaper.getProgress();
                        if (progressValue != 0 && progressValue != 99) {
                            currentFrame = (int) (progressValue * totalFrames / 100);
                            currentTimeMs = ContentHelper.divideCeil(currentFrame, frameStep);
                            int percentage = ContentHelper.percentage(currentTimeMs, totalTimeMs);
                            progressBar.setProgress(percentage);
                            currentDurationView.setText(ContentHelper.formatDuration(currentFrame, frameStep));
                            webView.gotoFrame(currentFrame);
                        }
                    }

                    playPauseButton.setEnabled(true);
                    progressBar.setEnabled(true);
                    totalDurationView.setText(totalDurationText);
                    // The drawer is built here because subPartStarts has now been filled.
                    setupDrawer();

                    // Any playStatus other than 1 opens the question first and turns off sliding
                    // for the layer.
                    if (playStatus != 1) {
                        if (!slidingLayer.isOpened()) {
                            slidingLayer.openLayer(true);
                            slidingLayer.setSlidingEnabled(false);
                        }
                    }

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

            });
        }
    }

    /**
     * Pauses before capturing.
     */
    public void screenShot(View view) {
        stopPlayback(false, false);
        captureScreenshot();
    }

    /**
     * The detector returns this value for the down event, so the board zoom's touch listener
     * reports the down as consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Flings and scrolls are not consumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * These web view reports take no action; the frame data arrives through onJsonData instead.
     */
    @Override
    public void onTotalDuration(PreparationWebView view, String duration) {
    }

    @Override
    public void onCurrentDuration(PreparationWebView view, String duration) {
    }

    @Override
    public void onEndpointsObject(PreparationWebView view, String pauses) {
    }

    @Override
    public void onPausedStatus(PreparationWebView view, String pauseFrame) {
    }

    @Override
    public void onEndOfVideoStatus(PreparationWebView view, String duration) {
    }

    @Override
    public void onNumberOfPauses(PreparationWebView view, String totalPausesJson) {
    }

    @Override
    public void onFrameRate(PreparationWebView view, String duration) {
    }

    /**
     * Shows one row per sub-part start, with labels built once in the constructor from the list's
     * size at that moment.
     */
    class DrawerAdapter extends ArrayAdapter<Integer> {
        String[] labels;

        public DrawerAdapter(Context context) {
            super(context, 0, subPartStarts);
            labels = buildLabels(subPartStarts.size());
        }

        /**
         * Recycled rows are reused, and only their label text is set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_layout, parent, false);
            }
            TextView labelView = (TextView) convertView.findViewById(R.id.label);
            labelView.setText(labels[position]);
            return convertView;
        }

    }
}
