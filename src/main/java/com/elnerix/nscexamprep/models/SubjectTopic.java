/*
 * Holds one subject topic row: id, subject and year ids, a name, a weightage name, a created value
 * and a time spent value. SubjectTopicDao reads and writes the first six through these accessors.
 * timespent is not among the columns that SubjectTopicDao binds or reads, so it is never stored in
 * the table.
 */
package com.elnerix.nscexamprep.models;

public class SubjectTopic {

  private Long id;
  private Long subjectid;
  private Long yearid;
  private String name;
  private String weightage_name;
  private Long created;
  private Long timespent;

  /**
   * SubjectTopicDao.readEntity uses this constructor, then fills every column through setters.
   */
  public SubjectTopic() {
  }

  public Long getCreated() {
    return created;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public Long getSubjectid() {
    return subjectid;
  }

  public Long getTimespent() {
    return timespent;
  }

  public String getWeightage_name() {
    return weightage_name;
  }

  public Long getYearid() {
    return yearid;
  }

  public void setCreated(Long created) {
    this.created = created;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSubjectid(Long subjectid) {
    this.subjectid = subjectid;
  }

  public void setTimespent(Long timespent) {
    this.timespent = timespent;
  }

  public void setWeightage_name(String weightage_name) {
    this.weightage_name = weightage_name;
  }

  public void setYearid(Long yearid) {
    this.yearid = yearid;
  }

  @Override
  public String toString() {
    // weightage_name and timespent are not included in the printed summary.
    return "SubjectTopic{" +
        "id=" + id +
        ", yearid=" + yearid +
        ", subjectid=" + subjectid +
        ", name='" + name + '\'' +
        ", created=" + created +
        '}';
  }

  /**
   * Leaves id, yearid and timespent null; id is filled when SubjectTopicDao inserts the row and
   * updateKeyAfterInsert copies the row id.
   */
  public SubjectTopic(Long subjectid, String name, String weightage_name, Long created) {
    this.subjectid = subjectid;
    this.name = name;
    this.weightage_name = weightage_name;
    this.created = created;
  }
}
