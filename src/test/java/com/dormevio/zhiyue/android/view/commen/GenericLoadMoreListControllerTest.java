/*
 * Drives GenericLoadMoreListController directly, with string rows and a LoadCallBack that only
 * records calls. Each callback appends a line such as "new false" or "more [a, b]" to `calls`, so
 * the assertions check both the order and the number of loads. The tests feed data, reset the
 * footer, then tap it, send fake scroll-idle events or dispatch a pull-down gesture. They cover
 * the rule that paging waits for a pending load or a refresh, and the footer's no-more and no-data
 * states.
 */
package com.dormevio.zhiyue.android.view.commen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.main.sub.GrabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericLoadMoreListControllerTest {

    /**
     * JUnit makes a new test instance for each test, so this starts empty every time. Its size is
     * the number of loads that were requested.
     */
    final List<String> calls = new ArrayList<String>();

    /**
     * The controller makes one of these per row through `genericHolderView`, and the binder reads
     * it back from the row's tag.
     */
    static class RowHolder extends GenericListController.BaseHolderView {
        TextView text;
    }

    /** A list like the agree-users screen: one row layout, holders as tags, the 2-arg binder. */
    GenericLoadMoreListController<String> show(Activity activity, LoadMoreListView listView, View top) {
        // The list is attached to the activity before the controller is built around it.
        activity.setContentView(listView);
        GenericLoadMoreListController<String> controller = new GenericLoadMoreListController<String>(activity,
                android.R.layout.simple_list_item_1, listView, top, new SimpleSetViewCallBack<String>() {
                    @Override
                    public void setData(View v, String data) {
                        ((RowHolder) v.getTag()).text.setText(data);
                    }
                }, new GenericLoadMoreListController.LoadCallBack() {
                    public void loadNew(boolean isManual) {
                        calls.add("new " + isManual);
                    }

                    public void loadMore(List<Object> data) {
                        calls.add("more " + data);
                    }
                }) {
            @Override
            public GenericListController.BaseHolderView genericHolderView(View view) {
                RowHolder holder = new RowHolder();
                holder.text = (TextView) view.findViewById(android.R.id.text1);
                return holder;
            }
        };
        // Runs whatever the controller posted, so its first loadNew has already been recorded when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void loadsNewOnShowAndPullAndMoreAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreListView listView = new LoadMoreListView(activity);
        TextView top = new TextView(activity);
        GenericLoadMoreListController<String> controller = show(activity, listView, top);
        assertEquals(Arrays.asList("new false"), calls);

        // After `setData` with `resetFooter(true)`, the footer is set up so that a tap on it
        // requests another page.
        controller.setData(Arrays.asList("a", "b", "c"));
        controller.resetFooter(true);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = listView.getRefreshableView();
        // The top view sits at child 0, so the rows start at child 1 and "b" is child 2.
        assertSame(top, list.getChildAt(0));
        assertEquals("b", ((TextView) list.getChildAt(2)).getText().toString());

        // A tap on the footer pages once; further taps and scrolls wait for that load.
        listView.footer.getRootView().performClick();
        // The second tap and the scroll stop come while the first loadMore is still open. Both are
        // ignored, which leaves just one "more" entry.
        listView.footer.getRootView().performClick();
        scrollStops(list);
        assertEquals(Arrays.asList("new false", "more [a, b, c]"), calls);
        // Appending "d" and resetting the footer allows paging again. A scroll stop now pages with
        // all four items.
        controller.appendData(Arrays.asList("d"));
        controller.resetFooter(true);
        scrollStops(list);
        assertEquals("more [a, b, c, d]", calls.get(2));
        // Reset once more so that only the coming refresh can hold paging back.
        controller.resetFooter(true);

        // Pulling down from the top refreshes; paging waits while it runs.
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 through 40 to 300 at x 50, one event every 20 ms. That is a 290 px pull
        // down from the top, which must call loadNew(true) and leave the controller refreshing.
        float[] ys = {10, 40, 300, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
        assertEquals("new true", calls.get(3));
        assertTrue(controller.isRefreshing());
        // While refreshing, a scroll stop does not page, so the call count stays at 4.
        scrollStops(list);
        assertEquals(4, calls.size());
        controller.destroyLoading();
        assertFalse(controller.isRefreshing());

        calls.clear();
        // Inside GrabActivity with no top view, the first load is reported as manual.
        show(Robolectric.buildActivity(GrabActivity.class).setup().get(), new LoadMoreListView(activity), null);
        assertEquals(Arrays.asList("new true"), calls);
    }

    @Test
    public void footerShowsNoMoreOnlyWithRowsAndNoDataWhenEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreListView listView = new LoadMoreListView(activity);
        GenericLoadMoreListController<String> controller = show(activity, listView, null);
        TextView text = (TextView) listView.footer.getRootView().findViewById(R.id.tv_clm_text);
        View image = listView.footer.getRootView().findViewById(R.id.iv_clm_no_data);

        // With no rows, resetFooter(false) hides the footer text entirely.
        controller.resetFooter(false);
        assertEquals(View.GONE, text.getVisibility());

        // With one row, the footer says there is no more. Tapping it requests nothing, so only the
        // first loadNew is in `calls`.
        controller.setData(Arrays.asList("a"));
        controller.resetFooter(false);
        assertEquals("没有更多了", text.getText().toString());
        listView.footer.getRootView().performClick();
        assertEquals(1, calls.size());

        // After clearing, `setNoData` shows its text with the image. With the image turned off on
        // the list, a later `setNoData` keeps it hidden.
        controller.clear();
        controller.notifyDataSetChanged();
        controller.setNoData("还没有人");
        assertEquals("还没有人", text.getText().toString());
        assertEquals(View.VISIBLE, image.getVisibility());
        listView.setNoDataImageVisible(false);
        controller.setNoData("");
        assertEquals(View.GONE, image.getVisibility());
    }

    /**
     * Sends SCROLL_STATE_IDLE to the list's own registered scroll listener. This is the point
     * where the controller decides whether to page, so no real scrolling is needed.
     */
    static void scrollStops(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
