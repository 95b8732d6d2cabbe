/*
 * Holds one year row: id, subject id, name, month, download status, version and created value.
 * YearDao reads and writes all seven through these accessors, and toString prints every field.
 */
package com.elnerix.nscexamprep.models;

public class Year {

  private Long id;
  private Long subjectid;
  private Long downloadstatus;
  private Long version;
  private Long created;
  private String name;
  private String month;

  /**
   * Leaves id and version null; id is set once YearDao inserts the row. The downloadStatus
   * argument fills the downloadstatus field.
   */
  public Year(Long subjectid, String name, String month, Long downloadStatus, Long created) {
    this.subjectid = subjectid;
    this.name = name;
    this.month = month;
    this.created = created;
    this.downloadstatus = downloadStatus;
  }

  public Long getCreated() {
    return created;
  }

  public Long getDownloadstatus() {
    return downloadstatus;
  }

  public Long getId() {
    return id;
  }

  public String getMonth() {
    return month;
  }

  public String getName() {
    return name;
  }

  public Long getSubjectid() {
    return subjectid;
  }

  public Long getVersion() {
    return version;
  }

  public void setCreated(Long created) {
    this.created = created;
  }

  public void setDownloadstatus(Long downloadstatus) {
    this.downloadstatus = downloadstatus;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setMonth(String month) {
    this.month = month;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSubjectid(Long subjectid) {
    this.subjectid = subjectid;
  }

  public void setVersion(Long version) {
    this.version = version;
  }

  @Override
  public String toString() {
    return "Year{" +
        "id=" + id +
        ", subjectid=" + subjectid +
        ", name='" + name + '\'' +
        ", month='" + month + '\'' +
        ", downloadstatus=" + downloadstatus +
        ", version=" + version +
        ", created=" + created +
        '}';
  }

  /**
   * YearDao.readEntity creates a Year with this constructor and then sets every column through
   * setters.
   */
  public Year() {
  }
}
