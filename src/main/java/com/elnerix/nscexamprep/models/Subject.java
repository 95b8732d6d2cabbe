package com.elnerix.nscexamprep.models;

/**
 * A row of NSC_SUBJECTS: Physics, Chemistry or Maths. A null id lets the table assign the key on
 * insert.
 */
public class Subject {

  private Long id;
  private String name;
  private Long created;

  public Subject() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Long getCreated() {
    return created;
  }

  public void setCreated(Long created) {
    this.created = created;
  }
}
