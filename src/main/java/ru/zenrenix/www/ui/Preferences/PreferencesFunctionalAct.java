/*
 * Builds a settings screen from the functional preferences XML, with no extra controls or refresh
 * logic; show returns false instead of throwing when no activity matches the intent.
 */
package ru.zenrenix.www.ui.Preferences;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.zenrenix.www.R;

/**
 * Активити с опциями функциональности
 */
public class PreferencesFunctionalAct extends CommonPreferencesAct {

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Keys in this resource, such as noScreenTimeout, are the ones Preferences reads.
    addPreferencesFromResource(R.xml.preferences_functional);
  }

  protected void update() {
  }

  protected void setViewControls() {
  }

  public static boolean show(Context context) {
    try {
      context.startActivity(new Intent(context, PreferencesFunctionalAct.class));
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }
}
