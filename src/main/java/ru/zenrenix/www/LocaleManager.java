/*
 * Applies a language to a context's resources and returns a context built on the updated
 * configuration, using either the language saved in Preferences or a newly chosen one, which is
 * saved first; MainActivity wraps its base context with setLocale so its strings load in that
 * language.
 */
package ru.zenrenix.www;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Язык приложения
 */
public class LocaleManager {

  public static Context setLocale(Context context) {
    return updateResources(context, Preferences.getLang());
  }

  public static Context setNewLocale(Context context, String language) {
    Preferences.setLang(language);
    return updateResources(context, language);
  }

  @SuppressWarnings("deprecation")
  public static Locale getLocale(Resources resources) {
    return resources.getConfiguration().locale;
  }

  @SuppressWarnings("deprecation")
  private static Context updateResources(Context context, String language) {
    Resources resources = context.getResources();
    Configuration config = new Configuration(resources.getConfiguration());
    // A bare language code such as "en" gives a locale with no country part.
    config.setLocale(new Locale(language));
    resources.updateConfiguration(config, resources.getDisplayMetrics());
    return context.createConfigurationContext(config);
  }
}
