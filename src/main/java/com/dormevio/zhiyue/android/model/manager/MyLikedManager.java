/*
 * Keeps the current user's liked articles as one paged card list and a next cursor, guarded by a
 * read/write lock. getNew and getNewRemote reset the cursor and load the first page, local-first
 * or remote. getMore loads from the cursor and reports how many cards were added. Both go through
 * getMoreMyLiked, which calls the API, builds card metas and then replaces or appends. likeArticle
 * and cancelLikeArticle edit the list in place, and likeArticle falls back to a full load when no
 * page has been loaded yet.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class MyLikedManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();
	/**
	 * Null until the first load. clear replaces it with an empty list instead of nulling it.
	 */
	CardLink cardLink = null;
	/**
	 * Null means no page loaded yet or a reload pending. "-1" means the last page was reached.
	 */
	String myLikedNext = null;

	final ArticleManager articleManager;
	final UserManager userManager;
	boolean needSummary;
	final CardMetaBuilder cardMetaBuilder;

	public MyLikedManager(UserManager userManager,
			ArticleManager articleManager, CardMetaBuilder cardMetaBuilder,
			boolean needSummary) {
		this.articleManager = articleManager;
		this.userManager = userManager;
		this.needSummary = needSummary;
		this.cardMetaBuilder = cardMetaBuilder;
	}

	/**
	 * Replaces the list so a later getNew starts from the first page.
	 */
	public void clear() {
		try {
			rwLocker.writeLock().lock();
			cardLink = new CardLink(MYLIKED_CLIP_ID);
			myLikedNext = null;
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * Lazily creates the list. The callers here already hold the write lock.
	 */
	private CardLink grabCardLink() {
		if (cardLink == null)
			cardLink = new CardLink(MYLIKED_CLIP_ID);
		return cardLink;
	}

	/**
	 * Returns the live list object without copying it. It is null before any load or clear.
	 */
	public CardLink getData() {
		try {
			this.rwLocker.readLock().lock();
			return cardLink;
		} finally {
			this.rwLocker.readLock().unlock();
		}
	}

	public CardLink getNew() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return getNew(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
	}

	public CardLink getNewRemote() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		return getNew(ContentProviderTemplateMethod.ExcuteType.REMOTE);
	}

	/**
	 * Clears the cursor first so the request asks for the first page, and the result replaces the
	 * list.
	 */
	public CardLink getNew(ContentProviderTemplateMethod.ExcuteType excuteType) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();
			this.myLikedNext = null;
			return this.getMoreMyLiked(false, excuteType);
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public int getMore() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();
			// At the end marker, -1 is returned and no request is made.
			if (myLikedNext != null && myLikedNext.equals("-1"))
				return -1;

			// Taken before the fetch so the result is the number of cards added. For example, 20
			// before and 35 after returns 15, and an empty later page returns 0.
			int oldSize = grabCardLink().size();

			CardLink got = getMoreMyLiked(true,
					ContentProviderTemplateMethod.ExcuteType.REMOTE_ONLY);
			int newSize = got.size();

			return newSize - oldSize;
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public void likeArticle(Article article) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		// With no cursor, no page is known to be loaded, so a full first-page load replaces the
		// local insert.
		if (myLikedNext == null) {
			getNew();
			return;
		}

		try {
			rwLocker.writeLock().lock();

			if (article != null) {
				CardMetaAtom cardAtom = grabCardLink().getAtom(
						article.getItemId());
				// Inserts at the head only when no atom with that item id exists, so liking twice
				// adds no duplicate card.
				if (cardAtom == null) {
					CardMeta cardMeta = new CardMeta(1);
					cardMeta.add(new CardMetaAtom(article.getItemId(), article,
							null, CardMetaAtom.ArticleType.MYLIKED));
					grabCardLink().addBeforeHead(cardMeta);
				}
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	/**
	 * Removes locally without a request, and only from a non-empty list. check is run both before
	 * and after the removal.
	 */
	public void cancelLikeArticle(String articleId) {

		try {
			rwLocker.writeLock().lock();

			checkCardLink();
			if (grabCardLink().atomSize() > 0)
				grabCardLink().removeAtom(articleId);
			checkCardLink();
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	private CardLink getMoreMyLiked(boolean isMore, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws HttpException, DataParserException,
			NetworkUnusableException, IOException {
		checkCardLink();
		// A null myLikedNext asks for the first page. Paged calls pass the stored cursor.
		ClipItemPage cuttMyLiked = ZhiyueApi.getInstance().getMyLiked(
				userManager.getUserId(), myLikedNext, excuteType);
		if (cuttMyLiked != null) {
			CardMetaBuilder.Result result = cardMetaBuilder.buildClipAndArticles(
					cuttMyLiked, MYLIKED_CLIP_ID, needSummary, null);

			ArrayList<Article> articles = result.getArticles();
			// next moves with every page, so an empty last page still ends paging.
			myLikedNext = cuttMyLiked.getNext();

			if (articles != null && articles.size() > 0) {
				grabCardLink().setNext(myLikedNext);

				ArrayList<CardMeta> cardMetas = cardMetaBuilder
						.buildCardMetaList(null, articles);
				// A later page is appended. A first page resets the list and puts its cards at the
				// head.
				if (isMore) {
					grabCardLink().append(cardMetas);
				} else {
					grabCardLink().reset();
					grabCardLink().addBeforeHead(cardMetas);
				}
			} else if (!isMore) {
				// An empty first page replaces the list; an empty later page keeps it.
				cardLink = new CardLink(MYLIKED_CLIP_ID);
			}

			// Headlines come only from the first page; appended pages keep the existing ones.
			if (!isMore)
				grabCardLink().setHeadLines(result.getHeadLines());
		}
		checkCardLink();

		// Returns the live list, which is never null here because grabCardLink creates it if
		// needed.
		return grabCardLink();
	}

	private void checkCardLink() {
		if (cardLink != null)
			cardLink.check();
	}

	/**
	 * Clip id for every list this manager creates and for building the liked page.
	 */
	public final static String MYLIKED_CLIP_ID = "my_liked_clip_id";
}
