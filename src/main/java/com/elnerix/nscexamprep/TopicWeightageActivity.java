/*
 * Lists question papers grouped by topic for the weightage, subject and paper type passed in the
 * intent, and lets the user act on each paper. onCreate applies the theme from the extras,
 * registers a receiver for "update_topics" and calls setUp. setUp prepares four services, reads
 * the extras and starts LoadTopicsTask, which rebuilds paperMap, topicNames and paperList on a
 * background thread and then shows them in a RecyclerView or an empty message. Adapter actions
 * save completion or difficulty, open ActiveActivity with the available papers as JSON, or ask to
 * download a year's content whose URL is read from Firebase Realtime Database. An "update_topics"
 * broadcast calls DaoSession.refresh and reloads the list.
 */
package com.elnerix.nscexamprep;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.elnerix.nscexamprep.service.FireBaseServices;
import com.elnerix.nscexamprep.service.QuestionPaperService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.SubjectTopicService;
import com.elnerix.nscexamprep.service.YearService;

import app.download.ContentDownloadTask;
import app.papers.QuestionPaperAdapter;
import app.utils.AppUtils;

import delegate.BaseActivity;

import logging.EventLogger;

import database.DaoSession;

import theme.ThemeSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class TopicWeightageActivity extends BaseActivity {
    /**
     * Shown while the Firebase lookup runs. A non-null value means a dialog already exists, so
     * another Yes tap does not create a second one.
     */
    private ProgressDialog connectingDialog;
    private EventLogger logger;

    /**
     * Created and shown by LoadTopicsTask.onPreExecute and reset to null by dismissLoadingDialog.
     */
    private ProgressDialog loadingDialog;
    private YearService yearService;
    private SubjectService subjectService;
    private QuestionPaperService questionPaperService;
    private SubjectTopicService subjectTopicService;

    /**
     * Overwritten in setUp by the "subject" extra, which can leave it null when that extra is
     * absent. Used for ActiveActivity, the data sheets screen and the download path.
     */
    private String subject = "";
    /**
     * Serves both as the action bar title and as the key passed to findByWeightage.
     */
    private String weightage;
    private String paperType;

    /**
     * Flat list of every shown paper, appended topic by topic in topicNames order. Rebuilt by
     * loadTopicPapers, indexed by the item click position and filtered for ActiveActivity.
     */
    private List<QuestionPaper> paperList = new ArrayList<QuestionPaper>();
    /**
     * Topic name to its papers. An empty map makes showTopicList show the message layout instead
     * of the list.
     */
    private HashMap<String, List<QuestionPaper>> paperMap = new HashMap<String, List<QuestionPaper>>();
    /**
     * Section order for the adapter. It holds only topics that have at least one paper.
     */
    private List<String> topicNames = new ArrayList<String>();

    private QuestionPaperAdapter topicAdapter;
    private ThemeSetting theme;

    /**
     * Matches the same "update_topics" action as the filter built in onCreate, and is used when
     * onResume registers the receiver again.
     */
    private static IntentFilter updateFilter = new IntentFilter("update_topics");

    /**
     * Calls DaoSession.refresh before starting a fresh LoadTopicsTask, so the reload runs after
     * the refresh.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DaoSession.refresh();
            new TopicWeightageActivity.LoadTopicsTask().execute();
        }

    };

    /**
     * Each service gets init(this) before use. The load task starts last so that weightage and
     * paperType are already read from the intent when the background query uses them.
     */
    private void setUp() {
        subjectService = new SubjectService();
        subjectService.init(this);
        yearService = new YearService();
        yearService.init(this);
        questionPaperService = new QuestionPaperService();
        questionPaperService.init(this);
        subjectTopicService = new SubjectTopicService();
        subjectTopicService.init(this);
        if (getIntent() != null) {
            weightage = getIntent().getStringExtra("weightage");
            subject = getIntent().getStringExtra("subject");
            paperType = getIntent().getStringExtra("paper");
        }
        if (getSupportBar() != null) {
            getSupportBar().setTitle(weightage);
            getSupportBar().setDisplayHomeAsUpEnabled(true);
        }
        new TopicWeightageActivity.LoadTopicsTask().execute();
    }

    /**
     * Looks up each paper's Year by its year id and writes the year name into that same paper
     * object. The returned list holds the same instances in the same order.
     */
    private List<QuestionPaper> addYearNames(List<QuestionPaper> papers) {
        List<QuestionPaper> papersWithYearName = new ArrayList<QuestionPaper>();
        for (QuestionPaper paper : papers) {
            Year year = yearService.findById(paper.getYearid());
            paper.setYearValue(year.getName());
            papersWithYearName.add(paper);
        }
        return papersWithYearName;
    }

    /**
     * The theme is picked by position modulo the theme count; for example, position 7 with 5
     * themes gives theme index 2. The questions extra holds only papers with availablestatus 1,
     * and the position extra is the clicked paper's index in that filtered list, or -1 if it is
     * not in it.
     */
    private void openActiveActivity(QuestionPaper paper, int position, int play) {
        int themeIndex = position % ThemeSetting.getThemes().size();
        ThemeSetting theme = ThemeSetting.getThemes().get(themeIndex);
        Intent intent = new Intent(this, ActiveActivity.class);
        Gson gson = new Gson();
        Year year = yearService.findById(paper.getYearid());
        // With no matching year, nothing is started and no message is shown.
        if (year == null) {
            return;
        }
        try {
            List<QuestionPaper> questionList = filterAvailablePapers(paperList);
            String questionString = gson.toJson(questionList);
            intent.putExtra("year", year.getName());
            intent.putExtra("subject", subject);
            intent.putExtra("type", "topic");
            intent.putExtra("playstatus", play);
            intent.putExtra("questions", questionString);
            intent.putExtra("position", indexOfPaper(questionList, paper));
            intent.putExtra("KEY_ARG_CURRENT_THEME", theme);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissConnectingDialog() {
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
        // Cleared so the next download shows a connecting dialog of its own.
        connectingDialog = null;
    }

    /**
     * Errors from dismiss are logged. The finally block still clears the field, so the next
     * onPreExecute builds a fresh dialog.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (IllegalArgumentException ie) {
            Log.e("YearActivityDialogbox", ie.getMessage());
        } catch (Exception e) {
            Log.e("YearActivityDialogbox", e.getMessage());
        } finally {
            loadingDialog = null;
        }
    }

    /**
     * The Yes handler checks the network first and shows the no-internet dialog when there is
     * none. Otherwise it reads a single value at /contents/full_content/<subject>/<year> and
     * treats it as the download URL for ContentDownloadTask.
     */
    private void showDownloadDialog(String subject, String year) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.download));
        builder.setMessage(year + " " + getString(R.string.download_message));
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    // Assigned the database root reference on each Yes tap.
                    public DatabaseReference databaseReference;

                    public void onClick(DialogInterface dialog, int id) {
                        if (AppUtils.isNetworkAvailable(TopicWeightageActivity.this)) {
                            if (connectingDialog == null) {
                                connectingDialog = new ProgressDialog(TopicWeightageActivity.this);
                                connectingDialog
                                        .setMessage(getString(R.string.connecting));
                                connectingDialog.setCancelable(false);
                                connectingDialog.show();
                            }

                            Subject downSubject = subjectService
                                    .findByName(subject);
                            // Content paths use lowercase subject names
                            String subjectContent = "";
                            // Any subject other than the three listed leaves the segment empty, so
                            // the path becomes /contents/full_content//<year>.
                            switch (subject) {
                                case "Physics":
                                    subjectContent = "physics";
                                    break;
                                case "Chemistry":
                                    subjectContent = "chemistry";
                                    break;
                                case "Maths":
                                    subjectContent = "maths";
                                    break;
                            }
                            final String firebasePath = "/contents/full_content/" + subjectContent + "/" + year;

                            databaseReference = FirebaseDatabase.getInstance().getReference();

                            databaseReference.child(firebasePath).addListenerForSingleValueEvent(
                                    new ValueEventListener() {

                                        @Override
                                        public void onDataChange(
                                                DataSnapshot snapshot) {
                                            // Only "Physics" uses the physics server version.
                                            // Every other subject, Maths included, takes the
                                            // chemistry version.
                                            Long serverVersion;
                                            if (subject.equals("Physics"))
                                                serverVersion = AppService.getPhysicsContentServerVersion();
                                            else
                                                serverVersion = AppService.getChemistryContentServerVersion();
                                            // String.valueOf turns a missing value into the text
                                            // "null" rather than throwing, and that text is still
                                            // passed on as the URL.
                                            String downloadUrl = String.valueOf(snapshot.getValue());
                                            // The connecting dialog is closed before the download
                                            // task starts, so the two do not overlap.
                                            dismissConnectingDialog();
                                            new ContentDownloadTask(
                                                    TopicWeightageActivity.this,
                                                    downloadUrl,
                                                    downSubject.getName(), year,
                                                    false, serverVersion
                                            ).execute();
                                        }

                                        @Override
                                        public void onCancelled(
                                                DatabaseError databaseError) {
                                            dismissConnectingDialog();
                                            Toast.makeText(TopicWeightageActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            AppUtils.showNoInternetDialog(TopicWeightageActivity.this);
                        }
                    }
                });

        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Matches on getId equality rather than object identity, so a paper from another list with the
     * same id is found. Returns -1 when there is no match; the long result becomes a long extra.
     */
    private long indexOfPaper(List<QuestionPaper> papers, QuestionPaper paper) {
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getId().equals(paper.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes duplicate topics with contains, which relies on SubjectTopic equality. Topics whose
     * query gives null or no papers get neither a name nor a map entry. For example, topics A, B,
     * A where only A has papers give topicNames [A], a map {A: its papers}, and paperList holding
     * A's papers. The method rewrites the topicNames and paperList fields as a side effect while
     * returning the map.
     */
    private HashMap<String, List<QuestionPaper>> loadTopicPapers() {
        List<SubjectTopic> topics = subjectTopicService.findByWeightage(weightage);
        List<SubjectTopic> uniqueTopics = new ArrayList<SubjectTopic>();
        for (SubjectTopic topic : topics) {
            if (!uniqueTopics.contains(topic)) {
                uniqueTopics.add(topic);
            }
        }
        topicNames = new ArrayList<String>();
        paperList = new ArrayList<QuestionPaper>();
        HashMap<String, List<QuestionPaper>> papers = new HashMap<String, List<QuestionPaper>>();
        for (SubjectTopic subjectTopic : uniqueTopics) {
            // This local shadows the field, which is why the field is reached as this.paperList
            // below.
            List<QuestionPaper> paperList = questionPaperService.findByTopicAndPaper(subjectTopic.getId(), paperType);
            if (paperList != null && paperList.size() > 0) {
                paperList = addYearNames(paperList);
                topicNames.add(subjectTopic.getName());
                papers.put(subjectTopic.getName(), paperList);
                this.paperList.addAll(paperList);
            }
        }
        return papers;
    }

    /**
     * Runs on the AsyncTask background thread. It builds a new QuestionPaperService on each reload
     * before querying.
     */
    private void reloadData() {
        questionPaperService = new QuestionPaperService();
        questionPaperService.init(this);
        paperMap = loadTopicPapers();
    }

    private void openDataSheets() {
        Intent intent = new Intent(this, DataSheetsActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("weightage", weightage);
        startActivity(intent);
    }

    /**
     * Returns a new list in the original order, keeping only papers with availablestatus 1.
     */
    private List<QuestionPaper> filterAvailablePapers(List<QuestionPaper> papers) {
        List<QuestionPaper> paperList = new ArrayList<QuestionPaper>();
        for (QuestionPaper paper : papers) {
            if (paper.getAvailablestatus() == 1) {
                paperList.add(paper);
            }
        }
        return paperList;
    }

    /**
     * When the map is empty, no adapter is created and topicAdapter keeps whatever value it had
     * before. Otherwise a new adapter is built and bound, and the map and names are also passed
     * again through its setters.
     */
    private void showTopicList() {
        RecyclerView topicList = (RecyclerView) findViewById(R.id.list);
        RelativeLayout messageLayout = (RelativeLayout) findViewById(R.id.message);
        if (paperMap.size() <= 0) {
            messageLayout.setVisibility(View.VISIBLE);
            topicList.setVisibility(View.GONE);
        } else {
            topicAdapter = new QuestionPaperAdapter(this, topicNames, paperMap, "topic", "year");
            topicList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            topicList.setItemAnimator(new DefaultItemAnimator());
            topicAdapter.setPapersBySection(paperMap);
            topicAdapter.setSections(topicNames);
            topicList.setAdapter(topicAdapter);
            topicAdapter.notifyDataSetChanged();
            messageLayout.setVisibility(View.GONE);
            topicList.setVisibility(View.VISIBLE);
            topicAdapter.setOnItemActionListener(new QuestionPaperAdapter.OnItemActionListener() {
                @Override
                public void onActionClick(View view, int position, int type, int play) {
                    // The adapter position indexes the flat paperList, which lists papers topic by
                    // topic in topicNames order.
                    QuestionPaper paper = paperList.get(position);
                    onPaperAction(view, paper, position, type, play);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.topic_menu, menu);
        return true;
    }

    /**
     * Home closes this screen. The datasheet item opens DataSheetsActivity with the same subject
     * and weightage.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.datasheet:
                openDataSheets();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each adapter action code handled here saves the paper before notifying the adapter, so the
     * redraw shows the stored value. Completion toggles only for available papers. Shake, Tada
     * and Pulse set difficulty 0, 1 and 2, and the last two also pass that level to
     * FireBaseServices.
     */
    public void onPaperAction(View v, QuestionPaper paper, int position, int action, int play) {
        // Toggles between 1 and 0. The "oncompletion" event is logged only when a paper becomes
        // complete, and papers that are not available are ignored.
        if (action == QuestionPaperAdapter.ACTION_HUNDRED && paper.getAvailablestatus() == 1) {
            if (paper.getCompleted_status() == 1) {
                paper.setCompleted_status(0L);
                questionPaperService.update(paper);
            } else {
                paper.setCompleted_status(1L);
                questionPaperService.update(paper);
                logger.logEvent("oncompletion");
            }
            topicAdapter.notifyDataSetChanged();
        }

        // Nothing is saved for this action; the list is only redrawn.
        if (action == QuestionPaperAdapter.ACTION_MARK) {
            topicAdapter.notifyDataSetChanged();
        }

        if (action == QuestionPaperAdapter.ACTION_SHAKE) {
            paper.setDifficultystatus(0L);
            questionPaperService.update(paper);
            topicAdapter.notifyDataSetChanged();
        }

        if (action == QuestionPaperAdapter.ACTION_TADA) {
            paper.setDifficultystatus(1L);
            questionPaperService.update(paper);
            FireBaseServices.insertEvils(this, paper, 1);
            topicAdapter.notifyDataSetChanged();
        }

        if (action == QuestionPaperAdapter.ACTION_PULSE) {
            paper.setDifficultystatus(2L);
            questionPaperService.update(paper);
            FireBaseServices.insertEvils(this, paper, 2);
            topicAdapter.notifyDataSetChanged();
        }

        if (action == QuestionPaperAdapter.ACTION_PLAY) {
            openActiveActivity(paper, position, play);
        }

        // Papers whose action is ACTION_DOWNLOAD offer a download prompt for their year.
        if (action == QuestionPaperAdapter.ACTION_DOWNLOAD) {
            // The year name for the download prompt comes from the paper's year id.
            Year year = yearService.findById(paper.getYearid());
            showDownloadDialog(subject, year.getName());
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Replaces the registration made in onCreate, so a broadcast reaches the receiver once.
        unregisterReceiver(updateReceiver);
        registerReceiver(updateReceiver, updateFilter);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Unregisters the receiver and closes both dialogs before calling super. Both dismiss helpers
     * accept a null field.
     */
    @Override
    public void onDestroy() {
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        dismissLoadingDialog();
        dismissConnectingDialog();
        super.onDestroy();
    }

    /**
     * setTheme has to run before super.onCreate and setContentView so that the inflated layout
     * uses the chosen theme. A missing or null theme extra falls back to DEFAULT_THEME.
     */
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            theme = (ThemeSetting) extras.getSerializable("KEY_ARG_CURRENT_THEME");
            if (theme != null) {
                Log.e("Theme id:", String.valueOf(theme.getId()));
            }
        }
        if (theme == null) {
            theme = ThemeSetting.DEFAULT_THEME;
        }
        setTheme(theme.getThemeResId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evil_questions_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_topics");
        // Registered before setUp starts the first load, so a broadcast during that load starts a
        // second LoadTopicsTask.
        registerReceiver(updateReceiver, filter);
        logger = EventLogger.getInstance(this);
        setUp();
    }

    /**
     * The background step only rebuilds data. Views are touched only in onPreExecute and
     * onPostExecute, which run on the main thread.
     */
    private class LoadTopicsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            reloadData();
            return "success";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overlapping loads share one dialog, because a new one is created only when the field
            // is null.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(TopicWeightageActivity.this);
                loadingDialog.setMessage(getResources().getString(
                        R.string.loading));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

        }

        @Override
        protected void onPostExecute(final String result) {
            // When the activity is finishing, the list is not shown and the dialog is left for
            // onDestroy to dismiss.
            if (isFinishing()) {
                return;
            }
            dismissLoadingDialog();
            showTopicList();
        }
    }
}
