package quiz.database;

import de.lanrovel.wehrrechtsquiz.persistence.models.DbJoinSessionQuestionsDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbSessionDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * One quiz run with its chapter, practice flag and last index; its question links are
 * loaded lazily.
 */
public class Session  {

    private transient DaoSession daoSession;
    private transient DbSessionDao sessionDao;
    private Long id;
    private int chapterId;
    private boolean practice;
    private int lastIndex;

    private List joinQuestions;

    /**
     * id is boxed and may be null, unlike the other fields.
     */
    public Session(Long id, int chapterId, boolean practice, int lastIndex) {
        this.id = id;
        this.chapterId = chapterId;
        this.practice = practice;
        this.lastIndex = lastIndex;
    }

    public void attach(DaoSession session) {
        daoSession = session;
        sessionDao = (session != null ? session.getSessionDao() : null);
    }

    /**
     * update and delete need an attached DAO; constructing an entity does not attach it.
     */
    public void update() {
        if (sessionDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        sessionDao.update(this);
    }

    public int getChapterId() {
        return chapterId;
    }

    public Long getId() {
        return id;
    }

    public boolean isPractice() {
        return practice;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List getJoinQuestions() {
        if (joinQuestions == null) {
            DaoSession session = daoSession;
            if (session == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbJoinSessionQuestionsDao dao = session.getJoinSessionQuestionsDao();
            // The list reflects the links present at first access; links added later are not seen
            // by this instance.
            List joinQuestionsList = dao.getJoinsBySessionId(id);
            synchronized (this) {
                if (joinQuestions == null) {
                    joinQuestions = joinQuestionsList;
                }
            }
        }
        return joinQuestions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetJoinQuestions() {
        joinQuestions = null;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The new index stays in memory until update is called.
     */
    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void delete() {
        if (sessionDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deleting leaves any cached joinQuestions list in place on this object.
        sessionDao.delete(this);
    }

}
