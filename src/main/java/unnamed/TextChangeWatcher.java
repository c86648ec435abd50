/*
 * Forwards each finished edit of a text field to a listener as the field's id and its full current
 * text; the id lets one listener tell several fields apart.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports the new text of one edit view, identified by the id given here.
 */
public class TextChangeWatcher implements TextWatcher {

    public interface TextChangeListener {
        void onAfterTextChanged(int id, String text);
    }

    private final int id;
    private final TextChangeListener listener;

    public TextChangeWatcher(int id, TextChangeListener listener) {
        this.id = id;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With a null listener the watcher does nothing; the before-change and on-change callbacks
        // report nothing either.
        if (listener != null) {
            listener.onAfterTextChanged(id, s.toString());
        }
    }
}
