/*
 * Creates and migrates the SQLite user table: onCreate builds the base T_USER columns and then
 * replays every upgrade step from ORIGINAL_VERSION, so a fresh database ends with the same schema
 * as one upgraded step by step.
 */
package com.obsalio.userdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UserDatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    
    public UserDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // UID is UNIQUE, so inserting a second row with the same UID fails; UserStore looks the
        // UID up first and updates instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS T_USER (" +
                        "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "UID TEXT UNIQUE, " +
                        "USERNAME TEXT, " +
                        "PRINFO TEXT, " +
                        "NICKNAME NVARCHAR, " +
                        "ACCESS_TOKEN TEXT, " +
                        "LAST_LOGIN_TIME INTEGER,"+
                        "ISTOURIST INTEGER)");
        // Example: a new install runs the 1000 step (PHONE, PHONE_TYPE) and then the 1001 step
        // (ACCOUNT_TYPE, IDCARD), ending at version 1002.
        onUpgrade(db, ORIGINAL_VERSION, DB_VERSION);
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Apply each schema step from oldVersion up to newVersion
        for (int version = oldVersion; version < newVersion; version++) {
            // Each case is the version being left: a database stored at 1001 and opened at 1002
            // runs only case 1001. A new step needs DB_VERSION raised and a case for the old
            // value.
            switch (version) {
                case 1000:
                    db.execSQL("ALTER TABLE T_USER ADD COLUMN PHONE CHAR(11)");
                    db.execSQL("ALTER TABLE T_USER ADD COLUMN PHONE_TYPE TEXT");
                    break;
                case 1001:
                    db.execSQL("ALTER TABLE T_USER ADD COLUMN ACCOUNT_TYPE INTEGER");
                    db.execSQL("ALTER TABLE T_USER ADD COLUMN IDCARD TEXT");
                    break;
            }
        }
    }
    
    private static final int ORIGINAL_VERSION = 1000;
    private static final int DB_VERSION = 1002;
    
    private static final String DB_NAME = "sdk7477.db.yxkj";
}
