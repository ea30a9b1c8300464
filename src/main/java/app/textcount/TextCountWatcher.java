package app.textcount;

import android.text.Editable;
import android.text.TextWatcher;

import fj.edittextcount.lib.FJEditTextCount;

public class TextCountWatcher implements TextWatcher {

    public final FJEditTextCount countView;
    public int selectionEnd;
    public int selectionStart;

    public TextCountWatcher(FJEditTextCount countView) {
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = FJEditTextCount.getEditText(this.countView).getSelectionStart();
        selectionEnd = FJEditTextCount.getEditText(this.countView).getSelectionEnd();
        // The listener from FJEditTextCount.getWatcher is detached while trimming and attached again
        // afterwards, so the deletes below do not trigger it.
        FJEditTextCount.getEditText(this.countView).removeTextChangedListener(FJEditTextCount.getWatcher(this.countView));
        // Delete characters before the cursor (or from the end when none precede it) until the text fits the limit
        while (FJEditTextCount.countOf(s.toString()) > FJEditTextCount.getMaxCount(this.countView)) {
            if (selectionStart <= 0) {
                // No character precedes the cursor, so the last character is removed instead.
                s.delete(s.length() - 1, s.length());
                continue;
            }
            // Each pass removes the character before the selection and moves both ends back by
            // one. Text is trimmed right to left from the cursor.
            s.delete(selectionStart - 1, selectionEnd);
            --selectionStart;
            --selectionEnd;
        }
        FJEditTextCount.getEditText(this.countView).addTextChangedListener(FJEditTextCount.getWatcher(this.countView));
        FJEditTextCount.refreshCounter(this.countView);
    }
}
