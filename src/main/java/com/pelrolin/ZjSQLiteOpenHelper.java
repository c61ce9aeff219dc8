/*
 * Creates the "call-history.db" SQLite database at schema version 1 with a single history table
 * for call records.
 */
package com.pelrolin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ZjSQLiteOpenHelper extends SQLiteOpenHelper{
    static private String name = "call-history.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which changes no table.
     */
    static private Integer version = 1;

    public ZjSQLiteOpenHelper(Context ctx){
        super(ctx,name, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, and id is assigned automatically.
        db.execSQL("create table history(id integer primary key autoincrement," +
                "name varchar(200)," +
                "address varchar(200)," +
                "sipkey varchar(200)," +
                "date integer," +
                "endTime integer," +
                "pwd varchar(200)," +
                "isDot bit," +
                "inCome bit," +
                "isChair bit," +
                "missed bit)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so existing tables keep their schema on any version change.
        Log.d("ZjSQLiteOpenHelper", "onUpgrade: ");
    }
}
