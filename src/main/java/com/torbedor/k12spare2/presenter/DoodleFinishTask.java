/*
 * Delayed runnable that closes the doodle page if its view is still attached.
 */
package com.torbedor.k12spare2.presenter;

final class DoodleFinishTask implements Runnable {

    private DoodlePresenter presenter;

    DoodleFinishTask(DoodlePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (presenter.isViewAttached()) {
            presenter.getView().finish();
        }
    }
}
