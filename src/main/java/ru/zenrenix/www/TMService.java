/*
 * Registers itself in Core while it runs and can reopen the main screen; it cannot be bound, since
 * onBind returns null.
 */
package ru.zenrenix.www;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Сервис приложения
 */
public class TMService extends Service {

  @Override
  public void onCreate() {
    super.onCreate();
    Core.setTMService(this);
  }

  @Override
  public void onDestroy() {
    Core.setTMService(null);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Возвращает главный экран
   */
  public void start() {
    // NEW_TASK is required because a service has no activity task of its own to start into.
    startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
