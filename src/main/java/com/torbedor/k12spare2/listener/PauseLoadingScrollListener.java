/*
 * Scroll listener that pauses bitmap loading in the shared VolleyLoader singleton while a
 * RecyclerView scrolls and resumes it when the scroll stops. Two flags choose whether dragging,
 * settling or both pause loading. Every state change and scroll event is then passed on to an
 * optional wrapped listener.
 */
package com.torbedor.k12spare2.listener;

import android.support.v7.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

public final class PauseLoadingScrollListener extends RecyclerView.OnScrollListener {

    private final boolean pauseOnDrag;
    private final boolean pauseOnSettle;
    /**
     * Optional; null means events are consumed here only.
     */
    private final RecyclerView.OnScrollListener delegate;

    public PauseLoadingScrollListener(boolean pauseOnDrag, boolean pauseOnSettle) {
        this(pauseOnDrag, pauseOnSettle, null);
    }

    public PauseLoadingScrollListener(boolean pauseOnDrag, boolean pauseOnSettle, RecyclerView.OnScrollListener delegate) {
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnSettle = pauseOnSettle;
        this.delegate = delegate;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                // Idle always resumes, whatever the flags, so loading cannot stay paused once
                // scrolling ends.
                VolleyLoader.getInstance().resumeLoadBitmap();
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                if (pauseOnDrag) {
                    // With pauseOnDrag false, a drag leaves the loader in whatever state it was
                    // already in.
                    VolleyLoader.getInstance().pauseLoadBitmap();
                }
                break;
            }
            case RecyclerView.SCROLL_STATE_SETTLING: {
                if (pauseOnSettle) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                }
                break;
            }
        }
        //delegate if needed
        if (delegate != null) {
            // Forwarded after the pause or resume, so the wrapped listener sees the loader already
            // updated.
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //delegate if needed
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
