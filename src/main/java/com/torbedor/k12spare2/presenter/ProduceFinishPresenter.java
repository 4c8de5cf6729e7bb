/*
 * Presenter for the page shown after a drawing is finished. It reads the drawing's file path from
 * the fragment arguments in onCreate; the other methods depend on that path. It offers three
 * actions: start a new drawing, share the drawing, or preview it full-screen. The first two also
 * send a click event to the analytics service.
 */
package com.torbedor.k12spare2.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.fragment.ProduceFinishFragment;

import java.util.ArrayList;

public final class ProduceFinishPresenter extends FragmentPresenter<ProduceFinishFragment> {

    /**
     * Stays null if the fragment had no arguments; an empty string if the arguments lack the key.
     */
    private String producePath;

    public ProduceFinishPresenter(ProduceFinishFragment view) {
        super(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;

        args = getView().getArguments();
        if (args != null) {
            // Key written by DoodlePresenter.gotoProduceFinish.
            producePath = args.getString("producePath", "");
        }
    }

    public final String getProducePath() {
        return producePath;
    }

    public final void gotoNewProduce() {
        EventMapData map;

        // Closing this page is all "new drawing" does here; the event is logged after the finish
        // call.
        getView().finish();
        map = new EventMapData();
        map.page_name = "漫创完成页";
        map.page_key = "doodle_finish_page";
        map.cli_res_name = "点击继续创作";
        map.cli_res_type = "click_re_create";
        PluginRely.clickEvent(map);
    }

    public final void gotoShareProduce() {
        EventMapData map;
        String cachePath;
        Bundle args;

        args = new Bundle();
        args.putString("picUrl", producePath);
        args.putString("type", "image");
        args.putString("shareType", "");
        args.putBoolean("localErrPoster", false);
        // The share dialog is started before the copy below, so the file copy runs after the
        // dialog launch call has returned.
        PluginRely.startActivityOrFragment(getView().getActivity(), AppUtils.makePluginUrl("pluginwebdiff_k12group") + "/SelectShareDialogFragment", args);

        // The cache file name is the path's hashCode, so one source path always maps to the same
        // cache file, and a later share reuses it.
        cachePath = PATH.getCacheDir() + producePath.hashCode();
        // The copy is skipped when that file already exists, even if the source file has since
        // changed.
        if (!FILE.isExist(cachePath)) {
            FILE.copy(producePath, cachePath);
        }

        map = new EventMapData();
        map.page_name = "漫创完成页";
        map.page_key = "doodle_finish_page";
        map.cli_res_name = "点击分享";
        map.cli_res_type = "click_share";

        PluginRely.clickEvent(map);
    }

    public final void previewPic() {
        Bundle args;
        ArrayList<String> images;

        // Does nothing for a missing or empty path; otherwise opens the image detail page on a
        // one-element list at index 0.
        if (!TextUtils.isEmpty(producePath)) {
            images = new ArrayList<>();
            images.add(producePath);

            args = new Bundle();
            args.putStringArrayList("imageInfo", images);
            args.putInt("currentPosition", 0);
            PluginRely.startActivityOrFragment(getView().getActivity(), AppUtils.makePluginUrl("pluginwebdiff_k12bookstore3") + "/ImageDetailFragment", args);
        }
    }
}
