/*
 * Builds a one-field form and hands its button press to the subclass. initForm must run first,
 * because it sets the content view and the input field. A tap trims the text; blank text only
 * shows the input_empty notice, and anything else goes to onInput. finishOk passes a result back
 * to the screen that started this one.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;

/** A screen of one input and its button (activity_input_form); the button hands the typed text to onInput. */
public abstract class InputFormActivity extends Activity {
    protected EditText input;

    /**
     * Call this before any use of input, which is null until here; the three arguments are string
     * resources for the header title, the hint and the button label.
     */
    protected void initForm(int titleRes, int hintRes, int buttonRes) {
        setContentView(R.layout.activity_input_form);
        ((TextView) findViewById(R.id.header_title)).setText(titleRes);
        input = (EditText) findViewById(R.id.et_input);
        input.setHint(hintRes);
        Button button = (Button) findViewById(R.id.btn_input_ok);
        button.setText(buttonRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes "   " count as blank, and onInput never sees leading or trailing
                // spaces.
                String text = input.getText().toString().trim();
                if (StringUtils.isBlank(text))
                    Notice.notice(InputFormActivity.this, R.string.input_empty);
                else
                    onInput(text);
            }
        });
    }

    /**
     * Called from the click listener on the UI thread, only with trimmed, non-blank text.
     */
    protected abstract void onInput(String text);

    /** Ends the screen with RESULT_OK and the data. */
    protected void finishOk(android.content.Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }
}
