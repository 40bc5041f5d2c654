package com.dormevio.zhiyue.android.view.ayncio;

/** What is reported when a post is opened from a topic list: the report's form fields. */
public class ViewArticleCommiter {

    public static class Stamp {
        final String[] form;

        Stamp(String... form) {
            this.form = form;
        }

        public String[] getForm() {
            return form;
        }
    }

    public static Stamp buildTopicStamp(String clipId, String itemId, int position, String subjectId) {
        // The form is flat name, value pairs, so even indexes are names and odd ones are values.
        // The position is sent as its decimal text.
        return new Stamp("action", "articleView", "source", "topic", "clipId", clipId, "itemId", itemId,
                "position", String.valueOf(position), "subjectId", subjectId);
    }
}
