/*
 * Maps Question objects to rows of the DB_QUESTION table through greenDAO's AbstractDao, keyed by
 * a primitive long id. Properties fixes the column order that bindValues, readKey and readEntity
 * all rely on: id, chapterId, text, image, isRealityCheck, descriptionText. Statement bind index
 * is that order plus one, and cursor position is offset plus the order. The daoSession given to
 * the constructor is handed to each entity in attachEntity. findByChapterId builds one shared
 * query on first use and reuses it, one copy per thread.
 */
package de.lanrovel.wehrrechtsquiz.persistence.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import quiz.database.DaoSession;
import quiz.database.Question;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class DbQuestionDao extends AbstractDao<Question, Long> {

    /**
     * Must match the quoted table name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "DB_QUESTION";

    private DaoSession daoSession;

    /**
     * Stays null until the first findByChapterId call builds it under synchronized(this); it is
     * reused afterwards.
     */
    private Query<Question> chapterQuery;

    public static class Properties {
        /**
         * Each Property's ordinal equals the cursor offset read in readEntity, and the ordinal
         * plus one is the bind index in bindValues, so changing one without the others misaligns
         * the columns.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, long.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        /**
         * Stored as INTEGER 1 or 0, and readEntity treats any nonzero value as true.
         */
        public final static Property IsRealityCheck = new Property(4, boolean.class, "isRealityCheck", false, "IS_REALITY_CHECK");
        public final static Property DescriptionText = new Property(5, String.class, "descriptionText", false, "DESCRIPTION_TEXT");
    }

    public DbQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DB_QUESTION"
        // (...), so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_QUESTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 1: chapterId
                "\"TEXT\" TEXT," + // 2: text
                "\"IMAGE\" TEXT," + // 3: image
                "\"IS_REALITY_CHECK\" INTEGER NOT NULL ," + // 4: isRealityCheck
                "\"DESCRIPTION_TEXT\" TEXT);"); // 5: descriptionText
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Question entity) {
        // Null text, image or description leave their slot unbound, so clearing first makes those
        // slots SQL NULL rather than the previous entity's value on a reused statement.
        statement.clearBindings();
        // The id is always bound, so inserts store the entity's own id instead of letting SQLite
        // choose one.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getChapterId());

        String text = entity.getText();
        if (text != null) {
            statement.bindString(3, text);
        }

        String image = entity.getImage();
        if (image != null) {
            statement.bindString(4, image);
        }
        statement.bindLong(5, entity.isRealityCheck() ? 1L: 0L);

        // The DESCRIPTION_TEXT column is filled from getExplanation, and readEntity passes it back
        // as the sixth constructor argument.
        String descriptionText = entity.getExplanation();
        if (descriptionText != null) {
            statement.bindString(6, descriptionText);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Question entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChapterId());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
        stmt.bindLong(5, entity.isRealityCheck() ? 1L: 0L);

        String descriptionText = entity.getExplanation();
        if (descriptionText != null) {
            stmt.bindString(6, descriptionText);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read as a primitive long; the NOT NULL constraint on _id keeps a NULL from arriving
        // here.
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Question readEntity(Cursor cursor, int offset) {
        Question entity = new Question( //
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // chapterId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
                cursor.getShort(offset + 4) != 0, // isRealityCheck
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // descriptionText
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Question entity, long rowId) {
        // Writes SQLite's row id back into the entity; because the id was bound on insert, rowId
        // equals that bound id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Question entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(Question entity) {
        // The key is a primitive long and so can never be null, which means this method cannot
        // tell whether a key is missing; any call to it fails.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected void readEntity(Cursor cursor, Question entity, int offset) {
        // An existing Question cannot be refreshed in place, so only the overload that builds a
        // new Question reads rows.
        throw new UnsupportedOperationException("Question has no setters to refresh from a cursor");
    }

    /** Returns all questions of the given chapter. */
    public List<Question> findByChapterId(long chapterId) {
        // Locking on the DAO keeps two threads from both building chapterQuery at the same time.
        synchronized (this) {
            if (chapterQuery == null) {
                QueryBuilder<Question> queryBuilder = this.queryBuilder();
                // eq(null) leaves parameter 0 as a placeholder, which each call fills with
                // setParameter.
                queryBuilder.where(Properties.ChapterId.eq(null));
                chapterQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter in one thread
        // cannot change another thread's pending query; for example, chapterId 3 lists the rows
        // where CHAPTER_ID = 3.
        Query<Question> query = chapterQuery.forCurrentThread();
        query.setParameter(0, chapterId);
        return query.list();
    }

    /** Attaches the entity to the DAO session. */
    @Override
    protected final void attachEntity(Question entity) {
        super.attachEntity(entity);
        // After greenDAO's own attach step, the entity receives the session passed to the
        // constructor.
        entity.attach(daoSession);
    }

}
