/*
 * Stores and queries subject topics in the "nsc-app" SQLite database through greenDAO. init must
 * run first: it opens a writable connection and builds the DaoMaster, session and topic DAO kept
 * in fields, and every other method reads those fields. Lookups filter on topic name, weightage
 * name, subject ID and year ID. The single-result lookups use unique(), and the list lookups
 * return every match.
 */
package com.elnerix.nscexamprep.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnerix.nscexamprep.dao.SubjectTopicDao;
import com.elnerix.nscexamprep.models.SubjectTopic;

import database.DaoMaster;
import database.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class SubjectTopicService {

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SubjectTopicDao subjectTopicDao;
    private SQLiteDatabase db;

    public void init(Context context) {

        String DB_NAME = "nsc-app";
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        subjectTopicDao = daoSession.getSubjectTopicDao();
    }

    /**
     * Calls the static DaoSession.clear, closes the connection opened by init, then builds a new
     * session from the same DaoMaster; subjectTopicDao is not reassigned and still refers to the
     * earlier session's DAO.
     */
    public void daoClear() {
        DaoSession.clear();
        db.close();
        daoSession = daoMaster.newSession();

    }

    public void create(SubjectTopic topic) {
        subjectTopicDao.insert(topic);
    }

    public void update(SubjectTopic topic) {
        subjectTopicDao.update(topic);
    }

    public SubjectTopic findById(Long cid) {
        return subjectTopicDao.load(cid);
    }

    public SubjectTopic findByName(String topic) {
        return subjectTopicDao.queryBuilder().where(SubjectTopicDao.Properties.NAME.eq(topic)).unique();
    }

    /**
     * Unlike findByWeightage, this expects at most one topic per weightage name: unique() throws
     * when several rows match and returns null when none do.
     */
    public SubjectTopic findByWeightageName(String topic) {
        return subjectTopicDao.queryBuilder().where(SubjectTopicDao.Properties.WEIGHTAGE_NAME.eq(topic)).unique();
    }

    /**
     * The three conditions are ANDed. For example, name "Algebra" with yid 3 and sid 2 matches
     * only a row holding all three values.
     */
    public SubjectTopic findByNameYearSubject(String topic, Long yid, Long sid) {
        return subjectTopicDao.queryBuilder().where(
                SubjectTopicDao.Properties.NAME.eq(topic),
                SubjectTopicDao.Properties.YEAR_ID.eq(yid),
                SubjectTopicDao.Properties.SUBJECT_ID.eq(sid)
        ).unique();

    }

    public List<SubjectTopic> findByWeightage(String weightageName ) {
        return subjectTopicDao.queryBuilder().where(SubjectTopicDao.Properties.WEIGHTAGE_NAME.eq(weightageName)).list();
    }

    public SubjectTopic findByNameSubject(String topic, Long sid) {
        return subjectTopicDao.queryBuilder().where(
                SubjectTopicDao.Properties.NAME.eq(topic),
                SubjectTopicDao.Properties.SUBJECT_ID.eq(sid)
        ).unique();
    }

    public List<SubjectTopic> findBySubject(Long sid) {
        return subjectTopicDao.queryBuilder().where(
                SubjectTopicDao.Properties.SUBJECT_ID.eq(sid)).list();
    }

    /**
     * Sorted by name ascending, unlike the ID-descending findAll of the other services. An empty
     * list, never null, comes back when there are no topics.
     */
    public List<SubjectTopic> findAll() {
        final List<SubjectTopic> subjectTopics = new ArrayList<>();

        final List<SubjectTopic> subjectTopicSearchResult = subjectTopicDao.queryBuilder()
                .orderAsc(SubjectTopicDao.Properties.NAME)
                .list();
        if (subjectTopicSearchResult != null && subjectTopicSearchResult.size() > 0) {
            subjectTopics.addAll(subjectTopicSearchResult);
        }

        return subjectTopics;
    }

    public void deleteByKey(long courseId) {
        subjectTopicDao.deleteByKey(courseId);
    }

    public long countAll() {
        return subjectTopicDao.count();
    }

}
