// Stand-in for the host reader app's title bar.
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Page title bar: navigation icon at the left, title in the centre, menus at the right. Views
 * added with {@link LayoutParams} go to the centre (position 1) or the left beside the
 * navigation icon (position 3).
 */
public class TitleBar extends FrameLayout {

    private final int mNavigationWidth;
    private final TextView mTitle;
    private final LinearLayout mMenus;
    private TextView mNavigation;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNavigationWidth = dp(48);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mTitle.setTextColor(0xFF222222);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mMenus = new LinearLayout(context);
        mMenus.setGravity(Gravity.CENTER_VERTICAL);
        addView(mMenus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the host's back arrow at the left.
     */
    public void setNavigationIconDefault() {
        if (mNavigation == null) {
            mNavigation = new TextView(getContext());
            mNavigation.setText("<");
            mNavigation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            mNavigation.setTextColor(0xFF333333);
            mNavigation.setGravity(Gravity.CENTER);
            addView(mNavigation, new FrameLayout.LayoutParams(mNavigationWidth, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
    }

    /**
     * Immersive: the bar's content moves below the status bar it is drawn under.
     */
    public void setImmersive(boolean immersive) {
        setPadding(getPaddingLeft(), immersive ? PluginRely.getStatusBarHeight() : 0, getPaddingRight(),
                getPaddingBottom());
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        setNavigationIconDefault();
        mNavigation.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Adds a menu at the right; its view is asked for at once.
     */
    public void addMenu(Menu menu) {
        View view = menu.getMenuView();
        LinearLayout.LayoutParams lp = view.getLayoutParams() == null
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(view.getLayoutParams());
        lp.rightMargin = menu.getRightMargin();
        mMenus.addView(view, lp);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (params instanceof LayoutParams && ((LayoutParams) params).mPosition == LayoutParams.POSITION_LEFT) {
            ((LayoutParams) params).leftMargin += mNavigationWidth;
        }
        super.addView(child, index, params);
    }

    /**
     * Layout of a view added to the bar: position 1 = centre, 3 = left beside the navigation icon.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        static final int POSITION_CENTER = 1;
        static final int POSITION_LEFT = 3;
        final int mPosition;

        public LayoutParams(int width, int height, int position) {
            super(width, height, position == POSITION_CENTER ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mPosition = position;
        }
    }
}
