/*
 * Caches news items per channel in the table t_news_info, scoped like channels by the signed-in
 * uid or, when signed out, by the device id in app_key. saveNews flattens each NewsItem into one
 * row and joins its picture list into a comma-separated string. getNewsByChannel rebuilds NewsItem
 * objects from those rows and splits that string back into a list. deleteNewsByChannel clears one
 * channel in the current scope; saveNews only inserts, so saving a channel again without deleting
 * first leaves the earlier rows in place.
 */
package com.eldaren.prints.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.eldaren.prints.news.base.BaseDatabaseHolder;
import com.eldaren.prints.news.common.AppPrefs;
import com.eldaren.prints.news.module.home.entity.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NewsDao extends BaseDatabaseHolder {

    private final static String TABLE_NAME = "t_news_info";
    private final static String FIELD_APP_KEY = "app_key";
    private final static String FIELD_CHANNEL_ID = "channel_id";
    private final static String FIELD_NEWS_SERIAL_NUMBER = "news_serial_number";
    private final static String FIELD_TYPE = "type";
    private final static String FIELD_READ_NUM = "read_num";
    private final static String FIELD_REDIRECT_TYPE = "redirect_type";
    private final static String FIELD_THEME_SERIAL_NUMBER = "theme_serial_number";
    private final static String FIELD_URL = "url";
    private final static String FIELD_TITLE = "title";
    private final static String FIELD_PIC = "pic";
    private final static String FIELD_SUBSCRIPT = "subscript";
    private final static String FIELD_SUBSCRIPT_DESC = "subscript_desc";
    private final static String FIELD_SUBSCRIPT_COLOR = "subscript_color";
    private final static String FIELD_SHOW_TYPE = "show_type";
    private final static String FIELD_IS_TOP = "is_top";
    private final static String FIELD_SOURCE = "source";

    /**
     * Stores the helper's writable database in the inherited database field used by every query
     * below.
     */
    public NewsDao(DatabaseHelper databaseHelper) {
        database = databaseHelper.getWritableDatabase();
    }

    /**
     * Returns the cached items for channelId in the current scope, or an empty list rather than
     * null when nothing matches. The scope value and channelId are bound as string arguments, not
     * concatenated into the SQL.
     */
    public List<NewsItem> getNewsByChannel(int channelId) {
        Cursor cursor;
        List<NewsItem> lstNewsItems;

        if (AppPrefs.getInstance().isLogin()) {
            int uid = AppPrefs.getInstance().getUid();
            cursor = database.query(TABLE_NAME, null, UserDao.FIELD_UID + " = ? AND " + FIELD_CHANNEL_ID + " = ? ",
                    new String[]{String.valueOf(uid), String.valueOf(channelId)}, null, null, null);
        } else {
            String deviceId = AppPrefs.getInstance().getDeviceId();
            cursor = database.query(TABLE_NAME, null, FIELD_APP_KEY + " = ? AND " + FIELD_CHANNEL_ID + " = ? ",
                    new String[]{String.valueOf(deviceId), String.valueOf(channelId)}, null, null, null);
        }

        lstNewsItems = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                NewsItem newsItem = new NewsItem();
                // Each column is looked up by name, so the order of columns in createTableSql does
                // not matter here.
                newsItem.setNews_serial_number(cursor.getString(cursor.getColumnIndex(FIELD_NEWS_SERIAL_NUMBER)));
                newsItem.setType(cursor.getInt(cursor.getColumnIndex(FIELD_TYPE)));
                newsItem.setRead_num(cursor.getInt(cursor.getColumnIndex(FIELD_READ_NUM)));
                newsItem.setIs_top(cursor.getInt(cursor.getColumnIndex(FIELD_IS_TOP)));
                newsItem.setRedirect_type(cursor.getInt(cursor.getColumnIndex(FIELD_REDIRECT_TYPE)));
                newsItem.setTheme_serial_number(cursor.getString(cursor.getColumnIndex(FIELD_THEME_SERIAL_NUMBER)));
                newsItem.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
                newsItem.setTitle(cursor.getString(cursor.getColumnIndex(FIELD_TITLE)));
                // Pictures are stored as one comma-joined string, so "a.jpg,b.jpg" becomes the
                // list [a.jpg, b.jpg]. Arrays.asList returns a fixed-size list, so callers cannot
                // add entries to it or remove them.
                String strPicList = cursor.getString(cursor.getColumnIndex(FIELD_PIC));
                // A NULL or empty column leaves pic unset on the item instead of producing a list
                // that holds one empty string.
                if (!TextUtils.isEmpty(strPicList)) {
                    newsItem.setPic(Arrays.asList(strPicList.split(",")));
                }
                newsItem.setSubscript(cursor.getString(cursor.getColumnIndex(FIELD_SUBSCRIPT)));
                newsItem.setSubscript_color(cursor.getString(cursor.getColumnIndex(FIELD_SUBSCRIPT_COLOR)));
                newsItem.setSubscript_desc(cursor.getString(cursor.getColumnIndex(FIELD_SUBSCRIPT_DESC)));
                newsItem.setShow_type(cursor.getInt(cursor.getColumnIndex(FIELD_SHOW_TYPE)));
                newsItem.setSource(cursor.getString(cursor.getColumnIndex(FIELD_SOURCE)));

                lstNewsItems.add(newsItem);
            }
            cursor.close();
        }

        return lstNewsItems;
    }

    /**
     * Writes each item as a row for channelId under the current scope, all in one transaction.
     * Returns false for a null or empty list, a failed insert, or an exception, and in those cases
     * no row of the batch is kept. A list whose items all have show_type 4 inserts nothing yet
     * still returns true.
     */
    public boolean saveNews(List<NewsItem> lstNews, int channelId) {
        boolean bResult = true;

        if (lstNews != null && lstNews.size() > 0) {
            // Read once so that the whole batch is tagged with the same scope.
            boolean isLogin = AppPrefs.getInstance().isLogin();
            try {
                database.beginTransaction();

                for (NewsItem newsItem : lstNews) {

                    if(newsItem.getShow_type() == 4) continue;//show_type 4 的数据不存本地
                    ContentValues contentValues = new ContentValues();

                    if (isLogin) {
                        contentValues.put(UserDao.FIELD_UID, AppPrefs.getInstance().getUid());
                    } else {
                        contentValues.put(FIELD_APP_KEY, AppPrefs.getInstance().getDeviceId());
                    }
                    // channelId comes from the parameter, not from the item, so items are filed
                    // under whichever channel the caller names.
                    contentValues.put(FIELD_CHANNEL_ID, channelId);
                    contentValues.put(FIELD_NEWS_SERIAL_NUMBER, newsItem.getNews_serial_number());
                    contentValues.put(FIELD_TYPE, newsItem.getType());
                    contentValues.put(FIELD_READ_NUM, newsItem.getRead_num());
                    contentValues.put(FIELD_IS_TOP, newsItem.getIs_top());
                    contentValues.put(FIELD_REDIRECT_TYPE, newsItem.getRedirect_type());
                    contentValues.put(FIELD_THEME_SERIAL_NUMBER, newsItem.getTheme_serial_number());
                    contentValues.put(FIELD_URL, newsItem.getUrl());
                    contentValues.put(FIELD_TITLE, newsItem.getTitle());
                    // When getPic returns null, FIELD_PIC is not put, so the column stays NULL and
                    // reading the row back leaves pic unset.
                    List<String> lstPic = newsItem.getPic();
                    if (lstPic != null) {
                        Iterator<String> iterator = lstPic.iterator();
                        String strPic = "";
                        while (iterator.hasNext()) {
                            String strTemp = iterator.next();
                            // Appends a comma after each element except the last. For example, [x,
                            // y, z] gives "x,y,z", a single element gives just that element, and
                            // an empty list gives "", which the reader treats as no pictures.
                            strPic = !iterator.hasNext() ? strPic.concat(strTemp) : strPic.concat(strTemp + ",");
                        }
                        contentValues.put(FIELD_PIC, strPic);
                    }
                    contentValues.put(FIELD_SUBSCRIPT, newsItem.getSubscript());
                    contentValues.put(FIELD_SUBSCRIPT_COLOR, newsItem.getSubscript_color());
                    contentValues.put(FIELD_SUBSCRIPT_DESC, newsItem.getSubscript_desc());
                    contentValues.put(FIELD_SHOW_TYPE, newsItem.getShow_type());
                    contentValues.put(FIELD_SOURCE, newsItem.getSource());

                    // A -1 return aborts the loop; without setTransactionSuccessful, the
                    // endTransaction in finally discards the rows already inserted for this batch.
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
                database.endTransaction();
            }
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * Removes every row for channelId in the current scope and returns the number deleted; other
     * channels and the other scope are untouched.
     */
    public int deleteNewsByChannel(int channelId) {
        if (AppPrefs.getInstance().isLogin()) {
            return database.delete(TABLE_NAME,
                    UserDao.FIELD_UID + " = ? AND " + FIELD_CHANNEL_ID + " = ? ",
                    new String[]{String.valueOf(AppPrefs.getInstance().getUid()), String.valueOf(channelId)});
        } else {
            return database.delete(TABLE_NAME,
                    FIELD_APP_KEY + " = ? AND " + FIELD_CHANNEL_ID + " = ? ",
                    new String[]{String.valueOf(AppPrefs.getInstance().getDeviceId()), String.valueOf(channelId)});
        }
    }

    /**
     * Builds the schema for the news cache from the column constants above. The uid column reuses
     * UserDao.FIELD_UID, so the scope columns match those of the channel table.
     */
    public static String createTableSql() {
        StringBuilder tableSql = new StringBuilder();
        tableSql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        tableSql.append("_id").append(" INTEGER PRIMARY KEY,");
        tableSql.append(UserDao.FIELD_UID).append(" INTEGER,");
        tableSql.append(FIELD_APP_KEY).append(" TEXT,");
        tableSql.append(FIELD_CHANNEL_ID).append(" INTEGER,");
        tableSql.append(FIELD_NEWS_SERIAL_NUMBER).append(" TEXT,");
        tableSql.append(FIELD_TYPE).append(" INTEGER,");
        tableSql.append(FIELD_READ_NUM).append(" INTEGER,");
        tableSql.append(FIELD_IS_TOP).append(" INTEGER,");
        tableSql.append(FIELD_REDIRECT_TYPE).append(" INTEGER,");
        tableSql.append(FIELD_THEME_SERIAL_NUMBER).append(" TEXT,");
        tableSql.append(FIELD_URL).append(" TEXT,");
        tableSql.append(FIELD_TITLE).append(" TEXT,");
        tableSql.append(FIELD_PIC).append(" TEXT,");
        tableSql.append(FIELD_SUBSCRIPT).append(" TEXT,");
        tableSql.append(FIELD_SUBSCRIPT_DESC).append(" TEXT,");
        tableSql.append(FIELD_SUBSCRIPT_COLOR).append(" TEXT,");
        tableSql.append(FIELD_SHOW_TYPE).append(" INTEGER,");
        tableSql.append(FIELD_SOURCE).append(" TEXT");
        tableSql.append(");");
        return tableSql.toString();
    }
}
