/*
 * Builds message, question, text-input, single-choice and date dialogs. Although it extends
 * AlertDialog, its own window is never shown: each public call configures the shared
 * AlertDialog.Builder, and then showBuilder (or create and show, for the variant with a disabled
 * OK) displays a new dialog. Results come back through the four listener interfaces at the end.
 * The showing flag is set in showBuilder, cleared by close or by a cancel, and is what isShowing
 * reports.
 */
package ru.zenrenix.www.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Calendar;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;

/**
 * Диалог сообщения, докладывания, выбора
 */
public class DialogMsg extends AlertDialog {

  /**
   * A single builder per instance, reused by every show call on this object.
   */
  private AlertDialog.Builder builder;
  /**
   * Tracks dialogs opened through showBuilder, not this object's own window.
   */
  private boolean showing = false;
  private Context activity;

  public DialogMsg(Context activity) {
    // The superclass gets the saved theme; the builder below is created from the context alone.
    super(activity, Preferences.getTheme());
    this.activity = activity;

    builder = new AlertDialog.Builder(this.activity);
  }

  /**
   * Reports the flag rather than any window state, so it reflects only dialogs opened through the
   * builder.
   */
  @Override
  public boolean isShowing() {
    return showing;
  }

  public void showSpinner(int resTitle, final String[] items, int defaultPos, final IDialogSpinnerListener listener) {
    builder.setTitle(activity.getString(resTitle));

    // Tapping an item reports its index with true and closes the dialog at once; the listener's
    // boolean is not used here.
    builder.setSingleChoiceItems(items, defaultPos, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int pos) {
        if (listener != null)
          listener.onResult(true, pos);
        close(dialog);
      }
    });

    showBuilder();
  }

  public void showSpinner(int resTitle, ListAdapter adapter, final IDialogSpinnerListener listener) {
    showSpinner(activity.getString(resTitle), adapter, listener);
  }

  public void showSpinner(String title, ListAdapter adapter, final IDialogSpinnerListener listener) {
    builder.setTitle(title);

    // Starts with no item checked (-1). A tap closes the dialog only when the listener returns
    // true, or always when there is no listener, so the listener can keep the dialog open.
    builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int pos) {
        if (listener != null) {
          if (listener.onResult(true, pos))
            close(dialog);
        } else
          close(dialog);
      }
    });

    showBuilder();
  }

