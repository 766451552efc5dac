/*
 * Robolectric tests for DialogMsg. Each test launches the app to get an activity, then drives the
 * latest AlertDialog through its buttons, list items and views. Callback results go into one
 * shared list, so a test can check both the order and the values passed back.
 */
package ru.zenrenix.www.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.zenrenix.www.App;
import ru.zenrenix.www.R;

@RunWith(RobolectricTestRunner.class)
public class DialogMsgTest {

  private Activity activity;
  private DialogMsg dialogMsg;
  /**
   * Every dialog in a test appends to this list, so one assertion covers the whole sequence of
   * results.
   */
  private final List<Object> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    activity = App.launch().get();
    dialogMsg = new DialogMsg(activity);
  }

  private static AlertDialog shown() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /**
   * Clicks a button on the latest dialog, then runs the main looper so work queued by the click
   * finishes before the test checks anything.
   */
  private static AlertDialog press(int button) {
    AlertDialog dialog = shown();
    dialog.getButton(button).performClick();
    App.idle();
    return dialog;
  }

  @Test
  public void messageWithOk() {
    dialogMsg.showMessageWithOk(R.string.pref_main, "Hello", isYes -> results.add(isYes));
    // isShowing refers to the dialog this DialogMsg opened and turns false once OK dismisses it.
    assertTrue(dialogMsg.isShowing());
    assertEquals("Hello", shadowOf(shown()).getMessage());

    assertFalse(press(AlertDialog.BUTTON_POSITIVE).isShowing());
    assertEquals(Arrays.asList(true), results);
    assertFalse(dialogMsg.isShowing());
  }

  @Test
  public void questionWithOkAndCancel() {
    dialogMsg.showMessageWithOkAndCancel(R.string.pref_main, R.string.pref_login, R.string.pref_password,
        R.string.btn_ok, R.string.s_cancel, isYes -> results.add(isYes));
    // The text checked here belongs to the dialog's own view, which shows the pref_password
    // string.
    assertEquals("Password", ((TextView) shadowOf(shown()).getView()).getText().toString());
    press(AlertDialog.BUTTON_POSITIVE);

    new DialogMsg(activity).showMessageWithOkAndCancel("Title", "Go?", R.string.btn_ok, isYes -> results.add(isYes));
    assertEquals("Go?", shadowOf(shown()).getMessage());
    // Only the OK label is passed, yet the negative button still reads Cancel.
    assertEquals("Cancel", shown().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    press(AlertDialog.BUTTON_NEGATIVE);
    // OK reports true and Cancel reports false, in that order.
    assertEquals(Arrays.asList(true, false), results);
  }

  @Test
  public void textAndNumberInput() {
    // The third argument pre-fills the edit field.
    dialogMsg.showEditText("Login", "Type it", "driver", (isYes, text) -> results.add(isYes + " " + text));
    EditText edit = (EditText) shadowOf(shown()).getView();
    assertEquals("driver", edit.getText().toString());
    edit.setText("driver7");
    press(AlertDialog.BUTTON_POSITIVE);

    new DialogMsg(activity).showEditNumDec("Sum", "", (isYes, text) -> results.add(isYes + " " + text));
    // showEditNumDec expects decimal number input.
    assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
        ((EditText) shadowOf(shown()).getView()).getInputType());
    press(AlertDialog.BUTTON_NEGATIVE);
    // Cancel passes null text along with false, while OK passes the edited text along with true.
    assertEquals(Arrays.asList("true driver7", "false null"), results);
  }

  @Test
  public void inputOkDisabledWhileEmpty() {
    dialogMsg.showEditWithDisablePositive("Login", null, "", InputType.TYPE_CLASS_TEXT, 0,
        (isYes, text) -> results.add(text));
    EditText edit = (EditText) shadowOf(shown()).getView();
    // OK starts disabled for the empty initial text, then follows the field as it becomes
    // non-empty and empty again.
    assertFalse(shown().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    edit.setText("x");
    assertTrue(shown().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    edit.setText("");
    assertFalse(shown().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
  }

  @Test
  public void singleChoiceFromItemsAndAdapter() {
    // The array version closes after any item click and reports the clicked position.
    dialogMsg.showSpinner(R.string.pref_lang, new String[]{"a", "b"}, 0, (isOk, pos) -> results.add(pos));
    shadowOf(shown()).clickOnItem(1);
    App.idle();
    assertFalse(shown().isShowing());

    new DialogMsg(activity).showSpinner("Pick", new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
        new String[]{"a", "b"}), (isOk, pos) -> results.add(pos) && pos == 0);
    shadowOf(shown()).clickOnItem(1);
    App.idle();
    assertTrue(shown().isShowing());
    shadowOf(shown()).clickOnItem(0);
    App.idle();
    assertFalse(shown().isShowing());
    // Position 1 comes from the first dialog, then 1 and 0 from the second.
    assertEquals(Arrays.asList(1, 1, 0), results);
  }

  @Test
  public void datePickerGivesDayUnixTime() {
    dialogMsg.showDatePicker(R.string.pref_main, (isOk, date) -> results.add(date));
    ((DatePicker) shadowOf(shown()).getView()).updateDate(2024, 0, 15);
    press(AlertDialog.BUTTON_POSITIVE);
    // LocalDate counts months from 1, so month 1 here matches the 0 given to the picker; the
    // result is cast to int, matching the value DialogMsg passes.
    long expected = LocalDate.of(2024, 1, 15).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    assertEquals(Arrays.asList((int) expected), results);
  }

  @Test
  public void progressDialogShows() {
    // A null third argument is accepted, and the dialog still shows its message.
    dialogMsg.showProgressDialog("Wait", "Loading", null);
    assertTrue(shown().isShowing());
    assertEquals("Loading", shadowOf(shown()).getMessage());
  }
}
