package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

/**
 * One article on a card, with the clip it was loaded from (null outside a clip feed) and the
 * kind of list it belongs to.
 */
public class CardMetaAtom {

    public enum ArticleType {
        CLIP, MYLIKED
    }

    final String itemId;
    final Article article;
    final Clip clip;
    final ArticleType articleType;

    /**
     * Nothing is checked or copied here. All four values are kept as given, and only itemId can be
     * read from outside the package.
     */
    public CardMetaAtom(String itemId, Article article, Clip clip, ArticleType articleType) {
        this.itemId = itemId;
        this.article = article;
        this.clip = clip;
        this.articleType = articleType;
    }

    public String getItemId() {
        return itemId;
    }
}
