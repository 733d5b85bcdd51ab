/*
 * Stores and reads download records in the download_info table through DBHelper. Every method
 * opens the database, runs one insert, query, update or delete with bound arguments, and closes it
 * again before returning, so calls hold no connection between them. Rows are keyed by the
 * auto-increment id and grouped by finish_flag, and the progress columns completed and downloaded
 * are written only by updateCompleteDownloaded. One query turns rows into DownloadItem objects
 * marked as coming from the database.
 */
package com.priritra.code.network;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priritra.code.DownloadItem;
import com.priritra.code.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
    private DBHelper dbHelper;

    public DownloadDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    //保存下载记录

    public void saveInfo(DownloadInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only five columns are set, so id is assigned by SQLite and completed and downloaded
        // start as NULL.
        String sql = "insert into download_info(file_name,file_size, save_path,finish_flag,download_url) values (?,?,?,?,?)";
        Object[] obj = new Object[]{info.getFile_name(), info.getFile_size(), info.getSave_path(), info.getFinish_flag(), info.getDownload_url()};
        db.execSQL(sql, obj);
        db.close();
    }

    //保存下载记录

    public void saveInfos(List<DownloadInfo> infos) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Each record is a separate insert statement with no enclosing transaction; an empty list
        // still opens and closes the database.
        for (DownloadInfo info : infos) {
            String sql = "insert into download_info(file_name,file_size, save_path,finish_flag,download_url) values (?,?,?,?,?)";
            Object[] obj = new Object[]{info.getFile_name(), info.getFile_size(),
                    info.getSave_path(), info.getFinish_flag(), info.getDownload_url()};
            db.execSQL(sql, obj);
        }
        db.close();
    }

    //查询下载记录

    public List<DownloadInfo> getInfos(int finish_flag) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Progress columns are not selected, so these records carry no completed or downloaded
        // values; file_size is read with getInt.
        String sql = "select id,file_name, file_size, save_path,finish_flag,download_url from download_info where finish_flag=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(finish_flag)});
        while (cursor.moveToNext()) {
            DownloadInfo info = new DownloadInfo(cursor.getInt(0),
                    cursor.getString(1), cursor.getInt(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getString(5));
            list.add(info);
        }
        cursor.close();
        db.close();
        return list;
    }

    //查询下载记录

    public List<DownloadInfo> getInfoByLatest() {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorting by id descending with limit 0,1 keeps only the most recently inserted row, so
        // the list holds zero or one element. Because every column is selected, indices 0 to 5
        // depend on the column order set in DBHelper.
        String sql = "select * from download_info order by id desc limit 0,1";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DownloadInfo info = new DownloadInfo(cursor.getInt(0),
                    cursor.getString(1), cursor.getInt(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getString(5));
            list.add(info);
        }
        cursor.close();
        db.close();
        return list;
    }

    //查询下载记录

    public List<DownloadItem> getInfos(int finish_flag, Context context) {
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Columns 6 and 7 add the saved completed and downloaded values to each record.
        String sql = "select id,file_name, file_size, save_path,finish_flag,download_url,completed,downloaded from download_info where finish_flag=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(finish_flag)});

        while (cursor.moveToNext()) {
            DownloadInfo info = new DownloadInfo(cursor.getInt(0),
                    cursor.getString(1), cursor.getInt(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getString(5),
                    cursor.getDouble(6), cursor.getDouble(7));


            // Each row becomes a DownloadItem for its URL and size, carrying the full record and
            // file name and flagged as loaded from the database.
            DownloadItem item = new DownloadItem(context, info.getDownload_url(), (long) info.getFile_size());
            item.setDownloadInfo(info);
            item.setmFileName(info.getFile_name());
            item.setmIsFromDb(true);
            list.add(item);
        }
        cursor.close();
        db.close();
        return list;
    }

    //更新下载记录的进度

    public void updateCompleteDownloaded(double completed, double downloaded, int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Progress is written by id, so the row must have been saved and read back first to know
        // its id.
        String sql = "update download_info set completed=?,downloaded=?   where id=?";
        Object[] obj = new Object[]{completed, downloaded, id};
        db.execSQL(sql, obj);
        db.close();
    }


    //更新下载记录的完成状态

    public void updataInfos(int finish_flag, int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Changing finish_flag moves the row between the groups that getInfos returns.
        String sql = "update download_info set finish_flag=? where id=?";
        Object[] obj = new Object[]{finish_flag, id};
        db.execSQL(sql, obj);
        db.close();
    }

    //删除表download_info中的所有数据
    public void deleteData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Without a where clause every row is removed, the same effect as deleteAllDownLoad.
        String sql = "delete from download_info ";
        db.execSQL(sql);
        db.close();
    }

    public void closeDb() {
        dbHelper.close();
    }


    public void delete(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Removes every row with this URL, not just one, if the URL was saved more than once.
        db.delete("download_info", "download_url=?", new String[]{url});
        db.close();
    }

    public void deleteById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("download_info", "id=?", new String[]{String.valueOf(id)});
        db.close();

    }


    public void deleteAllDownLoad() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("download_info", null, null);
        db.close();
    }

    public void deleteAllDownLoadFinish(int finish_flag) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("download_info", "finish_flag=?", new String[]{String.valueOf(finish_flag)});
        db.close();
    }


}
