package de.lanrovel.wehrrechtsquiz.persistence.models;

import a4.c_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import d4.e_2;
import d4.f_2;

import quiz.database.DaoSession;
import quiz.database.JoinSessionQuestion;

import java.util.List;

import z3.g_2;

/**
 * DAO for the join rows that link a session to its questions, mapped to JoinSessionQuestion.
 */
public class DbJoinSessionQuestionsDao extends z3.a_2
{

	public static final String TABLENAME = "DB_JOIN_SESSION_QUESTIONS";

	public static class Properties
	{
		/**
		 * The id is a nullable Long here, unlike the other DAOs: it may be null before insert, and
		 * the column lacks NOT NULL so that SQLite assigns it.
		 */
		public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
		public final static g_2 SessionId = new g_2(1, long.class, "sessionId", false, "SESSION_ID");
		public final static g_2 QuestionId = new g_2(2, long.class, "questionId", false, "QUESTION_ID");
		public final static g_2 AnswerId = new g_2(3, int.class, "answerId", false, "ANSWER_ID");
	}

	private DaoSession daoSession;

	private e_2 sessionQuery;

	public DbJoinSessionQuestionsDao(c4.a_2 config, DaoSession daoSession)
	{
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(a4.a_2 db, boolean ifNotExists)
	{
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// The unique index allows each question at most once per session. Inserting the same
		// SESSION_ID and QUESTION_ID pair again fails on the constraint.
		db.d("CREATE TABLE " + constraint
				+ "\"DB_JOIN_SESSION_QUESTIONS\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," +
				// 0: id
				"\"SESSION_ID\" INTEGER NOT NULL ," +
				// 1: sessionId
				"\"QUESTION_ID\" INTEGER NOT NULL ," +
				// 2: questionId
				"\"ANSWER_ID\" INTEGER NOT NULL );"); // 3: answerId
		// Add Indexes
		db.d("CREATE UNIQUE INDEX " + constraint + "IDX_DB_JOIN_SESSION_QUESTIONS_SESSION_ID_QUESTION_ID ON \"DB_JOIN_SESSION_QUESTIONS\""
				+ " (\"SESSION_ID\" ASC,\"QUESTION_ID\" ASC);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(a4.a_2 db, boolean ifExists)
	{
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_JOIN_SESSION_QUESTIONS\"";
		db.d(sql);
	}

	@Override
	public Long K(Cursor cursor, int offset)
	{
		// A NULL id column gives a null key instead of 0.
		return !cursor.isNull(offset + 0) ? cursor.getLong(offset + 0) : null;
	}

	@Override
	public JoinSessionQuestion J(Cursor cursor, int offset)
	{
		JoinSessionQuestion entity = new JoinSessionQuestion(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // sessionId
				cursor.getLong(offset + 2), // questionId
				cursor.getInt(offset + 3) // answerId
		);
		return entity;
	}

	protected final Long updateKeyAfterInsert(JoinSessionQuestion entity, long rowId)
	{
		entity.setId(rowId);
		return rowId;
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected Object O(Object entity, long rowId)
	{
		return updateKeyAfterInsert((JoinSessionQuestion) entity, rowId);
	}

	protected final void bindValues(c_2 stmt, JoinSessionQuestion entity)
	{
        stmt.d();

        // The id is bound only when set. After clearBindings an unbound id is NULL, so SQLite
        // picks the row id, which O then writes back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.c(1, id);
        }

		stmt.c(2, entity.getSessionId());
		stmt.c(3, entity.getQuestionId());
		// ANSWER_ID is filled from getPosition.
		stmt.c(4, entity.getPosition());
	}

	@Override
	protected void d(c_2 stmt, Object entity)
	{
		bindValues(stmt, (JoinSessionQuestion) entity);
	}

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

	@Override
	protected void e(SQLiteStatement stmt, Object entity)
	{
		bindValues(stmt, (JoinSessionQuestion) entity);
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
	public Object o(Object entity)
	{
		return getKey((JoinSessionQuestion) entity);
	}

	@Override
	protected final boolean y()
	{
		return true;
	}

	protected final void attachDaoSession(JoinSessionQuestion entity)
	{
		super.b(entity);
		entity.attach(daoSession);
	}

	@Override
	protected void b(Object entity)
	{
		attachDaoSession((JoinSessionQuestion) entity);
	}

	/**
	 * Returns the join rows of one session in ascending _id order. With SQLite-assigned ids, this
	 * normally follows the order the rows were inserted.
	 */
	public List getJoinsBySessionId(long sessionId)
	{
		synchronized (this)
		{
			if (sessionQuery == null)
			{
				f_2 queryBuilder = I();
				queryBuilder.l(Properties.SessionId.a(null));
				// Without this ordering, the row order returned for a session would not be
				// defined.
				queryBuilder.j("T.'_id' ASC");
				sessionQuery = queryBuilder.b();
			}
		}
		e_2 query = sessionQuery.f();
		query.h(0, sessionId);
		return query.g();
	}
}
