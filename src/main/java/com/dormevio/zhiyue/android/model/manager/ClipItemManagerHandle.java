/*
 * Contract between ClipItemManagers and the per-clip loaders it hands out. It offers two ways to
 * fetch a first page, one to fetch further pages, accessors for the clip and its loaded cards, and
 * removal of stored copies.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * What ClipManager asks of the manager of one clip and tag.
 */
public interface ClipItemManagerHandle {

    /**
     * In AbstractClipItemManager both accessors return null until a load has set the clip or the
     * cards.
     */
    Clip getClip();

    CardLink getCardLink();

    /**
     * In AbstractClipItemManager this reads locally first, while getNewRemote goes to the server;
     * both end in the same getNewImpl.
     */
    CardLink getNew(String userId, CardLink.ShowType showType,
                    ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException, DataParserException,
            NetworkUnusableException, IOException;

    CardLink getNewRemote(String userId, CardLink.ShowType showType,
                          ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
            throws GetClipFailedException, HttpException, DataParserException,
            NetworkUnusableException, IOException;

    int getMore(CardLink.ShowType showType, ContentProviderTemplateMethod.ExcuteTrace excuteTrace,
                String tagId)
            throws GetClipFailedException, HttpException, DataParserException,
            NetworkUnusableException, IOException;

    void removeStoredClip(String userId, String clipId, String tagId) throws IOException;
}
