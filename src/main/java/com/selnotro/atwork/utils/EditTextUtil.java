/*
 * Caps an EditText's length with a LengthFilter subclass that may toast a tip each time input is
 * cut.
 */
package com.selnotro.atwork.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.velbevan.workplus.ui.component.AtworkToast;

public class EditTextUtil {

    /**
     * Keeps the input within maxLength characters; with showTip, the tip is toasted when more is typed.
     */
    public static void setEditTextMaxCharLengthInput(EditText editText, int maxLength, boolean showTip, String tip) {
        // setFilters replaces any filters already on the view.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the edit fits unchanged, and otherwise the cut
                // text, so non-null means characters were dropped. For example, with a limit of 5
                // and 4 typed, pasting "ab" keeps "a" and toasts.
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (null != result && showTip) {
                    AtworkToast.showToast(tip);
                }
                return result;
            }
        }});
    }
}
