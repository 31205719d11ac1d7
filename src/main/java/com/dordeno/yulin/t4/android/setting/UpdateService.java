/*
 * Downloads the file named by the "url" extra into the apk/download folder on external storage and
 * shows its progress in a custom notification. onStartCommand builds filePath and starts
 * DownloadAsyncTask. The task's onPreExecute posts the notification, doInBackground streams the
 * body to filePath and publishes progress, and onProgressUpdate redraws the notification.
 * onPostExecute stops the service. filePath and the notification are fields shared between the
 * service and the task, so both are set before the background work reads or updates them.
 */
package com.dordeno.yulin.t4.android.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    public static final String URL_KEY = "url";
    /**
     * Appended to the external storage root to make the target folder.
     */
    public static final String DIR = "/apk/download/";

    private String url = null;
    private String filePath = null;

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;

    public UpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.print("onStartCommand url:"+url);
        url = intent != null ? intent.getStringExtra(URL_KEY) : null;
        if (url != null) {
            // The file name keeps its leading slash: "a/b/app.apk" gives "/app.apk". Because File
            // drops the folder's trailing slash, the result is "<storage>/apk/download/app.apk".
            String fileName = url.substring(url.lastIndexOf("/"));
            File file = new File(Environment.getExternalStorageDirectory() + DIR);
            if (!file.exists() || !file.isDirectory())
                file.mkdirs();
            filePath = file + fileName;
            new DownloadAsyncTask().execute(url);
        }
        // Returns the base class's value; no restart mode is chosen here.
        return super.onStartCommand(intent, flags, startId);
    }


    class DownloadAsyncTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {

            // 创建状态栏的下载进度条
            updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.view_notification_download);
            // The bar runs from 0 to 100, so progress values are percentages.
            contentView.setProgressBar(R.id.notify_progress, 100, 0, false);
            contentView.setTextViewText(R.id.notify_title, "已下载:0%");

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setTicker("开始下载");
            mBuilder.setContent(contentView);

            // The content intent is an empty Intent; with auto-cancel set, a tap just dismisses
            // the notification.
            mBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0));
            mBuilder.setAutoCancel(true);

            updateNotification = mBuilder.build();
            // Below API 14 the custom view is attached to the notification directly.
            if (Build.VERSION.SDK_INT < 14) {
                updateNotification.contentView = contentView;
            }

            // Id 101 is reused in onProgressUpdate, so each update replaces this notification
            // instead of adding one.
            updateNotificationManager.notify(101, updateNotification);
        }

        @Override
        protected Void doInBackground(String... param) {
            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 实例化URL对象
                URL url = new URL(param[0]);
                // 创建连接
                connection = (HttpURLConnection) url.openConnection();
                // 设置链接超时的时间为5000ms，此处只针对尝试建立连接的时间，如果连接上，则设置无效
                connection.setConnectTimeout(5000);
                // 设置读取数据的超时时间为5000ms
                connection.setReadTimeout(5000);
                // 获取文件总长度
                int contentLength = connection.getContentLength();
                // Any status other than 200 publishes nothing, so the notification stays at 0%
                // until the service stops.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 获取到连接的输入流
                    is = connection.getInputStream();
                    fos = new FileOutputStream(new File(filePath));
                    int len;
                    byte[] arr = new byte[4096];
                    long total = 0L;
                    int lastProgress = 0;
                    while ((len = is.read(arr)) > 0) {
                        fos.write(arr, 0, len);
                        total += len;
                        // 计算当前的完成进度
                        int progress = (int) ((total * 100) / contentLength);
                        // 进度比上次多出5以上才更新，更新太频繁会造成界面卡顿
                        if (progress - lastProgress > 5) {
                            lastProgress = lastProgress + 5;
                            publishProgress(progress);
                        }
                    }
                    // Sent after the stream ends, so the notification always reaches "done" on a
                    // complete read.
                    publishProgress(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // -1 is the failure marker that onProgressUpdate checks for.
                publishProgress(-1);
            } finally {
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    publishProgress(-1);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Values of 100 or more show the completed text and a full bar; anything else shows
            // the percentage.
            if (values[0] != -1) {
                updateNotification.contentView.setTextViewText(R.id.notify_title, values[0] >= 100 ? "已完成下载" : "已下载:" + values[0] + "%");
                updateNotification.contentView.setProgressBar(R.id.notify_progress, 100, values[0] >= 100 ? 100 : values[0], false);
            } else updateNotification.contentView.setTextViewText(R.id.notify_title, "下载失败!");
            // The auto-cancel flag is reapplied on each update, so the user can dismiss the final
            // notification.
            updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
            updateNotificationManager.notify(101, updateNotification);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after any outcome, success or failure, so the service ends with its download.
            stopSelf();//停止服务
        }
    }
}
