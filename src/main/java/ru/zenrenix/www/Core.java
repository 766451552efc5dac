/*
 * Keeps static references to the application, the main screen and the service so other classes can
 * reach them without a context; MainActivity and TMService each set their own reference when
 * created and set it back to null when destroyed.
 */
package ru.zenrenix.www;

import android.app.Application;
import android.widget.Toast;

/**
 * Приложение: хранит ссылки на главный экран и сервис
 */
public class Core extends Application {

  private static Core application;
  private static MainActivity mainActivity;
  private static TMService tmService;

  @Override
  public void onCreate() {
    super.onCreate();
    // Preferences reads storage through this context, so it stays null until this onCreate has
    // run.
    application = this;
  }

  public static Core getApplication() {
    return application;
  }

  public static MainActivity getMainActivity() {
    return mainActivity;
  }

  public static void setMainActivity(MainActivity activity) {
    mainActivity = activity;
  }

  public static TMService getTMService() {
    return tmService;
  }

  public static void setTMService(TMService service) {
    tmService = service;
  }

  public static void showToast(int resId) {
    Toast.makeText(application, resId, Toast.LENGTH_SHORT).show();
  }
}
