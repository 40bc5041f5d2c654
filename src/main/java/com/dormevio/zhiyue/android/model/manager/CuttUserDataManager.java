/*
 * Keeps one paged card list per kind of user activity (likes, commented articles, posts), each
 * with its own next cursor, in an array indexed by DataType ordinal. getNew fetches the first page
 * and replaces that type's list, and getMore fetches from the stored cursor and appends. Both hold
 * the write lock while calling query. query calls the matching remote-only API, converts the page
 * into card metas under CLIP_ID and stores the cursor. getCardLink reads under the read lock and
 * returns null before the first fetch or after clear.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class CuttUserDataManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	/**
	 * UNKOWN queries nothing. getNew then returns its list unchanged, and getMore returns 0.
	 */
	public static enum DataType {
		LIKE, COMMENT, POST, UNKOWN
	}

	/**
	 * Per-type state. A null next means the next request asks for the first page.
	 */
	private class CardLinkMeta {
		CardLink cardLink = null;
		String next = null;
	}
	/**
	 * Sized by the enum, so every DataType has exactly one slot.
	 */
	CardLinkMeta[] cardLinkMetas = new CardLinkMeta[DataType.values().length];

	final boolean needSummary;
	final CardMetaBuilder cardMetaBuilder;

	public CuttUserDataManager(CardMetaBuilder cardMetaBuilder,
			boolean needSummary) {
		this.needSummary = needSummary;
		this.cardMetaBuilder = cardMetaBuilder;

		// Every slot is filled here, so later code indexes cardLinkMetas without null checks; only
		// the inner cardLink may be null.
		for (int i = 0; i < DataType.values().length; i++)
			cardLinkMetas[i] = new CardLinkMeta();
	}

	public CardLink getNew(DataType dataType, String userId, String entry)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();

			ArrayList<CardMeta> cardMetas = query(dataType, null, userId,
					entry);
			// query returns null only when no page was fetched. An empty page still clears the
			// list, because it comes back as an empty ArrayList.
			if (cardMetas != null) {
				grabCardLink(dataType).reset();
				grabCardLink(dataType).addBeforeHead(cardMetas);
			}
			return grabCardLink(dataType);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public int getMore(DataType dataType, String userId)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();
			String next = cardLinkMetas[dataType.ordinal()].next;
			// "-1" marks the last page and returns -1 without a request. A null cursor fetches the
			// first page and appends it.
			if (next != null && next.equals("-1"))
				return -1;

			grabCardLink(dataType).size();

			ArrayList<CardMeta> cardMetas = query(dataType, next, userId, "");
			// Reached for UNKOWN, where nothing was fetched.
			if (cardMetas == null)
				return 0;

			grabCardLink(dataType).append(cardMetas);
			return cardMetas.size();
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	private ArrayList<CardMeta> query(DataType dataType, String offset,
			String userId, String entry) throws NetworkUnusableException,
			IOException, HttpException, DataParserException {

		ArrayList<CardMeta> cardMetas = null;
		ClipItemPage page = null;

		switch (dataType) {
		case LIKE:
			page = ZhiyueApi.getInstance().getUserLiked(userId,
					offset, ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, entry);
			break;
		case COMMENT:
			page = ZhiyueApi.getInstance().getUserCommentArticles(
					userId, offset, ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, entry);
			break;
		case POST:
			VoArticles voArticles = ZhiyueApi.getInstance().getUserPosts(
					userId, offset, ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY, entry);
			// Posts arrive as VoArticles and are repacked into a ClipItemPage, so all three types
			// share the conversion below.
			page = new ClipItemPage();
			page.setNext(voArticles.getNext());
			page.setArticles(voArticles.getItems());
			break;
		case UNKOWN:
			break;
		}

		if (page != null) {
			CardMetaBuilder.Result result = cardMetaBuilder.buildClipAndArticles(page,
					CLIP_ID, needSummary, null);
			// The cursor is stored even when the page has no articles, so an empty page with next
			// "-1" still ends paging.
			cardLinkMetas[dataType.ordinal()].next = page.getNext();

			ArrayList<Article> articles = result.getArticles();
			if (articles != null && articles.size() > 0) {
				grabCardLink(dataType).setNext(page.getNext());
				// Set again because grabCardLink on the line before resets next to null when it
				// has to create the list.
				cardLinkMetas[dataType.ordinal()].next = page.getNext();
				cardMetas = cardMetaBuilder.buildCardMetaList(null, articles);
			} else {
				cardMetas = new ArrayList<CardMeta>(0);
			}
		}

		return cardMetas;
	}

	/**
	 * Nulls both lists and cursors, so getCardLink returns null and the next fetch starts from the
	 * first page.
	 */
	public void clear() {
		try {
			rwLocker.writeLock().lock();
			for (int i = 0; i < DataType.values().length; i++) {
				cardLinkMetas[i].next = null;
				cardLinkMetas[i].cardLink = null;
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public CardLink getCardLink(DataType dataType) {
		try {
			this.rwLocker.readLock().lock();
			return cardLinkMetas[dataType.ordinal()].cardLink;
		} finally {
			this.rwLocker.readLock().unlock();
		}
	}

	/**
	 * Creates the list on first use and resets that type's cursor to null at the same time. Its
	 * callers here already hold the write lock.
	 */
	private CardLink grabCardLink(DataType dataType) {
		CardLink cardLink = cardLinkMetas[dataType.ordinal()].cardLink;
		if (cardLink == null) {
			cardLink = new CardLink(CuttUserDataManager.CLIP_ID);
			cardLinkMetas[dataType.ordinal()].cardLink = cardLink;
			cardLinkMetas[dataType.ordinal()].next = null;
		}
		return cardLink;
	}

	/**
	 * Clip id given to every list and to the builder, shared by all three data types.
	 */
	public final static String CLIP_ID = "cutt_user_data_clip_id";
}
