package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;

import org.apache.http.HttpException;

/**
 * Reads an article's comments from the server, a page at a time.
 */
public class CommentManager {

    final ZhiyueApi api;
    final ArticleManager articleManager;

    public CommentManager(ZhiyueApi api, ArticleManager articleManager) {
        this.api = api;
        this.articleManager = articleManager;
    }

    /** The page of comments after lastId (null = first page). */
    public ArticleComments getArticleComment(String articleId, String lastId, int source_filter,
                                             String author, int sort, int entityType)
            throws DataParserException, HttpException {
        // Nothing is held here. Each call goes to the api with its arguments unchanged, and its
        // exceptions pass to the caller.
        return api.getArticleComments(articleId, lastId, source_filter, author, sort, entityType);
    }
}
