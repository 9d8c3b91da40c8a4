/*
 * Maps Session objects to the DB_SESSION table through greenDAO, keyed by a nullable Long id that
 * SQLite assigns when it is absent. createTable also adds a unique index on (CHAPTER_ID,
 * IS_PRACTICE), so at most one row exists for each pair of chapter and mode. The bind and read
 * methods share the column order id, chapterId, isPractice, lastIndex. attachEntity hands the
 * session given to the constructor to each entity.
 */
package de.lanrovel.wehrrechtsquiz.persistence.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import quiz.database.DaoSession;
import quiz.database.Session;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DbSessionDao extends AbstractDao<Session, Long> {

    public static final String TABLENAME = "DB_SESSION";

    private DaoSession daoSession;


    public static class Properties {
        /**
         * Long.class rather than long lets the id be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, int.class, "chapterId", false, "CHAPTER_ID");
        public final static Property IsPractice = new Property(2, boolean.class, "isPractice", false, "IS_PRACTICE");
        public final static Property LastIndex = new Property(3, int.class, "lastIndex", false, "LAST_INDEX");
    }


    public DbSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same constraint prefix is applied to both the table and the index, so a repeated
        // call with true skips both.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_SESSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 1: chapterId
                "\"IS_PRACTICE\" INTEGER NOT NULL ," + // 2: isPractice
                "\"LAST_INDEX\" INTEGER NOT NULL );"); // 3: lastIndex
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DB_SESSION_CHAPTER_ID_IS_PRACTICE ON \"DB_SESSION\"" +
                " (\"CHAPTER_ID\" ASC,\"IS_PRACTICE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Session entity) {

        // Clearing first means a null id leaves slot 1 as NULL, and SQLite then assigns a new
        // rowid to the INTEGER PRIMARY KEY.
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindLong(2, entity.getChapterId());
        // Stored as 1 or 0, and readEntity turns any nonzero value back into true.
        statement.bindLong(3, entity.isPractice() ? 1L: 0L);
        statement.bindLong(4, entity.getLastIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Session entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChapterId());
        stmt.bindLong(3, entity.isPractice() ? 1L: 0L);
        stmt.bindLong(4, entity.getLastIndex());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id is returned as null rather than 0, matching the nullable key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Session readEntity(Cursor cursor, int offset) {
        Session entity = new Session( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // chapterId
                cursor.getShort(offset + 2) != 0, // isPractice
                cursor.getInt(offset + 3) // lastIndex
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Session entity, long rowId) {
        // Writing the generated row id back makes hasKey true, so later updates target this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Session entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(Session entity) {
        // A Session whose id is still null counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected void readEntity(Cursor cursor, Session entity, int offset) {
        // An existing Session cannot be refreshed in place; rows are only read into new instances.
        throw new UnsupportedOperationException("Session has no setters to refresh from a cursor");
    }

    /** Attaches the entity to the DAO session. */
    @Override
    protected final void attachEntity(Session entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

}
