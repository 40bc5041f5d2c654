/*
 * Loads a clip's mixed feed page by page into the inherited card list. getNewImpl fetches the
 * first page with no offset and rebuilds the list, and getMoreImpl fetches from the clip's stored
 * next cursor and appends to it. Both go through reloadClip, which calls the API, records a newer
 * clip update time for the logged-in user and builds card metas. reloadClip also carries two
 * values between calls: the clip's next cursor and the server's inform string. Without a stored
 * clip, getMoreImpl has no cursor and returns -1, so a first load must come before paging.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetClipFailedException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class ClipItemNewManager extends AbstractClipItemManager {

	public ClipItemNewManager(ZhiyueApi api, ArticleManager articleManager,
			UserManager userManager, AppCountsManager appCountsManager,
			CardMetaBuilder cardMetaBuilder, String clipId, boolean full) {
		super(api, articleManager, userManager, appCountsManager, cardMetaBuilder,
				clipId, full);
	}

	/**
	 * Fetches from the start with the caller's execution type and adds the new cards at the head
	 * of the emptied list. next is copied from clip, which reloadClip has just moved.
	 */
	@Override
	protected CardLink getNewImpl(String userId, CardLink.ShowType showType,
			ContentProviderTemplateMethod.ExcuteType excuteType,
			ContentProviderTemplateMethod.ExcuteTrace trace, String tagId)
			throws GetClipFailedException, HttpException,
			DataParserException, NetworkUnusableException, IOException {
		CardMetaBuilder.MixFeedResult result = reloadClip(userId, showType,
				null, excuteType, trace, tagId);

		// Runs only after the fetch, so a failed request throws before the current list is
		// cleared.
		resetCardLink();

		Log.d("ClipItemManager", "get clip " + clipId);

		cardLink.addBeforeHead(result.getCardMetas());
		cardLink.setHeadLines(result.getHeadLines());
		cardLink.setSubject(result.getSubject());
		cardLink.setNext(clip.getNext());

		return cardLink;
	}

	/**
	 * Always fetches remotely and returns the number of cards appended.
	 */
	@Override
	protected int getMoreImpl(CardLink.ShowType showType,
			ContentProviderTemplateMethod.ExcuteTrace excuteTrace,
			String tagId) throws GetClipFailedException, HttpException,
			DataParserException, NetworkUnusableException, IOException {
		String offset = null;
		if (clip != null)
			offset = clip.getNext();
		
		int newCount = -1;
		
		// A missing cursor, or the end marker "-1", skips the request and returns -1. For example,
		// after a page whose next is "-1", every later call returns -1.
		if (offset != null && !offset.equals("-1")) {
			CardMetaBuilder.MixFeedResult result = reloadClip(null, showType,
					offset, ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, excuteTrace, tagId);

			// cardLink may still be null if this instance never loaded a first page, so it is
			// created here.
			if (cardLink == null) {
				cardLink = new CardLink(clipId);
			}

			cardLink.append(result.getCardMetas());
			// 更新 next
			cardLink.setNext(clip.getNext());
			// An empty page yields 0, which is different from the -1 returned at the end of
			// paging.
			newCount = result.getCardMetas().size();
		}

		return newCount;
	}


	/**
	 * Inform string from the last response. It is sent back only on paged requests; first-page
	 * requests send an empty string.
	 */
	String inform;
	
	/**
	 * Shared by both fetch paths. A null offset asks for the first page, and the method updates
	 * clip's cursor and inform as side effects.
	 */
	private CardMetaBuilder.MixFeedResult reloadClip(String userId,
			CardLink.ShowType showType, String offset,
			ContentProviderTemplateMethod.ExcuteType excuteType,
			ContentProviderTemplateMethod.ExcuteTrace excuteTrace, String tagId)
			throws NetworkUnusableException, IOException,
			GetClipFailedException, DataParserException, HttpException {
		MixFeedBvo mixFeedBvo = api.getClipNew(userId, map(showType), clipId,
				offset, full, excuteType, excuteTrace, tagId,StringUtils.isNotBlank(offset)?inform:"");

		// A null response becomes GetClipFailedException naming the clip id and the offset.
		if (mixFeedBvo == null)
			throw new GetClipFailedException("clipid = " + clipId + ", offset = " + offset);

		if (mixFeedBvo.getClip() != null) {
			long updateTime = appCountsManager.getOldClipUpdateTime(clipId);
			// Forwards only a strictly newer update time, and only when a user is logged in. For
			// example, stored 100 and server 120 store "120", while 120 against 120 stores
			// nothing.
			if (updateTime < mixFeedBvo.getClip().getUpdateTime() && userManager.getUser() != null) {
				appCountsManager.updateClipTime(userManager.getUser().getId(), clipId,
						"" + mixFeedBvo.getClip().getUpdateTime());
			}
		}
		

		CardMetaBuilder.MixFeedResult result = cardMetaBuilder.buildClipMixFeed(
				mixFeedBvo, clipId, tagId);
		// The first build sets clip. Later calls keep that object and only move its next cursor.
		if (clip == null) {
			clip = result.getClip();
		}

		clip.setNext(result.getClip().getNext());
		// Overwritten on every response, so the next paged request echoes the latest value.
		inform=mixFeedBvo.getInform();
		return result;
	}

}
