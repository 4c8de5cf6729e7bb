/*
 * Presenter for the drawing tool entry page. On view creation it fetches the configuration
 * message, either from cache alone or from cache then network, depending on how long ago a network
 * fetch last succeeded. It can also open the album picker after a storage permission check, or
 * open the doodle page for a chosen image path.
 */
package com.torbedor.k12spare2.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.dimens.ApiUrls;
import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.fragment.ProduceToolFragment;
import com.torbedor.k12spare2.model.CacheMode;
import com.torbedor.k12spare2.model.ConfigurationBody;

public final class ProduceToolPresenter extends FragmentPresenter<ProduceToolFragment> {

    /**
     * Static, so it is shared by all instances and survives presenter recreation. Only
     * ConfigFetchCallback updates it, and only on a network success. At 0 the first fetch is
     * always treated as stale.
     */
    static long lastFetchTime = 0;

    public ProduceToolPresenter(ProduceToolFragment view) {
        super(view);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        fetchConfiguration();
    }

    public final void gotoAlbumForDoodle() {
        AlbumLaunchTask task;

        task = new AlbumLaunchTask(this);
        // AlbumLaunchTask runs through the permission helper rather than directly, so the album
        // opens only after the write-storage permission check.
        K12Rely.checkPermissionIfNotRequest("", "android.permission.WRITE_EXTERNAL_STORAGE", getView().getString(R.string.zz_tip_msg_permission_request_sd), task);
    }

    public final void gotoDoodle(String path) {
        Bundle args;
        String url;

        url = AppUtils.makePluginUrl("pluginwebdiff_k12spare2") + "/DoodleFragment";
        args = new Bundle();
        // DoodleFragment receives the image path under this key.
        args.putString("path", path);
        PluginRely.startActivityOrFragment(getView().getActivity(), url, args);
    }

    public final void fetchConfiguration() {
        boolean forceUpdate;
        CacheMode fetchMode;

        // The window is 18 * 60 * 60 * 1000 = 64,800,000 ms, which is 18 hours. Math.abs also
        // treats a time that went backwards by over 18 hours as stale. For example, a value of 0
        // gives a large difference and forces CACHE_THEN_NET.
        forceUpdate = (Math.abs(System.currentTimeMillis() - lastFetchTime) > 18 * 60 * 60 * 1000);
        fetchMode = forceUpdate ? CacheMode.CACHE_THEN_NET : CacheMode.CACHE_ELSE_NET;//距离上次更新时间段，则更新
        AppUtils.fetch(fetchMode, ApiUrls.MESSAGE_URL, ConfigurationBody.class, new ConfigFetchCallback(this));
    }
}
