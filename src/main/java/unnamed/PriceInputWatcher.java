/*
 * Keeps an EditText to a non-negative price with at most maxLength - 3 integer digits and two
 * decimals, and reports the result to an optional listener. Input that breaks a rule is rewritten
 * in the field. Each correction sets selfChanging before calling setText. The re-entrant
 * afterTextChanged call sees the flag, clears it, moves the cursor to the end and reports the
 * corrected text without checking it again.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PriceInputWatcher implements TextWatcher {

  /**
   * Counts the point and two decimals, so the default 6 allows three integer digits.
   */
  private int maxLength;
  private boolean selfChanging;
  private EditText editText;
  private OnPriceChangedListener listener;
  private Context context;

  public PriceInputWatcher(Context context, EditText editText) {
    this(context, editText, 6);
  }

  public PriceInputWatcher(Context context, EditText editText, int maxLength) {
    this(context, editText, maxLength, null);
  }

  public PriceInputWatcher(Context context, EditText editText, int maxLength,
                           OnPriceChangedListener listener) {
    this.editText = editText;
    this.maxLength = maxLength;
    this.listener = listener;
    this.selfChanging = false;
    this.context = context;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    String text = s.toString();
    // Relies on this watcher being attached to editText. If setText did not call back here, the
    // flag would stay set and the next user edit would pass unchecked.
    if (selfChanging) {
      selfChanging = false;
      editText.setSelection(text.length());
      if (listener != null) {
        listener.onPriceChanged(editText, text);
      }
    } else {
      // A leading point or minus sign clears the whole field. Empty text passes every check and is
      // reported as "".
      if (text.startsWith(".") || text.startsWith("-")) {
        selfChanging = true;
        editText.setText("");
      } else {
        // A leading zero may only be followed by a point, so "05" becomes "0" while "0.5" is kept.
        if (text.startsWith("0") && text.length() > 1 && '.' != text.charAt(1)) {
          selfChanging = true;
          editText.setText("0");
        } else {
          int textLength = text.length();

          int pointIndex = text.indexOf('.');
          if (pointIndex == -1) {
            // 整数部分位数已经足够
            if (textLength > maxLength - 3) {
              selfChanging = true;
              editText.setText(text.substring(0, maxLength - 3));
            }
          } else {
            // "0.00" is written back unchanged, which goes through re-entry and puts the cursor at
            // the end.
            if (("0.00").equals(text)) {
              selfChanging = true;
              editText.setText("0.00");
            } else if (pointIndex > maxLength - 3 || textLength - pointIndex - 1 > 2) {
              // The integer part keeps the same limit as without a point.
              selfChanging = true;
              // With maxLength 6, "1234.567" has its integer part cut to "123" and its decimals
              // cut to ".56", giving "123.56".
              editText.setText(text.substring(0, Math.min(pointIndex, maxLength - 3))
                  + text.substring(pointIndex, Math.min(textLength, pointIndex + 3)));
            }
          }
        }
      }

      // The listener gets the text here only when it was kept as typed. A corrected text is
      // reported on re-entry.
      if (listener != null && text.equals(editText.getText().toString())) {
        listener.onPriceChanged(editText, text);
      }
    }
  }

  public interface OnPriceChangedListener {
    void onPriceChanged(EditText editText, String text);
  }
}
