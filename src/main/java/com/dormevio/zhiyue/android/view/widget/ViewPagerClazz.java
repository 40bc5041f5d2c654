/*
 * Puts a BannerPager into the given LinearLayout, replacing whatever the layout held. The pager is
 * fed from the class's own copy of the list through an anonymous PagerAdapter whose pages come
 * from the subclass's initItem. setData swaps that copy and refreshes the adapter. Because every
 * page reports POSITION_NONE, each refresh rebuilds the pages instead of keeping old ones.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging banner put into a container: one page per item, each built by initItem.
 */
public abstract class ViewPagerClazz<T> {

    /** The banner's pager; while touched it keeps the view it is given (a list) from taking the touch. */
    public static class BannerPager extends ViewPager {
        private View requestEventView;

        public BannerPager(Context context) {
            super(context);
        }

        public void setRequestEventView(View view) {
            requestEventView = view;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only a ViewGroup can be told not to intercept; any other view, or none, leaves
            // touches as usual. The flag is raised on down and move and released on up or cancel,
            // so the list scrolls again once the finger lifts.
            if (requestEventView instanceof ViewGroup) {
                int action = ev.getAction() & MotionEvent.ACTION_MASK;
                ((ViewGroup) requestEventView).requestDisallowInterceptTouchEvent(
                        action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    private final BannerPager pager;
    private final List<T> data = new ArrayList<T>();

    public ViewPagerClazz(LinearLayout container, Activity activity, List<T> list, LinearLayout.LayoutParams params) {
        // The caller's list is copied, so later changes to it reach the pager only through
        // setData.
        data.addAll(list);
        pager = new BannerPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by their own view, so initItem must return the view it added
                // to the container; destroyItem then removes that same view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return initItem(container.getContext(), container, position, data);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild each
                // page, so new data is always shown.
                return POSITION_NONE;
            }
        });
        // The container is emptied first, so the pager is its only child.
        container.removeAllViews();
        container.addView(pager, params);
    }

    /** Builds page position of list and adds it to container. */
    public abstract ImageView initItem(Context context, ViewGroup container, int position, List<T> list);

    public void setLayoutParams(LinearLayout.LayoutParams params) {
        pager.setLayoutParams(params);
    }

    public BannerPager getPager() {
        return pager;
    }

    public void setData(List<T> list) {
        data.clear();
        data.addAll(list);
        pager.getAdapter().notifyDataSetChanged();
    }
}
