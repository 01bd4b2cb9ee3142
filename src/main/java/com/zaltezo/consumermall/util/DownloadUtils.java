/*
 * Downloads a file through the system DownloadManager into the app's external Downloads files
 * folder and opens it when done. The constructor enqueues the request and registers a receiver for
 * download-complete broadcasts. Each broadcast makes checkStatus query the stored download id. On
 * success the file is opened with an intent chosen by its ending, and on failure a toast is shown.
 * The receiver is unregistered only once success or failure is seen.
 */
package com.zaltezo.consumermall.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.zaltezo.consumerstore.R;

import java.io.File;
import java.io.IOException;

public class DownloadUtils {
    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; checkStatus filters on it because the completion broadcast arrives
     * for any download.
     */
    private long downloadId;
    /**
     * Absolute path of the target file, read by openFile to choose how to open it.
     */
    private String pathstr;
    private String name;

    public DownloadUtils(Context mContext, String url,String name) {
        this.mContext = mContext;
        // name is assigned only after download returns; openFile reads it later for its toast
        // text.
        download(url,name);
        this.name = name;
    }

    private void download(String url, String fileName){
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //移动网络情况下是否允许漫游
        request.setAllowedOverRoaming(false);
        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The file name is the notification title and is part of its description, and the download
        // is also listed in the system Downloads UI.
        request.setTitle(fileName);
        request.setDescription("质检"+fileName+"下载中...");
        request.setVisibleInDownloadsUi(true);

        //设置下载的路径
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        request.setDestinationUri(Uri.fromFile(file));
        // Kept so openFile can match the path's ending after completion.
        pathstr = file.getAbsolutePath();

        //获取DownloadManager
         if(downloadManager==null){
            // Fetched once per instance; if the lookup gives null, nothing is enqueued and
            // downloadId keeps its default of 0.
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        //将下载请求加入下载队列，返回一个下载ID
        if(downloadManager!=null){
            downloadId = downloadManager.enqueue(request);
        }

        //注册广播接收者，监听下载状态
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Registered by download and left registered through paused, pending and running states, so
     * later broadcasts keep triggering checkStatus.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //检查下载状态
            checkStatus();
        }
    };


    /**
     * 检查下载状态
     */
    private void checkStatus(){
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // Only the first row is read, since the query filters on this single id.
        if(c.moveToFirst()){
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status){
                // These states do nothing and wait for the next broadcast.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                // The receiver is unregistered after a successful download.
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成打开文件
                    openFile();
                    c.close();
                    mContext.unregisterReceiver(receiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(mContext,"下载失败",Toast.LENGTH_SHORT).show();
                    c.close();
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
        c.close();
    }

    /**
     * 自动调用系统软件打开文件
     */
    private boolean openFile() {
        try {
            String path=pathstr;
            File file = new File(path);

            // Endings are tested against the resource arrays in a fixed order, and the first array
            // holding a matching ending picks the OpenFiles intent. When no array matches, a toast
            // is shown and the method still returns true.
            if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources().getStringArray(R.array.fileEndingImage))) {
                Intent intent = OpenFiles.getImageFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources().getStringArray(R.array.fileEndingWebText))) {
                Intent intent = OpenFiles.getHtmlFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources()
                    .getStringArray(R.array.fileEndingPackage))) {
                Intent intent = OpenFiles.getApkFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources()
                    .getStringArray(R.array.fileEndingAudio))) {
                Intent intent = OpenFiles.getAudioFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources()
                    .getStringArray(R.array.fileEndingVideo))) {
                Intent intent = OpenFiles.getVideoFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources()
                    .getStringArray(R.array.fileEndingText))) {
                Intent intent = OpenFiles.getTextFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources()
                    .getStringArray(R.array.fileEndingPdf))) {
                Intent intent = OpenFiles.getPdfFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources()
                    .getStringArray(R.array.fileEndingWord))) {
                Intent intent = OpenFiles.getWordFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources()
                    .getStringArray(R.array.fileEndingExcel))) {
                Intent intent = OpenFiles.getExcelFileIntent(file);
                mContext.startActivity(intent);

            } else if (OpenFiles.checkEndsWithInStringArray(path, mContext.getResources()
                    .getStringArray(R.array.fileEndingPPT))) {
                Intent intent = OpenFiles.getPPTFileIntent(file);
                mContext.startActivity(intent);

            } else {
                Toast.makeText(mContext," 下载"+name+"成功，无法打开，请安装相应的软件！", Toast.LENGTH_SHORT).show();
            }
            return true;
        } catch (Exception e) {
            // Any exception, such as ActivityNotFoundException when no app handles the intent,
            // shows the same toast and makes the method return false.
            Toast.makeText(mContext," 下载"+name+"成功，无法打开，请安装相应的软件！", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * 将文件权限改为777
     */
    private   void setPermission(String path) {
        // chmod 777 makes the path readable, writable and executable by everyone; an exec failure
        // is only printed.
        String command = "chmod 777 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
