package ru.zenrenix.www.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Обновление: страница приложения в магазине, где видно, вышла ли версия новее
 */
public class UpdateApplication {

  public static void checkUpdate(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + activity.getPackageName())));
  }
}
