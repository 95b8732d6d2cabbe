/*
 * Maps Subject objects to rows of the NSC_SUBJECTS SQLite table through greenDAO's AbstractDao,
 * using three columns: id, name and created. Each field's Properties ordinal fixes its column in
 * createTable, its statement parameter (ordinal plus one) and its cursor column (offset plus
 * ordinal).
 */
package com.elnerix.nscexamprep.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elnerix.nscexamprep.models.Subject;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NSC_SUBJECTS.
 */
public class SubjectDao extends AbstractDao<Subject, Long> {

    public static final String TABLENAME = "NSC_SUBJECTS";

    /**
     * Properties of entity Subject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the indices in bindValues
         * and in both readEntity methods. ID is the only property flagged as primary key.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "id");
        public final static Property NAME = new Property(1, String.class, "name", false, "name");
        public final static Property CREATED = new Property(2, Long.class, "created", false, "created");
    };


    public SubjectDao(DaoConfig config) {
        super(config);
    }
    
    public SubjectDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true adds "IF NOT EXISTS ", so calling this on an existing table does
        // nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'NSC_SUBJECTS' (" +
                "'id' INTEGER PRIMARY KEY ," + // 0: id
                "'name' TEXT ," + // 1: name
                "'created' TEXT NOT NULL);"); // 2: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NSC_SUBJECTS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Subject entity) {
        // Clearing first makes any parameter skipped for a null field store NULL instead of a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString throws on null, so a null name is left unbound and stores NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // created goes to parameter 3 (ordinal 2 plus one). It must be set before an insert, since
        // an unbound parameter is NULL and the column is NOT NULL.
        Long created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(3, created);
        }
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(Subject entity) {
        // A null entity, or one without an id, yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Subject readEntity(Cursor cursor, int offset) {
        Subject entity = new Subject();
        // Columns are read at offset plus ordinal, so with offset 0 name comes from column 1 and
        // created from column 2. id and created check isNull so that a NULL column stays null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setCreated(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        return entity;
    }


    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, Subject entity, int offset) {
        // Overwrites every field of the given entity, so a NULL column clears a value it held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setCreated(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Subject entity, long rowId) {
        // The row id becomes the entity's id, so an entity inserted without one can be updated.
        entity.setId(rowId);
        return rowId;
    }

}
