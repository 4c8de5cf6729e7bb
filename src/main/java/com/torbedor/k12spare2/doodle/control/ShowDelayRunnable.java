package com.torbedor.k12spare2.doodle.control;

/**
 * Shows the panel again (posted when the finger lifts from the doodle view).
 */
final class ShowDelayRunnable implements Runnable {
    private final DoodlePanelLayout mPanel;

    ShowDelayRunnable(DoodlePanelLayout panel) {
        mPanel = panel;
    }

    @Override
    public void run() {
        mPanel.showPanel();
    }
}
