/*
 * Keeps the locally saved accounts in T_USER and maps rows to and from UserInfo. A single
 * process-wide instance, created by getInstance(Context), opens the writable database through
 * UserDatabaseHelper, which creates or migrates the table on first open; every query and write
 * uses that shared handle. Reads order accounts by LAST_LOGIN_TIME, newest first, and saveUser and
 * updateUser stamp that column with the current time, so the account saved most recently becomes
 * the last user. Errors are caught and printed rather than thrown, so callers see null, an empty
 * list or an unchanged table.
 */
package com.obsalio.userdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserStore {
    private Context context;
    private UserDatabaseHelper dbHelper;
    /**
     * Shared writable handle opened in the constructor and opened again by init; every query and
     * write goes through it.
     */
    private SQLiteDatabase database;
    private static UserStore instance;
    
    private UserStore(Context context) {
        this.context = context;
        dbHelper = new UserDatabaseHelper(this.context);
        database = dbHelper.getWritableDatabase();
    }
    
    /**
     * Double-checked creation: only the first call's context is used, and later calls return the
     * same instance whatever context they pass.
     */
    public static UserStore getInstance(Context context) {
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null) {
                    instance = new UserStore(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static UserStore getInstance() {
        return instance;
    }
    
    /** 加载用户数据完成的回调 */
    public interface InitCallback {
        void loadedData();
    }
    
    /** 打开用户数据库（必要时建表/升级），完成后回调（在调用线程，即主线程） */
    public final void init(Context context, InitCallback callback) {
        database = dbHelper.getWritableDatabase();
        callback.loadedData();
    }
    
    public final UserInfo getLastUser() {
        UserInfo user = null;
        Cursor cursor = null;
        try {
            // Descending LAST_LOGIN_TIME puts the most recently saved or updated account first,
            // and only that row is read; the result stays null when the table is empty or the
            // query fails.
            cursor = database.query("T_USER", null, null, null, null, null, "LAST_LOGIN_TIME desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String uid = cursor.getString(cursor.getColumnIndex("UID"));
        
                String username = cursor.getString(cursor.getColumnIndex("USERNAME"));
        
                String printInfo = cursor.getString(cursor.getColumnIndex("PRINFO"));
        
                String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
        
                String accessToken = cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN"));
        
                // The millisecond timestamp is read back as text and carried in the user's extra
                // field.
                String lastLoginTime = cursor.getString(cursor.getColumnIndex("LAST_LOGIN_TIME"));
        
                String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                
                int phoneType = cursor.getInt(cursor.getColumnIndex("PHONE_TYPE"));
                
                int accountType = cursor.getInt(cursor.getColumnIndex("ACCOUNT_TYPE"));
                
                String idcard = cursor.getString(cursor.getColumnIndex("IDCARD"));
                
                user = new UserInfo();
                user.setUid(uid);
                user.setUsername(username);
                user.setPrintInfo(printInfo);
                
                // A missing nickname or the literal text "null" becomes an empty string, so
                // callers never get null here.
                if (nickname != null && !nickname.equalsIgnoreCase("null")) {
                    user.setNickname(nickname);
                } else {
                    user.setNickname("");
                }
                user.setAccessToken(accessToken);
                user.setExtra(lastLoginTime);
                user.setPhone(phone);
                user.setPhoneType(phoneType);
                user.setAccountType(accountType);
                user.setIdCard(idcard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return user;
    }
    
    public final List<UserInfo> getAllUsers() {
        List<UserInfo> list = new ArrayList<>();
        Cursor cursor = null;
        
        try {
            // Same ordering as getLastUser, so the first entry matches it. An empty table gives an
            // empty list; if an exception occurs mid-loop, the rows read before it are still
            // returned.
            cursor = database.query("T_USER", null, null, null, null, null, "LAST_LOGIN_TIME desc");
            if (cursor != null) {
                UserInfo user;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("UID"));
                    String username = cursor.getString(cursor.getColumnIndex("USERNAME"));
                    String printInfo = cursor.getString(cursor.getColumnIndex("PRINFO"));
                    String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
                    String accessToken = cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN"));
                    String lastLoginTime = cursor.getString(cursor.getColumnIndex("LAST_LOGIN_TIME"));
                    String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                    int phoneType = cursor.getInt(cursor.getColumnIndex("PHONE_TYPE"));
                    int accountType = cursor.getInt(cursor.getColumnIndex("ACCOUNT_TYPE"));
                    String idcard = cursor.getString(cursor.getColumnIndex("IDCARD"));
                    
                    user = new UserInfo();
                    user.setUid(uid);
                    user.setUsername(username);
                    user.setPrintInfo(printInfo);
                    
                    // Same rule as getLastUser: a null or "null" nickname becomes an empty string.
                    if (nickname == null || nickname.equalsIgnoreCase("null")) {
                        nickname = "";
                    }
                    user.setNickname(nickname);
                    user.setAccessToken(accessToken);
                    user.setExtra(lastLoginTime);
                    user.setPhone(phone);
                    user.setPhoneType(phoneType);
                    user.setAccountType(accountType);
                    user.setIdCard(idcard);
    
                    list.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return list;
    }
    
    public final void saveUser(UserInfo user) {
        Cursor cursor = null;
        StringBuffer sql = new StringBuffer();
        String uid = user.getUid();
        try {
            // Looks the UID up first because the column is UNIQUE, so an existing account is
            // updated rather than inserted. String.valueOf turns a null uid into the text "null".
            cursor = database.rawQuery(sql.append("SELECT ")
                            .append("UID")
                            .append(" FROM ")
                            .append("T_USER")
                            .append(" WHERE ")
                            .append("UID= ?")
                            .toString(),
                    new String[]{String.valueOf(uid)});
            if (cursor != null && cursor.getCount() > 0) {
                logger.debug("update user");
                // updateUser keeps the stored nickname, account type and ID card when the new
                // values are empty or zero, and calls SDK7477.cleanUserInfo(); the insert branch
                // does neither.
                updateUser(user);
            } else {
                logger.debug("insert user");
                ContentValues values = new ContentValues();
                values.put("UID", user.getUid());
                values.put("USERNAME", user.getUsername());
                values.put("PRINFO", user.getPrintInfo());
                values.put("NICKNAME", user.getNickname());
                values.put("ACCESS_TOKEN", user.getAccessToken());
                // The local save time, not a server value, becomes the ordering key for
                // getLastUser and getAllUsers.
                values.put("LAST_LOGIN_TIME", System.currentTimeMillis());
                values.put("PHONE", user.getPhone());
                values.put("PHONE_TYPE", user.getPhoneType());
                values.put("ACCOUNT_TYPE", user.getAccountType());
                values.put("IDCARD", user.getIdCard());
                database.insert("T_USER", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Writes only the columns present in values for the row with this UID; a UID with no row
     * changes nothing.
     */
    public final void updateUserFields(String uid, ContentValues values) {
        try {
            String[] param = {uid};
            database.update("T_USER", values, "UID" + "=?", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Reached even when the update threw, because the catch falls through to it.
        SDK7477.cleanUserInfo();
    }
    
    public final void updateUser(UserInfo user) {
        try {
            // Builds a partial update in which every field that is always written overwrites the
            // stored value, even with null.
            ContentValues values = new ContentValues();
            values.put("UID", user.getUid());
            values.put("USERNAME", user.getUsername());
            values.put("PRINFO", user.getPrintInfo());
            // An empty nickname, account type 0 and an empty ID card are left out, so the stored
            // values survive; this method cannot clear those columns.
            if (!TextUtils.isEmpty(user.getNickname())) {
                values.put("NICKNAME", user.getNickname());
            }
            values.put("ACCESS_TOKEN", user.getAccessToken());
            // Refreshing the timestamp moves this account to the top of getLastUser and
            // getAllUsers.
            values.put("LAST_LOGIN_TIME", System.currentTimeMillis());
            values.put("PHONE", user.getPhone());
            values.put("PHONE_TYPE", user.getPhoneType());
            if(user.getAccountType() != 0){
                values.put("ACCOUNT_TYPE", user.getAccountType());
            }
            if(!TextUtils.isEmpty(user.getIdCard())){
                values.put("IDCARD", user.getIdCard());
            }
        
            String[] param = {user.getUid()};
            database.update("T_USER", values, "UID" + "=?", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // As in updateUserFields, runs after the write whether or not it succeeded.
        SDK7477.cleanUserInfo();
    }
    
    /**
     * Removes the row with this UID, and an unknown UID deletes nothing; unlike the update
     * methods, it does not call SDK7477.cleanUserInfo().
     */
    public final void deleteUser(String uid) {
        try {
            String[] param = {uid};
            database.delete("T_USER", "UID" + "=?", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private final Logger logger = Logger.getInstance();
}
