/*
 * Holds a list of Subject objects and a flag for whether an update is available; both are plain
 * fields with accessors and no checks.
 */
package com.elnerix.nscexamprep.models;

import java.util.List;

public class NscData {

    private List<Subject> subjects;
    private boolean updateAvailable;

    public List<Subject> getSubjects() {
        return subjects;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }
}
