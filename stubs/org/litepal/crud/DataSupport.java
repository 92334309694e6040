// Stand-in for LitePal's DataSupport (org.litepal.android:core, not served here): a small
// replacement over Android's SQLite. A row class's table has its simple name; its columns are the
// class's non-static fields of plain types (text, numbers, booleans), made on first use. A field
// named id is the row key: the database assigns it on the first save and writes it back into the
// field, as LitePal does. Values always go in as SQL parameters. Each call opens the database file
// and closes it again, so what is saved is on disk and comes back after a restart.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static final Object LOCK = new Object();
    /** Tables already made in a database file, as "path/table". */
    private static final Set<String> madeTables = new HashSet<String>();

    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or rewrites it when it is already saved. */
    public boolean save() {
        synchronized (LOCK) {
            SQLiteDatabase db = open(getClass());
            try {
                return save(db, this);
            } finally {
                db.close();
            }
        }
    }

    /** Writes the fields that differ from a new instance's into the row with this id. */
    public int update(long id) {
        ContentValues values = new ContentValues();
        Object blank = newInstance(getClass());
        for (Field f : columns(getClass())) {
            Object v = get(f, this);
            if (v != null && !v.equals(get(f, blank))) {
                put(values, f.getName(), v);
            }
        }
        return values.size() == 0 ? 0 : update(getClass(), values, id);
    }

    public static <T extends DataSupport> void saveAll(Collection<T> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        // Each row is saved on its own, with no transaction around them, so a failure leaves the
        // earlier rows saved. LitePal's saveAll runs the whole collection in one transaction.
        synchronized (LOCK) {
            SQLiteDatabase db = open(models.iterator().next().getClass());
            try {
                for (T model : models) {
                    save(db, model);
                }
            } finally {
                db.close();
            }
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null, null);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(")").toString();
        return query(modelClass, conditions, null, null);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, new String[] {"id = ?", String.valueOf(id)}, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> rows = query(modelClass, null, "id desc", "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return updateAll(modelClass, values, "id = ?", String.valueOf(id));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        synchronized (LOCK) {
            SQLiteDatabase db = open(modelClass);
            try {
                return db.update(modelClass.getSimpleName(), values, clause(conditions), args(conditions));
            } finally {
                db.close();
            }
        }
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LOCK) {
            SQLiteDatabase db = open(modelClass);
            try {
                return db.delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
            } finally {
                db.close();
            }
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> rows = new ArrayList<T>();
        synchronized (LOCK) {
            SQLiteDatabase db = open(modelClass);
            Cursor c = db.query(modelClass.getSimpleName(), null, clause(conditions), args(conditions),
                    null, null, orderBy == null ? "id" : orderBy, limit);
            try {
                while (c.moveToNext()) {
                    T row = newInstance(modelClass);
                    for (Field f : columns(modelClass)) {
                        int i = c.getColumnIndex(f.getName());
                        if (i >= 0) {
                            set(f, row, c, i);
                        }
                    }
                    ((DataSupport) row).assignId(c.getLong(c.getColumnIndex("id")));
                    rows.add(row);
                }
            } finally {
                c.close();
                db.close();
            }
        }
        return rows;
    }

    /**
     * Only the plain fields are written. Associated models are not saved, unlike LitePal's save.
     */
    private static boolean save(SQLiteDatabase db, DataSupport model) {
        ContentValues values = new ContentValues();
        for (Field f : columns(model.getClass())) {
            put(values, f.getName(), get(f, model));
        }
        String table = model.getClass().getSimpleName();
        if (model.isSaved()) {
            return db.update(table, values, "id = ?", new String[] {String.valueOf(model.baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        model.assignId(id);
        return true;
    }

    /** Keeps the row id and writes it into a numeric id field, if the class has one. */
    private void assignId(long id) {
        baseObjId = id;
        for (Class<?> k = getClass(); k != DataSupport.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField("id");
                f.setAccessible(true);
                if (f.getType() == int.class || f.getType() == Integer.class) {
                    f.set(this, (int) id);
                } else if (f.getType() == long.class || f.getType() == Long.class) {
                    f.set(this, id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The file is always litepal.db, and any row class gets its table on first use. Columns are
     * added for new fields but never dropped. LitePal instead takes the database name and the
     * mapped classes from litepal.xml.
     */
    private static SQLiteDatabase open(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        String table = modelClass.getSimpleName();
        String key = db.getPath() + "/" + table;
        if (!madeTables.contains(key)) {
            db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            Set<String> existing = new HashSet<String>();
            Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")).toLowerCase());
            }
            c.close();
            for (Field f : columns(modelClass)) {
                if (!existing.contains(f.getName().toLowerCase())) {
                    db.execSQL("alter table " + table + " add column " + f.getName() + " " + sqlType(f.getType()));
                }
            }
            madeTables.add(key);
        }
        return db;
    }

    /** The stored fields: non-static, of a plain type, other than the id key. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> k = modelClass; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
                        && sqlType(f.getType()) != null && !f.getName().equalsIgnoreCase("id")) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * Fields of other types, such as short, char or Date, are silently not stored here, though
     * LitePal stores them.
     */
    private static String sqlType(Class<?> type) {
        switch (type.getName()) {
            case "java.lang.String":
                return "text";
            case "int": case "java.lang.Integer": case "long": case "java.lang.Long":
            case "boolean": case "java.lang.Boolean":
                return "integer";
            case "float": case "java.lang.Float": case "double": case "java.lang.Double":
                return "real";
            default:
                return null;
        }
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else {
            values.put(column, v.toString());
        }
    }

    private static void set(Field f, Object row, Cursor c, int i) {
        Class<?> t = f.getType();
        try {
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(row, null);
                }
            } else if (t == String.class) {
                f.set(row, c.getString(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(row, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(row, c.getLong(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(row, c.getInt(i) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(row, c.getFloat(i));
            } else {
                f.set(row, c.getDouble(i));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field f, Object row) {
        try {
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("LitePal rows need a no-argument constructor: " + modelClass, e);
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
