/*
 * Runnable that opens the album picker plugin page for a result, passing a one-item limit among
 * its arguments. It runs only while the presenter's view is still attached.
 */
package com.torbedor.k12spare2.presenter;

import android.os.Bundle;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12spare2.dimens.AppUtils;

/**
 * Handed to the permission check in ProduceToolPresenter, so it may run later, after storage
 * permission is granted.
 */
final class AlbumLaunchTask implements Runnable {

    private ProduceToolPresenter presenter;

    AlbumLaunchTask(ProduceToolPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        Bundle args;
        String url;

        // The view may already be detached by the time this runs, so getView would have no
        // activity to start from.
        if (presenter.isViewAttached()) {
            args = new Bundle();
            args.putInt("insert_resource_type", 0);
            args.putInt("insert_max_num", 1);
            args.putInt("insert_biz_type", 1);
            url = AppUtils.makePluginUrl("pluginwebdiff_k12bookstore3") + "/AlbumFragment";
            PluginRely.startActivityOrFragmentForResult(presenter.getView().getActivity(), url, args, 80001, false);
        }
    }
}
