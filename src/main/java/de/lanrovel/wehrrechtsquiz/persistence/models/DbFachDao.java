/*
 * Maps Subject objects to the DB_FACH table for greenDAO, with an id and three nullable text
 * columns. Reads turn cursor columns at offsets 0 to 3 into a Subject, and the binds write the
 * same fields to statement slots 1 to 4, storing null strings as SQL NULL. Each entity passed to
 * attachEntity also receives the DaoSession through attach.
 */
package de.lanrovel.wehrrechtsquiz.persistence.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import quiz.database.DaoSession;
import quiz.database.Subject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DbFachDao extends AbstractDao<Subject, Long> {

    public static final String TABLENAME = "DB_FACH";

    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property HexColor = new Property(2, String.class, "hexColor", false, "HEX_COLOR");
        public final static Property HexColorBackground = new Property(3, String.class, "hexColorBackground", false, "HEX_COLOR_BACKGROUND");
    }


    /**
     * Kept so that attachDaoSession can hand it to each entity.
     */
    private DaoSession daoSession;


    public DbFachDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_FACH\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"HEX_COLOR\" TEXT," + // 2: hexColor
                "\"HEX_COLOR_BACKGROUND\" TEXT);"); // 3: hexColorBackground
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FACH\"";
        db.execSQL(sql);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Subject readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull, so a stored NULL comes back as null. The id is
        // read as a primitive long.
        Subject entity = new Subject(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hexColor
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // hexColorBackground
        );
        return entity;
    }

    /**
     * With _id as INTEGER PRIMARY KEY, the row id equals the bound id, so this rewrites the
     * entity's own value.
     */
    protected final Long updateKeyAfterInsert(Subject entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    protected final void bindValues(DatabaseStatement stmt, Subject entity) {
        // A null field leaves its slot unbound, and the clear makes that slot NULL. For example, a
        // Subject with name "Math" and no colours binds slot 1 to its id and slot 2 to "Math", and
        // leaves slots 3 and 4 NULL.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String hexColor = entity.getHexColor();
        if (hexColor != null) {
            stmt.bindString(3, hexColor);
        }

        String hexColorBackground = entity.getHexColorBackground();
        if (hexColorBackground != null) {
            stmt.bindString(4, hexColorBackground);
        }
    }

    /**
     * Makes the same bindings for SQLiteStatement. Keep both overloads in step with the column
     * order of createTable.
     */
    protected final void bindValues(SQLiteStatement stmt, Subject entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String hexColor = entity.getHexColor();
        if (hexColor != null) {
            stmt.bindString(3, hexColor);
        }

        String hexColorBackground = entity.getHexColorBackground();
        if (hexColorBackground != null) {
            stmt.bindString(4, hexColorBackground);
        }
    }

    public Long getKey(Subject entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(Subject entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected void readEntity(Cursor cursor, Subject entity, int offset) {
        throw new UnsupportedOperationException("Subject has no setters to refresh from a cursor");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Runs the base attach first, then gives the entity the session.
     */
    protected final void attachDaoSession(Subject entity) {
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /**
     * Routes each attach through attachDaoSession, so no attached Subject is left without the
     * session.
     */
    @Override
    protected void attachEntity(Subject entity) {
        attachDaoSession(entity);
    }
}
