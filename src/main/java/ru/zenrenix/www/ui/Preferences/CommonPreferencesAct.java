/*
 * Base screen for the settings activities: it applies the saved theme, locale and screen-on option
 * before the layout is built, and recreates itself on resume when the theme or language has
 * changed. On each resume it runs the subclass's update, installs a change handler in Preferences
 * that reruns update, and then wires the controls through setViewControls. When the screen
 * finishes, it clears that handler. It also imports server settings from an SMS:
 * findAndReadSMSSettings asks for READ_SMS if needed, findSMS picks a message body, and parseSMS
 * stores the values found in it.
 */
package ru.zenrenix.www.ui.Preferences;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.LocaleManager;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Logger;

/**
 * Класс - предок всех Preference
 */
public abstract class CommonPreferencesAct extends PreferenceActivity {

  /**
   * Request code matched in onRequestPermissionsResult, so the SMS import can continue after the
   * READ_SMS prompt.
   */
  private static final int REQUEST_PERMISSION = 101;
  private static final String SMS_INBOX = "content://sms/inbox";
  private static final String CONFIG = "tmd://";

  /**
   * Theme and language captured at creation; checkNeedReCreateAct compares them with the current
   * values on every resume.
   */
  private int theme;
  private String lang;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Read before super.onCreate so the window is built with the saved theme and the baseline is
    // taken before any change.
    setTheme(Preferences.getTheme());
    getCurrentPreferences();
    super.onCreate(savedInstanceState);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    if (Preferences.getNoScreenTimeout()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleManager.setLocale(newBase));
  }

  @Override
  protected void onStart() {
    // With no main activity, this screen is closed and the service is started; if there is no
    // service either, the process exits.
    if (Core.getMainActivity() == null) {
      try {
        finish();
      } catch (NullPointerException e) {
        Logger.error(e);
      }
      if (Core.getTMService() != null) {
        Core.getTMService().start();
      } else {
        System.exit(0);
      }
    }

    super.onStart();
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Only a real exit clears the handler. A plain pause, such as opening a child settings screen,
    // leaves it in place, and the child's onResume replaces it anyway.
    if (isFinishing()) {
      Preferences.preferencesWasClosed();
      Preferences.setChangeHandler(null);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    update();

    // Preferences holds a single change handler, so the screen resumed last receives the change
    // messages and refreshes itself.
    Preferences.setChangeHandler(new Handler() {

      public void handleMessage(Message msg) {
        update();
      }
    });

    setViewControls();

    // Runs after the controls are set, so a theme or language changed on a child screen restarts
    // this one when the user returns to it.
    checkNeedReCreateAct();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    if (requestCode == REQUEST_PERMISSION) {
      // Only READ_SMS is requested under this code, so the first result is its grant; when it is
      // denied, nothing happens.
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        findAndReadSMSSettings();
      }
    }
  }

  private void getCurrentPreferences() {
    theme = Preferences.getTheme();
    lang = Preferences.getLang();
  }

  private void checkNeedReCreateAct() {
    if (theme != Preferences.getTheme() || !Preferences.getLang().equals(lang)) {
      reCreateActivity();
    }
  }

  protected void reCreateActivity() {
    // The new instance of the same concrete subclass gets the old extras, so PreferencesAct, for
    // example, reads its needShowPreferenceMainAct flag again.
    Intent intent = new Intent(getBaseContext(), this.getClass());
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
    finish();
  }

  protected void findAndReadSMSSettings() {
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
        != PackageManager.PERMISSION_GRANTED) {

      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.READ_SMS},
          REQUEST_PERMISSION);
    } else {
      // Any failure, including a non-numeric password or a missing field, ends in a log entry and
      // a warning toast.
      try {
        parseSMS(findSMS(CONFIG));
      } catch (Exception e) {
        Logger.error(e);
        Core.showToast(R.string.pref_warn_config_from_sms);
      }
    }
  }

  protected void parseSMS(String sms) throws IOException {
    if (!sms.equals("")) {
      Uri uri = Uri.parse(sms);

      String er = "";

      if (!TextUtils.isEmpty(uri.getHost())) {
        Preferences.setServerAddress(uri.getHost());
      } else {
        er += "[host] ";
      }

      if (uri.getPort() != -1) {
        Preferences.setServerPort(String.valueOf(uri.getPort()));
      } else {
        er += "[port] ";
      }

      if (!TextUtils.isEmpty(uri.getQueryParameter("l")))
        Preferences.setLogin(uri.getQueryParameter("l"));
      else
        er += "[login] ";

      if (!TextUtils.isEmpty(uri.getQueryParameter("p")))
        Preferences.setPassword(Integer.parseInt(uri.getQueryParameter("p")));
      else
        er += "[password]";

      if (!TextUtils.isEmpty(er)) {
        throw new IOException("Not found in SMS: " + er);
      } else {
        Core.showToast(R.string.pref_set_setting_from_sms_success);
      }
    } else {
      Core.showToast(R.string.pref_warn_not_find_sms);
    }
  }

  /**
   * Queries the inbox through the main activity's resolver and returns the first body containing
   * s, in the provider's default order. It returns "" when nothing matches or no cursor comes
   * back, and the cursor is closed on both paths.
   */
  private static String findSMS(String s) {
    // только SMS от номера отправителя из настроек
    Cursor cursor = Core.getMainActivity().getContentResolver().query(Uri.parse(SMS_INBOX), null,
        "address = ?", new String[]{Preferences.getString("smsSender", "")}, null);
    while (cursor != null && cursor.moveToNext()) {
      String body = cursor.getString(cursor.getColumnIndex("body"));
      if (body.contains(s)) {
        cursor.close();
        return body;
      }
    }
    if (cursor != null) {
      cursor.close();
    }
    return "";
  }

  protected abstract void setViewControls();

  protected abstract void update();
}
