/*
 * unmask strips the separators . - / ( ). insert returns a TextWatcher that rewrites the EditText
 * after each change, filling '#' slots from the input characters and copying literal mask
 * characters only while the text is growing.
 */
package br.com.belrolia.baixamobile3r.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mask {
    public static String unmask(String s) {
        return s.replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[(]", "")
                .replaceAll("[)]", "");
    }

    public static TextWatcher insert(final String mask, final EditText ediTxt) {

        return new TextWatcher() {
            boolean isUpdating;
            String old = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    String str = Mask.unmask(s.toString());
                    String mascara = "";
                    int index = 0;
                    // The setText below fires this callback again; the flag skips that echo and
                    // records the unmasked text as old, the baseline that tells typing from
                    // deleting.
                    if (isUpdating) {
                        old = str;
                        isUpdating = false;
                        return;
                    }

                    // While deleting, a literal position takes an input character instead of being
                    // inserted, and the loop stops at the first missing character. With mask
                    // ###.###, typing a third digit gives "123.", and deleting the 4 from "123.4"
                    // gives "123". Literals other than the five that unmask removes stay in str
                    // and count as input.
                    for (char m : mask.toCharArray()) {
                        if (m != '#' && str.length() > old.length()) {
                            mascara += m;
                            continue;
                        }

                        try {
                            mascara += str.charAt(index);

                        } catch (Exception e) {
                            break;
                        }
                        index++;
                    }

                    isUpdating = true;
                    ediTxt.setText(mascara);
                    ediTxt.setSelection(mascara.length());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }
}
