/*
 * Robolectric test of NormalListTagView, a row of selectable tags. initData builds one child per
 * tag, clicks move the selection and report it through TagChangeCallback, setBadgeNum shows counts
 * keyed by tag id, and the view measures to a fixed height. No server is involved, so a bare
 * Activity hosts the view.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalListTagViewTest {

    @Test
    public void selectsTagsAndShowsBadges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NormalListTagView view = new NormalListTagView(activity);
        activity.setContentView(view);
        view.initData(new ArrayList<NormalListTagView.OrderPlacedListTagItem>(Arrays.asList(
                new NormalListTagView.OrderPlacedListTagItem(1, "全部"),
                new NormalListTagView.OrderPlacedListTagItem(2, "最新"),
                new NormalListTagView.OrderPlacedListTagItem(3, "精华"))));
        final List<String> changes = new ArrayList<String>();
        view.setCallback(new NormalListTagView.TagChangeCallback() {
            public void handle(int status, String name) {
                // Each change is recorded as the tag's id followed by its name, for example "2最新".
                changes.add(status + name);
            }
        });
        assertEquals(5, view.getChildCount()); // three tags with a spacer between each two
        View first = view.getChildAt(0), second = view.getChildAt(2), third = view.getChildAt(4);
        assertEquals("最新", ((TextView) second.findViewById(R.id.name)).getText().toString());
        // The first tag starts out selected.
        assertTrue(selected(first) && !selected(second));

        second.performClick();
        // A second click on the already-selected tag reports nothing, so only one change is
        // recorded.
        second.performClick();
        assertEquals(Arrays.asList("2最新"), changes);
        assertTrue(!selected(first) && selected(second));
        // getStatus returns the selected tag's id.
        assertEquals(2, view.getStatus());

        // Badges are keyed by the tag id as a string: 99 shows as it is, 100 is capped to "99+",
        // and "x" leaves tag 3's badge hidden.
        Map<String, String> badge = new HashMap<String, String>();
        badge.put("1", "99");
        badge.put("2", "100");
        badge.put("3", "x");
        view.setBadgeNum(badge);
        assertEquals("99", cue(first).getText().toString());
        assertEquals("99+", cue(second).getText().toString());
        assertEquals(View.INVISIBLE, cue(third).getVisibility());
        // Zero hides tag 1's badge, while "abc" on tag 2, which already showed a count, leaves its
        // badge visible.
        badge.put("1", "0");
        badge.put("2", "abc");
        view.setBadgeNum(badge);
        assertEquals(View.INVISIBLE, cue(first).getVisibility());
        assertEquals(View.VISIBLE, cue(second).getVisibility());

        // Selecting the third tag reports "3精华"; each initData then selects the first tag and
        // reports it, twice here, since the list is loaded again.
        third.performClick();
        view.initData(new ArrayList<NormalListTagView.OrderPlacedListTagItem>(Arrays.asList(
                new NormalListTagView.OrderPlacedListTagItem(4, "热门"),
                new NormalListTagView.OrderPlacedListTagItem(5, "关注"))));
        // listTag is the view's current item list, copied into a new ArrayList before being passed
        // back.
        view.initData(new ArrayList<NormalListTagView.OrderPlacedListTagItem>(view.listTag));
        assertEquals(Arrays.asList("2最新", "3精华", "4热门", "4热门"), changes);
        assertTrue(selected(view.getChildAt(0)));
        // Measured with an exact width of 480 and at most 800 in height, the view takes 44 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(44, view.getMeasuredHeight());
    }

    /**
     * A selected tag shows its border and disables its name; the helper asserts the two agree
     * before it returns.
     */
    static boolean selected(View tag) {
        boolean bordered = tag.findViewById(R.id.border).getVisibility() == View.VISIBLE;
        assertEquals(bordered, !tag.findViewById(R.id.name).isEnabled());
        return bordered;
    }

    static TextView cue(View tag) {
        return (TextView) tag.findViewById(R.id.cue_number);
    }
}
