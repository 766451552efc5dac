/*
 * Robolectric tests that drive the settings screens the way a user would: launch the app, open the
 * settings list, tap entries and pick dialog items, then check stored preferences, summaries,
 * themes, window flags and toasts. A fake SMS content provider supplies message bodies for the
 * settings-from-SMS flow. Every test starts from a saved login, so the app stays on the settings
 * list instead of going straight into the main group.
 */
package ru.zenrenix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.zenrenix.www.ui.Preferences.PreferencesAct;
import ru.zenrenix.www.ui.Preferences.PreferencesFunctionalAct;
import ru.zenrenix.www.ui.Preferences.PreferencesInterfaceAct;
import ru.zenrenix.www.ui.Preferences.PreferencesMainAct;
import ru.zenrenix.www.ui.Preferences.PreferencesNotificationAct;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /**
   * Default preferences read through this application share their storage with Preferences, so
   * writes made here are seen by the screens.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /** The device's SMS inbox; every SMS in it comes from SENDER */
  public static class Inbox extends ContentProvider {
    static final String SENDER = "+79990001122";
    /**
     * Static so a test can swap the inbox contents between taps; each query reads the current
     * array.
     */
    static String[] bodies = {};

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      MatrixCursor cursor = new MatrixCursor(new String[]{"address", "body"});
      for (String body : bodies) {
        // With no selection, every body is returned; with a selection, rows come back only when
        // the first argument equals the sender, so the app's sender filter decides whether
        // anything is found.
        if (selection == null || SENDER.equals(args[0])) {
          cursor.addRow(new Object[]{SENDER, body});
        }
      }
      return cursor;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /** The settings list of a user whose login is saved */
  private ActivityController<PreferencesAct> settings() throws Exception {
    // A non-empty login keeps the app from opening the main group on its own, so the next started
    // activity is the settings list.
    Preferences.setLogin("driver7");
    App.launch();
    return App.open(PreferencesAct.class);
  }

  private PreferencesMainAct mainSettings() throws Exception {
    App.click(settings().get(), "preferences_main");
    return App.open(PreferencesMainAct.class).get();
  }

  /**
   * Taps a list preference, then picks the given row in the dialog it opens; idling afterwards
   * lets the change handling and any recreate run before the test checks.
   */
  private static void choose(PreferenceActivity activity, String key, int item) {
    App.click(activity, key);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    App.idle();
  }

  private static boolean keepsScreenOn(Activity activity) {
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
  }

  @Test
  public void settingsListOpensEachGroup() throws Exception {
    PreferencesAct list = settings().get();
    // Each screen is opened right after its own tap, so App.open checks the activity that tap just
    // requested.
    App.click(list, "preferences_main");
    assertNotNull(App.open(PreferencesMainAct.class).get().findPreference("carid"));
    App.click(list, "preferences_interface");
    assertNotNull(App.open(PreferencesInterfaceAct.class).get().findPreference("theme"));
    App.click(list, "preferences_functional");
    assertNotNull(App.open(PreferencesFunctionalAct.class).get().findPreference("noScreenTimeout"));
    App.click(list, "preferences_notification");
    assertEquals("Notifications", App.open(PreferencesNotificationAct.class).get().getPreferenceScreen().getTitle());
  }

  @Test
  public void mainSettingsShowSavedValuesAndRefresh() throws Exception {
    Preferences.setServerAddress("localhost");
    Preferences.setServerPort("8089");
    Preferences.setLang("en");
    // carid has no setter in Preferences, so it is written straight to the default preferences.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("carid", "12").apply();
    PreferencesMainAct act = mainSettings();
    assertEquals("localhost", act.findPreference("address").getSummary());
    assertEquals("8089", act.findPreference("port").getSummary());
    assertEquals("driver7", act.findPreference("login").getSummary());
    assertEquals("12", act.findPreference("carid").getSummary());
    // The stored code "en" is shown as its language name, not as the code.
    assertEquals("English", act.findPreference("lang").getSummary());

    // Changing a value while the screen is open must update its summary; idle lets the change
    // notification reach the screen first.
    Preferences.setLogin("driver8");
    App.idle();
    assertEquals("driver8", act.findPreference("login").getSummary());
  }

  @Test
  public void passwordStoresOnlyItsHash() throws Exception {
    PreferencesMainAct act = mainSettings();
    EditTextPreference password = (EditTextPreference) act.findPreference("password");
    // Before any password is saved, the summary is a fixed prompt rather than a stored value.
    assertEquals("No password entered", password.getSummary());

    App.click(act, "password");
    password.getEditText().setText("secret");
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    App.idle();

    // The stored int is String.hashCode of the typed text, and the text itself appears nowhere
    // among the stored values.
    assertEquals("secret".hashCode(), Preferences.getInt("passwordHash", 0));
    assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("secret"));
    assertEquals("Password entered", password.getSummary());
    // The edit field is emptied after saving, so the typed text does not stay in the preference
    // either.
    assertEquals("", password.getText());
  }

  @Test
  public void languageChangeSavesItAndRecreatesScreen() throws Exception {
    PreferencesMainAct act = mainSettings();
    assertEquals("Login", act.findPreference("login").getTitle());
    // Picking item 1 leaves the screen running, so it is not treated as a language change; picking
    // item 0 then saves "ru" and finishes the screen so it can be recreated.
    choose(act, "lang", 1);
    assertFalse(act.isFinishing());

    choose(act, "lang", 0);

    assertEquals("ru", Preferences.getLang());
    assertTrue(act.isFinishing());
    // The screen started in its place loads its titles in Russian.
    assertEquals("Логин", App.open(PreferencesMainAct.class).get().findPreference("login").getTitle());
  }

  @Test
  public void themeAndKeepScreenOnApplyToSettingsScreens() throws Exception {
    ActivityController<PreferencesAct> list = settings();
    // With no theme saved, the light Material theme applies.
    assertEquals(android.R.style.Theme_Material_Light, (int) shadowOf(list.get()).callGetThemeResId());
    assertFalse(keepsScreenOn(list.get()));

    App.click(list.get(), "preferences_functional");
    // One tap on the checkbox switches noScreenTimeout from false to true.
    App.click(App.open(PreferencesFunctionalAct.class).get(), "noScreenTimeout");
    assertTrue(Preferences.getNoScreenTimeout());

    App.click(list.get(), "preferences_interface");
    PreferencesInterfaceAct screen = App.open(PreferencesInterfaceAct.class).get();
    // Screens opened after the flag is set keep the display on.
    assertTrue(keepsScreenOn(screen));
    // Item 1 saves the dark theme and finishes this screen; the instance started in its place uses
    // Theme_Material.
    choose(screen, "theme", 1);
    assertTrue(screen.isFinishing());
    PreferencesInterfaceAct recreated = App.open(PreferencesInterfaceAct.class).get();
    assertEquals(android.R.style.Theme_Material, (int) shadowOf(recreated).callGetThemeResId());

    // When resumed after the theme change, the list finishes and starts itself again, so screens
    // opened earlier also pick up the new theme.
    list.pause().resume();
    assertTrue(list.get().isFinishing());
    assertEquals(PreferencesAct.class.getName(), App.nextStarted().getComponent().getClassName());
  }

  @Test
  public void settingsFromSmsFromBothButtons() throws Exception {
    // Registers the fake inbox under the "sms" authority so the app's SMS query reaches it.
    Robolectric.setupContentProvider(Inbox.class, "sms");
    // One body without settings and one carrying address, port, login and password.
    Inbox.bodies = new String[]{"hello", "tmd://localhost:8089?l=driver8&p=4321"};
    PreferencesAct list = settings().get();

    App.click(list, "setSettingFromSMS");
    // Without READ_SMS, the tap only requests the permission and changes no settings.
    assertEquals(Manifest.permission.READ_SMS, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
    assertEquals("", Preferences.getServerAddress());

    shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
    // The grant is delivered by hand; even with permission, nothing is applied while no smsSender
    // is saved.
    list.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_SMS},
        new int[]{PackageManager.PERMISSION_GRANTED});
    assertEquals("No SMS with settings found", ShadowToast.getTextOfLatestToast());
    assertEquals("", Preferences.getServerAddress());

    // Once smsSender matches the inbox sender, the settings body is found and address, port, login
    // and password hash are all applied.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("smsSender", Inbox.SENDER).apply();
    App.click(list, "setSettingFromSMS");
    assertEquals("localhost", Preferences.getServerAddress());
    assertEquals("8089", Preferences.getServerPort());
    assertEquals("driver8", Preferences.getLogin());
    assertEquals("4321".hashCode(), Preferences.getInt("passwordHash", 0));
    assertEquals("Settings from SMS applied", ShadowToast.getTextOfLatestToast());

    App.click(list, "preferences_main");
    PreferencesMainAct main = App.open(PreferencesMainAct.class).get();
    // A body with the link but without a port is reported as lacking settings, not as missing.
    Inbox.bodies = new String[]{"tmd://localhost?l=driver8&p=4321"};
    App.click(main, "setSettingFromSMSMainAct");
    assertEquals("The SMS lacks settings", ShadowToast.getTextOfLatestToast());

    // With only a plain body left, the result goes back to no settings found.
    Inbox.bodies = new String[]{"hello"};
    App.click(main, "setSettingFromSMSMainAct");
    assertEquals("No SMS with settings found", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void updateShowsVersionAndOpensStorePage() throws Exception {
    PreferencesAct list = settings().get();
    // The summary carries the build's version name, here 1.0.
    assertEquals("Current version: 1.0", list.findPreference("appUpdater").getSummary());

    App.click(list, "appUpdater");
    Intent store = App.nextStarted();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    // The store link is built from the package name.
    assertEquals("market://details?id=ru.zenrenix.www", store.getDataString());
  }
}
