/*
 * Maps Year objects to rows of the NSC_YEARS SQLite table through greenDAO's AbstractDao, with
 * seven columns in a fixed order. createTable and dropTable manage the schema. bindValues turns an
 * entity into statement parameters 1 to 7. readEntity, readKey and updateKeyAfterInsert turn
 * cursor rows and new row ids back into entity state. Property ordinals, createTable's column
 * list, bind indexes (ordinal + 1) and cursor offsets (offset + ordinal) must all agree, or values
 * land in the wrong fields.
 */
package com.elnerix.nscexamprep.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elnerix.nscexamprep.models.Year;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table "NSC_YEARS".
 */
public class YearDao extends AbstractDao<Year, Long> {

    public static final String TABLENAME = "NSC_YEARS";

    /**
     * Properties of entity Year.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 follow the createTable column order; ID alone is the primary key.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property SUBJECT_ID = new Property(1, Long.class, "subjectid", false, "subjectid");
        public final static Property NAME = new Property(2, String.class, "name", false, "name");
        public final static Property MONTH = new Property(3, String.class, "month", false, "month");
        public final static Property DOWNLOAD_STATUS = new Property(4, Long.class, "downloadstatus", false, "downloadstatus");
        public final static Property VERSION = new Property(5, Long.class, "version", false, "version");
        public final static Property CREATED = new Property(6, Long.class, "created", false, "created");
    }


    public YearDao(DaoConfig config) {
        super(config);
    }

    public YearDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so the call is harmless when NSC_YEARS already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // 'id' INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without an id still gets a
        // unique one. 'created' is TEXT NOT NULL, so a row must carry a created value, which is
        // stored under TEXT affinity though bound as a long.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'id' INTEGER PRIMARY KEY ," + // 0: id
                "'subjectid' INTEGER ," + // 1: subjectid
                "'name' TEXT ," + // 2: name
                "'month' TEXT ," + // 3: month
                "'downloadstatus' INTEGER ," + // 4: downloadstatus
                "'version' INTEGER ," + // 5: version
                "'created' TEXT NOT NULL);"); // 6: created
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Year entity) {
        // Clearing first stops a reused statement from keeping a previous entity's value in any
        // parameter that this entity leaves unbound.
        stmt.clearBindings();

        // An unbound id lets SQLite choose the rowid, which updateKeyAfterInsert then stores on
        // the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long subjectid = entity.getSubjectid();
        if (subjectid != null) {
            stmt.bindLong(2, subjectid);
        }
 
        // bindString throws IllegalArgumentException on null, so a null name or month is skipped
        // and stores NULL, like the Long fields.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(4, month);
        }
 
        // downloadstatus and version are nullable Longs, so a null in either leaves that column
        // NULL.
        Long downloadstatus = entity.getDownloadstatus();
        if (downloadstatus != null) {
            stmt.bindLong(5, downloadstatus);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(6, version);
        }
 
        // created goes to parameter 7; a null created leaves it NULL, which the NOT NULL
        // constraint rejects.
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(7, created);
        }
    }

    @Override
    protected Long getKey(Year entity) {
        // A null entity and an entity not yet inserted both give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // True allows the base class to update existing Year rows by their key.
        return true;
    }
    
    @Override
    protected Year readEntity(Cursor cursor, int offset) {
        // Column n comes from offset + n; with offset 2, month is read from column 5 and created
        // from column 8.
        Year entity = new Year();
        // Each Long column checks isNull first, so a NULL stays a null Long rather than becoming a
        // number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubjectid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setMonth(cursor.getString(offset + 3));
        entity.setDownloadstatus(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCreated(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        return entity;
    }
     
    @Override
    protected void readEntity(Cursor cursor, Year entity, int offset) {
        // Same mapping as the readEntity above, applied to an existing entity; the two bodies must
        // stay identical.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubjectid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setMonth(cursor.getString(offset + 3));
        entity.setDownloadstatus(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCreated(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /**
     * The row id becomes the entity's id, so an entity inserted without one can be updated.
     */
    @Override
    protected Long updateKeyAfterInsert(Year entity, long rowId) {
        // For example, a Year inserted with a null id that SQLite stores as row 12 ends with
        // getId() returning 12, and 12 is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads the id from offset + 0, the same position readEntity uses for setId.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
}
