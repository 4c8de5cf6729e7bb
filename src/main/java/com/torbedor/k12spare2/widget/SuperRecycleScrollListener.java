/*
 * Scroll listener that reads and writes the fields of the SuperRecycleView it was built with.
 * onScrolled records the last vertical delta and, when scrolling down near the end with a load
 * listener set, footer enabled and no load running or exhausted, flags loading and calls
 * onLoadMore. onScrollStateChanged uses that recorded delta to reset staggered span assignments
 * near the top. Both callbacks then forward to the view's custom scroll listener, if one is set.
 */
package com.torbedor.k12spare2.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.torbedor.iReader.plugin.PluginRely;

/**滚动监听*/
final class SuperRecycleScrollListener extends RecyclerView.OnScrollListener {

	private SuperRecycleView recycleView;

	SuperRecycleScrollListener(SuperRecycleView view) {
		recycleView = view;
	}

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// After an upward scroll in a staggered grid whose first visible item is before position
		// 15, span assignments are cleared so the layout manager recomputes which column each item
		// goes in.
		if (	recycleView.mLayoutManagerType == SuperRecycleView.LayoutManagerType.STAGGERED_GRID
				&& recycleView.mLastScrollDy < 0
				&& recycleView.getFirstVisiblePosition() < 15){
			StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recycleView.getLayoutManager();
			layoutManager.invalidateSpanAssignments();
		}
		PluginRely.onScrollStateChanged(recyclerView, newState);
		if (recycleView.mCustomScrollListener != null) {
			recycleView.mCustomScrollListener.onScrollStateChanged(recyclerView, newState);
		}
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Saved for onScrollStateChanged, which receives only the new state and not the scroll
		// direction.
		recycleView.mLastScrollDy = dy;
		// 自己实现的滑动到底部自动加载
		if (recycleView.mListener != null && recycleView.mIsFooterEnable
				&& !recycleView.mIsLoadingMore && !recycleView.mIsNoMoreData) {
			if (dy > 0) {
				final int lastVisibleItem = recycleView.getLastVisiblePosition();
				final int totalItemCount = (recycleView.mAutoLoadAdapter).getItemCount();
				// preloadCount moves the trigger earlier: with 20 items and preloadCount 3,
				// loading starts once item 16 or later is visible; with preloadCount 0, only the
				// last item (19) triggers it.
				if (lastVisibleItem >= totalItemCount - 1 - recycleView.preloadCount) {
					recycleView.setLoadingMore(true);
					recycleView.mLoadMorePosition = lastVisibleItem;
					recycleView.mListener.onLoadMore();
				}
			}
		}
		if (recycleView.mCustomScrollListener != null) {
			recycleView.mCustomScrollListener.onScrolled(recyclerView, dx, dy);
		}
	}
}
