/*
 * Holds what is shown for one topic: a title, subtitle, year string, difficulty status, time spent
 * and whether content is available. The constructor sets all of these except time spent, and the
 * setters change them afterwards.
 */
package com.elnerix.nscexamprep.models;

public class Topic {
  private String title;
  private String subtitle;
  private Long timespent;
  private Long difficultystatus;
  private String year;
  private boolean isContentAvailable;

  /**
   * timespent is not a constructor argument, so it stays null until setTimespent is called.
   */
  public Topic(String title, String subtitle,String year, boolean isContentAvailable, Long difficultystatus) {
    this.title = title;
    this.subtitle = subtitle;
    this.year = year;
    this.isContentAvailable = isContentAvailable;
    this.difficultystatus = difficultystatus;
  }

  public Long getDifficultystatus() {
    return difficultystatus;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public Long getTimespent() {
    return timespent;
  }

  public String getTitle() {
    return title;
  }

  public String getYear() {
    return year;
  }

  public boolean isContentAvailable() {
    return isContentAvailable;
  }

  public void setContentAvailable(boolean contentAvailable) {
    isContentAvailable = contentAvailable;
  }

  public void setDifficultystatus(Long difficultystatus) {
    this.difficultystatus = difficultystatus;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setTimespent(Long timespent) {
    this.timespent = timespent;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setYear(String year) {
    this.year = year;
  }

  @Override
  public String toString() {
    // timespent and difficultystatus are not part of the printed summary.
    return "Topic{" +
        "title='" + title + '\'' +
        ", subtitle='" + subtitle + '\'' +
        ", year='" + year + '\'' +
        ", isContentAvailable=" + isContentAvailable +
        '}';
  }
}
