package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as its launcher starts it, and the screens it opens after that
 */
public final class App {

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the manifest's launcher activity */
  public static ActivityController<? extends Activity> launch() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(cls, intent).setup();
  }

  public static Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /** Starts the activity that the app asked for last, which must be of that class */
  public static <T extends Activity> ActivityController<T> open(Class<T> cls) {
    Intent intent = nextStarted();
    assertEquals(cls.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup();
  }

  /** Taps the preference with that key in the screen's list */
  public static void click(PreferenceActivity activity, String key) {
    idle();
    ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
        activity.getListView().performItemClick(null, i, i);
      }
    }
    idle();
  }
}
