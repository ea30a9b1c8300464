// Stand-in for FJEditTextCount (not served): an EditText (id etContent) with a "count/max" counter
// below it; app.textcount.TextCountWatcher keeps the text within the maximum.
package fj.edittextcount.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavazo.R;

import app.textcount.TextCountWatcher;

public class FJEditTextCount extends LinearLayout {
    private final EditText editText;
    private final TextView counter;
    private final int maxCount;
    private final TextWatcher watcher;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FJEditTextCount);
        maxCount = a.getInt(R.styleable.FJEditTextCount_etMaxLength, 100);
        String hint = a.getString(R.styleable.FJEditTextCount_etHint);
        int minHeight = a.getDimensionPixelSize(R.styleable.FJEditTextCount_etMinHeight, 0);
        a.recycle();

        editText = new EditText(context);
        editText.setId(R.id.etContent);
        editText.setHint(hint);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinHeight(minHeight);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        counter = new TextView(context);
        counter.setGravity(Gravity.END);
        counter.setTextColor(Color.GRAY);
        addView(counter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        watcher = new TextCountWatcher(this);
        editText.addTextChangedListener(watcher);
        refreshCounter();
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    private void refreshCounter() {
        counter.setText(count(editText.getText()) + "/" + maxCount);
    }

    private static int count(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    // Accessors used by app.textcount.TextCountWatcher.
    public static EditText getEditText(FJEditTextCount view) {
        return view.editText;
    }

    public static TextWatcher getWatcher(FJEditTextCount view) {
        return view.watcher;
    }

    public static int getMaxCount(FJEditTextCount view) {
        return view.maxCount;
    }

    public static int countOf(CharSequence text) {
        return count(text);
    }

    public static void refreshCounter(FJEditTextCount view) {
        view.refreshCounter();
    }
}
