/*
 * Builds a settings screen from the interface preferences XML; changing the theme recreates the
 * screen at once so the new theme shows, and show returns false instead of throwing when the
 * activity cannot be started.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import ru.zenrenix.www.R;

/**
 * Активити с опциями интерфейса
 */
public class PreferencesInterfaceAct extends CommonPreferencesAct {

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preferences_interface);
  }

  protected void update() {
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void setViewControls() {

    // The "theme" key must exist in the loaded resource, otherwise findPreference returns null
    // here.
    findPreference("theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

      @Override
      public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
        reCreateActivity(); // новая тема видна после пересоздания
        // Returning true lets the preference save the new value; returning false would drop the
        // change.
        return true;
      }
    });
  }

  public static boolean show(Context context) {
    try {
      context.startActivity(new Intent(context, PreferencesInterfaceAct.class));
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
