/*
 * Holds one quiz question with its chapter id, text, image string, explanation and reality-check
 * flag, and fetches its answer records lazily. attach supplies the DaoSession. getAnswers queries
 * the answer DAO by this question's id the first time and returns the cached list afterwards.
 */
package quiz.database;

import de.lanrovel.wehrrechtsquiz.persistence.models.DbAnswerDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbQuestionDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.QuizRecord;

import org.greenrobot.greendao.DaoException;

import java.util.List;

public class Question  {

    private transient DaoSession daoSession;
    private transient DbQuestionDao questionDao;
    private long id;
    private long chapterId;
    private String text;
    private String image;
    private boolean realityCheck;
    private String explanation;

    private List answers;

    public Question(long id, long chapterId, String text, String image, boolean realityCheck, String explanation) {
        this.id = id;
        this.chapterId = chapterId;
        this.text = text;
        this.image = image;
        this.realityCheck = realityCheck;
        this.explanation = explanation;
    }

    /**
     * A null session detaches the entity. getAnswers then throws unless the answers were already
     * loaded.
     */
    public void attach(DaoSession session) {
        daoSession = session;
        questionDao = (session != null ? session.getQuestionDao() : null);
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<QuizRecord> getAnswers() {
        // Only a null field triggers the query. A list already loaded stays cached even after
        // detaching or after the answer table changes.
        if (answers == null) {
            DaoSession session = daoSession;
            if (session == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbAnswerDao dao = session.getAnswerDao();
            // The id is read at call time. After setId, a list not yet loaded is fetched for the
            // new id, while a list already loaded is kept.
            List answersList = dao.getAnswersByQuestionId(id);
            synchronized (this) {
                if (answers == null) {
                    answers = answersList;
                }
            }
        }
        return answers;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getExplanation() {
        return explanation;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public boolean isRealityCheck() {
        return realityCheck;
    }

    public String getText() {
        return text;
    }

    /**
     * Changing the id leaves any cached answer list in place.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * This class has no update method, so a new image stays in memory until written through a
     * DAO.
     */
    public void setImage(String image) {
        this.image = image;
    }

}
