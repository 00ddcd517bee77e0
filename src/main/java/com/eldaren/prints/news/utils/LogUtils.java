/*
 * Keeps logging calls compiling while discarding everything passed in, including the throwable
 * given to error.
 */
package com.eldaren.prints.news.utils;

/**
 * 日志输出已关闭，各方法均不做任何处理
 */
public class LogUtils {


    public static void warn(String tag, String msg) {
    }

    public static void error(String tag, String msg, Throwable t) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

}
