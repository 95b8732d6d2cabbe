/*
 * Holds a user's email, student id and uid as plain String fields with getters and setters and no
 * checks.
 */
package com.elnerix.nscexamprep.models;

public class UserAccount {
  private String email;
  private String studentid;
  private String uid;

  public String getEmail() {
    return email;
  }

  public String getStudentid() {
    return studentid;
  }

  public String getUid() {
    return uid;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setStudentid(String studentid) {
    this.studentid = studentid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }
}
