package de.lanrovel.wehrrechtsquiz.persistence.models;

import a4.c_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import d4.e_2;
import d4.f_2;

import quiz.database.Chapter;
import quiz.database.DaoSession;

import java.util.List;

import z3.g_2;

/**
 * DAO for DB_FACH_KAPITEL rows mapped to Chapter. Unlike the other columns, the fachId column
 * keeps its lower-case name, so SQL must quote it exactly as "fachId".
 */
public class DbFachKapitelDao extends z3.a_2 {

    public static final String TABLENAME = "DB_FACH_KAPITEL";

    public static class Properties {
        public final static g_2 Id = new g_2(0, long.class, "id", true, "_id");
        public final static g_2 Name = new g_2(1, String.class, "name", false, "NAME");
        public final static g_2 FachId = new g_2(2, long.class, "fachId", false, "fachId");
    }


    private DaoSession daoSession;

    private e_2 fachIdQuery;

    public DbFachKapitelDao(c4.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(a4.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.d("CREATE TABLE " + constraint + "\"DB_FACH_KAPITEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"fachId\" INTEGER NOT NULL );"); // 2: fachId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(a4.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FACH_KAPITEL\"";
        db.d(sql);
    }

    @Override
    public Long K(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Chapter J(Cursor cursor, int offset) {
        // fachId is NOT NULL, so it is read without a null check. Only NAME may be null.
        Chapter entity = new Chapter(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getLong(offset + 2) // fachId
        );
        return entity;
    }

    protected final Long updateKeyAfterInsert(Chapter entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Object O(Object entity, long rowId) {
        return updateKeyAfterInsert((Chapter) entity, rowId);
    }

    protected final void bindValues(c_2 stmt, Chapter entity) {
        // Bindings are cleared so that a null title is written as SQL NULL rather than a stale
        // value.
        stmt.d();

        stmt.c(1, entity.getId());

        String name = entity.getTitle();
        if (name != null) {
            stmt.b(2, name);
        }

        // The fachId column is filled from getSubjectId and NAME from getTitle.
        stmt.c(3, entity.getSubjectId());
    }

    @Override
    protected void d(c_2 stmt, Object entity) {
        bindValues(stmt, (Chapter) entity);
    }

    protected final void bindValues(SQLiteStatement stmt, Chapter entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(2, name);
        }

        stmt.bindLong(3, entity.getSubjectId());
    }

    @Override
    protected void e(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Chapter) entity);
    }

    public Long getKey(Chapter entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object o(Object entity) {
        return getKey((Chapter) entity);
    }

    @Override
    protected final boolean y() {
        return true;
    }

    /**
     * The base handling runs first, then the Chapter is linked to the session given to the
     * constructor.
     */
    protected final void attachDaoSession(Chapter entity) {
        super.b(entity);
        entity.attach(daoSession);
    }

    @Override
    protected void b(Object entity) {
        attachDaoSession((Chapter) entity);
    }

    /**
     * Queries the chapters belonging to the given fachId.
     */
    public List getKapitelByFachId(long fachId) {
        // The query is built once under the lock and cached. Each call binds fachId at index 0
        // outside the lock.
        synchronized (this) {
            if (fachIdQuery == null) {
                f_2 queryBuilder = I();
                queryBuilder.l(Properties.FachId.a(null));
                fachIdQuery = queryBuilder.b();
            }
        }
        e_2 query = fachIdQuery.f();
        query.h(0, fachId);
        return query.g();
    }
}
