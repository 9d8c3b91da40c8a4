/*
 * Holds one subject's id, name and two color strings, and loads its chapters lazily through the
 * chapter DAO once attach has supplied a DaoSession. The first getChapters call queries by this
 * subject's id and caches the list. Later calls return that same list without a new query.
 */
package quiz.database;

import de.lanrovel.wehrrechtsquiz.persistence.models.DbFachDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbFachKapitelDao;

import org.greenrobot.greendao.DaoException;

import java.util.List;

public class Subject  {

    private List chapters;
    private transient DaoSession daoSession;
    private transient DbFachDao subjectDao;
    private long id;
    private String name;
    private String hexColor;
    private String hexColorBackground;

    public Subject(long id, String name, String hexColor, String hexColorBackground) {
        this.id = id;
        this.name = name;
        this.hexColor = hexColor;
        this.hexColorBackground = hexColorBackground;
    }

    public void attach(DaoSession session) {
        daoSession = session;
        subjectDao = (session != null ? session.getSubjectDao() : null);
    }

    public List<Chapter> getChapters() {
        // Once set, the cached list is returned even if the chapter table changes later, or after
        // the entity is detached.
        if (chapters == null) {
            DaoSession session = daoSession;
            if (session == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbFachKapitelDao dao = session.getChapterDao();
            List chapterList = dao.getKapitelByFachId(id);
            // The second null check under the lock keeps the first stored list when two threads
            // load at once, and the other result is discarded.
            synchronized (this) {
                if (chapters == null) {
                    chapters = chapterList;
                }
            }
        }
        return chapters;
    }

    public String getHexColor() {
        return hexColor;
    }

    public String getHexColorBackground() {
        return hexColorBackground;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

}