// Диалоги вида AlertDialog.Builder API...  ------------------------------------

  private void showEdit(String resTitle, String resMsg, String defaultString,
                        final int inputType, final int inputExtType, final IDialogEditListener listener) {
    setTitleAndMessage(resTitle, resMsg);

    final EditText edit = new EditText(this.activity);
    if (!Utils.isEmpty(defaultString))
      edit.setText(defaultString);
    // The class and the flag are ORed. For example, TYPE_CLASS_NUMBER with
    // TYPE_NUMBER_FLAG_DECIMAL allows decimal numbers, while TYPE_NULL as the flag leaves the
    // class unchanged.
    edit.setInputType(inputType | inputExtType);

    // OK appears only when there is a listener. Cancel always exists and reports false with a null
    // text.
    if (listener != null) {
      builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          listener.onResult(true, edit.getText().toString());
          close(dialog);
        }
      });
    }

    builder.setNegativeButton(activity.getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        if (listener != null)
          listener.onResult(false, null);
        close(dialog);
      }
    });

    builder.setView(edit);

    // Not cancelable, so back or a touch outside cannot dismiss it; one of the buttons must be
    // used.
    builder.setCancelable(false);

    showBuilder();

    showSoftKeyboardOnView(edit, this.activity);
  }

  /**
   * Same as showEdit, except that OK is enabled only while the field is non-empty.
   */
  public void showEditWithDisablePositive(String resTitle, String resMsg, String defaultString,
                                          final int inputType, final int inputExtType, final IDialogEditListener listener) {
    setTitleAndMessage(resTitle, resMsg);

    final EditText edit = new EditText(this.activity);
    if (!Utils.isEmpty(defaultString))
      edit.setText(defaultString);
    edit.setInputType(inputType | inputExtType);

    if (listener != null) {
      builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          listener.onResult(true, edit.getText().toString());
          close(dialog);
        }
      });
    }

    builder.setNegativeButton(activity.getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        if (listener != null)
          listener.onResult(false, null);
        close(dialog);
      }
    });

    builder.setView(edit);

    builder.setCancelable(false);

    // Created here rather than through showBuilder, because the text watcher needs this instance
    // to reach its buttons.
    final AlertDialog dialog = builder.create();

    edit.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
          dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        } else {
          dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    // getButton returns a button only once the dialog is shown, so OK is disabled after the show
    // call.
    dialog.show();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

    showSoftKeyboardOnView(edit, this.activity);
  }

  /**
   * Focus and the keyboard are requested 50 ms later on a Handler of the current thread, giving
   * the dialog just shown time to attach the view.
   */
  private static void showSoftKeyboardOnView(final View view, final Context activity) {
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      public void run() {
        view.requestFocus();
        InputMethodManager inputMgr =
            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
      }
    }, 50);
  }

  public void showEditNumDec(String resTitle, String resMsg, IDialogEditListener listener) {
    showEdit(resTitle, resMsg, "", InputType.TYPE_CLASS_NUMBER, InputType.TYPE_NUMBER_FLAG_DECIMAL, listener);
  }

  public void showEditText(String resTitle, String resMsg, String defaultString, IDialogEditListener listener) {
    showEdit(resTitle, resMsg, defaultString, InputType.TYPE_CLASS_TEXT, InputType.TYPE_NULL, listener);
  }

  // Варианты обёртки

  public void showMessageWithOkAndCancel(int resTitle, String resMsg, IDialogQuestionListener listener) {
    showMessageWithOkAndCancel(resTitle, resMsg, R.string.btn_ok, listener);
  }

  public void showMessageWithOkAndCancel(String resTitle, String resMsg, int resOk,
                                         IDialogQuestionListener listener) {
    showMessageWithOkAndCancel(resTitle, resMsg, "", activity.getString(resOk), activity.getString(R.string.s_cancel), listener);
  }

  public void showMessageWithOkAndCancel(int resTitle, String resMsg, int resOk,
                                         IDialogQuestionListener listener) {
    showMessageWithOkAndCancel(resTitle, resMsg, 0, resOk, R.string.s_cancel, listener);
  }

  public void showMessageWithOkAndCancel(int resTitle, int resMsg, int resOk,
                                         IDialogQuestionListener listener) {
    showMessageWithOkAndCancel(resTitle, resMsg, 0, resOk, R.string.s_cancel, listener);
  }

  /**
   * Resource ids above 0 are resolved to strings. An id of 0 gives "" for the title and buttons
   * and null for the extra view; for example, resView 0 yields null, so no extra text view is
   * added.
   */
  private void showMessageWithOkAndCancel(int resTitle, String resMsg, int resView, int resOk, int resCancel,
                                          IDialogQuestionListener listener) {
    showMessageWithOkAndCancel(
        resTitle > 0 ? activity.getString(resTitle) : "",
        resMsg,
        resView > 0 ? activity.getString(resView) : null,
        resOk > 0 ? activity.getString(resOk) : "",
        resCancel > 0 ? activity.getString(resCancel) : "",
        listener
    );
  }

  public void showMessageWithOkAndCancel(int resTitle, int resMsg, int resView, int resOk, int resCancel,
                                         IDialogQuestionListener listener) {
    showMessageWithOkAndCancel(
        resTitle > 0 ? activity.getString(resTitle) : "",
        resMsg > 0 ? activity.getString(resMsg) : null,
        resView > 0 ? activity.getString(resView) : null,
        resOk > 0 ? activity.getString(resOk) : "",
        resCancel > 0 ? activity.getString(resCancel) : "",
        listener
    );
  }

  // Реализация

  private void showMessageWithOkAndCancel(String resTitle, String resMsg, String resView, String resOk, String resCancel,
                                          final IDialogQuestionListener listener) {
    setTitleAndMessage(resTitle, resMsg);

    // Both buttons exist only when there is a listener. OK reports true and the other button
    // reports false, and each one closes the dialog.
    if (listener != null) {
      builder.setPositiveButton(resOk, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          listener.onResult(true);
          close(dialog);
        }
      });

      builder.setNegativeButton(resCancel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          listener.onResult(false);
          close(dialog);
        }
      });
    }

    // Non-empty extra text is shown as a small gray TextView below the message.
    if (resView != null && !resView.equals("")) {

      TextView tv = new TextView(this.activity);
      tv.setText(resView);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.small_text));
      tv.setTextColor(activity.getResources().getColor(R.color.gray));

      builder.setView(tv);
    }

    showBuilder();
  }

  public void showMessageWithOk(int resTitle, String resMsg, final IDialogQuestionListener listener) {
    setTitleAndMessage(activity.getString(resTitle), resMsg);

    if (listener != null) {
      builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          listener.onResult(true);
          close(dialog);
        }
      });
    }

    // Not cancelable, and with a null listener no button is added.
    builder.setCancelable(false);

    showBuilder();
  }

  public void showDatePicker(int resTitle, final IDialogDatePickerListener listener) {
    final DatePicker dp = new DatePicker(this.activity);
    Calendar c = Calendar.getInstance();
    // The picker starts at today's date; Calendar months are zero-based, as the picker's are.
    dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), null);
    setTitleAndMessage(activity.getString(resTitle), "");

    builder.setView(dp);

    if (listener != null) {
      builder.setPositiveButton(activity.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          // The picker's zero-based month is passed unchanged to Utils.yearMonthDay2UnixTime, and
          // its int result goes to the listener.
          int date = Utils.yearMonthDay2UnixTime(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
          listener.onResult(true, date);
          close(dialog);
        }
      });
    }

    builder.setNegativeButton(activity.getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        // Cancel reports false with a date of 0.
        if (listener != null)
          listener.onResult(false, 0);
        close(dialog);
      }
    });

    showBuilder();
  }

  /**
   * Shows only the title and message, with no buttons.
   */
  public void showProgressDialog(String resTitle, String resMsg, final IDialogQuestionListener listener) {
    setTitleAndMessage(resTitle, resMsg);
    showBuilder();
  }

  // Общие приватные методы

  private void setTitleAndMessage(String resTitle, String resMsg) {
    builder.setTitle(resTitle);
    // The title is always set; the message is set only when Utils.isEmpty reports it non-empty.
    if (!Utils.isEmpty(resMsg)) {
      builder.setMessage(resMsg);
    }
  }

  private void close(DialogInterface dialog) {
    // The flag is cleared before cancel. cancel also fires the listener set in showBuilder, which
    // clears it again.
    showing = false;
    dialog.cancel();
  }

  /**
   * The flag is set before showing, and the cancel listener resets it whenever the dialog is
   * cancelled, whether by close, back or a touch outside.
   */
  private void showBuilder() {
    showing = true;
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        showing = false;
      }
    });
    builder.show();
  }

  // интерфейс диалогов

  public interface IDialogQuestionListener {
    public void onResult(boolean isYes);
  }

  public interface IDialogEditListener {
    public void onResult(boolean isYes, String paramString);
  }

  public interface IDialogSpinnerListener {
    /**
     * The returned boolean decides whether the dialog closes only in the adapter-based
     * showSpinner.
     */
    public boolean onResult(boolean isOk, int position);
  }

  public interface IDialogDatePickerListener {
    public void onResult(boolean isOk, int date);
  }
}
