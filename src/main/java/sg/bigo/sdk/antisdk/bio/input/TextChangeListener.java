package sg.bigo.sdk.antisdk.bio.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import sg.bigo.sdk.antisdk.bio.collectors.TextCollector;

/**
 * Records each change of one input field with TextCollector. Only the length of the field's
 * content is recorded, never the typed characters.
 */
public class TextChangeListener implements TextWatcher {

    private final WeakReference<EditText> editTextRef;

    public TextChangeListener(EditText editText) {
        this.editTextRef = new WeakReference<>(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText editText = editTextRef.get();
        if (editText == null) {
            return;
        }
        int length = (s == null) ? 0 : s.length();
        TextCollector.getInstance().recordText(System.currentTimeMillis(), Integer.toString(length), editText);
    }
}
