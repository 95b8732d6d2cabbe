/*
 * Maps QuestionPaper objects to rows of the NSC_QUESTIONS SQLite table through greenDAO's
 * AbstractDao, which calls the overridden hooks here when it inserts, updates and loads. Each
 * field has one position that is shared by three places: its Properties ordinal, its column order
 * in createTable, and the statement parameter and cursor column used by bindValues and readEntity.
 * Writing binds each non-null field at its ordinal plus one and leaves null fields as SQL NULL.
 * Reading takes column offset plus ordinal and turns SQL NULL back into null. The id column is the
 * key: getKey and readKey read it, and it is filled in from the row id after an insert.
 */
package com.elnerix.nscexamprep.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elnerix.nscexamprep.models.QuestionPaper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

public class QuestionPaperDao extends AbstractDao<QuestionPaper, Long> {

    /**
     * Table name, matching the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "NSC_QUESTIONS";

    /**
     * Properties of entity QuestionPaper.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * ID is the only property flagged as key. Each ordinal must equal the column's position in
         * createTable, so a new column has to be added at the same index in bindValues and in both
         * readEntity methods.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property YEAR_ID = new Property(1, Long.class, "yearid", false, "yearid");
        public final static Property SUBJECT_ID = new Property(2, Long.class, "subjectid", false, "subjectid");
        public final static Property TOPIC_ID = new Property(3, Long.class, "topicid", false, "topicid");
        public final static Property PAPER = new Property(4, String.class, "paper", false, "paper");
        public final static Property QUESTION = new Property(5, Long.class, "question", false, "question");
        public final static Property DOWNLOAD_URL = new Property(6, Integer.class, "downloadurl", false, "downloadurl");
        public final static Property PROGRESS = new Property(7, Long.class, "progress", false, "progress");
        public final static Property PARTS = new Property(8, Long.class, "parts", false, "parts");
        public final static Property DIFFICULTY_STATUS = new Property(9, Long.class, "difficultystatus", false, "difficultystatus");
        public final static Property AVAILABLE_STATUS = new Property(10, Long.class, "availablestatus", false, "availablestatus");
        public final static Property TIME_SPENT = new Property(11, Long.class, "timespent", false, "timespent");
        public final static Property VERSION = new Property(12, Long.class, "version", false, "version");
        public final static Property CREATED = new Property(13, Long.class, "created", false, "created");
        public final static Property COMPLETED_STATUS = new Property(14, Long.class, "completed_status", false, "completed_status");
        public final static Property INFO_STATUS = new Property(15, Long.class, "infostatus", false, "infostatus");
        public final static Property RELEVANT_STATUS = new Property(16, Long.class, "relevantstatus", false, "relevantstatus");
        public final static Property INFO_MESSAGE = new Property(17, Long.class, "infomessage", false, "infomessage");
    };


    /**
     * Both constructors only pass the config, and optionally the session, to AbstractDao.
     */
    public QuestionPaperDao(DaoConfig config) {
        super(config);
    }

    public QuestionPaperDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS 'NSC_QUESTIONS'
        // (", so a second call on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column is SQLite's alias for the row id. A row inserted with id
        // left NULL therefore gets the next row id, which updateKeyAfterInsert then copies into
        // the entity.
        db.execSQL("CREATE TABLE " + constraint + "'NSC_QUESTIONS' (" +
                "'id' INTEGER PRIMARY KEY ," + // 0: id
                "'yearid' INTEGER ," + // 1: yearid
                "'subjectid' INTEGER ," + // 2: subjectid
                "'topicid' INTEGER ," + // 3: topicid
                "'paper' TEXT ," + // 4: paper
                "'question' INTEGER ," + // 5: question
                "'downloadurl' TEXT ," + // 6: downloadUrl
                "'progress' INTEGER ," + // 7: progress
                "'parts' INTEGER ," + // 8: parts
                "'difficultystatus' INTEGER ," + // 9: difficultyStatus
                "'availablestatus' INTEGER ," + // 10: availableStatus
                "'timespent' INTEGER ," + // 11: timeSpent
                "'version' INTEGER ," + // 12: version
                "'created' TEXT NOT NULL ," + // 13: created
                "'completed_status' INTEGER," + // 14: completed_status
                "'infostatus' INTEGER ," + // 15: info_status
                "'relevantstatus' INTEGER ," + // 16: relevant_status
                "'infomessage' TEXT);"); // 17: info_message
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NSC_QUESTIONS'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, QuestionPaper entity) {
        // Resets every parameter to NULL first. A field skipped below for being null then stores
        // NULL rather than a value left bound on this statement from an earlier entity.
        stmt.clearBindings();

