/*
 * Builds one DAO per entity type over a single database and registers each against its entity
 * class, so generic greenDAO calls can find it. The constructor clones each DaoConfig from the map
 * handed in by QuizSchema. It then sets up the identity-scope kind requested on each clone and
 * constructs the DAOs with this session as their owner. Entities receive this object through
 * attach and use its getters to reach related tables.
 */
package quiz.database;

import de.lanrovel.wehrrechtsquiz.persistence.models.DbAnswerDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbFachDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbFachKapitelDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbJoinSessionQuestionsDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbQuestionDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbSessionDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.QuizRecord;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig answerConfig;
    private final DaoConfig subjectConfig;
    private final DaoConfig chapterConfig;
    private final DaoConfig joinSessionQuestionsConfig;
    private final DaoConfig questionConfig;
    private final DaoConfig sessionConfig;

    private final DbAnswerDao answerDao;
    private final DbFachDao subjectDao;
    private final DbFachKapitelDao chapterDao;
    private final DbJoinSessionQuestionsDao joinSessionQuestionsDao;
    private final DbQuestionDao questionDao;
    private final DbSessionDao sessionDao;

    /**
     * configMap must hold a DaoConfig for each of the six DAO classes. A missing entry makes get
     * return null, and the clone call then throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map configMap) {
        super(db);

        // Cloning keeps identity scopes per session. Two sessions from the same master do not
        // share cached entities, and the map's shared configs stay unchanged.
        answerConfig = ((DaoConfig)configMap.get(DbAnswerDao.class)).clone();
        answerConfig.initIdentityScope(type);

        subjectConfig = ((DaoConfig)configMap.get(DbFachDao.class)).clone();
        subjectConfig.initIdentityScope(type);

        chapterConfig = ((DaoConfig)configMap.get(DbFachKapitelDao.class)).clone();
        chapterConfig.initIdentityScope(type);

        joinSessionQuestionsConfig = ((DaoConfig)configMap.get(DbJoinSessionQuestionsDao.class)).clone();
        joinSessionQuestionsConfig.initIdentityScope(type);

        questionConfig = ((DaoConfig)configMap.get(DbQuestionDao.class)).clone();
        questionConfig.initIdentityScope(type);

        sessionConfig = ((DaoConfig)configMap.get(DbSessionDao.class)).clone();
        sessionConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready. Each DAO is given this session,
        // which it can pass on to the entities it loads.
        answerDao = new DbAnswerDao(answerConfig, this);
        subjectDao = new DbFachDao(subjectConfig, this);
        chapterDao = new DbFachKapitelDao(chapterConfig, this);
        joinSessionQuestionsDao = new DbJoinSessionQuestionsDao(joinSessionQuestionsConfig, this);
        questionDao = new DbQuestionDao(questionConfig, this);
        sessionDao = new DbSessionDao(sessionConfig, this);

        // The entity class is the key greenDAO uses to find the DAO for operations on an object,
        // such as insert or delete. Answers are stored as QuizRecord through DbAnswerDao.
        registerDao(QuizRecord.class, answerDao);
        registerDao(Subject.class, subjectDao);
        registerDao(Chapter.class, chapterDao);
        registerDao(JoinSessionQuestion.class, joinSessionQuestionsDao);
        registerDao(Question.class, questionDao);
        registerDao(Session.class, sessionDao);
    }

    public DbAnswerDao getAnswerDao() {
        return answerDao;
    }

    public DbFachDao getSubjectDao() {
        return subjectDao;
    }

    public DbFachKapitelDao getChapterDao() {
        return chapterDao;
    }

    public DbJoinSessionQuestionsDao getJoinSessionQuestionsDao() {
        return joinSessionQuestionsDao;
    }

    public DbQuestionDao getQuestionDao() {
        return questionDao;
    }

    public DbSessionDao getSessionDao() {
        return sessionDao;
    }
}
