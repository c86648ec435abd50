/*
 * Caps an EditText by a weighted length from TextFormatUtils: when an edit pushes it past twice
 * maxLength, the watcher shows a toast under the field and restores the text captured before the
 * edit, with the cursor at its end.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.nordavel.yuenr.R;

public class WordLimitWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;
    private String previousText;

    public WordLimitWatcher(EditText editText) {
        // Default limit of 20, which makes a weighted cap of 40.
        this(editText, 20);
    }

    public WordLimitWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = TextFormatUtils.getFormatedLength(s.toString());
        // Example: maxLength 20 allows a formatted length up to 40; a length of 41 triggers the
        // rollback.
        int maxFormattedLength = this.maxLength*2;
        if (len > maxFormattedLength) {
            String text = editText.getContext().getString(R.string.tips_words_count_constraints, this.maxLength);
            ToastHelper.showEditTextToast(editText, text);
            int selEndIndex = previousText.length();
            // setText runs this watcher again, and beforeTextChanged then records the current text
            // as previousText.
            editText.setText(previousText);
            editText.setSelection(selEndIndex);
        }
    }
}
