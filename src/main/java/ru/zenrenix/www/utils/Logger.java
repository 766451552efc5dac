/*
 * Logs an exception with its stack trace under one fixed tag; a null message is logged as the text
 * "null".
 */
package ru.zenrenix.www.utils;

import android.util.Log;

public class Logger {

  private static final String TAG = "ru.zenrenix.www";

  public static void error(Throwable e) {
    Log.e(TAG, String.valueOf(e.getMessage()), e);
  }
}
