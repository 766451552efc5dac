/*
 * Top-level settings screen that links to the main, interface, functional and notification
 * sub-screens, can import settings from an SMS, and starts an update check. Callers open it
 * through show; passing true makes the first resume after creation also open PreferencesMainAct on
 * top of it.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.UpdateApplication;

/**
 * Активити опций
 */
public class PreferencesAct extends CommonPreferencesAct {

  // Нужно ли сразу открыть PreferencesMainAct
  private boolean needShowPreferenceMainAct = false;

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preferences);
    addPreferencesFromResource(R.xml.preferences_update);

    // The flag comes only from the launch extra and is false when the extra is absent.
    needShowPreferenceMainAct = getIntent().hasExtra("needShowPreferenceMainAct") &&
        getIntent().getBooleanExtra("needShowPreferenceMainAct", false);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Runs after super.onResume has wired the controls. Clearing the flag stops later resumes,
    // such as returning from the main screen, from opening it again.
    if (needShowPreferenceMainAct) {
      PreferencesMainAct.show(PreferencesAct.this);
      needShowPreferenceMainAct = false;
    }
  }

  protected void setViewControls() {

    // Each listener returns the result of the sub-screen's show, so a click counts as handled only
    // when that activity actually started.
    findPreference("preferences_main").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      public boolean onPreferenceClick(android.preference.Preference pref) {
        return PreferencesMainAct.show(PreferencesAct.this);
      }
    });

    findPreference("preferences_interface").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      public boolean onPreferenceClick(android.preference.Preference pref) {
        return PreferencesInterfaceAct.show(PreferencesAct.this);
      }
    });

    findPreference("preferences_functional").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      public boolean onPreferenceClick(android.preference.Preference pref) {
        return PreferencesFunctionalAct.show(PreferencesAct.this);
      }
    });

    findPreference("preferences_notification").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      public boolean onPreferenceClick(android.preference.Preference pref) {
        return PreferencesNotificationAct.show(PreferencesAct.this);
      }
    });

    findPreference("setSettingFromSMS").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      @Override
      public boolean onPreferenceClick(android.preference.Preference pref) {
        findAndReadSMSSettings();
        return true;
      }
    });

    // The summary is the current_version string followed directly by the app_version string.
    findPreference("appUpdater").setSummary(getString(R.string.current_version) + getString(R.string.app_version));
    findPreference("appUpdater").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

      @Override
      public boolean onPreferenceClick(android.preference.Preference pref) {
        // Errors from the update check are only logged; the click is reported as handled either
        // way.
        try {
          UpdateApplication.checkUpdate(PreferencesAct.this);
        } catch (Exception e) {
          Logger.error(e);
        }
        return true;
      }
    });
  }

  /**
   * Nothing to refresh, since this screen shows only navigation entries and fixed summaries.
   */
  protected void update() {
  }

  public static boolean show(Context context) {
    return show(context, false);
  }

  /**
   * Returns false when the activity cannot be resolved, instead of letting
   * ActivityNotFoundException propagate.
   */
  public static boolean show(Context context, boolean showMainPreferenceAct) {
    try {
      context.startActivity(new Intent(context, PreferencesAct.class)
          .putExtra("needShowPreferenceMainAct", showMainPreferenceAct));
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
