/*
 * Lists the question papers of one year and subject, grouped by paper type string. onCreate reads
 * the year, subject and paper extras, then initialize sets up the services, themes the action bar,
 * registers the update receiver and starts LoadPapersTask. The task's background step rebuilds
 * papers and papersBySubject, and its final step builds a QuestionPaperAdapter over them. List
 * clicks come back through onItemAction, which updates completion or difficulty status, opens
 * ActiveActivity with the available papers as JSON, or offers a download that reads a server value
 * from Firebase and starts ContentDownloadTask. An "update_topics" broadcast refreshes DaoSession
 * and runs the load again.
 */
package com.elnerix.nscexamprep;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class YearPaperActivity extends BaseActivity {
	
	/**
	 * Action codes that the list reports back to onItemAction. Each code is tested in its own if,
	 * so the codes must stay distinct from each other and from QuestionPaperAdapter.ACTION_MARK, or
	 * several branches will run for one click.
	 */
	public static int ACTION_DOWNLOAD = 0;
	public static int ACTION_PLAY = 1;
    public static int ACTION_TOGGLE_COMPLETED = 2;
    public static int ACTION_CLEAR_EVIL = 5;
    public static int ACTION_MARK_EVIL = 6;
    public static int ACTION_MARK_VERY_EVIL = 7;

    private ProgressDialog loadingDialog;
	private SubjectService subjectService;
	private QuestionPaperService questionPaperService;
	private QuestionPaperAdapter adapter;
	private EventLogger analytics;
	private YearService yearService;

	/**
	 * A flat list of every loaded paper, section by section in paperTypes order. The adapter's
	 * click position indexes into it.
	 */
	private List<QuestionPaper> papers = new ArrayList<>();
	/**
	 * Despite its name, this map is keyed by paper type string, one entry per section that
	 * returned questions.
	 */
	private HashMap<String, List<QuestionPaper>> papersBySubject = new HashMap<>();
	private List<String> paperTypes = new ArrayList<>();

	/**
	 * The three values come from intent extras in onCreate and must be set before initialize,
	 * which reads yearName and paperType.
	 */
	private String subjectName;
    private String paperType;
	private String yearName;

    private static IntentFilter UPDATE_TOPICS_FILTER = new IntentFilter("update_topics");
    /**
     * Reloads the list when an "update_topics" broadcast arrives.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes DaoSession first, then runs the same load as at startup.
            DaoSession.refresh();
            new LoadPapersTask().execute();
        }
    };
	
	public YearPaperActivity()
	{
		
	}

	/**
	 * Must run after the intent extras are read, since the action bar uses yearName and calls
	 * equalsIgnoreCase on paperType. The receiver is registered here, and onResume's unregister
	 * relies on this registration already existing.
	 */
	private void initialize()
	{
		subjectService = new SubjectService();
		subjectService.init(YearPaperActivity.this);

        yearService = new YearService();
        yearService.init(this);

		questionPaperService = new QuestionPaperService();
		questionPaperService.init(YearPaperActivity.this);
		
		SubjectTopicService subjectTopicService = new SubjectTopicService();
        subjectTopicService.init(this);

        if (!(this.getSupportActionBar() == null)) {

            this.getSupportActionBar().setTitle(yearName);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A paper type of "1" uses the ab_gradient background, and every other type uses
            // ab_gradient_purple, matching the window background chosen in onCreate.
            if(paperType.equalsIgnoreCase("1"))
                this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient));
            else
                this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient_purple));
        }

		IntentFilter mFilter = new IntentFilter();
	    mFilter.addAction("update_topics");
	    registerReceiver(updateReceiver, mFilter);

		analytics = EventLogger.newLogger(this);

        // Starts last, so every service the load uses is already initialised.
        new LoadPapersTask().execute();
	}

	private void openPaper(QuestionPaper paper, int position, int playstatus)
	{
        // Cycles through the themes for this paper type. With three themes, position 7 picks theme
        // 1.
        int pos = position % ThemeSetting.getThemes(paperType).size();
        ThemeSetting currentTheme = ThemeSetting.getThemes(paperType).get(pos);
	    Intent openDetails = new Intent(this, ActiveActivity.class);
        Gson gson = new Gson();
        Year y = yearService.findById(paper.getYearid());
        if(paper.getAvailablestatus() == 1) {
            // Unavailable papers are left out of what ActiveActivity receives, so the index is
            // recomputed in the filtered list. For papers [unavailable, A, B], B at position 2
            // becomes index 1. It is passed as a long extra.
            List<QuestionPaper> filteredpapers = filterAvailablePapers(papers);
            String questionsinjson = gson.toJson(filteredpapers);
            openDetails.putExtra("year", y.getName());
            openDetails.putExtra("subject", subjectName);
            openDetails.putExtra("type", "topic");
            openDetails.putExtra("playstatus", playstatus);
            openDetails.putExtra("questions", questionsinjson);
            openDetails.putExtra("position", findPaperIndex(filteredpapers, paper));
            openDetails.putExtra("KEY_ARG_CURRENT_THEME", currentTheme);
            startActivity(openDetails);
        }
        else {
            // A paper whose status is not 1 cannot be opened, so the user is offered its year's
            // content to download instead.
            showDownloadDialog(subjectName, y.getName());
        }
	}
	
	/**
	 * Can be called when no dialog exists or none is showing. Failures from dismiss are logged.
	 * The field is always cleared, so the next LoadPapersTask creates a new dialog.
	 */
	private void dismissLoadingDialog()
    {
        try
        {
            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
        catch (IllegalArgumentException e)
        {
            Log.e("YearActivityDialogbox",e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("YearActivityDialogbox",e.getMessage());
        }
        finally
        {
            loadingDialog = null;
        }
    }
	
	/**
	 * Without a network connection, Yes does nothing beyond closing the dialog. With a connection,
	 * a progress dialog covers the Firebase read and is dismissed on both the data and the cancel
	 * path.
	 */
	private void showDownloadDialog(final String subject, final String year) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.download));
        builder.setMessage(year+" "+getString(R.string.download_message));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public DatabaseReference reference;

            public void onClick(DialogInterface dialog, int whichButton) {
                if(AppUtils.isNetworkAvailable(YearPaperActivity.this)) {
                    final ProgressDialog progressDialog = new ProgressDialog(YearPaperActivity.this);
                    progressDialog.setMessage(getString(R.string.connecting));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    final String subjectname = subject;
                    final Subject s = subjectService.findByName(subjectname);
                    String type = "";
                    // Maps the subject name to its path segment, so "Maths" with year "Nov" reads
                    // "/contents/full_content/maths/Nov". Any other name leaves the segment empty.
                    switch (subjectname) {
                        case "Maths":
                            type = "maths";
                            break;
                        case "Chemistry":
                            type = "chemistry";
                            break;
                        case "Physics":
                            type = "physics";
                            break;
                        default:
                            type = "";
                            break;
                    }
                    String childPath = "/contents/full_content/"+type+"/"+year;

                    reference = FirebaseDatabase.getInstance().getReference();
                    reference.child(childPath).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // "physics" (in any case) uses the physics content
                                            // version, and every other subject, Maths included,
                                            // uses the chemistry version. String.valueOf turns a
                                            // missing node into the string "null".
                                            Long version = subject.equalsIgnoreCase("physics") ? AppService.getPhysicsContentServerVersion() : AppService.getChemistryContentServerVersion();
                                            String serverVersion = String.valueOf(dataSnapshot.getValue());
                                            progressDialog.dismiss();
                                            (new ContentDownloadTask(YearPaperActivity.this, serverVersion, s.getName(), year, false, version)).execute(new String[0]);
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            // On a cancelled read, only the progress dialog is
                                            // closed and a toast is shown; no download starts.
                                            progressDialog.dismiss();
                                            Toast.makeText(YearPaperActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    }

						            );
                }

            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Compares ids with equals and returns the first match, or -1 when the paper is not in the
     * list.
     */
    private long findPaperIndex(List<QuestionPaper> papers, QuestionPaper paper) {
	    for(int i = 0; i < papers.size(); i++) {
	        if(papers.get(i).getId().equals(paper.getId()))
	            return i;
        }
	    return -1;
    }

	/**
	 * Builds one section per paper type. The types are paperType, plus "3" when the subject is
	 * Maths. For Maths, every section is queried with relevance "1" when paperType is "1", and
	 * with "2 " (trailing space included) otherwise. For any other subject, relevance is "1" when
	 * paperType is "1" or "3", and "2" otherwise. Maths with paperType "2" queries types "2" and
	 * "3", both with "2 ".
	 */
	private HashMap<String, List<QuestionPaper>> loadPapersBySubject()
	{
		Subject subject = subjectService.findByName(subjectName);
		Year year = yearService.findByNameSubject(yearName, subject.getId());

		paperTypes = new ArrayList<>();
		paperTypes.add(paperType);
		if(subjectName.equals("Maths"))
			paperTypes.add("3");

		papers = new ArrayList<>();
		List<QuestionPaper> questions = new ArrayList<>();
		HashMap<String,List<QuestionPaper>> papersBySection = new HashMap<>();
		for(String type : paperTypes)
		{
		    boolean isAdvance = false;
            isAdvance = paperType.equalsIgnoreCase("1") && type.equals("1");
            if(subjectName.equals("Maths") )
            {
                if(paperType.equalsIgnoreCase("1") && type.equals("1"))
                    isAdvance = true;
                else if(paperType.equalsIgnoreCase("1") && type.equals("3"))
                    isAdvance = true;
            }
            else
                isAdvance = (type.equals("1") || type.equals("3"));
		    String relevance = isAdvance ? "1" : (subjectName.equals("Maths") ? "2 " : "2");
			if(paperType.equals(type) || type.equals("3"))
			{
				questions = new ArrayList<>();
				questions = questionPaperService.findByYearSubjectPaperRelevant(year.getId(), subject.getId(), type, relevance);

				// A null or empty result adds no section and nothing to papers.
				if (questions != null ) {
                    if (questions.size() > 0) {
                        papersBySection.put(type, uniqueSortedPapers(questions));
                        // The same deduplicated, sorted set is appended, so papers holds the
                        // sections one after another in paperTypes order.
                        papers.addAll(uniqueSortedPapers(questions));
                    }

                }
			}
		}


		return papersBySection;
	}

    /**
     * Runs on the AsyncTask's background thread. It creates a fresh service instance, then
     * replaces both papers and papersBySubject through loadPapersBySubject.
     */
    private void reloadPapers() {
        questionPaperService = new QuestionPaperService();
        questionPaperService.init(YearPaperActivity.this);
        papers.clear();
        papersBySubject = loadPapersBySubject();
    }

	/**
	 * Removes duplicates by question string, and a later paper with the same question replaces an
	 * earlier one. The result is sorted by question number, so 2 comes before 10.
	 */
	private List<QuestionPaper> uniqueSortedPapers(List<QuestionPaper> papers) {
            // Keyed by the Long from getQuestion, so put lets the last paper for a number win.
            // Input Q3(a), Q1, Q3(b) gives [Q1, Q3(b)] once sorted. The HashMap's order does not
            // matter because of the sort.
            Map<Long, QuestionPaper> map = new HashMap<>();
            for (QuestionPaper paper : papers) {
                map.put(paper.getQuestion(), paper);
            }

            List<QuestionPaper> result = new ArrayList<>(map.values());

            Collections.sort(result, new Comparator<QuestionPaper>() {
                @Override
                public int compare(QuestionPaper o1, QuestionPaper o2) {
                    return o1.getQuestion().compareTo(o2.getQuestion());
                }
            });
            return result;
    }

    /**
     * Keeps only papers with status 1, in their original order.
     */
    private List<QuestionPaper> filterAvailablePapers(List<QuestionPaper> papers) {
	    List<QuestionPaper> filteredpaper = new ArrayList<>();
	    for(QuestionPaper paper : papers) {
	        if( paper.getAvailablestatus() == 1)
	            filteredpaper.add(paper);
        }
	    return filteredpaper;
    }

	private void showPapers()
	{
	    final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.list);
	    RelativeLayout progress = (RelativeLayout)findViewById(R.id.message);
	    // With no section loaded, the message view replaces the list.
	    if(papersBySubject.size() <= 0 ) {
	        progress.setVisibility(View.VISIBLE);
	        recyclerView.setVisibility(View.GONE);
        }
	    else {
            adapter = new QuestionPaperAdapter(YearPaperActivity.this, paperTypes, papersBySubject,"year",yearName);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setPapersBySection(papersBySubject);
            adapter.setSections(paperTypes);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter.setOnItemActionListener(new QuestionPaperAdapter.OnItemActionListener() {
                @Override
                public void onActionClick(View view, int position, int type, int playStatus) {
                    recyclerView.scrollToPosition(position);
                    // The adapter's position is used directly as an index into the flat papers
                    // list.
                    QuestionPaper paper = papers.get(position);
                    onItemAction(view, paper, position, type, playStatus);
                }
            });
        }
    }

    /**
     * Each action code is checked in its own if. A completion toggle applies only to available
     * papers: status 1 becomes 0, and any other value becomes 1, which also logs "oncompletion".
     * Difficulty is set to 0, 1 or 2. Only marks 1 and 2 are also sent through
     * FireBaseServices.insertEvils.
     */
    public void onItemAction(View view,QuestionPaper question, int position, int type, int playStatus) {
        if(type == ACTION_TOGGLE_COMPLETED) {
            if(question.getAvailablestatus() == 1 ) {
                if (question.getCompleted_status() == 1) {
                    question.setCompleted_status((long) 0);
                    questionPaperService.update(question);
                } else {
                    question.setCompleted_status((long) 1);
                    questionPaperService.update(question);
                    analytics.logEvent("oncompletion");
                }
                adapter.notifyDataSetChanged();
            }
        }
        if (type == QuestionPaperAdapter.ACTION_MARK) {
            adapter.notifyDataSetChanged();
        }
        if (type == ACTION_CLEAR_EVIL) {
            question.setDifficultystatus((long) 0);
            questionPaperService.update(question);
            adapter.notifyDataSetChanged();
        }
        if (type == ACTION_MARK_EVIL) {
            question.setDifficultystatus((long) 1);
            questionPaperService.update(question);
            FireBaseServices.insertEvils(YearPaperActivity.this, question, 1);
            adapter.notifyDataSetChanged();
        }
        if (type == ACTION_MARK_VERY_EVIL) {
            question.setDifficultystatus((long) 2);
            questionPaperService.update(question);
            FireBaseServices.insertEvils(YearPaperActivity.this, question, 2);
            adapter.notifyDataSetChanged();
        }
        if (type == ACTION_PLAY) {
            openPaper(question, position, playStatus);
        }
        if(type == ACTION_DOWNLOAD) {
            Year y = yearService.findById(question.getYearid());
            showDownloadDialog(subjectName, y.getName());
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "paper" extra must be present, because paperType.equalsIgnoreCase is called on it.
		// On KitKat and later, the window background gets the same gradient as the action bar.
		if (getIntent() != null) {

			yearName = getIntent().getStringExtra("year");
            subjectName = getIntent().getStringExtra("subject");
            paperType = getIntent().getStringExtra("paper");
            if(paperType.equalsIgnoreCase("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window w = getWindow();
                    Drawable background = getResources().getDrawable(R.drawable.ab_gradient);
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.setBackgroundDrawable(background);
                }
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Window w = getWindow();
                    Drawable background = getResources().getDrawable(R.drawable.ab_gradient_purple);
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.setBackgroundDrawable(background);
                }
            }
		}

		// The layout must contain the list and message views that showPapers looks up.
		setContentView(R.layout.evil_questions_layout);

		initialize();
    }

	@Override
	public void onDestroy() {
	    // Unregisters before the dialog is cleared, so no late broadcast starts another load on a
	    // destroyed activity.
	    if(updateReceiver != null)
	        unregisterReceiver(updateReceiver);
		dismissLoadingDialog();
		super.onDestroy();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
		{
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
		        finish();
				return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the receiver again with the shared static filter each time the activity
        // resumes, in place of the registration made in onCreate, so a broadcast reaches it once.
        unregisterReceiver(updateReceiver);
        registerReceiver(updateReceiver, UPDATE_TOPICS_FILTER);
    }

    /**
     * onPreExecute shows a dialog only if none exists, so overlapping loads share one dialog. The
     * reload runs off the main thread, and the views are rebuilt on completion.
     */
    private class LoadPapersTask extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            if(loadingDialog == null) {
                loadingDialog = new ProgressDialog(YearPaperActivity.this);
                loadingDialog.setMessage(getResources().getString(R.string.loading));
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... paths)
        {
            reloadPapers();
            return ("success");
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A finishing activity skips dialog handling and list setup, and its dialog is cleared
            // in onDestroy instead.
            if(isFinishing())
                return;
            dismissLoadingDialog();
            showPapers();
        }

    }
}
