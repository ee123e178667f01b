// Stand-in for LitePal's DataSupport (the library is not served by any registry), written from the
// app's calls: each subclass is a table in "litepal.db", made from its declared fields on first use,
// with an "id" primary key. Column names are quoted and values are bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    private static Context openedFor;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> tables = new HashSet<>();

    /** Saves this object's fields as a new row and sets its id field to the row's id. */
    public boolean save() {
        String table = table(getClass());
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        try {
            for (Field f : fields(getClass())) {
                if (f.getName().equals("id")) continue;
                cols.append(args.isEmpty() ? "" : ",").append(quote(f.getName()));
                marks.append(args.isEmpty() ? "?" : ",?");
                args.add(f.get(this));
            }
            long id = execute("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", args, true);
            if (id == -1) return false;
            Field idField = getClass().getDeclaredField("id");
            idField.setAccessible(true);
            idField.setLong(this, id);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The rows with the given ids, or all rows when none are given, in the order saved. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        StringBuilder sql = new StringBuilder("SELECT * FROM " + table(modelClass));
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            sql.append(i == 0 ? " WHERE \"id\" IN (?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        sql.append(ids.length > 0 ? ")" : "").append(" ORDER BY \"id\"");
        List<T> rows = new ArrayList<>();
        Cursor cursor = db().rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                T row = modelClass.newInstance();
                for (Field f : fields(modelClass)) {
                    int i = cursor.getColumnIndexOrThrow(f.getName());
                    if (cursor.isNull(i)) continue;
                    if (f.getType() == long.class) f.setLong(row, cursor.getLong(i));
                    else if (f.getType() == int.class) f.setInt(row, cursor.getInt(i));
                    else f.set(row, cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Writes values (column name to value) into the row with this id; returns the rows changed. */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        StringBuilder sql = new StringBuilder("UPDATE " + table(modelClass) + " SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            sql.append(args.isEmpty() ? "" : ",").append(quote(e.getKey())).append("=?");
            args.add(e.getValue());
        }
        args.add(id);
        return (int) execute(sql + " WHERE \"id\"=?", args, false);
    }

    /** Deletes the row with this id; returns the rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return db().delete(table(modelClass), "\"id\"=?", new String[]{String.valueOf(id)});
    }

    /** Runs an INSERT (returns the new row id) or an UPDATE (returns the rows changed). */
    private static long execute(String sql, List<Object> args, boolean insert) {
        SQLiteStatement statement = db().compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
            }
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static SQLiteDatabase db() {
        // Reopened when LitePal.initialize was given another application.
        if (db == null || openedFor != LitePal.getContext()) {
            if (db != null) db.close();
            openedFor = LitePal.getContext();
            // The name is fixed here; LitePal takes the database name and version from
            // litepal.xml.
            db = openedFor.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            tables.clear();
        }
        return db;
    }

    private static String table(Class<?> modelClass) {
        String table = quote(modelClass.getSimpleName().toLowerCase());
        SQLiteDatabase database = db();
        if (tables.add(modelClass)) {
            // An existing table is kept as it is, so a field added later gets no column; LitePal
            // alters its tables when the version in litepal.xml rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                if (f.getName().equals("id")) continue;
                // Only int and long become INTEGER and every other field TEXT; LitePal maps
                // further types such as boolean, double and Date to columns of their own.
                boolean number = f.getType() == long.class || f.getType() == int.class;
                sql.append(",").append(quote(f.getName())).append(number ? " INTEGER" : " TEXT");
            }
            database.execSQL(sql + ")");
        }
        return table;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
