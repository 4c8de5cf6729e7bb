/*
 * Shows the finished drawing whose path the presenter supplies, and turns taps into presenter
 * actions: start a new drawing, share it, or preview the picture. Building the view also reports
 * an exposure event, and the title bar's back arrow finishes the fragment directly.
 */
package com.torbedor.k12spare2.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.presenter.ProduceFinishPresenter;

/**
 *     制作完成界面，
 *     包含了展示，分享，创作新的创作品
 */
public class ProduceFinishFragment extends BaseFragment<ProduceFinishPresenter> implements OnClickListener {
    private ImageView mPicShow;
    private View mProduceNew;
    private View mProduceShare;
    private View mRootView;
    private TitleBar mTitleBar;

    public ProduceFinishFragment() {
        // The presenter is set in the constructor, so initView can already ask it for the image
        // path.
        setPresenter(new ProduceFinishPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_produce_finish, null);
        initView();
        // An exposure event is sent every time onCreateView runs, so a recreated view reports
        // again.
        EventMapData data = new EventMapData();
        data.page_name = "漫创完成页";
        data.page_key = "doodle_finish_page";
        data.cli_res_name = "漫创完成页曝光";
        data.cli_res_type = "expose";
        PluginRely.showEvent(data);
        return mRootView;
    }

    private void initView() {
        mTitleBar = (TitleBar) mRootView.findViewById(R.id.public_title);
        initTitleBar();
        mProduceNew = mRootView.findViewById(R.id.btn_produce_new);
        mProduceShare = mRootView.findViewById(R.id.btn_produce_share);
        mPicShow = (ImageView) mRootView.findViewById(R.id.produce_pic_show);
        // The image is requested at the full display width and half the display height, e.g. a
        // 1080 by 2340 display asks for 1080 by 1170, and the result is set on the image view as
        // returned.
        Bitmap bitmap = VolleyLoader.getInstance().get(getActivity(), mPresenter.getProducePath(),
                PluginRely.getDisplayWidth(),
                PluginRely.getDisplayHeight() / 2);
        mPicShow.setImageBitmap(bitmap);
        mProduceNew.setOnClickListener(this);
        mPicShow.setOnClickListener(this);
        mProduceShare.setOnClickListener(this);
    }

    private void initTitleBar() {
        mTitleBar.setNavigationIconDefault();
        mTitleBar.setImmersive( getIsImmersive() );
        mTitleBar.setTitle("");
        // Back navigation finishes directly without going through the presenter.
        mTitleBar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }

    @Override
    public void onClick(View v) {
        if (v == mProduceNew) {
            mPresenter.gotoNewProduce();
        } else if (v == mProduceShare) {
            mPresenter.gotoShareProduce();
        } else if (v == mPicShow) {
            mPresenter.previewPic();
        }
    }

}
