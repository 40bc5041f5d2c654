package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose leading "#topic#" (or placeholder) range is kept whole: the caret and a
 * selection never start inside it, so typing goes after it.
 */
public class TopicEditText extends EditText {
    private int topicStart;
    private int topicEnd;

    public TopicEditText(Context context) {
        super(context);
    }

    public TopicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopicPos(int start, int end) {
        topicStart = start;
        topicEnd = end;
        // Applies the new range to the current caret at once.
        keepOutOfTopic(getSelectionStart(), getSelectionEnd());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        keepOutOfTopic(selStart, selEnd);
    }

    private void keepOutOfTopic(int selStart, int selEnd) {
        int length = getText() == null ? 0 : getText().length();
        // Acts only on a non-empty range that still fits the text. A caret at 3 in a topic 0..7
        // moves to 7, and a selection keeps an end beyond 7. The moved selection starts at
        // topicEnd, so the call it triggers moves nothing.
        if (topicEnd > topicStart && topicEnd <= length && selStart >= topicStart && selStart < topicEnd)
            setSelection(topicEnd, Math.max(selEnd, topicEnd));
    }
}
