/*
 * Holds one question paper's data: ids tying it to a year, subject and topic, a paper string, a
 * question count field, a download URL, progress and parts values, several Long status fields, an
 * info message, a version, time spent and a created value. It is a plain bean. Each private field
 * has a getter and setter that store and return the value as given, with no validation or derived
 * state. toString builds a one-line summary for logging.
 */
package com.elnerix.nscexamprep.models;

public class QuestionPaper {

  /**
   * Every numeric field is a boxed Long, so each is null until set rather than defaulting to 0,
   * and callers unboxing them must check for null.
   */
  private Long  id;
  private Long  yearid;
  private Long  subjectid;
  private Long  topicid;
  private String  paper;
  private Long  question;
  private String downloadurl;
  private Long  progress;
  private Long  parts;
  private Long difficultystatus;
  private Long  completed_status;
  private Long  infostatus;
  private Long  availablestatus;
  private String infomessage;
  private Long  version;
  private Long  timespent;
  private Long  created;

  public Long getAvailablestatus() {
    return availablestatus;
  }

  public Long getCompleted_status() {
    return completed_status;
  }

  public Long getCreated() {
    return created;
  }

  public Long getDifficultystatus() {
    return difficultystatus;
  }

  public String getDownloadurl() {
    return downloadurl;
  }

  public Long getId() {
    return id;
  }

  public String getInfomessage() {
    return infomessage;
  }

  public Long getInfostatus() {
    return infostatus;
  }

  public String getPaper() {
    return paper;
  }

  public Long getParts() {
    return parts;
  }

  public Long getProgress() {
    return progress;
  }

  public Long getQuestion() {
    return question;
  }

  public Long getRelevantstatus() {
    return relevantstatus;
  }

  public Long getSubjectid() {
    return subjectid;
  }

  public Long getTimespent() {
    return timespent;
  }

  public Long getTopicid() {
    return topicid;
  }

  public Long getVersion() {
    return version;
  }

  public String getYearValue() {
    return yearValue;
  }

  public Long getYearid() {
    return yearid;
  }

  /**
   * relevantstatus and yearValue are declared after the getters but are ordinary fields with
   * accessors like the rest.
   */
  private Long  relevantstatus;
  private String yearValue;

  public void setAvailablestatus(Long availablestatus) {
    this.availablestatus = availablestatus;
  }

  public void setCompleted_status(Long completed_status) {
    this.completed_status = completed_status;
  }

  public void setCreated(Long created) {
    this.created = created;
  }

  public void setDifficultystatus(Long difficultystatus) {
    this.difficultystatus = difficultystatus;
  }

  public void setDownloadurl(String downloadurl) {
    this.downloadurl = downloadurl;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setInfomessage(String infomessage) {
    this.infomessage = infomessage;
  }

  public void setInfostatus(Long infostatus) {
    this.infostatus = infostatus;
  }

  public void setPaper(String paper) {
    this.paper = paper;
  }

  public void setParts(Long parts) {
    this.parts = parts;
  }

  public void setProgress(Long progress) {
    this.progress = progress;
  }

  public void setQuestion(Long question) {
    this.question = question;
  }

  public void setRelevantstatus(Long relevantstatus) {
    this.relevantstatus = relevantstatus;
  }

  public void setSubjectid(Long subjectid) {
    this.subjectid = subjectid;
  }

  public void setTimespent(Long timespent) {
    this.timespent = timespent;
  }

  public void setTopicid(Long topicid) {
    this.topicid = topicid;
  }

  public void setVersion(Long version) {
    this.version = version;
  }

  public void setYearValue(String yearValue) {
    this.yearValue = yearValue;
  }

  public void setYearid(Long yearid) {
    this.yearid = yearid;
  }

  @Override
  public String toString() {
    // The summary does not include relevantstatus or yearValue. infomessage is printed without
    // quotes, while paper and downloadurl are quoted.
    return "QuestionPaper{" +
        "id=" + id +
        ", yearid=" + yearid +
        ", subjectid=" + subjectid +
        ", topicid=" + topicid +
        ", paper='" + paper + '\'' +
        ", question=" + question +
        ", downloadurl='" + downloadurl + '\'' +
        ", progress=" + progress +
        ", parts=" + parts +
        ", difficultystatus=" + difficultystatus +
        ", completed_status=" + completed_status +
        ", infostatus=" + infostatus +
        ", infomessage=" + infomessage +
        ", availablestatus=" + availablestatus +
        ", version=" + version +
        ", timespent=" + timespent +
        ", created=" + created +
        '}';
  }
}
