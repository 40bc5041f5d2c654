package com.dormevio.zhiyue.android.api.model.meta;

/** The server's answer to a new or edited post: the code, and the post's share data. */
public class TougaoActionMessage extends ActionMessage {
    /**
     * Stays null when the answer carries no data. Check it, together with the inherited code,
     * before building a share.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** What a share of the post needs: its ids, title, text, link and first image. */
    public static class Data {
        private String articleId;
        private String itemId;
        private String title;
        private String shareText;
        /**
         * The post's link for sharing. The getter and setter repeat the spelling cuttURL, and that
         * name is what the JSON property follows.
         */
        private String cuttURL;
        private String imageId;

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShareText() {
            return shareText;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }

        public String getCuttURL() {
            return cuttURL;
        }

        public void setCuttURL(String cuttURL) {
            this.cuttURL = cuttURL;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }
    }
}
