/*
 * Keeps role records in a SQLite table until they are read. insert appends a row. getRoleInfo
 * reads the row with the highest _id and then deletes every row, so each record is returned at
 * most once and older rows are discarded unread. One helper is shared per process, and both
 * methods are synchronized on it.
 */
package com.lanrenia.sdk.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 角色信息缓存库: 暂存未上报的角色, 取出最新一条时清空
 */
public class RoleDbHelper extends SQLiteOpenHelper {
    private static RoleDbHelper instance;

    private RoleDbHelper(Context context) {
        super(context, "yxkj_cps_role.db", null, 1);
    }

    /**
     * Holds the application context so the shared helper does not keep an activity alive. The
     * first caller's context is used, and later contexts are ignored.
     */
    public static synchronized RoleDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE role (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, username TEXT, sid TEXT,"
                + " role_name TEXT, level TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(RoleInfo role) {
        ContentValues values = new ContentValues();
        values.put("uid", role.getUid());
        values.put("username", role.getUsername());
        values.put("sid", role.getSid());
        values.put("role_name", role.getRoleName());
        values.put("level", role.getLevel());
        values.put("time", role.getTime());
        // time is stored, but getRoleInfo never reads it back, so the RoleInfo it returns has a
        // null time.
        getWritableDatabase().insert("role", null, values);
    }

    /**
     * @return 最新缓存的角色(之后清空缓存), 没有时为null
     */
    public synchronized RoleInfo getRoleInfo() {
        SQLiteDatabase db = getWritableDatabase();
        RoleInfo role = null;
        // Ordering by _id descending with a limit of "1" yields the newest insert, because
        // AUTOINCREMENT ids only grow.
        Cursor cursor = db.query("role", null, null, null, null, null, "_id DESC", "1");
        if (cursor.moveToFirst()) {
            role = new RoleInfo();
            role.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            role.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            role.setSid(cursor.getString(cursor.getColumnIndex("sid")));
            role.setRoleName(cursor.getString(cursor.getColumnIndex("role_name")));
            role.setLevel(cursor.getString(cursor.getColumnIndex("level")));
        }
        cursor.close();
        // Runs even when the query found nothing, and drops every row other than the newest
        // without reading it.
        db.delete("role", null, null);
        return role;
    }
}
