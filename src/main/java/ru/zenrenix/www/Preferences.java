/*
 * Wraps the default shared preferences with typed getters and setters, under the same keys the
 * settings screens use. Missing strings read as empty, except language, which falls back to the
 * device language, and theme, which falls back to light. At most one change listener forwards
 * changes to a Handler, and closing settings recreates the main screen.
 */
package ru.zenrenix.www;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Настройки приложения; ключи те же, что у экранов настроек
 */
public class Preferences {

  private static SharedPreferences.OnSharedPreferenceChangeListener changeListener;

  private static SharedPreferences get() {
    // Depends on Core's application context, which is set in Core.onCreate.
    return PreferenceManager.getDefaultSharedPreferences(Core.getApplication());
  }

  public static String getString(String key, String defValue) {
    return get().getString(key, defValue);
  }

  public static int getInt(String key, int defValue) {
    return get().getInt(key, defValue);
  }

  private static void putString(String key, String value) {
    get().edit().putString(key, value).apply();
  }

  public static String getServerAddress() {
    return getString("address", "");
  }

  public static void setServerAddress(String address) {
    putString("address", address);
  }

  public static String getServerPort() {
    return getString("port", "");
  }

  public static void setServerPort(String port) {
    putString("port", port);
  }

  public static String getLogin() {
    return getString("login", "");
  }

  public static void setLogin(String login) {
    putString("login", login);
  }

  // хранится только хэш пароля; пустой пароль даёт 0
  public static void setPassword(String password) {
    get().edit().putInt("passwordHash", password.hashCode()).apply();
  }

  public static void setPassword(int password) {
    // An int password is stored as the hash of its decimal text, so setPassword(4321) and
    // setPassword("4321") store the same value.
    setPassword(String.valueOf(password));
  }

  public static String getLang() {
    return getString("lang", Locale.getDefault().getLanguage());
  }

  public static void setLang(String lang) {
    putString("lang", lang);
  }

  public static int getTheme() {
    // Only the exact value "dark" selects the dark Material theme; any other value, including a
    // missing key, gives the light one.
    return "dark".equals(getString("theme", "light"))
        ? android.R.style.Theme_Material : android.R.style.Theme_Material_Light;
  }

  public static boolean getNoScreenTimeout() {
    return get().getBoolean("noScreenTimeout", false);
  }

  public static void setChangeHandler(final Handler handler) {
    // The old listener is unregistered first, so only one is ever attached; passing null just
    // removes it.
    if (changeListener != null) {
      get().unregisterOnSharedPreferenceChangeListener(changeListener);
      changeListener = null;
    }
    if (handler != null) {
      changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
          // Every key change sends the same empty message 0, so the handler learns that something
          // changed but not which key.
          handler.sendEmptyMessage(0);
        }
      };
      get().registerOnSharedPreferenceChangeListener(changeListener);
    }
  }

  // экран настроек закрыт: главный экран пересоздаётся с новыми темой и языком
  public static void preferencesWasClosed() {
    if (Core.getMainActivity() != null) {
      Core.getMainActivity().recreate();
    }
  }
}
