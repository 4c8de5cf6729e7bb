/*
 * Adds load-more state and layout-independent position queries to RecyclerView. init registers a
 * SuperRecycleScrollListener, from this same package, on this view. The package-private fields
 * hold what that listener can read: the layout kind, the adapter, the loading and no-more flags,
 * and the preload count. setLayoutManager and setAdapter record their argument in those fields,
 * and the two position methods give one answer for linear, grid and staggered managers.
 */
package com.torbedor.k12spare2.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * RecyclerView that can load more when scrolled near its end (SuperRecycleScrollListener does the
 * watching) and reports its visible positions whatever its layout manager.
 */
public class SuperRecycleView extends RecyclerView {

    public enum LayoutManagerType {
        LINEAR, GRID, STAGGERED_GRID
    }

    /**
     * Told when the list nears its end.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    LayoutManagerType mLayoutManagerType;
    /**
     * The last vertical scroll delta.
     */
    int mLastScrollDy;
    RecyclerView.OnScrollListener mCustomScrollListener;
    OnLoadMoreListener mListener;
    boolean mIsFooterEnable;
    boolean mIsLoadingMore;
    boolean mIsNoMoreData;
    RecyclerView.Adapter mAutoLoadAdapter;
    /**
     * How many items before the end loading more starts.
     */
    int preloadCount;
    int mLoadMorePosition;

    public SuperRecycleView(Context context) {
        super(context);
        init();
    }

    public SuperRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new SuperRecycleScrollListener(this));
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // A staggered grid extends neither of the other managers. GridLayoutManager is a
        // LinearLayoutManager, so it has to be tested before the LINEAR fallback, which also
        // covers a null manager.
        if (layout instanceof StaggeredGridLayoutManager) {
            mLayoutManagerType = LayoutManagerType.STAGGERED_GRID;
        } else if (layout instanceof GridLayoutManager) {
            mLayoutManagerType = LayoutManagerType.GRID;
        } else {
            mLayoutManagerType = LayoutManagerType.LINEAR;
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // setLoadingMore only writes its flag, and nothing in this class clears it.
        mAutoLoadAdapter = adapter;
    }

    public void setLoadingMore(boolean loadingMore) {
        mIsLoadingMore = loadingMore;
    }

    public int getFirstVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        // GridLayoutManager subclasses LinearLayoutManager, so grids take this branch too; any
        // other manager type gives NO_POSITION.
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int first = NO_POSITION;
            // Takes the smallest first position over all spans, replacing a held NO_POSITION with
            // whatever comes next. Spans [-1, 4, 2] step through -1, then 4, then 2.
            for (int p : ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)) {
                if (first == NO_POSITION || (p != NO_POSITION && p < first)) {
                    first = p;
                }
            }
            return first;
        }
        return NO_POSITION;
    }

    public int getLastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                // NO_POSITION is -1, so max lets any real position win: spans [7, -1, 9] give 9,
                // and all-empty spans stay at NO_POSITION.
                last = Math.max(last, p);
            }
            return last;
        }
        return NO_POSITION;
    }
}
