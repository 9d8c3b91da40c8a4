/*
 * Maps QuizRecord objects to rows of the DB_ANSWER table for greenDAO. createTable and dropTable
 * manage the schema, readEntity and readKey turn cursor rows into objects, and bindValues fills
 * insert or update statements. Nullable text columns round-trip as SQL NULL, the answer order is
 * stored as text through a converter, and the correct flag is stored as 0 or 1.
 * getAnswersByQuestionId compiles one query, caches it and reuses it per thread.
 */
package de.lanrovel.wehrrechtsquiz.persistence.models;

import org.greenrobot.greendao.database.DatabaseStatement;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import quiz.database.DaoSession;

import java.util.List;

import app.match.Grade;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for DB_ANSWER rows mapped to QuizRecord. Property index n matches cursor offset + n and
 * statement parameter n + 1, so Properties, createTable, readEntity and bindValues must keep the same
 * column order.
 */
public class DbAnswerDao extends AbstractDao<QuizRecord, Long> {

    public static final String TABLENAME = "DB_ANSWER";

    public static class Properties {
        /**
         * The primary key is a primitive long, so every record carries an id and bindValues always
         * binds it.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property QuestionId = new Property(1, long.class, "questionId", false, "QUESTION_ID");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property AnswerOrder = new Property(4, String.class, "answerOrder", false, "ANSWER_ORDER");
        public final static Property IsCorrect = new Property(5, boolean.class, "isCorrect", false, "IS_CORRECT");
    }

    /**
     * Converts the ANSWER_ORDER text to and from the entity's Grade answer order.
     */
    private final QuizRecord.AnswerOrderConverter answerOrderConverter = new QuizRecord.AnswerOrderConverter();

    /**
     * Built lazily on the first call of getAnswersByQuestionId and kept for the life of the DAO.
     */
    private Query<QuizRecord> questionIdQuery;

    public DbAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id, and the stored id is the
        // one bound from the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_ANSWER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"QUESTION_ID\" INTEGER NOT NULL ," + // 1: questionId
                "\"TEXT\" TEXT," + // 2: text
                "\"IMAGE\" TEXT," + // 3: image
                "\"ANSWER_ORDER\" TEXT," + // 4: answerOrder
                "\"IS_CORRECT\" INTEGER NOT NULL );"); // 5: isCorrect
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_ANSWER\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public QuizRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first, so SQL NULL becomes null and the
        // converter never receives a missing ANSWER_ORDER value.
        QuizRecord entity = new QuizRecord(
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // questionId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
                cursor.isNull(offset + 4) ? null : answerOrderConverter.convertToEntityProperty(cursor.getString(offset + 4)), // answerOrder
                cursor.getShort(offset + 5) != 0 // isCorrect
        );
        return entity;
    }

    /**
     * For an INTEGER PRIMARY KEY the row id equals the bound id, so this writes back the value the
     * entity already had.
     */
    protected final Long updateKeyAfterInsert(QuizRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    protected final void bindValues(DatabaseStatement stmt, QuizRecord entity) {
        // The clear is needed because a null field skips its bind. Without it that slot could keep
        // a previous record's value instead of becoming NULL.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getQuestionId());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }

        Grade answerOrder = entity.getAnswerOrder();
        if (answerOrder != null) {
            stmt.bindString(5, answerOrderConverter.convertToDatabaseValue(answerOrder));
        }
        // The flag is stored as 1 or 0. readEntity reads it back with getShort != 0, so true
        // round-trips as 1 and false as 0.
        stmt.bindLong(6, entity.isCorrect() ? 1L : 0L);
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, for the Android SQLiteStatement
     * type. Both must follow the column order of createTable.
     */
    protected final void bindValues(SQLiteStatement stmt, QuizRecord entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getQuestionId());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }

        Grade answerOrder = entity.getAnswerOrder();
        if (answerOrder != null) {
            stmt.bindString(5, answerOrderConverter.convertToDatabaseValue(answerOrder));
        }
        stmt.bindLong(6, entity.isCorrect() ? 1L : 0L);
    }

    public Long getKey(QuizRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(QuizRecord entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected void readEntity(Cursor cursor, QuizRecord entity, int offset) {
        throw new UnsupportedOperationException("QuizRecord has no setters to refresh from a cursor");
    }

    /**
     * Queries the answers belonging to the given question id.
     */
    public List getAnswersByQuestionId(long questionId) {
        // The lock covers only the one-time build, so two threads calling at the same moment
        // cannot each build a query.
        synchronized (this) {
            if (questionIdQuery == null) {
                QueryBuilder<QuizRecord> queryBuilder = this.queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder, and the real question id is
                // set on each call below.
                queryBuilder.where(Properties.QuestionId.eq(null));
                questionIdQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb another thread's call. For example, getAnswersByQuestionId(7) lists every
        // row whose QUESTION_ID is 7, or returns an empty list when none match.
        Query<QuizRecord> query = questionIdQuery.forCurrentThread();
        query.setParameter(0, questionId);
        return query.list();
    }
}
