/*
 * Links one question to one quiz session at a given position. Writes and deletes go through the
 * join DAO once attach has supplied a DaoSession. The linked Question is fetched lazily by
 * questionId and cached with the key it was loaded for, so reading it again skips the database
 * unless the key differs.
 */
package quiz.database;

import de.lanrovel.wehrrechtsquiz.persistence.models.DbJoinSessionQuestionsDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbQuestionDao;

import org.greenrobot.greendao.DaoException;

public class JoinSessionQuestion {

    private Long id;
    private long sessionId;
    private long questionId;
    private int position;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbJoinSessionQuestionsDao joinDao;

    private Question question;
    /** Question id for which {@link #question} was last loaded. */
    private transient Long questionResolvedKey;

    public JoinSessionQuestion(Long id, long sessionId, long questionId, int position) {
        this.id = id;
        this.sessionId = sessionId;
        this.questionId = questionId;
        this.position = position;
    }

    public void attach(DaoSession session) {
        daoSession = session;
        joinDao = (session != null ? session.getJoinSessionQuestionsDao() : null);
    }

    /**
     * Writes the current field values, such as a changed position, back to the row. Without an
     * attached session it throws instead.
     */
    public void update() {
       if (joinDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        joinDao.update(this);
    }

    public int getPosition() {
        return position;
    }

    public Long getId() {
        return id;
    }

    /** To-one relationship, resolved on first access. */
    public Question getQuestion() {
        long key = this.questionId;
        // A null key means nothing has been loaded yet. A different key means questionId no longer
        // matches the id last loaded, so the question is fetched again.
        if (questionResolvedKey == null || !questionResolvedKey.equals(key)) {
            DaoSession session = daoSession;
            if (session == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbQuestionDao dao = session.getQuestionDao();
            // load returns null when no question has that id. That null is cached together with
            // the key and returned on later calls without a new query.
            Question loadedQuestion = dao.load(key);
            synchronized (this) {
                question = loadedQuestion;
                questionResolvedKey = key;
            }
        }
        return question;
    }

    public long getQuestionId() {
        return questionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Like update, deleting needs an attached session and throws a DaoException otherwise.
     */
    public void delete()  {
        if (joinDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        joinDao.delete(this);
    }

}
