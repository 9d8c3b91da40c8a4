package de.lanrovel.wehrrechtsquiz.persistence.models;

import a4.c_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import d4.e_2;
import d4.f_2;

import quiz.database.DaoSession;

import java.util.List;

import app.match.Grade;

import z3.g_2;

/**
 * DAO for DB_ANSWER rows mapped to QuizRecord. Property index n matches cursor offset + n and
 * statement parameter n + 1, so Properties, createTable, J and bindValues must keep the same
 * column order.
 */
public class DbAnswerDao extends z3.a_2 {

    public static final String TABLENAME = "DB_ANSWER";

    public static class Properties {
        public final static g_2 Id = new g_2(0, long.class, "id", true, "_id");
        public final static g_2 QuestionId = new g_2(1, long.class, "questionId", false, "QUESTION_ID");
        public final static g_2 Text = new g_2(2, String.class, "text", false, "TEXT");
        public final static g_2 Image = new g_2(3, String.class, "image", false, "IMAGE");
        public final static g_2 AnswerOrder = new g_2(4, String.class, "answerOrder", false, "ANSWER_ORDER");
        public final static g_2 IsCorrect = new g_2(5, boolean.class, "isCorrect", false, "IS_CORRECT");
    }

    /**
     * Converts the ANSWER_ORDER text to and from the entity's Grade status.
     */
    private final QuizRecord.StatusConverter answerOrderConverter = new QuizRecord.StatusConverter();

    private e_2 questionIdQuery;

    public DbAnswerDao(c4.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(a4.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.d("CREATE TABLE " + constraint + "\"DB_ANSWER\" (" +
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
    public static void dropTable(a4.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_ANSWER\"";
        db.d(sql);
    }

    @Override
    public Long K(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean y() {
        return true;
    }

    @Override
    public QuizRecord J(Cursor cursor, int offset) {
        // ANSWER_ORDER is passed to the converter only when not null, so the converter never
        // receives null. For IS_CORRECT, any nonzero value reads as true.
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
     * The row id from the insert is written back into the entity and returned as its key.
     */
    protected final Long updateKeyAfterInsert(QuizRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Object O(Object entity, long rowId) {
        return updateKeyAfterInsert((QuizRecord) entity, rowId);
    }

    protected final void bindValues(c_2 stmt, QuizRecord entity) {
        // Bindings are cleared first so that a null field left unbound becomes SQL NULL instead of
        // keeping the previous entity's value.
        stmt.d();

        stmt.c(1, entity.getId());
        // QUESTION_ID is filled from getChapterId.
        stmt.c(2, entity.getChapterId());

        String text = entity.getText();
        if (text != null) {
            stmt.b(3, text);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.b(4, image);
        }

        Grade status = entity.getStatus();
        if (status != null) {
            stmt.b(5, answerOrderConverter.convertToDatabaseValue(status));
        }
        // isRealityCheck is stored in IS_CORRECT as 1 or 0.
        stmt.c(6, entity.isRealityCheck() ? 1L : 0L);
    }

    @Override
    protected void d(c_2 stmt, Object entity) {
        bindValues(stmt, (QuizRecord) entity);
    }

    /**
     * This binds the same values as the method above, for the platform statement type, so the two
     * must be kept in step.
     */
    protected final void bindValues(SQLiteStatement stmt, QuizRecord entity) {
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

        Grade status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, answerOrderConverter.convertToDatabaseValue(status));
        }
        stmt.bindLong(6, entity.isRealityCheck() ? 1L : 0L);
    }

    @Override
    protected void e(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (QuizRecord) entity);
    }

    public Long getKey(QuizRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object o(Object entity) {
        return getKey((QuizRecord) entity);
    }

    /**
     * Queries the answers belonging to the given question id.
     */
    public List getAnswersByQuestionId(long questionId) {
        // Only the first build of the cached query is synchronized. Each call then binds the
        // question id at index 0 on the object returned from the cached query, outside the lock.
        synchronized (this) {
            if (questionIdQuery == null) {
                f_2 queryBuilder = I();
                queryBuilder.l(Properties.QuestionId.a(null));
                questionIdQuery = queryBuilder.b();
            }
        }
        e_2 query = questionIdQuery.f();
        query.h(0, questionId);
        return query.g();
    }
}
