// Stand-in for the host reader app's activity that shows plug-in pages.
package com.torbedor.iReader.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.ArrayList;

/**
 * Opens the plug-in URL of its intent (extra "url", arguments in extra "args"). URLs
 * plugin://pluginwebdiff_k12spare2/NAME open com.torbedor.k12spare2.fragment.NAME on the page
 * stack; the album plug-in answers with the picture the system property "k12.album.pick" names;
 * other plug-ins' pages are only recorded (by PluginRely). Back and keys go to the top page.
 */
public class HostActivity extends ActivityBase {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_ARGS = "args";
    private static final String PLUGIN_PREFIX = "plugin://pluginwebdiff_k12spare2/";
    private static final String ALBUM_URL = "plugin://pluginwebdiff_k12bookstore3/AlbumFragment";
    private static final int REQUEST_PERMISSION = 1;

    private CoverFragmentManager mCoverFragmentManager;
    private Runnable mPermissionTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCoverFragmentManager = new CoverFragmentManager(this, android.R.id.content);
        if (savedInstanceState == null && getIntent().getStringExtra(EXTRA_URL) != null) {
            startPage(getIntent().getStringExtra(EXTRA_URL), getIntent().getBundleExtra(EXTRA_ARGS), -1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HostApplication.get().mCurrActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (HostApplication.get().mCurrActivity == this) {
            HostApplication.get().mCurrActivity = null;
        }
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return mCoverFragmentManager;
    }

    /**
     * Opens a plug-in URL; requestCode (-1: none) comes back to the top page with the result.
     */
    public void startPage(String url, Bundle args, final int requestCode) {
        if (url.startsWith(PLUGIN_PREFIX)) {
            BaseFragment fragment;
            try {
                fragment = (BaseFragment) Class.forName("com.torbedor.k12spare2.fragment."
                        + url.substring(PLUGIN_PREFIX.length())).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no plug-in page " + url, e);
            }
            mCoverFragmentManager.startFragment(fragment, args, requestCode);
        } else if (url.startsWith(ALBUM_URL)) {
            final BaseFragment caller = mCoverFragmentManager.getTopFragment();
            String pick = System.getProperty("k12.album.pick", "");
            final Intent data = pick.isEmpty() ? null : new Intent();
            if (data != null) {
                ArrayList<String> selected = new ArrayList<>();
                selected.add(pick);
                data.putStringArrayListExtra("selected_result", selected);
            }
            new Handler(getMainLooper()).post(() -> {
                if (caller != null && caller.isAdded()) {
                    caller.onFragmentResult(requestCode, data == null ? RESULT_CANCELED : RESULT_OK, data);
                }
            });
        }
    }

    /**
     * Asks for a runtime permission; task runs once it is granted.
     */
    public void requestPermission(String permission, Runnable task) {
        mPermissionTask = task;
        requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable task = mPermissionTask;
        mPermissionTask = null;
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && task != null) {
            task.run();
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = mCoverFragmentManager.getTopFragment();
        if (top == null) {
            super.onBackPressed();
        } else if (!top.onBackPress()) {
            top.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment top = mCoverFragmentManager.getTopFragment();
        return (top != null && top.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }
}
