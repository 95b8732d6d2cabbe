/*
 * Lists, grouped by topic, the question papers of one subject and paper that
 * findByTopicPaperAndEvils returns, and opens ActiveActivity for a tapped one. onCreate themes the
 * window, registers updateReceiver for "update_topics", then setUpScreen creates the services,
 * reads the subject and paper extras and starts a TopicsLoadTask. The task queries on a background
 * thread through loadPapers and findTopicPapers, which replace topicNames and papersByTopic, and
 * then on the main thread closes its dialog and builds the list in showTopicList. Each update
 * broadcast refreshes DaoSession and runs the task again.
 */
package com.elnerix.nscexamprep;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.AppService;
import com.elnerix.nscexamprep.service.QuestionPaperService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.SubjectTopicService;
import com.elnerix.nscexamprep.service.YearService;

import delegate.BaseActivity;
import database.DaoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvilQuestionsActivity extends BaseActivity {
	/**
	 * Shared by every instance; onResume registers the receiver with it, using the same single
	 * action as the filter built in onCreate.
	 */
	private static IntentFilter updateTopicsFilter = new IntentFilter("update_topics");

	private SubjectService subjectService;
	private QuestionPaperService questionPaperService;
	private YearService yearService;
	private SubjectTopicService subjectTopicService;
	private List<QuestionPaper> papers = new ArrayList<>();
	/**
	 * Topic name to that topic's papers; its keys are the entries of topicNames, which the adapter
	 * uses as headers.
	 */
	private HashMap<String, List<QuestionPaper>> papersByTopic = new HashMap<>();
	/**
	 * Topic names in the order findBySubject returns them, keeping only topics that have at least
	 * one paper.
	 */
	private List<String> topicNames = new ArrayList<>();
	private String subjectName;
	private String paperName;

	/**
	 * Runs on the main thread when "update_topics" arrives, refreshing DaoSession before a new
	 * TopicsLoadTask queries again.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DaoSession.refresh();
			new TopicsLoadTask().execute();
		}
	};

	/**
	 * Each service is created and given this activity through init before the task's queries use
	 * it, and the extras are read before the task needs subjectName and paperName.
	 */
	private void setUpScreen() {
		subjectService = new SubjectService();
		subjectService.init(this);

		yearService = new YearService();
		yearService.init(this);

		questionPaperService = new QuestionPaperService();
		questionPaperService.init(this);

		subjectTopicService = new SubjectTopicService();
		subjectTopicService.init(this);

		if(getIntent() != null) {
			subjectName = getIntent().getStringExtra("subject");
			paperName = getIntent().getStringExtra("paper");
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.evil_ques_title);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if(AppService.getPaper().equalsIgnoreCase("1"))
				getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient));
			else
				getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_gradient_purple));
		}

		// Started last so the services and extras above are ready when the background work begins.
		new TopicsLoadTask().execute();
	}

	/**
	 * Builds a fresh list and map instead of clearing the shared ones. Example: topics A with two
	 * papers and B with none give topicNames [A] and a map {A: two papers}. If two topics share a
	 * name, the name is listed twice but the map keeps only the later topic's papers.
	 */
	private HashMap<String, List<QuestionPaper>> findTopicPapers() {
		Subject subject = subjectService.findByName(subjectName);
		List<SubjectTopic> subjectTopics = subjectTopicService.findBySubject(subject.getId());
		topicNames = new ArrayList<>();
		HashMap<String, List<QuestionPaper>> _papersByTopic = new HashMap<>();

		for(SubjectTopic subjectTopic : subjectTopics) {
			List<QuestionPaper> topicPapers = questionPaperService.findByTopicPaperAndEvils(subjectTopic.getId(), paperName);
			// A null or empty result is skipped, so no header is shown without papers under it.
			if(topicPapers == null || topicPapers.size() <= 0) continue;
			topicNames.add(subjectTopic.getName());
			_papersByTopic.put(subjectTopic.getName(), topicPapers);
		}

		return _papersByTopic;
	}

	/**
	 * Runs on the background thread; it creates and initialises a new QuestionPaperService for
	 * each load, replacing the one built in setUpScreen.
	 */
	private void loadPapers() {
		questionPaperService = new QuestionPaperService();
		questionPaperService.init(this);
		papers.clear();
		papersByTopic = findTopicPapers();
	}

	/**
	 * Runs on the main thread after a load, and either shows the message board or rebuilds the
	 * adapter from the current names and map.
	 */
	private void showTopicList() {
		RecyclerView topicListView = (RecyclerView) findViewById(R.id.list);
		RelativeLayout messageBoard = (RelativeLayout) findViewById(R.id.message);

		// No topics with papers shows the message and hides the list.
		if(papersByTopic.size() <= 0) {
			messageBoard.setVisibility(View.VISIBLE);
			topicListView.setVisibility(View.GONE);
		} else {
			PaperListAdapter paperListAdapter = new PaperListAdapter(this, topicNames, papersByTopic);
			topicListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
			topicListView.setItemAnimator(new DefaultItemAnimator());
			paperListAdapter.setPapersByHeader(papersByTopic);
			paperListAdapter.setHeaders(topicNames);
			topicListView.setAdapter(paperListAdapter);

			paperListAdapter.notifyDataSetChanged();
			// The position is an index into the tapped topic's own list. That whole list is
			// serialised with Gson and passed along with the position, and the year name comes
			// from the tapped paper. Example: tapping the third of five papers sends five
			// questions and position 2.
			paperListAdapter.setListener(new PaperListAdapter.PaperActionListener() {
				@Override
				public void onPaperAction(View view, int position, int viewType, int playStatus, List<QuestionPaper> topicPapers) {
					Intent actIntent = new Intent(EvilQuestionsActivity.this, ActiveActivity.class);
					Gson gson = new Gson();
					QuestionPaper questionPaper = topicPapers.get(position);
					Year year = yearService.findById(questionPaper.getYearid());
					String questions = gson.toJson(topicPapers);
					actIntent.putExtra("year", year.getName());
					actIntent.putExtra("subject", subjectName);
					actIntent.putExtra("type", "topic");
					actIntent.putExtra("playstatus", playStatus);
					actIntent.putExtra("questions", questions);
					// Passed as a long, so the receiving activity must read it as a long extra.
					actIntent.putExtra("position", (long) position);
					startActivity(actIntent);
				}
			});

			messageBoard.setVisibility(View.GONE);
			topicListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each run owns its own dialog, shown before the query and closed after it.
	 */
	private class TopicsLoadTask extends AsyncTask<String,String, String> {
		private ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {
			loadPapers();
			return "success";
		}

		@Override
		protected void onPostExecute(String str) {
			// Dismissal is guarded and its exceptions are only logged, so a failure to close the
			// dialog does not stop showTopicList from running; the finally block drops the
			// reference either way.
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (IllegalArgumentException ie) {
				Log.e("EvilQuestionActivityDialogbox", ie.getMessage());
			} catch (Exception e) {
				Log.e("EvilQuestionActivityDialogbox", e.getMessage());
			} finally {
				progressDialog = null;
			}
			showTopicList();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(EvilQuestionsActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppService.getPaper().equalsIgnoreCase("1")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				Drawable background = getResources().getDrawable(R.drawable.ab_gradient);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
				window.setBackgroundDrawable(background);
			}
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				Drawable background = getResources().getDrawable(R.drawable.ab_gradient_purple);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
				window.setBackgroundDrawable(background);
			}
		}

		setContentView(R.layout.evil_questions_layout);

		// Same single action as the static filter that onResume uses.
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("update_topics");

		// Registered before the first load starts, so a broadcast during that load triggers
		// another reload.
		registerReceiver(updateReceiver, commandFilter);
		setUpScreen();
	}

	@Override
	public void onDestroy()
	{
		// Unregistering here releases the receiver so the destroyed activity is not still
		// registered with the system.
		if(updateReceiver != null) unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes this screen directly; other items go to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the registration made in onCreate, so a broadcast reaches the receiver once.
		unregisterReceiver(updateReceiver);
		registerReceiver(updateReceiver, updateTopicsFilter);
	}
}
