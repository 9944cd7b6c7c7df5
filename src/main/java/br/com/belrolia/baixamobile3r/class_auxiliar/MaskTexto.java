/*
 * Wraps the watcher that Mask.insert builds for one EditText and forwards each of the three
 * TextWatcher callbacks to it unchanged, so callers can pass it around as a TextWatcher of its own
 * type.
 */
package br.com.belrolia.baixamobile3r.class_auxiliar;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.belrolia.baixamobile3r.util.Mask;

/**
 * TextWatcher that writes the typed digits into the mask ('#' takes a character), through
 * Mask.insert.
 */
public class MaskTexto implements TextWatcher {

    private final TextWatcher mascara;

    public MaskTexto(String mask, EditText editText) {
        // The inner watcher is built for editText, and it receives callbacks only when this object
        // is registered as a watcher.
        this.mascara = Mask.insert(mask, editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mascara.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mascara.onTextChanged(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        mascara.afterTextChanged(s);
    }
}
