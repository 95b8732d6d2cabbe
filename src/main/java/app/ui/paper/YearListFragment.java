/*
 * Lists the exam years stored for a subject and, on a tap, either opens that year's paper or
 * starts a download. The services that loadYears queries are created in onResume, so the list is
 * built there and rebuilt on every resume. onDestroy clears the year service's DAO state.
 * onYearClicked compares each year's stored download state and version with the server version for
 * the subject to choose between opening and downloading.
 */
package app.ui.paper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.papers.YearAdapter;

import com.google.gson.Gson;
import com.elnerix.nscexamprep.YearPaperActivity;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.GenricService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.YearService;

import database.DaoSession;

import theme.ThemeSetting;

import java.util.ArrayList;
import java.util.List;

public class YearListFragment extends Fragment {

  private RecyclerView recyclerView;
  private String paper, subject;
  private List<Year> years = new ArrayList<>();
  private SubjectService subjectService;
  private YearService yearService;
  private YearAdapter adapter;

  /**
   * Rebuilds the years field from scratch after refreshing the DAO session. An unknown subject
   * name gives an empty list rather than null.
   */
  private List<Year> loadYears() {
    DaoSession.refresh();
    years = new ArrayList<>();
    Subject sub = subjectService.findByName(subject);
    if (sub != null) {
      List<Year> subjectYears = yearService.findBySubject(sub.getId());
      for (Year y : subjectYears) {
        years.add(y);
      }
    }
    Log.d("yearDatayear", new Gson().toJson(years));
    return years;
  }

  private void setupRecyclerView() {

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
        LinearLayoutManager.VERTICAL, false);
    // A new adapter is made on each call, so each resume replaces the previous adapter along with
    // its click listener.
    adapter = new YearAdapter(getActivity(), loadYears());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener((new YearAdapter.ItemClickListener() {
      @Override
      public void onItemClick(View view, Year item, int position) {
        onYearClicked(item, position);
      }
    }));
    adapter.refresh();
  }

  private void onYearClicked(Year year, int position) {
    // Themes cycle by list position through the paper's theme list; for example, four themes and
    // position 5 pick index 1.
    int p = position % ThemeSetting.getThemes(paper).size();
    ThemeSetting theme = ThemeSetting.getThemes(paper).get(p);
    Long versionServer = GenricService.getSeverVersionBySubject(subject);

    // The paper opens only when the year is marked downloaded (status 1) and its stored version
    // equals the server's.
    if (year.getDownloadstatus() == 1 && year.getVersion() != null
        && year.getVersion().longValue() == versionServer.longValue()) {
      Intent intent = new Intent(getActivity(), YearPaperActivity.class);
      intent.putExtra("KEY_ARG_CURRENT_THEME", theme);
      intent.putExtra("year", year.getName());
      intent.putExtra("subject", subject);
      intent.putExtra("paper", paper);
      intent.putExtra("type", "year-wise");
      startActivity(intent);
    } else {
      DaoSession.refresh();
      // A downloaded year with a stored version of 3 and a server version of 4 is downloaded again
      // by version. A year not marked downloaded is fetched whole by year. A downloaded year with
      // no stored version, or with a server version not above the stored one, does nothing.
      if (year.getDownloadstatus() == 1) {
        if (year.getVersion() != null && versionServer > year.getVersion()) {
          GenricService.downloadDataByVersion(getActivity(), subject, year, versionServer);
        }
      } else {
        GenricService.downloadDataByYear(getActivity(), subject, year, versionServer);
      }

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View fragmentView = inflater
        .inflate(R.layout.fragment_year, container, false);
    Bundle arg = getArguments();
    subject = arg.getString("subject");
    paper = arg.getString("paper");
    // Only the view is bound here, because the adapter needs the services created in onResume.
    recyclerView = (RecyclerView) fragmentView.findViewById(R.id.years_recycler_view);
    return fragmentView;
  }

  @Override
  public void onDestroy() {
    // Clears the service created in the most recent onResume, if the fragment was ever resumed.
    if (yearService != null) {
      yearService.daoClear();
    }
    super.onDestroy();

  }

  @Override
  public void onResume() {
    super.onResume();
    // The services are created before setupRecyclerView because loadYears calls both of them.
    yearService = new YearService();
    yearService.init(getActivity());

    subjectService = new SubjectService();
    subjectService.init(getActivity());

    setupRecyclerView();
    DaoSession.refresh();
    adapter.setYears(years);
    adapter.refresh();
  }

}
