/*
 * Holds a SQLite database handle for subclasses to open, use and close.
 */
package com.eldaren.prints.news.base;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDatabaseHolder {

    protected SQLiteDatabase database;

}
