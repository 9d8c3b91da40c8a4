/*
 * Holds one chapter row's id, title and owning subject id, and loads the chapter's questions on
 * demand through the DaoSession handed to attach. attach must run before getQuestions.
 * getQuestions queries the question DAO by this chapter's id once and caches the list for later
 * calls.
 */
package quiz.database;

import de.lanrovel.wehrrechtsquiz.persistence.models.DbFachKapitelDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbQuestionDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

public class Chapter{

    private transient DaoSession daoSession;
    private transient DbFachKapitelDao chapterDao;
    private long id;
    private long subjectId;
    private String title;

    private List questions;

    public Chapter(long id, String title, long subjectId) {
        this.id = id;
        this.title = title;
        this.subjectId = subjectId;
    }

    /**
     * Passing null detaches the entity. Both references are then cleared, so a later lazy load
     * throws a DaoException.
     */
    public void attach(DaoSession session) {
        daoSession = session;
        chapterDao = (session != null ? session.getChapterDao() : null);
    }

    public long getSubjectId() {
        return subjectId;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Question> getQuestions() {
        // The query runs outside the lock. If two threads race, the first list stored wins and the
        // other is dropped, so later callers share one list.
        if (questions == null) {
            DaoSession session = daoSession;
            if (session == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbQuestionDao dao = session.getQuestionDao();
            List questionsList = dao.findByChapterId(id);
            synchronized (this) {
                if (questions == null) {
                    questions = questionsList;
                }
            }
        }
        return questions;
    }

    public void setId(long id) {
        this.id = id;
    }

}
