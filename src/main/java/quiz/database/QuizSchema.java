/*
 * Ties the six DAO classes to schema version 3 and hands out DaoSession objects over one database.
 * The constructor registers each DAO class so the base class builds a DaoConfig for it, and
 * newSession passes that config map on for each session to clone. The static helpers create or
 * drop every table. The nested open helpers use them: one creates the tables on a fresh database,
 * and the other also wipes and rebuilds them on upgrade.
 */
package quiz.database;

import android.content.Context;
import android.util.Log;

import de.lanrovel.wehrrechtsquiz.persistence.models.DbAnswerDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbFachDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbFachKapitelDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbJoinSessionQuestionsDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbQuestionDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbSessionDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class QuizSchema extends AbstractDaoMaster {

    public QuizSchema(Database db) {
        // Kept equal to the version passed in CreateTablesOpenHelper, since the helper's number
        // decides when onUpgrade runs.
        super(db, 3);
        registerDaoClass(DbAnswerDao.class);
        registerDaoClass(DbFachDao.class);
        registerDaoClass(DbFachKapitelDao.class);
        registerDaoClass(DbJoinSessionQuestionsDao.class);
        registerDaoClass(DbQuestionDao.class);
        registerDaoClass(DbSessionDao.class);
    }

    /**
     * Each DAO creates its own table, in the same order the DAO classes are registered, and the
     * same flag goes to all six.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DbAnswerDao.createTable(db, ifNotExists);
        DbFachDao.createTable(db, ifNotExists);
        DbFachKapitelDao.createTable(db, ifNotExists);
        DbJoinSessionQuestionsDao.createTable(db, ifNotExists);
        DbQuestionDao.createTable(db, ifNotExists);
        DbSessionDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        DbAnswerDao.dropTable(db, ifExists);
        DbFachDao.dropTable(db, ifExists);
        DbFachKapitelDao.dropTable(db, ifExists);
        DbJoinSessionQuestionsDao.dropTable(db, ifExists);
        DbQuestionDao.dropTable(db, ifExists);
        DbSessionDao.dropTable(db, ifExists);
    }

    /**
     * The no-argument form uses a Session identity scope, so an entity loaded twice by key within
     * one session comes back as the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class CreateTablesOpenHelper extends DatabaseOpenHelper {
        public CreateTablesOpenHelper(Context context, String name) {
            super(context, name, 3);
        }

        @Override
        public void onCreate(Database db) {
            // Android calls onCreate only when the database file is new, so this runs once per
            // database.
            Log.i("greenDAO", "Creating tables for schema version 3");
            QuizSchema.createAllTables(db, false);
        }
    }

    public static class DropAndCreateOpenHelper extends CreateTablesOpenHelper {
        public DropAndCreateOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every upgrade, whatever the old version, discards all stored rows, including
            // sessions and answers, before onCreate rebuilds the tables empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            QuizSchema.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
