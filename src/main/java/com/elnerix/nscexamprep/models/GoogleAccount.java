/*
 * Plain mutable holder for a Google account's details: each field is set and read through its own
 * accessor pair with no checks or defaults, so any of them stays null until it is set.
 */
package com.elnerix.nscexamprep.models;

import android.accounts.Account;

/**
 * The Google account details that UserService keeps as JSON.
 */
public class GoogleAccount {

  /**
   * The platform account object, kept beside the plain string details.
   */
  private Account account;
  private String displayName;
  private String email;
  private String familyName;
  private String id;

  public Account getAccount() {
    return account;
  }

  public void setAccount(Account account) {
    this.account = account;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
