/*
 * Builds a creation-tools screen that hands each of its actions to a ProduceToolPresenter attached
 * in the constructor. onCreateView inflates the layout and wires a title bar whose back button
 * finishes the screen. It also wires two clickable areas: one asks the presenter to open the
 * album, and the other starts doodling with an empty path. When the album returns under request
 * code 80001, the first selected path goes to the same gotoDoodle call. setTvTips lets callers
 * change the tip text once the view exists.
 */
package com.torbedor.k12spare2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.presenter.ProduceToolPresenter;

import java.util.ArrayList;

public class ProduceToolFragment extends BaseFragment<ProduceToolPresenter>
        implements View.OnClickListener {

    private View mRootView;
    private TextView mTvTips;
    private View mSelectPic;
    private View mEmptyLayer;
    private TitleBar mTitleBar;

    public ProduceToolFragment() {
        super();
        // The presenter is attached before any view exists, so mPresenter is already set when the
        // first lifecycle call runs.
        setPresenter(new ProduceToolPresenter(this));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_produce_tool, null);
        // initView needs mRootView already assigned, because every lookup runs against it.
        initView();
        return mRootView;
    }

    private void initView() {
        mTitleBar = (TitleBar) mRootView.findViewById(R.id.public_title);
        initTitleBar();
        mSelectPic = mRootView.findViewById(R.id.layout_select_pic);
        mEmptyLayer = mRootView.findViewById(R.id.layout_new_layer);
        mTvTips = (TextView) mRootView.findViewById(R.id.tv_tips);
        mSelectPic.setOnClickListener(this);
        mEmptyLayer.setOnClickListener(this);
    }

    private void initTitleBar() {
        mTitleBar.setNavigationIconDefault();
        mTitleBar.setImmersive(getIsImmersive());
        mTitleBar.setTitle("创作工具箱");
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only an OK result with extras proceeds. A result whose insert_biz_type is 1 is
            // ignored, and an empty or missing selected_result list starts nothing; only the first
            // entry of the list is used.
            case 80001: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.getInt("insert_biz_type", 0) != 1) {
                        ArrayList<String> selectedList = bundle.getStringArrayList("selected_result");
                        if (selectedList != null && selectedList.size() > 0) {
                            mPresenter.gotoDoodle(selectedList.get(0));
                        }
                    }
                }
            }
            break;
            default:
                // Other request codes go on to the base class handling.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the stored views; clicks from any other view do
        // nothing.
        if (v == mSelectPic) {
            mPresenter.gotoAlbumForDoodle();
        } else if (v == mEmptyLayer) {
            mPresenter.gotoDoodle("");
        }
    }


    public void setTvTips(String str) {
        // Valid only after onCreateView has run, since mTvTips is null before then.
        mTvTips.setText(str);
    }
}
