/*
 * Entry point to the greenDAO schema. Its static helpers create or drop the four tables in one
 * fixed order, and the OpenHelper subclasses call those helpers when SQLite creates or upgrades
 * the file. A DaoMaster built over an open database registers the four DAO classes, and newSession
 * hands their config map to a DaoSession. Sessions have to come from a master, because that map is
 * what each session clones its configs from.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elnerix.nscexamprep.dao.QuestionPaperDao;
import com.elnerix.nscexamprep.dao.SubjectDao;
import com.elnerix.nscexamprep.dao.SubjectTopicDao;
import com.elnerix.nscexamprep.dao.YearDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the "nsc-app" schema: knows the four DAOs, creates and drops their tables and opens
 * sessions over one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper: an existing database whose stored version is lower than this
     * runs onUpgrade when it is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the four tables. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        SubjectDao.createTable(db, ifNotExists);
        YearDao.createTable(db, ifNotExists);
        SubjectTopicDao.createTable(db, ifNotExists);
        QuestionPaperDao.createTable(db, ifNotExists);
    }

    /** Drops the four tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SubjectDao.dropTable(db, ifExists);
        YearDao.dropTable(db, ifExists);
        SubjectTopicDao.dropTable(db, ifExists);
        QuestionPaperDao.dropTable(db, ifExists);
    }

    /**
     * Handles only creation; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    /** Drops all tables on an upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Any upgrade loses every stored row: the tables are dropped and onCreate rebuilds
            // them empty at the current version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SubjectDao.class);
        registerDaoClass(YearDao.class);
        registerDaoClass(SubjectTopicDao.class);
        registerDaoClass(QuestionPaperDao.class);
    }

    /**
     * Defaults to session-scoped identity caching, so entities loaded through one session are
     * reused within it.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
