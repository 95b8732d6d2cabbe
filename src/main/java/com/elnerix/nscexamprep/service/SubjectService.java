/*
 * Wraps greenDAO access to subject rows in the local "nsc-app" SQLite database. init opens the
 * connection and builds the master, session and subject DAO that the other methods use, so it must
 * run before any of them; each remaining method passes its call straight to that DAO.
 */
package com.elnerix.nscexamprep.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnerix.nscexamprep.dao.SubjectDao;
import com.elnerix.nscexamprep.models.Subject;

import database.DaoMaster;
import database.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class SubjectService {

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SubjectDao subjectDao;
    private SQLiteDatabase db;

    /**
     * Each call opens a new helper and writable connection and replaces the fields set by an
     * earlier call.
     */
    public void init(Context context) {

        String DB_NAME = "nsc-app";
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        subjectDao = daoSession.getSubjectDao();
    }

    public void daoClear() {
        DaoSession.clear();
        db.close();
        daoSession = daoMaster.newSession();

    }

    public void create(Subject subject) {
        subjectDao.insert(subject);
    }

    public void update(Subject subject) {
        subjectDao.update(subject);
    }

    public Subject findById(Long cid) {
        return subjectDao.load(cid);
    }

    public Subject findByName(String subject) {
        // unique() returns null when no subject has this name and throws when more than one row
        // matches.
        return subjectDao.queryBuilder().where(SubjectDao.Properties.NAME.eq(subject)).unique();

    }

    public List<Subject> findAll() {
        final List<Subject> subjects = new ArrayList<>();

        // Sorted by ID descending. Copying into a fresh list means the caller gets an empty list,
        // not null, when the table has no rows.
        final List<Subject> courseSearchResult = subjectDao.queryBuilder()
                .orderDesc(SubjectDao.Properties.ID).list();
        if (courseSearchResult != null && courseSearchResult.size() > 0) {
            subjects.addAll(courseSearchResult);
        }

        return subjects;
    }

    public void deleteByKey(long courseId) {
        subjectDao.deleteByKey(courseId);
    }

    public long countAll() {
        return subjectDao.count();
    }

}
