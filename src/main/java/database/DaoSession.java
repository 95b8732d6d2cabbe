package database;

import android.database.sqlite.SQLiteDatabase;

import com.elnerix.nscexamprep.dao.QuestionPaperDao;
import com.elnerix.nscexamprep.dao.SubjectDao;
import com.elnerix.nscexamprep.dao.SubjectTopicDao;
import com.elnerix.nscexamprep.dao.YearDao;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The session over the "nsc-app" schema. Each service holds a session of its own, and each
 * session caches the entities it has loaded; every session made is tracked here, so that the
 * static refresh() can empty all their caches before a list reloads and sees rows that another
 * session changed.
 */
public class DaoSession extends AbstractDaoSession {

    private static final Set<DaoSession> SESSIONS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DaoSession, Boolean>()));

    private final DaoConfig subjectDaoConfig;
    private final DaoConfig yearDaoConfig;
    private final DaoConfig subjectTopicDaoConfig;
    private final DaoConfig questionPaperDaoConfig;

    private final SubjectDao subjectDao;
    private final YearDao yearDao;
    private final SubjectTopicDao subjectTopicDao;
    private final QuestionPaperDao questionPaperDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        subjectDaoConfig = daoConfigMap.get(SubjectDao.class).clone();
        subjectDaoConfig.initIdentityScope(type);
        yearDaoConfig = daoConfigMap.get(YearDao.class).clone();
        yearDaoConfig.initIdentityScope(type);
        subjectTopicDaoConfig = daoConfigMap.get(SubjectTopicDao.class).clone();
        subjectTopicDaoConfig.initIdentityScope(type);
        questionPaperDaoConfig = daoConfigMap.get(QuestionPaperDao.class).clone();
        questionPaperDaoConfig.initIdentityScope(type);

        subjectDao = new SubjectDao(subjectDaoConfig, this);
        yearDao = new YearDao(yearDaoConfig, this);
        subjectTopicDao = new SubjectTopicDao(subjectTopicDaoConfig, this);
        questionPaperDao = new QuestionPaperDao(questionPaperDaoConfig, this);

        registerDao(Subject.class, subjectDao);
        registerDao(Year.class, yearDao);
        registerDao(SubjectTopic.class, subjectTopicDao);
        registerDao(QuestionPaper.class, questionPaperDao);
        SESSIONS.add(this);
    }

    /** Empties the entity caches of every session, so that the next reads go to the database. */
    public static void refresh() {
        for (DaoSession session : sessions()) {
            session.clearCaches();
        }
    }

    /**
     * Empties the entity caches of every session, as a service does before it closes its
     * database, and stops tracking the sessions whose database is closed.
     */
    public static void clear() {
        for (DaoSession session : sessions()) {
            session.clearCaches();
            if (!session.getDatabase().isOpen()) {
                SESSIONS.remove(session);
            }
        }
    }

    private static List<DaoSession> sessions() {
        synchronized (SESSIONS) {
            return new ArrayList<>(SESSIONS);
        }
    }

    private void clearCaches() {
        for (DaoConfig config : new DaoConfig[]{subjectDaoConfig, yearDaoConfig, subjectTopicDaoConfig, questionPaperDaoConfig}) {
            if (config.getIdentityScope() != null) {
                config.getIdentityScope().clear();
            }
        }
    }

    public SubjectDao getSubjectDao() {
        return subjectDao;
    }

    public YearDao getYearDao() {
        return yearDao;
    }

    public SubjectTopicDao getSubjectTopicDao() {
        return subjectTopicDao;
    }

    public QuestionPaperDao getQuestionPaperDao() {
        return questionPaperDao;
    }
}
