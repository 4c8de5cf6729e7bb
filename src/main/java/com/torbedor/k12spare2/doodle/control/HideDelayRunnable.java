package com.torbedor.k12spare2.doodle.control;

/**
 * Hides the panel (posted when a touch on the doodle view starts).
 */
final class HideDelayRunnable implements Runnable {
    private final DoodlePanelLayout mPanel;

    HideDelayRunnable(DoodlePanelLayout panel) {
        mPanel = panel;
    }

    @Override
    public void run() {
        mPanel.hidePanel();
    }
}
