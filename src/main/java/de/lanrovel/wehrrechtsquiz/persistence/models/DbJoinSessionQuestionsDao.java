/*
 * Maps JoinSessionQuestion rows, which link a session to its questions, for greenDAO. Unlike the
 * other DAOs here, the id is a nullable Long. A new entity without an id is inserted with NULL so
 * SQLite assigns one, and that key is then written back to the entity. A unique index allows each
 * question at most once per session, and getJoinsBySessionId returns one session's rows in
 * ascending id order.
 */
package de.lanrovel.wehrrechtsquiz.persistence.models;

import org.greenrobot.greendao.database.DatabaseStatement;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import quiz.database.DaoSession;
import quiz.database.JoinSessionQuestion;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DbJoinSessionQuestionsDao extends AbstractDao<JoinSessionQuestion, Long>
{

	public static final String TABLENAME = "DB_JOIN_SESSION_QUESTIONS";

	public static class Properties
	{
		/**
		 * A boxed Long, so null marks an entity not yet stored. hasKey and readKey rely on that.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property SessionId = new Property(1, long.class, "sessionId", false, "SESSION_ID");
		public final static Property QuestionId = new Property(2, long.class, "questionId", false, "QUESTION_ID");
		/**
		 * Stored in ANSWER_ID, which bindValues fills from getPosition.
		 */
		public final static Property AnswerId = new Property(3, int.class, "answerId", false, "ANSWER_ID");
	}

	private DaoSession daoSession;

	private Query<JoinSessionQuestion> sessionQuery;

	public DbJoinSessionQuestionsDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists)
	{
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id has no NOT NULL here, so a NULL id on insert lets SQLite assign the row id. The
		// second statement adds a unique index on (SESSION_ID, QUESTION_ID), so inserting the same
		// pair twice, such as session 4 with question 9, fails with a constraint error. The same
		// ifNotExists choice applies to both statements.
		db.execSQL("CREATE TABLE " + constraint
				+ "\"DB_JOIN_SESSION_QUESTIONS\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," +
				// 0: id
				"\"SESSION_ID\" INTEGER NOT NULL ," +
				// 1: sessionId
				"\"QUESTION_ID\" INTEGER NOT NULL ," +
				// 2: questionId
				"\"ANSWER_ID\" INTEGER NOT NULL );"); // 3: answerId
		// Add Indexes
		db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DB_JOIN_SESSION_QUESTIONS_SESSION_ID_QUESTION_ID ON \"DB_JOIN_SESSION_QUESTIONS\""
				+ " (\"SESSION_ID\" ASC,\"QUESTION_ID\" ASC);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists)
	{
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_JOIN_SESSION_QUESTIONS\"";
		db.execSQL(sql);
	}

	@Override
	public Long readKey(Cursor cursor, int offset)
	{
		// Returns null for a NULL _id instead of 0, matching the boxed key.
		return !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null;
	}

	@Override
	public JoinSessionQuestion readEntity(Cursor cursor, int offset)
	{
		JoinSessionQuestion entity = new JoinSessionQuestion(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // sessionId
				cursor.getLong(offset + 2), // questionId
				cursor.getInt(offset + 3) // answerId
		);
		return entity;
	}

	/**
	 * Here the write-back matters: an entity inserted without an id gets the id SQLite chose, such
	 * as 12, so later updates and hasKey see it as stored.
	 */
	protected final Long updateKeyAfterInsert(JoinSessionQuestion entity, long rowId)
	{
		entity.setId(rowId);
		return rowId;
	}

	protected final void bindValues(DatabaseStatement stmt, JoinSessionQuestion entity)
	{
        stmt.clearBindings();

        // The id is bound only when set. After clearBindings an unbound id is NULL, so SQLite
        // picks the row id, which updateKeyAfterInsert then writes back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

		stmt.bindLong(2, entity.getSessionId());
		stmt.bindLong(3, entity.getQuestionId());
		// Slot 4 is the ANSWER_ID column.
		stmt.bindLong(4, entity.getPosition());
	}

	/**
	 * Same bindings for SQLiteStatement, including leaving slot 1 NULL when the id is null.
	 */
	protected final void bindValues(SQLiteStatement stmt, JoinSessionQuestion entity)
	{
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

		stmt.bindLong(2, entity.getSessionId());
		stmt.bindLong(3, entity.getQuestionId());
		stmt.bindLong(4, entity.getPosition());
	}

	public Long getKey(JoinSessionQuestion entity)
	{
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean hasKey(JoinSessionQuestion entity)
	{
		// An entity with a null id counts as not yet stored, and one with an id counts as already
		// in the table.
		return entity.getId() != null;
	}

	@Override
	protected void readEntity(Cursor cursor, JoinSessionQuestion entity, int offset)
	{
		throw new UnsupportedOperationException("JoinSessionQuestion has no setters to refresh from a cursor");
	}

	@Override
	protected final boolean isEntityUpdateable()
	{
		return true;
	}

	/**
	 * Attaches through the base class first, then hands the entity the session.
	 */
	protected final void attachDaoSession(JoinSessionQuestion entity)
	{
		super.attachEntity(entity);
		entity.attach(daoSession);
	}

	@Override
	protected void attachEntity(JoinSessionQuestion entity)
	{
		attachDaoSession(entity);
	}

	public List getJoinsBySessionId(long sessionId)
	{
		// The lock covers only the first build, so the cached query is created at most once.
		synchronized (this)
		{
			if (sessionQuery == null)
			{
				QueryBuilder<JoinSessionQuestion> queryBuilder = this.queryBuilder();
				queryBuilder.where(Properties.SessionId.eq(null));
				// Sorts by the row id in ascending order. T is the alias greenDAO gives this table
				// in the generated SQL.
				queryBuilder.orderRaw("T.'_id' ASC");
				sessionQuery = queryBuilder.build();
			}
		}
		// Each thread gets its own query copy with parameter 0 set. For example,
		// getJoinsBySessionId(4) lists every row whose SESSION_ID is 4, lowest _id first.
		Query<JoinSessionQuestion> query = sessionQuery.forCurrentThread();
		query.setParameter(0, sessionId);
		return query.list();
	}
}
