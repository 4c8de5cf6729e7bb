/*
 * Presenter for the doodle page. Once a drawing is produced, it opens the finish page with the
 * drawing's path. It then posts a task on the view's handler to close the doodle page 600 ms
 * later.
 */
package com.torbedor.k12spare2.presenter;

import android.os.Bundle;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12spare2.fragment.DoodleFragment;
import com.torbedor.k12spare2.fragment.ProduceFinishFragment;

public final class DoodlePresenter extends FragmentPresenter<DoodleFragment> {

    public DoodlePresenter(DoodleFragment view) {
        super(view);
    }

    public final void gotoProduceFinish(String producePath) {
        Bundle args;

        args = new Bundle();
        // ProduceFinishPresenter reads this same key back in its onCreate.
        args.putString("producePath", producePath);
        getView().getCoverFragmentManager().startFragment(new ProduceFinishFragment(), args);
        // close the doodle page once the finish page is shown
        getView().getHandler().postDelayed(new DoodleFinishTask(this), 600);
    }

}
