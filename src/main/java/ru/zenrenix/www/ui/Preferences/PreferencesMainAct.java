/*
 * Main settings group: server address and port (each only when its boolean resource enables it),
 * login, password, car id, SMS sender and language. update copies the stored values into the entry
 * summaries. setViewControls makes a language change switch the app locale and recreate the
 * screen, and sends a new password to Preferences.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;

/**
 * Активити с опциями главной группы
 */
public class PreferencesMainAct extends CommonPreferencesAct {

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // These flags must match the checks in update, because findPreference finds no entry for a
    // section that was never added.
    if (getResources().getBoolean(R.bool.is_available_address))
      addPreferencesFromResource(R.xml.preferences_address);

    if (getResources().getBoolean(R.bool.is_available_port))
      addPreferencesFromResource(R.xml.preferences_port);

    addPreferencesFromResource(R.xml.preferences_main);
  }

  @SuppressWarnings("deprecation")
  protected void update() {

    if (getResources().getBoolean(R.bool.is_available_address))
      findPreference("address").setSummary(Preferences.getServerAddress());

    if (getResources().getBoolean(R.bool.is_available_port))
      findPreference("port").setSummary(Preferences.getServerPort());

    findPreference("login").setSummary(Preferences.getLogin());

    // The summary only says whether a password hash exists; a stored hash of 0 counts as no
    // password.
    findPreference("password").setSummary(Preferences.getInt("passwordHash", 0) == 0 ? R.string.s_password_is_empty : R.string.s_password_is_entered);

    findPreference("carid").setSummary(Preferences.getString("carid", "0"));

    findPreference("smsSender").setSummary(Preferences.getString("smsSender", ""));

    ListPreference lp = (ListPreference) findPreference("lang");
    // The summary shows the display text of the chosen entry, not its stored value.
    lp.setSummary(lp.getEntry());

    ((EditTextPreference) findPreference("password")).setText(""); // пароль в самой настройке не храним

  }

  @SuppressWarnings("deprecation")
  @Override
  protected void setViewControls() {

    findPreference("lang").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
        // The locale is switched and the screen recreated only when the chosen value differs from
        // the current locale string. Returning true lets the list store the value.
        if (!LocaleManager.getLocale(getResources()).toString().equals(newValue.toString())) {
          LocaleManager.setNewLocale(Core.getApplication(), newValue.toString());
          reCreateActivity();
        }
        return true;
      }
    });

    findPreference("password").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
        // The raw text goes to Preferences.setPassword, and update blanks the field again
        // afterwards.
        Preferences.setPassword(newValue.toString());
        return true;
      }
    });

    findPreference("setSettingFromSMSMainAct").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      @Override
      public boolean onPreferenceClick(android.preference.Preference pref) {
        findAndReadSMSSettings();
        return true;
      }
    });
  }

  public static boolean show(Context context) {
    try {
      Intent intent = new Intent(context, PreferencesMainAct.class);
      // REORDER_TO_FRONT brings an existing instance forward instead of stacking another copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      context.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
