/*
 * Downloads one APK in the background as soon as the service is created and mirrors the progress
 * in a custom notification. onCreate builds a PathBuilder from ApiConfig's download URL, directory
 * and file name and hands it to DownloadTask. onPreExecute posts an ongoing notification,
 * doInBackground streams the file to disk while publishing percentages, and onProgressUpdate
 * redraws that same notification id. onPostExecute either shows a failure toast or installs the
 * file, then stops the service. appContext is shared by the service and the task, and destroying
 * the service cancels a task that is still running.
 */
package com.obsalio.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.obsalio.api.R;
import com.obsalio.config.ApiConfig;
import com.obsalio.file.PathBuilder;
import com.obsalio.util.Logger;
import com.obsalio.util.PackageUtil;
import com.obsalio.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DownloadService extends Service {
    /**
     * Base context the task uses for notifications, the file provider, toasts and installation;
     * set in onCreate before the task starts and set again on every start command.
     */
    private Context appContext;
    /**
     * Raw AsyncTask: the parameters are a PathBuilder array, progress values are an Integer array
     * and the result is a File or null, which is why each callback casts its Object arguments.
     */
    final class DownloadTask extends AsyncTask {
        /**
         * Custom notification layout created in onPreExecute and edited in place by each progress
         * update.
         */
        private RemoteViews remoteViews;
        
        private NotificationCompat.Builder notificationBuilder;
        
        /**
         * Set by downloadFile on the background thread; onProgressUpdate reads its file once
         * progress reaches 100.
         */
        private PathBuilder request;
        /**
         * Fixed id, so every notify call replaces the single download notification instead of
         * adding another.
         */
        private final int notificationId = 1001;
        
        @Override
        protected final void onProgressUpdate(Object... progress) {
            // The cast holds because downloadFile passes an Integer[] to publishProgress, and
            // varargs hand that array through as it is.
            Integer[] proList = (Integer[]) progress;
            super.onProgressUpdate(proList);
            // Skips redrawing once cancel has been called, so a stopped service does not repost
            // the notification.
            if (isCancelled() == false) {
                int progressNum = proList[0];
                // Only exactly 100 switches to the finished state; any other value just moves the
                // bar and the percentage text.
                if (progressNum == 100) {
                    remoteViews.setViewVisibility(R.id.sdk7477_ll_container, View.GONE);
                    remoteViews.setTextViewText(R.id.sdk7477_tv_title, getString(R.string.sdk7477_click_install_gamebox));
    
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                    }
                    // Dropping the ongoing flag lets the user dismiss the finished notification,
                    // which could not be swiped away while downloading.
                    notificationBuilder.setOngoing(false);
    
                    File file = request.getFile();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri shareUri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(shareUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    // Tapping the finished notification opens the package installer on the
                    // downloaded APK.
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.setContentIntent(pendingIntent);
                } else {
                    remoteViews.setProgressBar(R.id.sdk7477_pb, 100, progressNum, false);
                    // Example: progressNum 42 sets the bar to 42 of 100 and the text to "42%"; %%
                    // produces a literal percent sign.
                    remoteViews.setTextViewText(R.id.sdk7477_tv_progress, String.format(Locale.getDefault(),
                            "%d%%", progressNum));
                }
    
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
    
        @Override
        protected final void onPostExecute(Object result) {
            // Null means downloadFile hit an error; a File means the stream was read to its end.
            File file = (File) result;
            if (file == null) {
                ToastUtil.show(appContext, R.string.sdk7477_downloadGameboxFail);
            } else {
                logger.debug("install apk");
                PackageUtil.installApk(appContext, file);
            }
    
            // Runs on success and failure alike, so the service lives for only one download;
            // stopSelf then leads to onDestroy.
            stopSelf();
        }
    
        @Override
        protected final Object doInBackground(Object... urls) {
            // execute in onCreate passes a PathBuilder[] directly, so the varargs array casts back
            // to that type.
            PathBuilder[] paths = (PathBuilder[]) urls;
            return downloadFile(paths);
        }
    
        @Override
        protected final void onPreExecute() {
            // Runs on the main thread before doInBackground, so the builder and remoteViews exist
            // before any progress update reads them.
            notificationBuilder = new NotificationCompat.Builder(appContext);
            notificationBuilder.setTicker(getString(R.string.sdk7477_downloading_gamebox));
            notificationBuilder.setColor(Color.RED);
            notificationBuilder.setSmallIcon(R.drawable.sdk7477_ic_gamebox);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            // PRIORITY_MAX with one sound draws attention when the download starts;
            // setOnlyAlertOnce keeps the many later updates under the same id silent.
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setOnlyAlertOnce(true);
    
            remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.sdk7477_ui_download);
            remoteViews.setImageViewResource(R.id.sdk7477_img_icon, R.drawable.sdk7477_ic_gamebox);
            remoteViews.setTextViewText(R.id.sdk7477_tv_title, getString(R.string.sdk7477_downloading_gamebox));
            notificationBuilder.setContent(remoteViews);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    
        private File downloadFile(PathBuilder... urls) {
            // A task cancelled before its background work begins returns null without opening a
            // connection.
            if (isCancelled() == true) {
                return null;
            }
            this.request = urls[0];
            try {
                URL url = new URL(this.request.getBasePath());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Total size in bytes from Content-Length, used only as the denominator of the
                // percentage.
                int fileLength = conn.getContentLength();
                InputStream input = conn.getInputStream();
                FileOutputStream output = new FileOutputStream(this.request.getFile());
                byte data[] = new byte[1024];
                int total = 0;
                int count;
                // Each pass reads up to 1024 bytes, publishes progress, then writes the chunk; a
                // read count of zero or less ends the loop.
                do {
                    count = input.read(data);
                    total += count;
                    // Example: 5120 of 10240 bytes gives 50.0, truncated to 50 and published; 5119
                    // bytes gives 49.99, truncated to 49, an odd value that is not published.
                    int percent = (int) ((float) total / fileLength * 100.0F);
                    // Progress is published only on even percentages
                    if (percent % 2 == 0) {
                        publishProgress(new Integer[]{percent});
                    }
                    if (count > 0) {
                        output.write(data, 0, count);
                    } else {
                        break;
                    }
                } while (this.request.isReady() == false);
                // Closing the output finishes the file on disk before its path is returned for
                // installation.
                output.close();
                input.close();
                
                return this.request.getFile();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(appContext, e.getMessage());
                return null;
            }
        }
    }
    
    @Override
    public void onCreate() {
        // Each creation of the service starts exactly one download; later startService calls reach
        // only onStartCommand and start nothing new.
        super.onCreate();
        appContext = getBaseContext();
        PathBuilder request = new PathBuilder(ApiConfig.getInstance().apkDownloadUrl);
        request.setDirectory(ApiConfig.getInstance().getDownloadDir());
        request.setChildName(getString(R.string.sdk7477_gamebox_filename));
        downloadTask = new DownloadTask();
        downloadTask.execute(new PathBuilder[]{request});
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            // Only a task still running is cancelled; cancel(true) interrupts the background
            // thread, and a cancelled AsyncTask never gets onPostExecute, so the install step is
            // skipped.
            if (downloadTask.isCancelled() == false && downloadTask.getStatus() == DownloadTask.Status.RUNNING) {
                downloadTask.cancel(true);
                downloadTask = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only while started.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private DownloadTask downloadTask;
    private final Logger logger = Logger.getInstance();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Updates the shared context on each start request without starting another download.
        appContext = getBaseContext();
        return super.onStartCommand(intent, flags, startId);
    }
}
