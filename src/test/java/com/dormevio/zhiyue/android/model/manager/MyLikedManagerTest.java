/*
 * Covers MyLikedManager, the signed-in user's liked-articles feed; each test signs in u1 first. It
 * checks paging with getNew and getMore, likeArticle putting an article at the head, and
 * cancelLikeArticle removing it. It also checks an empty later page, and that getNew may serve a
 * stored first page where getNewRemote asks the server.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dormevio.zhiyue.server.ServerState.map;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyLikedManagerTest extends ServerTestBase {

    private static String head(CardLink link) {
        return link.getCardMetas().get(0).getAtoms().get(0).getItemId();
    }

    /**
     * Parses a minimal Article from JSON with a fixed id and the given itemId, which is all the
     * like calls read in these tests.
     */
    private static Article article(String itemId) throws Exception {
        return JsonParser.getValueEx("{\"id\":\"x\",\"itemId\":\"" + itemId + "\"}", Article.class);
    }

    @Test
    public void myLikedLoadsPagesAndFollowsLikes() throws Exception {
        signIn("u1");
        MyLikedManager liked = app.getZhiyueModel().getMyLikedManager();
        CardLink link = liked.getNew();
        assertEquals(3, link.size());
        // Three liked items come on the first page and one on the second, four in all.
        assertEquals(1, liked.getMore());
        assertEquals(-1, liked.getMore());

        // Liking ia7 twice takes the list from four to five only, so the repeated like adds no
        // second entry.
        liked.likeArticle(article("ia7"));
        liked.likeArticle(article("ia7"));
        assertEquals(5, link.size());
        assertEquals("ia7", head(link));

        liked.cancelLikeArticle("ia7");
        assertNull(link.getAtom("ia7"));
        assertEquals(4, link.size());
    }

    @Test
    public void anEmptyLastPageKeepsTheListAndEndsPaging() throws Exception {
        signIn("u1");
        MyLikedManager liked = app.getZhiyueModel().getMyLikedManager();
        CardLink link = liked.getNew();
        // Deleting one of u1's likes on the server leaves the second page empty: getMore returns 0
        // but keeps the same three-item list, then -1.
        state().table("likes").remove(state().where("likes", "userId", "u1").get(0));
        assertEquals(0, liked.getMore());
        assertSame(link, liked.getData());
        assertEquals(3, link.size());
        assertEquals(-1, liked.getMore());
    }

    @Test
    public void likeReloadsWhenNothingLoadedAndRemoteSkipsStoredCopy() throws Exception {
        signIn("u1");
        MyLikedManager liked = app.getZhiyueModel().getMyLikedManager();
        state().table("likes").add(map("userId", "u1", "itemId", "ia7", "time", 1800000000));
        // With nothing loaded, liking reloads the first page from the server, which already has
        // ia7 at its head, so the list holds three rather than four.
        liked.likeArticle(article("ia7"));
        assertEquals("ia7", head(liked.getData()));
        assertEquals(3, liked.getData().size());

        state().table("likes").add(map("userId", "u1", "itemId", "ia6", "time", 1800003600));
        // getNew returns the stored first page, still headed by ia7, while getNewRemote reaches
        // the server and sees the newer ia6.
        assertEquals("ia7", head(liked.getNew()));
        assertEquals("ia6", head(liked.getNewRemote()));
    }
}
