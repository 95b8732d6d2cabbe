/*
 * Shows a subject paper's topics as a pie chart and a list, and opens a topic-weightage screen
 * when a slice or a list row is picked. onCreateView reads the "subject" and "paper" arguments,
 * binds the views and wires the list. onResume rebuilds the chart each time the fragment returns
 * to the foreground. The topics field links the chart to clicks: loadTopics fills it in the order
 * of DashboardService.getWeightageTopics, that order fixes each slice's index, and onValueSelected
 * maps a tapped index back to a topic label. Both click paths end in openTopicWeightage, which
 * picks a theme from the position.
 */
package app.ui.paper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.papers.TopicAdapter;

import com.github.mikephil.charting.charts.PieChart;
import com.elnerix.nscexamprep.TopicWeightageActivity;
import com.elnerix.nscexamprep.science.R;
import com.elnerix.nscexamprep.service.DashboardService;
import com.elnerix.nscexamprep.service.QuestionPaperService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.SubjectTopicService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import theme.ThemeSetting;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class TopicWeightageFragment extends Fragment implements OnChartValueSelectedListener {
  private RecyclerView recyclerView;
  private String paper, subject;
  private PieChart chart;
  private List<PieEntry> topics = new ArrayList<>();

  /**
   * "150\nMarks" is 9 characters long, so both spans cover the whole text. The size span at scale
   * 1 leaves the size unchanged, and the grey colour starts at 9 - 9 = 0.
   */
  private SpannableString createCenterText() {
    SpannableString s = new SpannableString("150\nMarks");
    s.setSpan(new RelativeSizeSpan(1f), 0, 9, 0);
    s.setSpan(new ForegroundColorSpan(Color.DKGRAY), s.length() - 9, s.length(), 0);
    return s;
  }

  /**
   * Maths paper "1" gets six colours, any other Maths paper gets four, and every other subject
   * gets ten. MPAndroidChart reuses a data set's colours from the start when there are more slices
   * than colours, so a seventh slice on Maths paper 1 takes the first colour again.
   */
  private ArrayList<Integer> getChartColors() {
    ArrayList<Integer> colors = new ArrayList<>();
    if (subject.equals("Maths")) {
      if (paper.equals("1")) {
        colors.add(ColorTemplate.rgb("#1E88E5"));
        colors.add(ColorTemplate.rgb("#FB8C00"));
        colors.add(ColorTemplate.rgb("#7CB342"));
        colors.add(ColorTemplate.rgb("#E91E63"));
        colors.add(ColorTemplate.rgb("#00ACC1"));
        colors.add(ColorTemplate.rgb("#AB47BC"));
      } else {
        colors.add(ColorTemplate.rgb("#009688"));
        colors.add(ColorTemplate.rgb("#E53935"));
        colors.add(ColorTemplate.rgb("#FBC02D"));
        colors.add(ColorTemplate.rgb("#7E57C2"));
      }
    } else {
      colors.add(ColorTemplate.rgb("#1E88E5"));
      colors.add(ColorTemplate.rgb("#FB8C00"));
      colors.add(ColorTemplate.rgb("#7CB342"));
      colors.add(ColorTemplate.rgb("#E91E63"));
      colors.add(ColorTemplate.rgb("#00ACC1"));
      colors.add(ColorTemplate.rgb("#AB47BC"));
      colors.add(ColorTemplate.rgb("#009688"));
      colors.add(ColorTemplate.rgb("#E53935"));
      colors.add(ColorTemplate.rgb("#FBC02D"));
      colors.add(ColorTemplate.rgb("#7E57C2"));

    }
    return colors;

  }

  private List<PieEntry> loadTopics(String subject) {
    // Replaces the field as well as returning the list. The chart entries and onValueSelected both
    // read this list.
    topics = new ArrayList<>();
    HashMap<String, Integer> topicMap = DashboardService.getValueBySubject(subject, paper);
    int sum = 0;

    for (String key : topicMap.keySet()) {
      sum += topicMap.get(key);
    }
    for (String topic : DashboardService.getWeightageTopics(subject, paper)) {
      int value = (topicMap.get(topic) * 100 / sum);
      // Each slice's value is the topic's raw count from the map. The topic name serves as both
      // the label and the entry data, and onValueSelected later reads it back by index.
      topics.add(new PieEntry(Math.round(topicMap.get(topic)), topic, topic));
    }
    return topics;
  }

  private void setupRecyclerView() {
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
        LinearLayoutManager.VERTICAL, false);
    // The adapter takes subject and paper, so this must run after onCreateView has read them from
    // the arguments. A row click passes its list position on so that a theme can be chosen.
    TopicAdapter mAdapter = new TopicAdapter(getActivity(), subject, paper);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener((new TopicAdapter.ItemClickListener() {
      @Override
      public void onItemClick(View view, String topic, int position) {
        openTopicWeightage(topic, position);

      }
    }));
  }

  private void setupChart() {
    // Slice values stay raw counts rather than percentages, and the value formatter below prints
    // only their whole-number part.
    chart.setUsePercentValues(false);
    chart.getDescription().setEnabled(false);
    chart.setExtraOffsets(1f, 1f, 1f, 1f);
    chart.setDragDecelerationFrictionCoef(0.95f);

    // draw a hole in the chart
    chart.setDrawHoleEnabled(true);
    chart.setHoleColor(Color.WHITE);
    chart.setHoleRadius(33f);
    chart.setDrawCenterText(true);

    chart.setTransparentCircleRadius(61f);
    chart.setTransparentCircleAlpha(10);


    chart.setCenterTextTypeface(Typeface.SANS_SERIF);
    chart.setCenterText(createCenterText());
    chart.setCenterTextSize(16f);

    // disable rotation of the chart by touch
    chart.setRotationAngle(0);
    chart.setRotationEnabled(false);
    chart.setHighlightPerTapEnabled(true);

    chart.setEntryLabelColor(Color.WHITE);
    chart.setEntryLabelTextSize(20f);
    chart.setDrawSlicesUnderHole(true);
    chart.setDrawSliceText(false);
    // The legend is switched off here, so the settings that follow have no visible effect unless
    // it is enabled again.
    Legend l = chart.getLegend();
    l.setEnabled(false);
    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
    l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
    l.setXEntrySpace(7f);
    l.setTextColor(Color.BLACK);
    l.setWordWrapEnabled(true);
    l.setForm(Legend.LegendForm.SQUARE);
    l.setTextSize(8f);
    l.setTypeface(Typeface.SANS_SERIF);


    ArrayList<Integer> colors = getChartColors();
    // The entries are reloaded on every resume, so counts that change while another screen is open
    // show up when the user returns.
    topics = loadTopics(subject);
    PieDataSet dataSet = new PieDataSet(topics, "");
    dataSet.setSliceSpace(1f);
    dataSet.setSelectionShift(8f);
    dataSet.setColors(colors);
    dataSet.setValueLinePart1OffsetPercentage(70f);
    dataSet.setValueLinePart1Length(0.2f);
    dataSet.setValueLinePart2Length(0.4f);
    dataSet.setUsingSliceColorAsValueLineColor(true);
    dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

    ChartData<IPieDataSet> data = new PieData(dataSet);
    data.setValueFormatter(new IValueFormatter() {
      @Override
      public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The float is cast to long before formatting, so a value of 12.0 prints as "12" rather
        // than "12.0".
        return "" + String.format("%s", Long.valueOf((long) value));
      }
    });
    data.setValueTextSize(18f);
    data.setValueTextColor(Color.WHITE);
    chart.setData(data);

    // undo all highlights
    chart.highlightValues(null);
    chart.invalidate();
    // Slice selections reach onValueSelected below.
    chart.setOnChartValueSelectedListener(this);

  }

  private void openTopicWeightage(String topic, int pos) {
    ThemeSetting theme;
    Log.e("Paper:", paper);
    // The theme cycles through the theme list by position: with five themes, position 7 gives 7 %
    // 5 = 2, the third theme. Maths uses the paper's own theme list, and other subjects use the
    // shared one.
    if (subject.equals(getString(R.string.maths))) {
      int p = pos % ThemeSetting.getThemes(paper).size();
      theme = ThemeSetting.getThemes(paper).get(p);
    } else {
      int p = pos % ThemeSetting.getThemes().size();
      theme = ThemeSetting.getThemes().get(p);
    }
    // The extras carry the theme, topic, subject, paper and a fixed type of "weightage" to
    // TopicWeightageActivity.
    Intent intent = new Intent(getActivity(), TopicWeightageActivity.class);
    intent.putExtra("KEY_ARG_CURRENT_THEME", theme);
    intent.putExtra("weightage", topic);
    intent.putExtra("subject", subject);
    intent.putExtra("type", "weightage");
    intent.putExtra("paper", paper);
    startActivity(intent);

  }

  @Override
  public void onValueSelected(Entry e, Highlight h) {
    // For a pie chart the highlight's x is the slice index. It matches the position in topics
    // because the data set was built from that same list.
    openTopicWeightage(topics.get((int) h.getX()).getLabel(), (int) h.getX());

  }

  /**
   * Clearing a selection needs no action.
   */
  @Override
  public void onNothingSelected() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View fragmentView = inflater
        .inflate(R.layout.fragment_topic, container, false);
    SubjectService s = new SubjectService();
    s.init(getActivity());
    QuestionPaperService p = new QuestionPaperService();
    p.init(getActivity());
    SubjectTopicService t = new SubjectTopicService();
    t.init(getActivity());
    // The fragment must be created with an arguments bundle that holds "subject" and "paper".
    Bundle arg = getArguments();
    subject = arg.getString("subject");
    paper = arg.getString("paper");

    recyclerView = (RecyclerView) fragmentView.findViewById(R.id.topic_recycler_view);
    recyclerView.bringToFront();
    // The chart is only bound here; its data is set later by setupChart in onResume.
    chart = (PieChart) fragmentView.findViewById(R.id.chart);
    setupRecyclerView();

    return fragmentView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Building the chart here rather than in onCreateView refreshes the slices each time the user
    // comes back from TopicWeightageActivity.
    setupChart();
  }
}
