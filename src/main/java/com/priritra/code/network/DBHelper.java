/*
 * Creates the SQLite database holding one download_info row per download, with its name, size,
 * path, finish flag, URL and progress values.
 */
package com.priritra.code.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        // Version 1; onCreate runs only when the database file does not yet exist.
        super(context, "priritra_download.db", null, 1); //1 代表版本
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //当数据库文件创建的时候回掉该函数,准备创建表
        db.execSQL("create table download_info(id integer PRIMARY KEY AUTOINCREMENT, file_name nvarchar, file_size double, save_path nvarchar, finish_flag integer,download_url varchar,completed double,downloaded double)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //版本更新的时候回掉
    }
}
