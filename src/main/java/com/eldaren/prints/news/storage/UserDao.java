/*
 * Stores profile data (phone, name, av) for the signed-in user in the table t_user_info. Rows are
 * keyed by the uid held in AppPrefs, not by any uid on the passed UserInfo. saveUser checks
 * hasUser and then either updates the existing row or inserts a new one, and getUser reads that
 * row back. FIELD_UID is public because the channel and news tables use the same column name for
 * their login scope.
 */
package com.eldaren.prints.news.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.eldaren.prints.news.base.BaseDatabaseHolder;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.user.UserInfo;

public class UserDao extends BaseDatabaseHolder {

    private final static String TABLE_NAME = "t_user_info";
    /**
     * This is a shared column name, so changing it changes the schema of all three tables.
     */
    public final static String FIELD_UID = "uid";
    private final static String FIELD_PHONE = "phone";
    private final static String FIELD_NAME = "name";
    private final static String FIELD_AV = "av";

    public UserDao(DatabaseHelper databaseHelper) {
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Returns 0 when userInfo is null and the row id from insert for a new user, or -1 if that
     * insert fails. For an existing user it returns the count of rows updated, as reported by
     * updateUser.
     */
    public long saveUser(UserInfo userInfo) {
        long rowId = 0;
        if (null != userInfo) {
            final int uid = AppPrefs.getInstance().getUid();
            final boolean isExists = hasUser(uid);

            ContentValues contentValues = new ContentValues();
            // The uid column is set only on insert; an update matches rows on uid and leaves that
            // column as it is.
            if (!isExists) {
                contentValues.put(FIELD_UID, uid);
            }
            contentValues.put(FIELD_PHONE, userInfo.getPhone());
            contentValues.put(FIELD_NAME, userInfo.getName());
            contentValues.put(FIELD_AV, userInfo.getAv());

            if (isExists) {
                rowId = updateUser(userInfo, contentValues, uid);
            } else {
                rowId = database.insert(TABLE_NAME, null, contentValues);
            }
        }

        return rowId;
    }

    /**
     * Returns -1 if either argument is null, otherwise the number of rows whose uid matches.
     * userInfo is only null-checked here; the new values come from contentValues.
     */
    public int updateUser(UserInfo userInfo, ContentValues contentValues, int uid) {
        if (null == userInfo || null == contentValues) {
            return -1;
        }
        return database.update(TABLE_NAME, contentValues, FIELD_UID + " = ?", new String[]{String.valueOf(uid)});
    }

    /**
     * Returns true when at least one row has this uid; it uses getCount and does not read any
     * column.
     */
    public boolean hasUser(int uid) {
        boolean bResult = false;
        Cursor cursor = null;

        cursor = database.query(TABLE_NAME, null, FIELD_UID + " = ?", new String[]{String.valueOf(uid)}, null, null, null);

        if (cursor != null) {
            int size = cursor.getCount();
            if (size > 0) {
                bResult = true;
            }
            cursor.close();
        }

        return bResult;
    }

    /**
     * Returns the first row for the current uid, or null when there is none; the cursor is closed
     * on both branches.
     */
    public UserInfo getUser() {
        UserInfo userInfo = null;
        int uid = AppPrefs.getInstance().getUid();

        Cursor cursor = database.query(TABLE_NAME, null, FIELD_UID + " = ?", new String[]{String.valueOf(uid)}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.setUid(cursor.getInt(cursor.getColumnIndex(FIELD_UID)));
                userInfo.setPhone(cursor.getString(cursor.getColumnIndex(FIELD_PHONE)));
                userInfo.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
                userInfo.setAv(cursor.getString(cursor.getColumnIndex(FIELD_AV)));

                cursor.close();
            } else {
                cursor.close();
            }
        }

        return userInfo;
    }

    public static String createTableSql() {
        StringBuilder tableSql = new StringBuilder();
        tableSql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        tableSql.append("_id").append(" INTEGER PRIMARY KEY,");
        tableSql.append(FIELD_UID).append(" INTEGER,");
        tableSql.append(FIELD_PHONE).append(" TEXT,");
        tableSql.append(FIELD_NAME).append(" TEXT,");
        tableSql.append(FIELD_AV).append(" TEXT");
        tableSql.append(");");
        return tableSql.toString();
    }
}
