/*
 * Checks CuttUserDataManager's per-type feeds of a user's liked, commented and posted articles.
 * getNew loads a first page for a DataType, and getMore appends the next page and returns its item
 * count. It returns 0 for an empty page and -1 once paging has ended, and clear drops every loaded
 * list.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dormevio.zhiyue.android.model.manager.CuttUserDataManager.DataType.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CuttUserDataManagerTest extends ServerTestBase {

    @Test
    public void userLikedCommentedAndPostedArticlesPage() throws Exception {
        CuttUserDataManager data = app.getZhiyueModel().getCuttUserDataManager();
        CardLink liked = data.getNew(LIKE, "u1", "profile");
        assertEquals(3, liked.size());
        assertEquals("ia5", liked.getCardMetas().get(0).getAtoms().get(0).getItemId());
        // u1's LIKE feed holds four items: three on the first page and one on the second, after
        // which getMore returns -1.
        assertEquals(1, data.getMore(LIKE, "u1"));
        assertNotNull(liked.getAtom("ia1"));
        assertEquals(-1, data.getMore(LIKE, "u1"));

        CardLink commented = data.getNew(COMMENT, "u1", "profile");
        assertEquals(2, commented.size());
        assertEquals("i2", commented.getCardMetas().get(0).getAtoms().get(0).getItemId());
        assertEquals(-1, data.getMore(COMMENT, "u1"));

        // Loading POST leaves the LIKE list in place: getCardLink(LIKE) is the same object, with
        // all four items.
        assertEquals(2, data.getNew(POST, "u1", "profile").size());
        assertSame(liked, data.getCardLink(LIKE));
        assertEquals(4, liked.size());
    }

    @Test
    public void emptyPageEndsUnknownLeavesListClearEmptiesAll() throws Exception {
        CuttUserDataManager data = app.getZhiyueModel().getCuttUserDataManager();
        // u2 has no likes, so the first getMore loads an empty list and returns 0, and the next
        // call returns -1.
        assertEquals(0, data.getMore(LIKE, "u2"));
        assertEquals(0, data.getCardLink(LIKE).size());
        assertEquals(-1, data.getMore(LIKE, "u2"));

        // UNKOWN yields an empty link, and getMore gives 0 for it.
        assertEquals(0, data.getNew(UNKOWN, "u1", "").size());
        assertEquals(0, data.getMore(UNKOWN, "u1"));

        data.getNew(POST, "u1", "");
        data.clear();
        assertNull(data.getCardLink(POST));
        assertNull(data.getCardLink(LIKE));
        // After clear, getMore on POST with no list loaded returns 2, reloading the posted items.
        assertEquals(2, data.getMore(POST, "u1"));
    }
}
