/*
 * Maps SubjectTopic objects to rows of the NSC_SUBJECT_TOPICS SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into an insert or update statement. The two readEntity methods and readKey rebuild entities and
 * keys from a cursor, and updateKeyAfterInsert puts the new row id back on the entity. All of them
 * share one column order: Property ordinal n is the column at cursor offset + n and statement
 * parameter n + 1, so adding or reordering a column means changing every method together.
 */
package com.elnerix.nscexamprep.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elnerix.nscexamprep.models.SubjectTopic;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table "NSC_SUBJECT_TOPICS".
 */
public class SubjectTopicDao extends AbstractDao<SubjectTopic, Long> {

    public static final String TABLENAME = "NSC_SUBJECT_TOPICS";

    /**
     * Properties of entity SubjectTopic.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the column order in createTable; only ID is flagged as the
         * primary key.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property SUBJECT_ID = new Property(1, Long.class, "subjectid", false, "subjectid");
        public final static Property YEAR_ID = new Property(2, Long.class, "yearid", false, "yearid");
        public final static Property NAME = new Property(3, String.class, "name", false, "name");
        public final static Property WEIGHTAGE_NAME = new Property(4, String.class, "weightage_name", false, "weightage_name");
        public final static Property CREATED = new Property(5, Long.class, "created", false, "created");
    }


    public SubjectTopicDao(DaoConfig config) {
        super(config);
    }

    public SubjectTopicDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // 'NSC_SUBJECT_TOPICS' (...), so calling it when the table already exists does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // 'id' INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so a row inserted with no
        // id gets one assigned. 'created' is declared TEXT NOT NULL while the entity holds a Long,
        // so the bound number is stored under TEXT affinity.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'id' INTEGER PRIMARY KEY ," + // 0: id
                "'subjectid' INTEGER ," + // 1: subjectid
                "'yearid' INTEGER ," + // 2: yearid
                "'name' TEXT ," + // 3: name
                "'weightage_name' TEXT ," + // 4: weightage_name
                "'created' TEXT NOT NULL);"); // 5: created
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS, so dropping a table that is not there does not
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SubjectTopic entity) {
        // The statement is reused across entities, so without clearing, a field that is null now
        // and therefore skipped would keep the value bound for the previous entity.
        stmt.clearBindings();

        // A null id is left unbound, so SQLite assigns the rowid and updateKeyAfterInsert copies
        // it back onto the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long subjectid = entity.getSubjectid();
        if (subjectid != null) {
            stmt.bindLong(2, subjectid);
        }

        Long yearid = entity.getYearid();
        if (yearid != null) {
            stmt.bindLong(3, yearid);
        }
 
        // bindString throws IllegalArgumentException on null, so a null name or weightage_name is
        // skipped and stores NULL, like the Long fields above.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String weightageName = entity.getWeightage_name();
        if (weightageName != null) {
            stmt.bindString(5, weightageName);
        }
 
        // Parameter 6 is the created column; when created is null it stays NULL, and the NOT NULL
        // constraint then rejects the row.
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(6, created);
        }
    }

    @Override
    protected Long getKey(SubjectTopic entity) {
        // Returns null both for a null entity and for an entity that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base class run updates on these entities, locating the row by the key from
        // getKey.
        return true;
    }
    
    @Override
    protected SubjectTopic readEntity(Cursor cursor, int offset) {
        // Column n is read at offset + n; with offset 0, name is column 3 and created is column 5,
        // matching the Property ordinals.
        SubjectTopic entity = new SubjectTopic();
        // The isNull check keeps a NULL column as a null Long instead of reading it as a number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubjectid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setYearid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setWeightage_name(cursor.getString(offset + 4));
        entity.setCreated(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        return entity;
    }
     
    @Override
    protected void readEntity(Cursor cursor, SubjectTopic entity, int offset) {
        // Same column mapping as the method above, but it fills an existing entity rather than
        // creating one, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubjectid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setYearid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setWeightage_name(cursor.getString(offset + 4));
        entity.setCreated(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(SubjectTopic entity, long rowId) {
        // The row id becomes the entity's id, so an entity inserted without one can be updated.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only the id at offset + 0, the same column that readEntity passes to setId.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    

}
