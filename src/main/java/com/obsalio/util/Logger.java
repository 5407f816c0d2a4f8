/*
 * Lazily created singleton that writes to Android's log under a fixed tag and prefixes each
 * message with the calling thread, file, line and method taken from the current stack trace. A
 * single static level shared by all callers filters output: a message is written only when its
 * priority is at least the level, so setLevel(Log.WARN) lets only warn and error through, and 8,
 * which getLevelName calls NOTPRINT, silences all four methods. The level starts at 0, which lets
 * every method print.
 */
package com.obsalio.util;

import android.util.Log;

import com.obsalio.config.ApiConfig;

public class Logger {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile Logger instance = null;  
    private final String defaultTag = ApiConfig.dirName;
    private String logTag = defaultTag;  
    private static int level;

    private Logger() {
    }
    
    public static Logger getInstance() {
        // 双重判断
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }  
        return instance;  
    }  

    public static String getLevelName() {
        switch (level) {
	        case (Log.VERBOSE):
	            return "VERBOSE";
	        case (Log.DEBUG):
	            return "DEBUG";
	        case (Log.INFO):
	            return "INFO";
	        case (Log.WARN):
	            return "WARN";
	        case (Log.ERROR):
	            return "ERROR";
	        case 8:
	        	return "NOTPRINT";
	        default:
	            return "NULL";
        }
    }

    /**
     * Set the log level...
     */
    public static void setLevel(int levelDef) {
        level = levelDef;
    }

    private String getCallerInfo() {
        StackTraceElement[] stackList = Thread.currentThread().getStackTrace();
        if (stackList == null) {
            return "";
        }
        
        // The first frame that is not native, not in Thread and not in this class is the caller of
        // debug, info, warn or error, giving e.g. "main:MainActivity.java 42 onCreate".
        for (StackTraceElement element : stackList) {
            // Skip System and current class call
            if (!element.isNativeMethod() && !element.getClassName().equals(Thread.class.getName())
                    && !element.getClassName().equals(getClass().getName())) {
                return Thread.currentThread().getName() + ":"
                        + element.getFileName() + " "
                        + element.getLineNumber() + " " + element.getMethodName();
            }
        }
        return "";
    }

    private String getLogPrefix() {
        return getCallerInfo() + "\nlog:";
    }

    public final void debug(Object msg) {
        // The prefix is built before the level check, so the stack walk happens even for messages
        // that are filtered out.
        String prefix = getLogPrefix();
        if (Log.DEBUG >= level) {
            Log.d(logTag, prefix + msg);
        }
    }

    public final void info(Object msg) {
        String prefix = getLogPrefix();
        if (Log.INFO >= level) {
            Log.i(logTag, prefix + msg);
        }
    }

    public final void warn(Object msg) {
        String prefix = getLogPrefix();
        if (Log.WARN >= level) {
            Log.w(logTag, prefix + msg);
        }
    }

    public final void error(Object msg) {
        String prefix = getLogPrefix();
        if (Log.ERROR >= level) {
            Log.e(logTag, prefix + msg);
        }
    }

}