        // The parameter index is the property ordinal plus one, since SQLite parameters count from
        // 1: id (ordinal 0) goes to 1, paper (ordinal 4) to 5, and infomessage (ordinal 17) to 18.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long yearid = entity.getYearid();
        if (yearid != null) {
            stmt.bindLong(2, yearid);
        }

        Long subjectid = entity.getSubjectid();
        if (subjectid != null) {
            stmt.bindLong(3, subjectid);
        }

        Long topicid = entity.getTopicid();
        if (topicid != null) {
            stmt.bindLong(4, topicid);
        }

        // bindString throws IllegalArgumentException on null, so a null text is left unbound,
        // which stores NULL, as for the Long fields.
        String paper = entity.getPaper();
        if (paper != null) {
            stmt.bindString(5, paper);
        }

        Long question = entity.getQuestion();
        if (question != null) {
            stmt.bindLong(6, question);
        }

        // Same rule as paper: a paper with no download url yet stores NULL.
        String downloadUrl = entity.getDownloadurl();
        if (downloadUrl != null) {
            stmt.bindString(7, downloadUrl);
        }

        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(8, progress);
        }

        Long parts = entity.getParts();
        if (parts != null) {
            stmt.bindLong(9, parts);
        }

        Long difficultyStatus = entity.getDifficultystatus();
        if (difficultyStatus != null) {
            stmt.bindLong(10, difficultyStatus);
        }

        Long isAvailable = entity.getAvailablestatus();
        if (isAvailable != null) {
            stmt.bindLong(11, isAvailable);
        }

        Long timeSpent = entity.getTimespent();
        if (timeSpent != null) {
            stmt.bindLong(12, timeSpent);
        }

        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(13, version);
        }

        // created must be non-null for an insert. Leaving parameter 14 unbound puts NULL into a
        // column declared NOT NULL, and the insert fails on that constraint.
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(14, created);
        }

        Long completedStatus = entity.getCompleted_status();
        if (completedStatus != null) {
            stmt.bindLong(15, completedStatus);
        }

        Long infoStatus = entity.getInfostatus();
        if (infoStatus != null) {
            stmt.bindLong(16, infoStatus);
        }

        Long relevantStatus = entity.getRelevantstatus();
        if (relevantStatus != null) {
            stmt.bindLong(17, relevantStatus);
        }

        // infomessage is optional and stores NULL the same way.
        String infoMessage = entity.getInfomessage();
        if (infoMessage != null) {
            stmt.bindString(18, infoMessage);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long getKey(QuestionPaper entity) {
        // A null entity yields a null key rather than an exception, and so does an entity that has
        // not yet been given an id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(QuestionPaper entity, long rowId) {
        // The row id becomes the entity's id, so an entity inserted without one can be updated.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset + 0, and NULL
        // maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected QuestionPaper readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0, progress
        // comes from column 7; if other columns come first in the row, every index moves by the
        // same amount.
        QuestionPaper entity = new QuestionPaper();
        // Numeric columns check isNull first, so a NULL column stays null instead of becoming
        // whatever getLong yields for NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYearid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubjectid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTopicid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Text columns skip the isNull check and pass getString's result to the setter as it is.
        entity.setPaper(cursor.getString(offset + 4));
        entity.setQuestion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDownloadurl(cursor.getString(offset + 6));
        entity.setProgress(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setParts(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDifficultystatus(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setAvailablestatus(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTimespent(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCreated(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCompleted_status(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setInfostatus(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setRelevantstatus(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setInfomessage(cursor.getString(offset + 17));
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, QuestionPaper entity, int offset) {
        // Fills an existing entity instead of creating one, using the same column mapping as the
        // method above. Every field is overwritten, so a NULL column clears a value the entity
        // held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYearid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSubjectid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTopicid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPaper(cursor.getString(offset + 4));
        entity.setQuestion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDownloadurl(cursor.getString(offset + 6));
        entity.setProgress(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setParts(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDifficultystatus(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setAvailablestatus(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTimespent(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setVersion(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setCreated(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setCompleted_status(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));

        entity.setInfostatus(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setRelevantstatus(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setInfomessage(cursor.getString(offset+17));
    }
}
