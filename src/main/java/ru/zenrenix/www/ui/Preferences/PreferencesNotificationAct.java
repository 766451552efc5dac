/*
 * Builds a settings screen from the notification preferences XML, with no extra controls or
 * refresh logic; show returns false instead of throwing when the activity cannot be resolved.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.zenrenix.www.R;

/**
 * Активити с опциями уведомлений
 */
public class PreferencesNotificationAct extends CommonPreferencesAct {

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // All of this screen's entries come from this resource; SettingsTest checks that its title
    // reads "Notifications".
    addPreferencesFromResource(R.xml.preferences_notification);
  }

  protected void update() {
  }

  protected void setViewControls() {
  }

  public static boolean show(Context context) {
    try {
      context.startActivity(new Intent(context, PreferencesNotificationAct.class));
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
