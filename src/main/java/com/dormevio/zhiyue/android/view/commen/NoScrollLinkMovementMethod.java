package com.dormevio.zhiyue.android.view.commen;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens the clickable span that is tapped and lets every other touch through, without scrolling
 * the text, so a tap beside the links still reaches the row.
 */
public class NoScrollLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves and other actions return false, so this method never scrolls the text and those
        // touches pass on.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN)
            return false;
        Layout layout = widget.getLayout();
        if (layout == null)
            return false;
        // Padding is taken off and scroll added to turn the touch point into the text layout's
        // coordinates.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        if (links.length == 0)
            return false;
        // The down is claimed as well so the up comes to this view, but only the up opens the
        // link.
        if (action == MotionEvent.ACTION_UP)
            links[0].onClick(widget);
        return true;
    }
}
