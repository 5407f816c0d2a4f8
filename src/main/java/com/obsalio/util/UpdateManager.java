/*
 * Drives an in-app update described by an UpdateBean. checkUpdate compares the bean's version code
 * with the installed one and shows either an update dialog or an already-newest message.
 * Confirming leads through UpdateClickListener to showDownloadDialog, which opens a progress
 * dialog and starts DownloadRunnable on a new thread. handler sends the codes msgProgress,
 * msgFinished and msgNoNetwork to UpdateHandlerCallback, which calls installApk at the end. Fields
 * are package-private so these helper classes share progress, cancelled and progressDialog
 * directly.
 */
package com.obsalio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obsalio.api.R;
import com.obsalio.app.dialog.MessageDialog;
import com.obsalio.app.dialog.ProgressDialog;
import com.obsalio.app.dialog.UpdateDialog;
import com.obsalio.bean.UpdateBean;

import java.io.File;

/**
 * App更新管理类
 */
public final class UpdateManager {

    /** 内容类  */
    Context context;
    /** 拥有者Activity,用来安装更新包  */
    Activity activity;

    /** 更新包存储目录  */
    String saveDir;
    /** 远程版本号  */
    private int remoteVersionCode;
    /** 本地版本号  */
    private int localVersionCode;

    /** 更新apk下载地址  */
    String downloadUrl;
    /** 更新apk存储文件夹及文件名 */
    String apkPath;
    /** 强制更新与更新日志相关信息 */
    UpdateBean updateBean;

    /** 下载进度条 */
    ProgressDialog progressDialog;
    /** 下载进度  */
    int progress;
    /** UI更新进度消息 */
    static final int msgProgress = 1;
    /** 下载完成消息 */
    static final int msgFinished = 2;
    /** 网络无法连接消息  */
    static final int msgNoNetwork = 3;
    /** 是否取消下载  */
    boolean cancelled = false;

    /** 更新UI的Handler */
    Handler handler = new Handler(new UpdateHandlerCallback(this));

    /**
     * The shared Logger singleton, so the level set elsewhere applies here too.
     */
    final Logger logger = Logger.getInstance();

    /**
     * 构造函数
     * @param activity  拥有者Activity
     */
    public UpdateManager(Activity activity, String path, UpdateBean update) {
        // Field initializers run before this body, so the handler binds to the constructing
        // thread's Looper, and constructing on a thread without one throws.
        this.activity = activity;
        this.context = activity;
        this.saveDir = path;
        this.updateBean = update;
        // With no activity, or with an empty saveDir, downloadUrl and apkPath stay null.
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(saveDir)) {
            return;
        }

        downloadUrl = updateBean.getDownloadUrl();
        logger.debug("apkDwonUrl:" + downloadUrl);
        // Example: saveDir "dl" and file name "u.apk" give "dl/u.apk".
        apkPath = saveDir + "/" + updateBean.getFileName();
        logger.debug("apkPath:" + apkPath);
    }

    /** 标记下载已取消 */
    static void setCancelled(UpdateManager manager) {
        // Only sets the flag; it neither stops a thread nor closes a dialog.
        manager.cancelled = true;
    }
    
    /**
     * 检测版本更新
     */
    public final void checkUpdate() {
        remoteVersionCode = updateBean.getVersionCode();
        localVersionCode = Util.getVersionCode(context);
        // An equal or lower remote code shows the already-newest message instead.
        if (remoteVersionCode > localVersionCode) {
            UpdateDialog updateDialog = new UpdateDialog(context);
            updateDialog.setVersion(updateBean.getVersionName());
            updateDialog.setSize(updateBean.getFileSize());
            // updateTime is parsed as seconds; a non-numeric value throws NumberFormatException
            // here.
            updateDialog.setUpdate(DateUtil.formatTimestamp(Long.parseLong(updateBean.getUpdateTime())));
            updateDialog.setMessage(updateBean.getUpdateContent());
            updateDialog.setForced(updateBean.isForceUpdate());
            updateDialog.setOkListener(new UpdateClickListener(this));
            updateDialog.setCancelListener(new UpdateCancelClickListener(this));
            updateDialog.show();
        } else {
            // 弹出已经是最新版本对话框
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setTitle(context.getString(R.string.sdk7477_title_update));
            messageDialog.setMessage(context.getString(R.string.sdk7477_update_newest));
            messageDialog.setOkListener(new NewestVersionClickListener(this));
            messageDialog.show();
        }
    }

    /** 显示下载对话框并开始下载 */
    static void showDownloadDialog(UpdateManager manager) {
        // Each call creates a new dialog and starts another download thread.
        manager.progressDialog = new ProgressDialog(manager.context);
        manager.progressDialog.setForceUpdate(manager.updateBean.isForceUpdate());
        manager.progressDialog.setCancelListener(new DownloadCancelClickListener(manager));
        manager.progressDialog.show();
        // 开始下载
        new Thread(new DownloadRunnable(manager)).start();
    }

    /** 安装下载好的apk */
    static void installApk(UpdateManager manager) {
        manager.logger.debug("install new APK");
        File file = new File(manager.apkPath);
        // If the file is missing, nothing is installed and no message is shown.
        if (file.exists()) {
            PackageUtil.installApk(manager.activity, file);
        }
    }

}
