/*
 * Maps Chapter objects to DB_FACH_KAPITEL rows for greenDAO, with an id, a nullable name and a
 * required fachId column. bindValues writes getTitle into NAME and getSubjectId into fachId, while
 * readEntity passes the same columns by position to Chapter's constructor. getKapitelByFachId
 * lists the chapters for one fachId through a query that is compiled once and shared per thread.
 * Each attached Chapter also receives the DaoSession.
 */
package de.lanrovel.wehrrechtsquiz.persistence.models;

import org.greenrobot.greendao.database.DatabaseStatement;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import quiz.database.Chapter;
import quiz.database.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DbFachKapitelDao extends AbstractDao<Chapter, Long> {

    public static final String TABLENAME = "DB_FACH_KAPITEL";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FachId = new Property(2, long.class, "fachId", false, "fachId");
    }


    private DaoSession daoSession;

    /**
     * Built on the first getKapitelByFachId call and reused afterwards.
     */
    private Query<Chapter> fachIdQuery;

    public DbFachKapitelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_FACH_KAPITEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"fachId\" INTEGER NOT NULL );"); // 2: fachId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FACH_KAPITEL\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        // Only NAME can be NULL. fachId is declared NOT NULL and is read as a primitive long.
        Chapter entity = new Chapter(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.getLong(offset + 2) // fachId
        );
        return entity;
    }

    /**
     * Because _id is INTEGER PRIMARY KEY, rowId equals the bound id, so the entity keeps the same
     * value.
     */
    protected final Long updateKeyAfterInsert(Chapter entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    protected final void bindValues(DatabaseStatement stmt, Chapter entity) {
        // The clear matters when the title is null, because slot 2 then stays NULL instead of
        // holding an earlier chapter's name.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(2, name);
        }

        // fachId is NOT NULL, so it is always bound, from getSubjectId.
        stmt.bindLong(3, entity.getSubjectId());
    }

    /**
     * Same bindings for SQLiteStatement. Slots 1 to 3 follow the column order of createTable.
     */
    protected final void bindValues(SQLiteStatement stmt, Chapter entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(2, name);
        }

        stmt.bindLong(3, entity.getSubjectId());
    }

    public Long getKey(Chapter entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(Chapter entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected void readEntity(Cursor cursor, Chapter entity, int offset) {
        throw new UnsupportedOperationException("Chapter has no setters to refresh from a cursor");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Attaches through the base class first, then hands the entity the session.
     */
    protected final void attachDaoSession(Chapter entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    @Override
    protected void attachEntity(Chapter entity) {
        attachDaoSession(entity);
    }

    /**
     * Queries the chapters belonging to the given fachId.
     */
    public List getKapitelByFachId(long fachId) {
        // Guards only the one-time build of the shared query.
        synchronized (this) {
            if (fachIdQuery == null) {
                QueryBuilder<Chapter> queryBuilder = this.queryBuilder();
                // eq(null) reserves parameter 0, which each call fills with the requested fachId.
                queryBuilder.where(Properties.FachId.eq(null));
                fachIdQuery = queryBuilder.build();
            }
        }
        // Each thread uses its own query copy. For example, getKapitelByFachId(3) returns every
        // chapter whose fachId is 3, in no set order because the query has no ORDER BY.
        Query<Chapter> query = fachIdQuery.forCurrentThread();
        query.setParameter(0, fachId);
        return query.list();
    }
}
