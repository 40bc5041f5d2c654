/*
 * Routes per-clip requests to a pool of item managers keyed by clip id and tag id. The constructor
 * builds one CardMetaBuilder, passing in this manager, and then a ClipItemManagers pool that
 * receives that builder and the shared ZhiyueApi instance. Read-only queries use get, which may
 * return null, so getClip and getData answer null for a pair with no pooled manager. Fetching and
 * removal use grab and call its result directly. invalidateData removes the pair's entry from the
 * pool.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.IOException;

import org.apache.http.HttpException;

public class ClipManager {

    /**
     * Kept so each comment request can be given the article manager.
     */
    final ArticleManager articleManager;
    final UserManager userManager;
    final AppCountsManager appCountsManager;
    CardMetaBuilder cardMetaBuilder;
    ClipItemManagers clipItemManagers;

    public ClipManager(ArticleManager articleManager, UserManager userManager,
                       AppCountsManager appCountsManager, AppClipManager appClipManager,
                       ArticleAbstractTransform articleAbstractTransformImpl, HtmlParserImpl htmlParserImpl,
                       int maxArticleImageWidthPixels) {
        this.articleManager = articleManager;
        this.userManager = userManager;
        this.appCountsManager = appCountsManager;

        // The builder holds a reference back to this manager. It must exist before the pool,
        // because the pool is constructed with it.
        cardMetaBuilder = new CardMetaBuilder(this.articleManager,
                appClipManager, this, articleAbstractTransformImpl, htmlParserImpl,
                maxArticleImageWidthPixels);
        // The pool is built with 10, the managers above and the shared ZhiyueApi instance, so all
        // item managers share one API object.
        clipItemManagers = new ClipItemManagers(10, articleManager,
                userManager, appCountsManager, appClipManager,
                cardMetaBuilder, ZhiyueApi.getInstance());
    }

    /**
     * Loads nothing. It returns null when no manager is pooled for the clip and tag pair.
     */
    public Clip getClip(String clipId, String tagId) {
        ClipItemManagerHandle manager = clipItemManagers.get(clipId, tagId);
        return (manager == null) ? null : manager.getClip();
    }

    /**
     * Creates a new CommentManager on each call, so no comment state is kept here. All arguments
     * are passed through unchanged.
     */
    public ArticleComments getArticleComment(String articleId,
                                             String lastId, int source_filter, String author, int sort, int entityType)
            throws DataParserException, HttpException {
        return new CommentManager(ZhiyueApi.getInstance(), articleManager)
                .getArticleComment(articleId, lastId, source_filter, author, sort,
                        entityType);
    }

    /**
     * After this, get for the same pair no longer returns the removed manager. getClip and getData
     * then give null until a grab-based call runs.
     */
    public void invalidateData(String clipId, String tagId) {
        clipItemManagers.remove(clipId, tagId);
    }

    /**
     * Returns the cards already held by the pooled manager without any request, or null if none is
     * pooled.
     */
    public CardLink getData(String clipId, String tagId) {
        ClipItemManagerHandle manager = clipItemManagers.get(clipId, tagId);
        return (manager == null) ? null : manager.getCardLink();
    }

    /**
     * Uses grab rather than get, so callers do not null-check. Exceptions from the item manager
     * propagate unchanged.
     */
    public CardLink getNew(String userId, String clipId, CardLink.ShowType showType,
                           ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException,
            DataParserException, NetworkUnusableException, IOException {
        return clipItemManagers.grab(clipId, tagId).getNew(userId, showType,
                excuteTrace, tagId);
    }

    /**
     * Same routing as getNew, but it calls the item manager's remote variant.
     */
    public CardLink getNewRemote(String userId, String clipId,
                                 CardLink.ShowType showType,
                                 ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException,
            DataParserException, NetworkUnusableException, IOException {
        return clipItemManagers.grab(clipId, tagId).getNewRemote(userId,
                showType, excuteTrace, tagId);
    }

    /**
     * Returns the item manager's count of cards added by the next page.
     */
    public int getMore(String clipId, CardLink.ShowType showType,
                       ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException,
            DataParserException, NetworkUnusableException, IOException {
        return clipItemManagers.grab(clipId, tagId).getMore(showType,
                excuteTrace, tagId);
    }

    /**
     * Also goes through grab, so it is called on a handle even for a pair not yet fetched.
     */
    public void removeStoredClip(String userId, String clipId, String tagId)
            throws IOException {
        clipItemManagers.grab(clipId, tagId).removeStoredClip(userId, clipId,
                tagId);
    }
}
