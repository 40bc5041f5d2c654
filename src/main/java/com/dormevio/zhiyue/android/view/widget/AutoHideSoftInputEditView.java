/*
 * Hands focus handling to EditText as usual, then, whenever the field loses focus, puts the soft
 * keyboard away through ViewUtils.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dormevio.zhiyue.android.utils.ViewUtils;

/** An EditText that puts the soft keyboard away when it loses the focus. */
public class AutoHideSoftInputEditView extends EditText {

    public AutoHideSoftInputEditView(Context context) {
        super(context);
    }

    public AutoHideSoftInputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only a loss of focus acts, so gaining focus never hides the keyboard; the base handling
        // runs first.
        if (!focused)
            ViewUtils.hideSoftInputMode(this, getContext(), false);
    }
}
