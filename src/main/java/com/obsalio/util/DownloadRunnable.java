/*
 * Downloads the file at the UpdateManager's downloadUrl into its apkPath, creating saveDir first.
 * It reports through the UpdateManager's handler: a progress message per read, a finished message
 * at end of stream, or a no-network message on any other error. Setting cancelled on the
 * UpdateManager stops the loop after the current chunk is written, and no finished message is
 * sent.
 */
package com.obsalio.util;

import com.obsalio.api.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载
 */
final class DownloadRunnable implements Runnable {
    final UpdateManager outer;

    DownloadRunnable(UpdateManager outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        try {
            URL url = new URL(outer.downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // 获取文件大小
            int length = conn.getContentLength();
            // 创建输入流
            InputStream is = conn.getInputStream();

            File file = new File(outer.saveDir);
            // 判断文件目录是否存在
            if (!file.exists()) {
                file.mkdirs();
            }
            File apkFile = new File(outer.apkPath);
            FileOutputStream fos = new FileOutputStream(apkFile);
            int count = 0;
            // 缓存
            byte buf[] = new byte[1024];
            // 写入到文件中
            do {
                int numread = is.read(buf);
                // Progress is the percent of getContentLength read so far, e.g. 512 of 2048 bytes
                // gives 25. It is written to the shared progress field before the handler message
                // is sent.
                count += numread;
                // 计算进度条位置
                outer.progress = (int) (((float) count / length) * 100);
                // 更新进度
                outer.handler.sendEmptyMessage(UpdateManager.msgProgress);
                if (numread <= 0) {
                    // 下载完成
                    outer.handler.sendEmptyMessage(UpdateManager.msgFinished);
                    break;
                }
                // 写入文件
                fos.write(buf, 0, numread);
            } while (!outer.cancelled);// 点击取消就停止下载.

            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            // A malformed URL shows a toast instead of sending a handler message.
            ToastUtil.show(outer.context, R.string.sdk7477_download_url_error);
            e.printStackTrace();
        } catch (Exception e) {
            outer.handler.sendEmptyMessage(UpdateManager.msgNoNetwork);
            e.printStackTrace();
        }
    }
}
