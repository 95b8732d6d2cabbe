/*
 * Gives greenDAO access to year rows in the "nsc-app" SQLite database, each linked to a subject by
 * SUBJECT_ID. init opens a writable connection and builds the session and year DAO kept in fields,
 * so it must run before any query or write. Lookups filter by ID, name, subject or download status
 * and either return one row through unique() or every match as a list.
 */
package com.elnerix.nscexamprep.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnerix.nscexamprep.dao.YearDao;
import com.elnerix.nscexamprep.models.Year;

import database.DaoMaster;
import database.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class YearService {

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private YearDao yearDao;
    private SQLiteDatabase db;

    public void init(Context context) {

        String DB_NAME = "nsc-app";
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        yearDao = daoSession.getYearDao();
    }

    public void daoClear() {
        DaoSession.clear();
        db.close();
        daoSession = daoMaster.newSession();

    }

    public void create(Year year) {
        yearDao.insert(year);
    }

    public void update(Year year) {
        yearDao.update(year);
    }

    public Year findById(Long cid) {
        return yearDao.load(cid);
    }

    /**
     * Returns the row only if the row with this ID also belongs to subject sid. Otherwise it
     * returns null.
     */
    public Year findByIdSubject(Long cid, Long sid) {
        return yearDao.queryBuilder().where(
                YearDao.Properties.ID.eq(cid),
                YearDao.Properties.SUBJECT_ID.eq(sid)
        ).unique();
    }

    /**
     * unique() throws when several rows share the name. findByNameList returns all of them, and
     * findByNameSubject narrows the match by subject.
     */
    public Year findByName(String year) {
        return yearDao.queryBuilder().where(YearDao.Properties.NAME.eq(year)).unique();

    }

    public List<Year> findByNameList(String year) {
        return yearDao.queryBuilder().where(YearDao.Properties.NAME.eq(year)).list();

    }

    public Year findByNameSubject(String year, Long sid) {
        return yearDao.queryBuilder().where(
                YearDao.Properties.NAME.eq(year),
                YearDao.Properties.SUBJECT_ID.eq(sid)
        ).unique();
    }

    /**
     * Matches only rows whose DOWNLOAD_STATUS equals the given value exactly.
     */
    public List<Year> findByDownloadStatus(Long downloaded) {
        return yearDao.queryBuilder().where(
                YearDao.Properties.DOWNLOAD_STATUS.eq(downloaded)).list();
    }

    /**
     * The database sorts names descending as text, so for example "2019" comes before "2018".
     */
    public List<Year> findBySubject(Long sid) {
        return yearDao.queryBuilder().where(
                YearDao.Properties.SUBJECT_ID.eq(sid))
                .orderDesc(YearDao.Properties.NAME)
                .list();
    }

    /**
     * Newest IDs come first. A fresh list is returned, so the result is empty rather than null
     * when the table has no rows.
     */
    public List<Year> findAll() {
        final List<Year> forums = new ArrayList<>();

        final List<Year> yearSearchResult = yearDao.queryBuilder()
                .orderDesc(YearDao.Properties.ID)
                .list();
        if (yearSearchResult != null && yearSearchResult.size() > 0) {
            forums.addAll(yearSearchResult);
        }

        return forums;
    }

    public void deleteByKey(long courseId) {
        yearDao.deleteByKey(courseId);
    }

    public long countAll() {
        return yearDao.count();
    }

}
