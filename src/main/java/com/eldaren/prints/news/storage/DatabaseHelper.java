/*
 * Owns the app's single SQLite database file and hands out one lazily built instance of each DAO,
 * all sharing this helper's writable connection. The first getWritableDatabase call on a fresh
 * database triggers onCreate, which creates the user, channel and news tables together.
 */
package com.eldaren.prints.news.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldaren.prints.news.base.BaseApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "prints_mall.db";

    private UserDao userDao;

    private ChannelDao channelDao;

    private NewsDao newsDao;

    private static DatabaseHelper instance;

    /**
     * Synchronized so that concurrent first calls build only one helper, which uses the
     * application context.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (null == instance) {
            instance = new DatabaseHelper(BaseApplication.getInstance());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The DAO getters are not synchronized; each creates its DAO on the first call and returns the
     * same instance afterwards.
     */
    public UserDao getUserDao() {
        if (null == userDao) {
            userDao = new UserDao(this);
        }
        return userDao;
    }

    public ChannelDao getChannelDao() {
        if (null == channelDao) {
            channelDao = new ChannelDao(this);
        }
        return channelDao;
    }

    public NewsDao getNewsDao() {
        if (null == newsDao) {
            newsDao = new NewsDao(this);
        }
        return newsDao;
    }

    /**
     * Runs all three CREATE statements in one transaction, so the schema is either fully created
     * or not created at all.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        db.execSQL(UserDao.createTableSql());
        db.execSQL(ChannelDao.createTableSql());
        db.execSQL(NewsDao.createTableSql());

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
