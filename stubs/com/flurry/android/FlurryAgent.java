/*
 * Stand-in for the Flurry analytics SDK, which can't be had here (the served
 * SDK has no onStartSession(Context, String)). It sends nothing; it only logs.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

  private static final String TAG = "FlurryAgent";

  public static void onStartSession(Context context, String apiKey) {
    Log.i(TAG, "session started: " + context.getClass().getSimpleName());
  }

  public static void onEndSession(Context context) {
    Log.i(TAG, "session ended: " + context.getClass().getSimpleName());
  }
}
