/*
 * Checks a whole-number percentage typed into an EditText and reports accepted text to an optional
 * listener. afterTextChanged rejects 0 and anything above 50 with a toast, then trims the field to
 * its first digit or clears it. Any other text is passed on.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nordavel.yuenr.R;

public class PercentInputWatcher implements TextWatcher {

  private int maxPercent;
  private boolean selfChanging;
  private EditText editText;
  private OnPriceChangedListener listener;
  private Context context;

  public PercentInputWatcher(Context context, EditText editText) {
    this(context, editText, 5);
  }

  public PercentInputWatcher(Context context, EditText editText, int maxPercent) {
    this(context, editText, maxPercent, null);
  }

  public PercentInputWatcher(Context context, EditText editText, int maxPercent,
                             OnPriceChangedListener listener) {
    this.editText = editText;
    this.maxPercent = maxPercent;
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
    try {
      // The cap of 50 is fixed here. Empty or non-numeric text throws NumberFormatException, which
      // is logged and falls through, so the listener still receives that text.
      if (Integer.parseInt(text) == 0 || Integer.parseInt(text) > 50) {
        ToastHelper.showToast(context.getString(R.string.percent_tips));
        if (Integer.parseInt(text) > 50){
          // For "75" the field becomes "7". If this watcher is attached to the field, setText
          // re-enters afterTextChanged, which accepts and reports "7", while this call returns
          // without reporting.
          editText.setText(text.substring(0, 1));
          editText.setSelection(1);
        }else {
          editText.setText("");
        }
        return;
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    if (listener != null) {
      listener.onPriceChanged(editText, text);
    }
  }

  public interface OnPriceChangedListener {
    void onPriceChanged(EditText editText, String text);
  }
}
