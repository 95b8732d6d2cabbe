/*
 * Wraps the generated QuestionPaperDao over the local "nsc-app" SQLite database, offering inserts,
 * updates, deletes and filtered queries for question papers. init must run first: it opens the
 * database for writing, builds a DaoMaster and a session, and takes the DAO from that session.
 * Every other method goes through that DAO field. The queries combine their conditions with AND
 * and filter on year, subject, topic, paper, relevance, availability and difficulty status;
 * several of them order by the question column.
 */
package com.elnerix.nscexamprep.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnerix.nscexamprep.dao.QuestionPaperDao;
import com.elnerix.nscexamprep.models.QuestionPaper;

import database.DaoMaster;
import database.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class QuestionPaperService {
    /**
     * Connection and session objects set by init; daoClear closes the connection and swaps the
     * session.
     */
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private QuestionPaperDao questionPaperDao;

    public void init(Context context) {
        // Each init opens its own connection to the database named "nsc-app", creating it if
        // needed; the null argument selects the default cursor factory.
        db = new DaoMaster.DevOpenHelper(context, "nsc-app", null).getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        questionPaperDao = daoSession.getQuestionPaperDao();
    }

    /**
     * Refreshes the DaoSession cache, then closes this service's connection and starts a new
     * session from the same DaoMaster.
     */
    public void daoClear() {
        DaoSession.refresh();
        db.close();
        daoSession = daoMaster.newSession();
    }

    public long countAll() {
        return questionPaperDao.count();
    }

    public void create(QuestionPaper entity) {
        questionPaperDao.insert(entity);
    }

    public QuestionPaper findById(Long id) {
        return questionPaperDao.load(id);
    }

    public List<QuestionPaper> findAll() {
        List<QuestionPaper> list = new ArrayList<QuestionPaper>();
        // Orders by ID descending and copies the rows into a new list, so callers always get a
        // fresh ArrayList, which is empty when there are no rows.
        List<QuestionPaper> questionPapers = questionPaperDao.queryBuilder().orderDesc(QuestionPaperDao.Properties.ID).list();
        if (questionPapers != null && questionPapers.size() > 0) {
            list.addAll(questionPapers);
        }
        return list;
    }

    public List<QuestionPaper> findAllEvils() {

        // Difficulty status 2 is the same number that FireBaseServices.insertEvils uses for evils.
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.DIFFICULTY_STATUS.eq(2)).list();

        return list;
    }

    public void update(QuestionPaper entity) {
        questionPaperDao.update(entity);
    }

    public void deleteByKey(long id) {
        questionPaperDao.deleteByKey(id);
    }

    /**
     * Same filter as findByYearSubject: year id AND subject id, with no ordering. The empty list
     * created first is replaced by the query result.
     */
    public List<QuestionPaper> findPaperByYearSubject(Long year, Long subject) {
        List<QuestionPaper> list = new ArrayList<QuestionPaper>();
        list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.YEAR_ID.eq(year), QuestionPaperDao.Properties.SUBJECT_ID.eq(subject)).list();
        return list;
    }

    public List<QuestionPaper> findByYearSubject(Long year, Long subject) {
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.YEAR_ID.eq(year), QuestionPaperDao.Properties.SUBJECT_ID.eq(subject)).list();
        return list;
    }

    public List<QuestionPaper> findByYearSubjectPaper(Long year, Long subject, String paper) {
        List<QuestionPaper> list = questionPaperDao.queryBuilder().orderAsc(QuestionPaperDao.Properties.QUESTION)
                .where(QuestionPaperDao.Properties.YEAR_ID.eq(year),
                        QuestionPaperDao.Properties.SUBJECT_ID.eq(subject),
                        QuestionPaperDao.Properties.PAPER.eq(paper)).list();
        return list;
    }

    public List<QuestionPaper> findByYearSubjectPaperRelevant(Long year, Long subject, String paper, String relevant) {
        // Adds a match on the relevant status string to the filter used by findByYearSubjectPaper,
        // keeping the same ordering by question.
        List<QuestionPaper> list = questionPaperDao.queryBuilder().orderAsc(QuestionPaperDao.Properties.QUESTION).where(QuestionPaperDao.Properties.YEAR_ID.eq(year), QuestionPaperDao.Properties.SUBJECT_ID.eq(subject), QuestionPaperDao.Properties.PAPER.eq(paper), QuestionPaperDao.Properties.RELEVANT_STATUS.eq(relevant)).list();
        return list;
    }

    public List<QuestionPaper> findByPaper(String paper) {
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.PAPER.eq(paper)).list();
        return list;
    }

    public List<QuestionPaper> findByPaperEvils(String paper) {
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.PAPER.eq(paper), QuestionPaperDao.Properties.DIFFICULTY_STATUS.eq(2)).list();

        return list;
    }

    public List<QuestionPaper> findByPaperEvilsYear(String paper, Long year) {
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.PAPER.eq(paper), QuestionPaperDao.Properties.DIFFICULTY_STATUS.eq(2), QuestionPaperDao.Properties.YEAR_ID.eq(year)).list();

        return list;
    }

    public List<QuestionPaper> findByYear(Long year) {
        // Only rows whose available status is 0 are returned for the year, ordered by question.
        List<QuestionPaper> list = questionPaperDao.queryBuilder().orderAsc(QuestionPaperDao.Properties.QUESTION).where(QuestionPaperDao.Properties.YEAR_ID.eq(year), QuestionPaperDao.Properties.AVAILABLE_STATUS.eq(0)).list();
        return list;
    }

    public List<QuestionPaper> findByTopic(Long topic) {
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.TOPIC_ID.eq(topic)).list();
        return list;
    }

    public List<QuestionPaper> findByTopicAndEvils(Long topic) {
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.TOPIC_ID.eq(topic), QuestionPaperDao.Properties.DIFFICULTY_STATUS.eq(2)).list();
        return list;
    }

    public List<QuestionPaper> findByTopicPaperAndEvils(Long topic, String paper) {
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.TOPIC_ID.eq(topic), QuestionPaperDao.Properties.PAPER.eq(paper), QuestionPaperDao.Properties.DIFFICULTY_STATUS.eq(2)).list();
        return list;
    }

    // Papers of a topic and paper type, excluding the two given years
    public List<QuestionPaper> findByTopicPreCapsStatus(Long topic, String paper, Long year1, Long year2) {
        // Both notEq conditions apply together: with year1 5 and year2 6, papers from either year
        // are left out; passing the same year twice drops only that year.
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.TOPIC_ID.eq(topic), QuestionPaperDao.Properties.PAPER.eq(paper), QuestionPaperDao.Properties.YEAR_ID.notEq(year1), QuestionPaperDao.Properties.YEAR_ID.notEq(year2)).list();
        return list;
    }

    public List<QuestionPaper> findByTopicAndPaper(Long topic, String paper) {
        // Sorted by ID first; DOWNLOAD_URL only orders rows that share an ID.
        List<QuestionPaper> list = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.TOPIC_ID.eq(topic), QuestionPaperDao.Properties.PAPER.eq(paper)).orderAsc(QuestionPaperDao.Properties.ID).orderAsc(QuestionPaperDao.Properties.DOWNLOAD_URL).list();
        return list;
    }

    public QuestionPaper findDuplication(Long year, Long subject, Long topic, String paper, String question) {

        // unique() gives null when no row matches all five fields, so a null result means the
        // paper is not yet stored; more than one match raises an error instead of returning one.
        QuestionPaper qp = questionPaperDao.queryBuilder().where(QuestionPaperDao.Properties.YEAR_ID.eq(year), QuestionPaperDao.Properties.SUBJECT_ID.eq(subject), QuestionPaperDao.Properties.TOPIC_ID.eq(topic), QuestionPaperDao.Properties.PAPER.eq(paper), QuestionPaperDao.Properties.QUESTION.eq(question)).unique();
        return qp;
    }

}
