/*
 * Exercises ClipManager's clip feeds against the test server, starting from the seed state. It
 * covers first and further pages of a clip with its headlines, a topic clip narrowed to one
 * subject, and paged article comments. It also checks when a load comes from the stored copy
 * rather than the server, and when the clip update time reaches AppCountsManager. Counts follow
 * from the seed: c1 yields five items on its first page and two on the next.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType.NORMAL;
import static com.dormevio.zhiyue.server.ServerState.map;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ClipManagerTest extends ServerTestBase {

    /**
     * Item id of the first atom of the first card, that is, the head of the feed.
     */
    private String first(CardLink link) {
        return link.getCardMetas().get(0).getAtoms().get(0).getItemId();
    }

    @Test
    public void clipFeedLoadsPagesWithHeadLinesAndInform() throws Exception {
        signIn("u1");
        ClipManager clips = app.getZhiyueModel().getClipManager();
        // Nothing is loaded for c1 yet, so getData is null until getNew runs.
        assertNull(clips.getData("c1", null));

        CardLink link = clips.getNew("u1", "c1", NORMAL, new ExcuteTrace(), null);
        assertEquals(5, link.size());
        assertEquals("ia7", first(link));
        assertEquals("城西新开一座图书馆", link.getHeadLines().get(1).getTitle());
        assertSame(link, clips.getData("c1", null));
        // The clip's next cursor is "5", equal to the item count of the first page.
        assertEquals("5", clips.getClip("c1", null).getNext());

        // an article added meanwhile does not shift the next page: the page's inform went back
        state().table("articles").add(map("id", "a8", "itemId", "ia8", "clipId", "c1", "title", "新", "time", 1800000000));
        // getMore returns the number of items appended, here 2, so the link grows from 5 to 7, and
        // the later ia8 is not among them.
        assertEquals(2, clips.getMore("c1", NORMAL, null, null));
        assertEquals(7, link.size());
        assertNull(link.getAtom("ia8"));
        // Once the last page has been read, getMore returns -1.
        assertEquals(-1, clips.getMore("c1", NORMAL, null, null));

        // The last argument, "s1", selects a subject, so the c2 feed carries that subject and only
        // its two items.
        CardLink topic = clips.getNew("u1", "c2", NORMAL, null, "s1");
        assertEquals("周末去哪儿", topic.getSubject().getTitle());
        assertEquals(2, topic.size());

        // Comments are paged by cursor: the first call's next is "m3", passing it back yields the
        // rest, and "-1" marks the end.
        ArticleComments comments = clips.getArticleComment("a1", null, 0, null, 0, 0);
        assertEquals("m3", comments.getNext());
        comments = clips.getArticleComment("a1", comments.getNext(), 0, null, 0, 0);
        assertEquals("离家很近。", comments.getItems().get(0).getText());
        assertEquals("-1", comments.getNext());
    }

    @Test
    public void storedFirstPageRemoteReloadRemovalAndInvalidation() throws Exception {
        ClipManager clips = app.getZhiyueModel().getClipManager();
        ExcuteTrace trace = new ExcuteTrace();
        // With nothing stored yet, the first getNew goes to the server, so the trace is not from
        // local.
        clips.getNew(null, "c1", NORMAL, trace, null);
        assertFalse(trace.isFromLocal());
        state().table("articles").add(map("id", "a8", "itemId", "ia8", "clipId", "c1", "title", "新", "time", 1800000000));

        // A second getNew serves the stored first page, still headed by ia7, while getNewRemote
        // bypasses it and sees ia8 first.
        assertEquals("ia7", first(clips.getNew(null, "c1", NORMAL, trace, null)));
        assertTrue(trace.isFromLocal());
        assertEquals("ia8", first(clips.getNewRemote(null, "c1", NORMAL, trace, null)));
        assertFalse(trace.isFromLocal());
        clips.getNew(null, "c1", NORMAL, trace, null);
        assertTrue(trace.isFromLocal());
        // Removing the stored clip sends the next getNew back to the server.
        clips.removeStoredClip(null, "c1", null);
        clips.getNew(null, "c1", NORMAL, trace, null);
        assertFalse(trace.isFromLocal());

        // invalidateData drops both the loaded link and the clip, so getMore has no cursor to
        // continue from and returns -1.
        clips.invalidateData("c1", null);
        assertNull(clips.getData("c1", null));
        assertNull(clips.getClip("c1", null));
        assertEquals(-1, clips.getMore("c1", NORMAL, null, null));
    }

    @Test
    public void clipTimeStoredOnlyWhenNewerWithAUser() throws Exception {
        ClipManager clips = app.getZhiyueModel().getClipManager();
        AppCountsManager counts = app.getZhiyueModel().getAppCountsManager();
        // Without a user id, getNewRemote leaves the stored clip update time at 0.
        clips.getNewRemote(null, "c1", NORMAL, null, null);
        assertEquals(0, counts.getOldClipUpdateTime("c1"));

        signIn("u1");
        clips.getNewRemote("u1", "c1", NORMAL, null, null);
        assertEquals(1700121600L, counts.getOldClipUpdateTime("c1"));

        counts.updateClipTime("u1", "c1", "1900000000");
        clips.getNewRemote("u1", "c1", NORMAL, null, null);
        // A later time set by updateClipTime is kept over the server's older 1700121600, so only a
        // newer time replaces the stored one.
        assertEquals(1900000000L, counts.getOldClipUpdateTime("c1"));
    }
}
