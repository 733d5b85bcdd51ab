/*
 * Checks for updated content files in the background and downloads those whose version changed.
 * The constructor loads the previous run's version log; doInBackground, when Config.CHECKNET is
 * set, downloads the update list and spins until its listener reports the full size. It then
 * fetches config and navigation entries from SearchService, starts a download for each changed
 * file while counting them in downloadsLeft, spins until the count reaches zero, and saves the new
 * log through UpdateFileService.
 */
package com.priritra.code.service;

import android.content.Context;
import android.os.AsyncTask;

import com.priritra.code.bean.UpdateFileBean;
import com.priritra.code.down.DownloadProgressListener;
import com.priritra.code.down.FileDownLoader;
import com.priritra.code.util.Config;
import com.priritra.code.util.SLog;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载
 */
public class MyDownLoaderTask extends AsyncTask<Integer, Void, String> {
    private static final String TAG = "MyDownLoaderTask";

    private Context context;
    private String rootDir;
    /**
     * Started file downloads not yet finished or failed; downloadUpdateFiles waits for this to
     * return to zero.
     */
    private int downloadsLeft = 0;
    /**
     * Keeps the wait loop in onStart running; cleared when the list download throws or once the
     * list is handled.
     */
    private boolean flag = true;
    private boolean isDownLoader = true;

    /**
     * Entries for files that were unchanged or fully downloaded in this run; saved as the new log.
     */
    private JSONArray log;
    /**
     * Previous run's log, or null when none was saved or it did not parse.
     */
    private JSONArray oldLog;
    private SearchService service;


    public MyDownLoaderTask(Context context) {
        this.context = context;
        getOldList();

    }


    @Override
    protected String doInBackground(Integer... params) {
        if (Config.CHECKNET) {
            onStart();
        }
        return null;
    }


    private void onStart() {
        SLog.d(TAG, "service ... onStart.....");
        rootDir = context.getFilesDir().getPath();
        File rootDirs = new File(rootDir);
        if (!rootDirs.exists()) {
            rootDirs.mkdirs();
        }
        // The update list goes to files/update_file; later downloads go to the sibling config_data
        // and navigation_list folders.
        String fileDir = rootDir + "/update_file";
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        FileDownLoader loader = new FileDownLoader(context, Config.CONTENT_UPDATE_URL, file, 1);
        try {
            loader.download(new DownloadProgressListener() {
                @Override
                public void onDownloadSize(int size) {
                    if (size == loader.getFileSize()) {
                        isDownLoader = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failed list download ends the wait loop at once, so no update files are checked.
            flag = false;
        }

        // 等待更新清单下载完成
        while (flag) {

            if (!isDownLoader) {
                flag = false;
                downloadUpdateFiles();
            }

        }
    }


    private synchronized void OnDown(File file, final UpdateFileBean fileBean) {
        FileDownLoader loader = new FileDownLoader(context, fileBean.filePath.trim(), file, 1);
        try {
            loader.download(new DownloadProgressListener() {
                @Override
                public void onDownloadSize(int size) {
                    // Only a full-size report counts as done: it lowers the pending count and logs
                    // the bean. An exception lowers the count too but logs nothing, so the next
                    // run finds no version for that file.
                    if (size == loader.getFileSize()) {
                        downloadsLeft = downloadsLeft - 1;
                        log.put(fileBean.toJsonObject());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            downloadsLeft = downloadsLeft - 1;
        }
    }

    private void downloadUpdateFiles() {
        log = new JSONArray();
        service = SearchService.getInstance(context);
        Object obj[] = service.getUpdateFileBean();
        // Element 0 holds config entries and element 1 navigation entries; if either is null
        // nothing is downloaded and no log is saved.
        List<UpdateFileBean> beans = (List<UpdateFileBean>) obj[0];
        List<UpdateFileBean> navigations = (List<UpdateFileBean>) obj[1];

        if (beans == null || navigations == null) {
            return;
        }

        for (int i = 0; i < beans.size(); i++) {
            UpdateFileBean fileBean = beans.get(i);
            SLog.d(TAG, "     " + fileBean.fileVersion);
            SLog.d(TAG, "     " + fileBean.fileName);
            fileBean.fileType = 1;
            downFile(fileBean, "/config_data");
        }
        for (int i = 0; i < navigations.size(); i++) {
            UpdateFileBean fileBean = navigations.get(i);
            fileBean.fileType = 2;
            downFile(fileBean, "/navigation_list");
        }

        // 等待所有文件下载完成
        while (downloadsLeft > 0) {

        }

        UpdateFileService.getInstance(context).setUpdateFileLog(log.toString());
        SLog.d(TAG, "  save file.....   ");

    }

    private synchronized void downFile(UpdateFileBean fileBean, String defaultDir) {
        // A file missing from the old log counts as version 0.0.0. Example: the old log has a file
        // at 1.0.1 and the list offers 1.0.2; the strings differ, so it is downloaded. Any
        // difference triggers a download, not only a newer version.
        UpdateFileBean up_version = findByName(fileBean.fileName);
        if (up_version == null) {
            up_version = new UpdateFileBean();
            up_version.fileVersion = "0.0.0";
        }

        if (!fileBean.fileVersion.equals(up_version.fileVersion)) {
            File file = new File(rootDir + defaultDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The count rises before the download starts so the wait loop cannot see zero early.
            downloadsLeft++;
            OnDown(file, fileBean);

        } else {
            log.put(fileBean.toJsonObject());
        }
    }


    public UpdateFileBean findByName(String fileName) {
        UpdateFileBean bean = null;
        if (null != oldLog && oldLog.length() > 0) {
            for (int i = 0; i < oldLog.length(); i++) {
                JSONObject obj = oldLog.optJSONObject(i);
                if (obj != null && obj.optString("fileName") != null) {
                    if (obj.optString("fileName").equals(fileName)) {
                        bean = new UpdateFileBean(obj);
                        break;
                    }
                }
            }
        }
        return bean;
    }



    /*****
     * * 获得旧的下载列表.*
     ******/

    private void getOldList() {
        String temp = UpdateFileService.getInstance(context).getUpdateFileLog();
        if (temp != null) {
            try {
                oldLog = new JSONArray(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (oldLog != null) {
                SLog.d(TAG, "获得旧版本信息....." + oldLog.toString());
            }
        }
    }

}
