/*
 * Persists the channel list in the SQLite table t_channel_info. Each row is scoped by the
 * signed-in uid or, when signed out, by the device id stored in app_key. saveChannels appends rows
 * in one transaction, getChannels reads back the rows for the current scope, and deleteChannels
 * clears that scope. saveChannels never removes rows, so saving the same list twice without
 * deleteChannels in between leaves two copies. createTableSql supplies the schema that
 * DatabaseHelper runs when it first creates the database.
 */
package com.eldaren.prints.news.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.eldaren.prints.news.base.BaseDatabaseHolder;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.home.entity.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao extends BaseDatabaseHolder {

    private final static String TABLE_NAME = "t_channel_info";
    private final static String FIELD_APP_KEY = "app_key";
    private final static String FIELD_CHANNEL_ID = "channel_id";
    private final static String FIELD_CHANNEL_NAME = "channel_name";

    /**
     * Takes the helper's writable database and stores it in the inherited database field, which
     * every method here uses.
     */
    public ChannelDao(DatabaseHelper databaseHelper) {
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Inserts each channel under the current scope inside one transaction. Returns false for a
     * null or empty list, when any insert reports -1, or on an exception; in each of those failure
     * cases the transaction ends without being marked successful, so no row from this call is
     * kept.
     */
    public boolean saveChannels(List<Channel> lstChannel) {
        boolean bResult = true;

        if (lstChannel != null && lstChannel.size() > 0) {
            // Login state is read once, so every row in this batch gets the same scope column even
            // if the state changes during the loop.
            boolean isLogin = AppPrefs.getInstance().isLogin();
            try {
                database.beginTransaction();

                for (Channel channel : lstChannel) {
                    ContentValues contentValues = new ContentValues();

                    // Only one of uid or app_key is set per row; the other column is left NULL.
                    if (isLogin) {
                        contentValues.put(UserDao.FIELD_UID, AppPrefs.getInstance().getUid());
                    } else {
                        contentValues.put(FIELD_APP_KEY, AppPrefs.getInstance().getDeviceId());
                    }
                    contentValues.put(FIELD_CHANNEL_ID, channel.getId());
                    contentValues.put(FIELD_CHANNEL_NAME, channel.getName());

                    // insert returns -1 on failure; breaking here skips setTransactionSuccessful,
                    // so endTransaction rolls back the rows already inserted in this batch.
                    if (database.insert(TABLE_NAME, null, contentValues) < 0) {
                        bResult = false;
                        break;
                    }
                }

                if (bResult)
                    database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                bResult = false;
            } finally {
                // Runs on success, failure and exception alike, so the transaction begun above is
                // always closed.
                database.endTransaction();
            }
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * Returns the channels in the current scope in the order the query yields them; the result is
     * an empty list when none match, never null.
     */
    public List<Channel> getChannels() {
        Cursor cursor = null;

        if (AppPrefs.getInstance().isLogin()) {
            int uid = AppPrefs.getInstance().getUid();

            cursor = database.query(TABLE_NAME, null, UserDao.FIELD_UID + " = ?", new String[]{String.valueOf(uid)}, null, null, null);
        } else {
            String deviceId = AppPrefs.getInstance().getDeviceId();

            cursor = database.query(TABLE_NAME, null, FIELD_APP_KEY + " = ?", new String[]{String.valueOf(deviceId)}, null, null, null);
        }

        List<Channel> lstChannels = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Channel channelBean = new Channel();
                channelBean.setUid(cursor.getInt(cursor.getColumnIndex(UserDao.FIELD_UID)));
                channelBean.setAppKey(cursor.getString(cursor.getColumnIndex(FIELD_APP_KEY)));
                channelBean.setId(cursor.getInt(cursor.getColumnIndex(FIELD_CHANNEL_ID)));
                channelBean.setName(cursor.getString(cursor.getColumnIndex(FIELD_CHANNEL_NAME)));

                lstChannels.add(channelBean);
            }
            cursor.close();
        }

        return lstChannels;
    }

    /**
     * Deletes every channel row in the current scope and returns how many rows were removed. Rows
     * saved under the other scope, such as those keyed by the device id before login, stay in
     * place.
     */
    public int deleteChannels() {
        if (AppPrefs.getInstance().isLogin()) {
            return database.delete(TABLE_NAME, UserDao.FIELD_UID + " =?", new String[]{String.valueOf(AppPrefs.getInstance().getUid())});
        } else {
            return database.delete(TABLE_NAME, FIELD_APP_KEY + " =?", new String[]{String.valueOf(AppPrefs.getInstance().getDeviceId())});
        }

    }

    /**
     * Builds the CREATE TABLE statement; IF NOT EXISTS makes running it again harmless. The uid
     * column name comes from UserDao.FIELD_UID, so the scope column is named the same in every
     * table.
     */
    public static String createTableSql() {
        StringBuilder tableSql = new StringBuilder();
        tableSql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        tableSql.append("_id").append(" INTEGER PRIMARY KEY,");
        tableSql.append(UserDao.FIELD_UID).append(" INTEGER,");
        tableSql.append(FIELD_APP_KEY).append(" TEXT,");
        tableSql.append(FIELD_CHANNEL_ID).append(" INTEGER,");
        tableSql.append(FIELD_CHANNEL_NAME).append(" TEXT");
        tableSql.append(");");
        return tableSql.toString();
    }
}
