package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the app's changed copy of the com.handmark pull-to-refresh library (here
 * onInterceptTouchEvent may be overridden and hideFooterView exists). A small working version: a
 * header line above the wrapped view; pulling down from the top further than PULL_DP and letting
 * go starts a refresh, which calls the OnRefreshListener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final int PULL_DP = 64;

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final TextView header;
    private final Mode mode;
    private final int touchSlop;
    private final int pullDistance;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        this.mode = mode;
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, touchSlop, 0, touchSlop);
        header.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing header and calls the listener, unless a refresh is running. */
    public void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showHeader("正在刷新…");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    /** This version has no footer loading layout (it pulls from the start only): nothing to hide. */
    protected void hideFooterView() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        int action = event.getActionMasked();
        if (beingDragged && action == MotionEvent.ACTION_MOVE) {
            showHeader(event.getY() - initialY >= pullDistance ? "松开刷新" : "下拉刷新");
        } else if (beingDragged && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            beingDragged = false;
            if (action == MotionEvent.ACTION_UP && event.getY() - initialY >= pullDistance) {
                setRefreshing();
            } else {
                header.setVisibility(GONE);
            }
        } else {
            track(event);
        }
        return true;
    }

    /** Notes where a gesture starts and whether it has become a pull; true once it has. */
    private boolean track(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            beingDragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !beingDragged
                && event.getY() - initialY > touchSlop && isReadyForPull()) {
            beingDragged = true;
            showHeader("下拉刷新");
        }
        return beingDragged;
    }

    private void showHeader(String text) {
        header.setText(text);
        header.setVisibility(VISIBLE);
    }
}
