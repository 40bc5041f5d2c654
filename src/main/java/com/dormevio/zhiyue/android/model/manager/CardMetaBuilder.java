/*
 * Turns feed and clip pages into the model's article lists and card lists. buildClipMixFeed builds
 * a Clip from the feed cursor, copies the head lines and subject, and wraps every item in its own
 * one-article card tied to that clip. buildClipAndArticles only copies the articles and head lines
 * into a Result. Null article lists become empty lists through toList, so the card loop never sees
 * null.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's pages into the model's articles and cards, one article per card.
 */
public class CardMetaBuilder {

    final ArticleManager articleManager;
    final AppClipManager appClipManager;
    final ClipManager clipManager;
    final ArticleAbstractTransform articleAbstractTransform;
    final HtmlParserImpl htmlParser;
    final int maxArticleImageWidthPixels;

    public CardMetaBuilder(ArticleManager articleManager, AppClipManager appClipManager,
                           ClipManager clipManager, ArticleAbstractTransform articleAbstractTransform,
                           HtmlParserImpl htmlParser, int maxArticleImageWidthPixels) {
        this.articleManager = articleManager;
        this.appClipManager = appClipManager;
        this.clipManager = clipManager;
        this.articleAbstractTransform = articleAbstractTransform;
        this.htmlParser = htmlParser;
        this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
    }

    /**
     * The Clip is made from clipId and the feed's next cursor, and the same Clip object is put in
     * every card's atom.
     */
    public MixFeedResult buildClipMixFeed(MixFeedBvo mixFeed, String clipId, String tagId) {
        MixFeedResult result = new MixFeedResult();
        result.clip = new Clip(clipId, mixFeed.getNext());
        result.headLines = mixFeed.getHeadLines();
        result.subject = mixFeed.getSubject();
        result.cardMetas = buildCardMetaList(CardMetaAtom.ArticleType.CLIP, result.clip,
                toList(mixFeed.getItems()));
        return result;
    }

    /**
     * Fills only the article copy and the page's head lines; the head lines list is passed on as
     * it is, not copied.
     */
    public Result buildClipAndArticles(ClipItemPage page, String clipId, boolean needSummary,
                                       Clip clip) {
        Result result = new Result();
        result.articles = toList(page.getArticles());
        result.headLines = page.getHeadLines();
        return result;
    }

    /**
     * Public entry for lists that belong to no clip: every atom gets a null clip.
     */
    public ArrayList<CardMeta> buildCardMetaList(CardMetaAtom.ArticleType type,
                                                 ArrayList<Article> articles) {
        return buildCardMetaList(type, null, articles);
    }

    private ArrayList<CardMeta> buildCardMetaList(CardMetaAtom.ArticleType type, Clip clip,
                                                  ArrayList<Article> articles) {
        // One card per article, in input order, each card sized for one atom keyed by the
        // article's item id. Three articles give three cards of one atom each, and an empty list
        // gives an empty list.
        ArrayList<CardMeta> cardMetas = new ArrayList<CardMeta>(articles.size());
        for (Article article : articles) {
            CardMeta cardMeta = new CardMeta(1);
            cardMeta.add(new CardMetaAtom(article.getItemId(), article, clip, type));
            cardMetas.add(cardMeta);
        }
        return cardMetas;
    }

    private static ArrayList<Article> toList(List<Article> articles) {
        // Copies into a new ArrayList, so later changes to the result leave the server's list
        // untouched.
        return articles == null ? new ArrayList<Article>(0) : new ArrayList<Article>(articles);
    }

    /**
     * Fields are package-private and set only by buildClipMixFeed; the getters return them as
     * stored.
     */
    public static class MixFeedResult {
        List<CardMeta> cardMetas;
        List<Article> headLines;
        MixFeedBvo.Subject subject;
        Clip clip;

        public List<CardMeta> getCardMetas() {
            return cardMetas;
        }

        public List<Article> getHeadLines() {
            return headLines;
        }

        public MixFeedBvo.Subject getSubject() {
            return subject;
        }

        public Clip getClip() {
            return clip;
        }
    }

    /**
     * Filled by buildClipAndArticles; getArticles returns the copy made there.
     */
    public static class Result {
        ArrayList<Article> articles;
        List<Article> headLines;

        public ArrayList<Article> getArticles() {
            return articles;
        }

        public List<Article> getHeadLines() {
            return headLines;
        }
    }
}
