/*
 * Hides the soft keyboard from the window that holds the given field.
 */
package br.com.belrolia.baixamobile3r.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard even when the user opened it explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
