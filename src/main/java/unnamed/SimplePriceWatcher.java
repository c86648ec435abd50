/*
 * Restricts an EditText to a non-negative price with at most maxLength - 3 integer digits and two
 * decimals, and reports kept text to an optional listener. Input that breaks a rule is corrected
 * in the field. A correction sets selfChanging and calls setText. The re-entrant afterTextChanged
 * call clears the flag, puts the cursor at the end and reports the new text without re-checking
 * it. The rules are PriceInputWatcher's, without its Context field or its "0.00" case.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SimplePriceWatcher implements TextWatcher {

  /**
   * Includes the point and two decimals, so the default 6 leaves three integer digits.
   */
  private int maxLength;
  private boolean selfChanging;
  private EditText editText;
  private OnPriceChangedListener listener;

  public SimplePriceWatcher(EditText editText) {
    this(editText, 6);
  }

  public SimplePriceWatcher(EditText editText, int maxLength) {
    this(editText, maxLength, null);
  }

  public SimplePriceWatcher(EditText editText, int maxLength, OnPriceChangedListener listener) {
    this.editText = editText;
    this.maxLength = maxLength;
    this.listener = listener;
    this.selfChanging = false;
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
    // Depends on this watcher being attached to editText. Otherwise the flag stays set and the
    // next edit goes unchecked.
    if (selfChanging) {
      selfChanging = false;
      editText.setSelection(text.length());
      if (listener != null) {
        listener.onPriceChanged(editText, text);
      }
    } else {
      // A leading point or minus sign clears the field. Empty text passes every check and is
      // reported as "".
      if (text.startsWith(".") || text.startsWith("-")) {
        selfChanging = true;
        editText.setText("");
      } else {
        // "05" becomes "0", while "0.5" is left alone.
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
              // With maxLength 6, "12345" becomes "123".
              editText.setText(text.substring(0, maxLength - 3));
            }
          } else {
            // More than two decimals are cut, so "2.345" becomes "2.34". The integer part keeps
            // the same limit as above.
            if (pointIndex > maxLength - 3 || textLength - pointIndex - 1 > 2) {
              selfChanging = true;
              editText.setText(text.substring(0, Math.min(pointIndex, maxLength - 3))
                  + text.substring(pointIndex, Math.min(textLength, pointIndex + 3)));
            }
          }
        }
      }

      // The listener gets the text here only if it was kept. A replacement is reported on re-entry.
      if (listener != null && text.equals(editText.getText().toString())) {
        listener.onPriceChanged(editText, text);
      }
    }
  }

  public interface OnPriceChangedListener {
    void onPriceChanged(EditText editText, String text);
  }
}
