package com.eldaren.prints.news.state;

import android.app.Activity;

public class AppState {

    public static int startedCount = 0;

    public static int resumedCount = 0;

    public static boolean isForeground = false;

    public static Activity currentActivity;

    public static final String SEPARATOR = String.valueOf('\u0001');

}
