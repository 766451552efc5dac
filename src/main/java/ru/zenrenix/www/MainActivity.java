/*
 * Starts the app: applies the saved theme and language, registers itself in Core, starts TMService
 * and, on a fresh start, opens the settings list.
 */
package ru.zenrenix.www;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.zenrenix.www.ui.Preferences.PreferencesAct;
import ru.zenrenix.www.utils.Utils;

/**
 * Главный экран
 */
public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme has to be set before super.onCreate, which builds the window with whatever theme
    // is current.
    setTheme(Preferences.getTheme());
    super.onCreate(savedInstanceState);
    Core.setMainActivity(this);
    startService(new Intent(this, TMService.class));

    if (savedInstanceState == null) {
      // новый пользователь сразу попадает в основные настройки
      PreferencesAct.show(this, Utils.isEmpty(Preferences.getLogin()));
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleManager.setLocale(newBase));
  }

  @Override
  protected void onDestroy() {
    // Cleared here so that Preferences.preferencesWasClosed skips recreate while no main screen
    // exists.
    Core.setMainActivity(null);
    super.onDestroy();
  }
}
