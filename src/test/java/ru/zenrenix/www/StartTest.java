/*
 * Robolectric tests of start-up: the launcher opens MainActivity, which registers in Core and
 * opens the settings list, and for a user with no saved login the main settings group opens next.
 * Other tests check that the service brings the main screen back when the settings list is shown
 * without it, and that closing settings recreates the main screen.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import ru.zenrenix.www.ui.Preferences.PreferencesAct;
import ru.zenrenix.www.ui.Preferences.PreferencesMainAct;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void launcherOpensSettingsAndMainSettingsForNewUser() throws Exception {
    // setup runs the full start, so MainActivity has already registered in Core and queued the
    // settings list.
    Activity main = App.launch().get();
    assertSame(main, Core.getMainActivity());
    PreferenceScreen list = App.open(PreferencesAct.class).get().getPreferenceScreen();
    // With no saved login, the settings list itself starts the main group, so that group is next
    // in the queue.
    PreferencesMainAct mainSettings = App.open(PreferencesMainAct.class).get();

    // These lines only print; the checks are the assertSame above and the class checks inside
    // App.open.
    System.out.println("Started " + main.getClass().getSimpleName() + "; settings:");
    for (int i = 0; i < list.getPreferenceCount(); i++) {
      System.out.println("  " + list.getPreference(i).getTitle());
    }
    System.out.println("then " + mainSettings.getClass().getSimpleName()
        + ": " + mainSettings.getPreferenceScreen().getPreferenceCount() + " settings");
  }

  @Test
  public void savedLoginStaysInSettingsList() throws Exception {
    Preferences.setLogin("driver7");
    App.launch();
    App.open(PreferencesAct.class);
    // With a saved login, nothing is queued after the list.
    assertNull(App.nextStarted());
  }

  @Test
  public void settingsWithoutMainScreenBringItBackThroughService() throws Exception {
    ActivityController<? extends Activity> main = App.launch();
    Intent settings = App.nextStarted();
    // The service is built from the intent MainActivity queued, so TMService registers in Core
    // just as it does at a normal start.
    ServiceController<TMService> service = Robolectric.buildService(TMService.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
    main.pause().stop().destroy();
    assertNull(Core.getMainActivity());

    // With no main screen registered, the list finishes at once and asks for MainActivity in a new
    // task.
    PreferencesAct act = Robolectric.buildActivity(PreferencesAct.class, settings).create().start().get();
    assertTrue(act.isFinishing());
    Intent back = App.nextStarted();
    assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    service.destroy();
    assertNull(Core.getTMService());
  }

  @Test
  public void closingSettingsRecreatesMainScreen() throws Exception {
    App.launch();
    Activity before = Core.getMainActivity();
    ActivityController<PreferencesAct> settings = App.open(PreferencesAct.class);
    // Finishing and pausing the list, followed by an idle looper, is enough for a new main screen
    // instance to replace the old one.
    settings.get().finish();
    settings.pause();
    App.idle();
    assertNotNull(Core.getMainActivity());
    assertNotSame(before, Core.getMainActivity());
  }
}
