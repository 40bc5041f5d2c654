/*
 * Base for loading one clip's cards. The three public load methods are synchronized on the
 * instance and hand off to the subclass's getNewImpl or getMoreImpl, so loads on one manager never
 * overlap. getNew and getNewRemote differ only in the execution type they pass, LOCAL_FIRST or
 * REMOTE. The subclass fills the package-private cardLink and clip fields, which getCardLink and
 * getClip then read without locking.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Holds one clip's loaded cards; getNew reads the stored first page when there is one,
 * getNewRemote asks the server and stores its answer, getMore pages on. Subclasses load.
 */
public abstract class AbstractClipItemManager implements ClipItemManagerHandle {

    final ZhiyueApi api;
    final ArticleManager articleManager;
    final UserManager userManager;
    final AppCountsManager appCountsManager;
    final CardMetaBuilder cardMetaBuilder;
    final String clipId;
    /**
     * Passed to the api when stored copies are removed; ClipItemManagers always creates its
     * managers with true.
     */
    final boolean full;
    /**
     * Null until resetCardLink or a subclass sets it, so getCardLink may return null before the
     * first load.
     */
    CardLink cardLink;
    Clip clip;

    public AbstractClipItemManager(ZhiyueApi api, ArticleManager articleManager,
                                   UserManager userManager, AppCountsManager appCountsManager,
                                   CardMetaBuilder cardMetaBuilder, String clipId, boolean full) {
        this.api = api;
        this.articleManager = articleManager;
        this.userManager = userManager;
        this.appCountsManager = appCountsManager;
        this.cardMetaBuilder = cardMetaBuilder;
        this.clipId = clipId;
        this.full = full;
    }

    /**
     * Called from getNew and getNewRemote, each of which fixes a different execution type.
     */
    protected abstract CardLink getNewImpl(String userId, CardLink.ShowType showType,
            ContentProviderTemplateMethod.ExcuteType excuteType,
            ContentProviderTemplateMethod.ExcuteTrace trace, String tagId)
            throws GetClipFailedException, HttpException, DataParserException,
            NetworkUnusableException, IOException;

    /**
     * Its int result goes straight back to the getMore caller unchanged.
     */
    protected abstract int getMoreImpl(CardLink.ShowType showType,
            ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException, DataParserException,
            NetworkUnusableException, IOException;

    @Override
    public Clip getClip() {
        return clip;
    }

    @Override
    public CardLink getCardLink() {
        return cardLink;
    }

    @Override
    public synchronized CardLink getNew(String userId, CardLink.ShowType showType,
            ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException, DataParserException,
            NetworkUnusableException, IOException {
        return getNewImpl(userId, showType, ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST,
                excuteTrace, tagId);
    }

    @Override
    public synchronized CardLink getNewRemote(String userId, CardLink.ShowType showType,
            ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException, DataParserException,
            NetworkUnusableException, IOException {
        return getNewImpl(userId, showType, ContentProviderTemplateMethod.ExcuteType.REMOTE,
                excuteTrace, tagId);
    }

    @Override
    public synchronized int getMore(CardLink.ShowType showType,
            ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException, DataParserException,
            NetworkUnusableException, IOException {
        return getMoreImpl(showType, excuteTrace, tagId);
    }

    /**
     * Uses the clipId argument, not the field, and removes one stored copy per show type: feed
     * type 0 for NORMAL and 1 for IMAGE. An IOException on the first type ends the loop before the
     * second is tried.
     */
    @Override
    public void removeStoredClip(String userId, String clipId, String tagId) throws IOException {
        for (CardLink.ShowType showType : CardLink.ShowType.values())
            api.removeStoredClip(userId, map(showType), clipId, full, tagId);
    }

    /**
     * Swaps in a new, empty CardLink for this clip instead of clearing the old one, so a caller
     * still holding the old object keeps its cards.
     */
    void resetCardLink() {
        cardLink = new CardLink(clipId);
    }

    /** The feed type the server is asked for. */
    int map(CardLink.ShowType showType) {
        // NORMAL, like any value other than IMAGE, maps to 0.
        return showType == CardLink.ShowType.IMAGE ? 1 : 0;
    }
}
