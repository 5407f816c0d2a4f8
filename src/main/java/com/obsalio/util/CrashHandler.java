/*
 * Installs itself as the process-wide default uncaught exception handler and, on a crash, writes
 * the package version, every Build field and the stack trace chain to a timestamped file, echoes
 * that file to logcat and kills the process. init must run first, since it supplies the Context
 * and the log directory and remembers the handler that was in place before. collectDeviceInfo
 * fills the shared deviceInfo map that saveCrashInfoToFile then writes out, so it has to run
 * first. getInstance creates the single instance lazily.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /** 系统默认的UncaughtException处理类  */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /** SimpleDateFormat, 用来将Date转換為字串*/
    private DateFormat dateFormat;
    /** CrashHandler实例 */
    private static CrashHandler instance;
    /** 程序的Context对象 */
    Context context;
    /** Used to store device info and crash info */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /** The directory where store crash log */
    private String crashLogDir;

    /** CrashHandler为单例模式 */
    public static CrashHandler getInstance() {
        // The instance is created on first use and reused after that.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
        // The pattern uses only hyphens as separators, with no spaces or colons, so its output can
        // sit inside a file name.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    }

    /**
     * 初始化，注册Context对象， 获取系统默认的UncaughtException处理器，
     * 设置该CrashHandler为程序的默认处理器
     */
    public final void init(Context context, String dir) {
        this.context = context;
        this.crashLogDir = dir;
        // The current default has to be read before this object replaces it; read afterwards, it
        // would be this handler itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理 
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        //记录日志后立即结束程序
        collectDeviceInfo(context);
        // Runs after collectDeviceInfo because the file content is built from deviceInfo.
        saveCrashInfoToFile(ex);
        // The process is terminated right after the log file is written and echoed to logcat.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);

        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理   	
        	defaultHandler.uncaughtException(thread, ex);
        } else {
            //Sleep一会后结束程序，让异常有时间写入日志
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            	Log.e("CrashHandler", e.getMessage());
            }
            
            //结束程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存日志.
     * 
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            // Only a null throwable is reported as unhandled.
            return false;
        }
        
        //收集设备参数信息
        collectDeviceInfo(context);
        //保存日志文件
        saveCrashInfoToFile(ex);
        new CrashHandlerThread(this).start();
        return true;
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing version name is stored as the literal string "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = String.valueOf(pi.versionCode);
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
        // Reads every declared Build field by reflection with a null receiver, so only static
        // fields give values; any field that throws, including one whose value is null, is logged
        // and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     * 
     * @return 返回文件名称
     */
    private String saveCrashInfoToFile(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        
        //添加设备参数和发生异常的版本号
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        //添加异常信息到StringBuilder中 
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain, appending each cause's own trace after the outer one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        
        try {
            //转换时间
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The millisecond suffix keeps names distinct when two crashes fall in the same
            // second, e.g. "crash-<formatted time>-<millis>.log"; time and timestamp come from two
            // separate clock reads.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            
            //保存错误信息文件    
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File logsFile = new File(crashLogDir);
                if (!logsFile.exists()) {
                    logsFile.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(crashLogDir + File.separator + fileName);
                fos.write(sb.toString().getBytes());
                // The file is read back while the stream is still open; FileOutputStream has no
                // buffer of its own, so the bytes written above are already in the file.
                printLogFile(crashLogDir + File.separator + fileName);
                fos.close();
            }
            return fileName;
            
        } catch (Exception e) {
        	Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        // Null is returned only when building the name or writing the file throws.
        return null;
    }
    
	/**
	 * 打印log文件
	 */
	private static void printLogFile(String path) {  
		File file = new File(path);  
		// A directory path is logged as a missing file; any other path is read line by line.
		if (file.isDirectory()) { 
			Log.e("CrashHandler", "The File doesn't not exist.");  
		} else {  
			String tempString = "";  
			InputStream inputStream = null;
			BufferedReader bufferedReader = null;
			try { 
				try { 
					inputStream = new FileInputStream(file);  
					bufferedReader = new BufferedReader(new InputStreamReader(inputStream));  			
					StringBuilder sb = new StringBuilder();
					while ((tempString = bufferedReader.readLine()) != null) {  
						// readLine strips line endings, so each line gets "\n" back before the
						// whole log goes out as one framed error entry.
						sb.append(tempString).append("\n");
					} 
					Log.e("CrashHandler", "#################### Crash Log  ####################\n"
							+ sb + "\n##############################################");
					inputStream.close();  
				} catch (FileNotFoundException e) {  
					Log.e("CrashHandler", "The File doesn't not exist.");  
				} catch (IOException e) {
					Log.e("CrashHandler", e.getMessage());
				}
			} finally {  
				try {  
					bufferedReader.close();
					inputStream.close(); 
				} catch (IOException e) {  
					Log.e("CrashHandler", e.getMessage());
				}  
			}  
		}  
	}

}
