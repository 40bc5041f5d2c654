package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

/** Topics whose title holds a searched word. */
public class SubjectSearchMeta {
    /**
     * Null, not empty, when the answer has no items, so check it before iterating.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /** One topic: its id, title and whether a post in it needs a picture (≠0). */
    public static class Item {
        private String subjectId;
        private String title;
        /**
         * An int, not a boolean. Any non-zero value means a post in the topic needs a picture, so
         * test with != 0.
         */
        private int needPic;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getNeedPic() {
            return needPic;
        }

        public void setNeedPic(int needPic) {
            this.needPic = needPic;
        }
    }
}
