/*
 * Shows a bottom-anchored dialog that loads a list of material pictures into a grid and turns a
 * picked picture into a doodle bitmap item. The constructor builds the layout, shows the loading
 * state and starts a fetch whose answers go to MaterialFetchListener, which switches between the
 * loading, empty, error and success states and fills the adapter. The caller passes the doodle
 * view, an existing item or null, and a drop position through setDoodleBitmap before any pick.
 * Each pick either creates a new item or swaps the bitmap of the current one; picks, close and
 * submit are all reported through actionListener with an action code.
 */
package com.torbedor.k12spare2.doodle.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.window.BaseDialog;
import com.torbedor.k12spare2.R;
import com.torbedor.k12spare2.adapter.MaterialAdapter;
import com.torbedor.k12spare2.listener.ActionCallback;
import com.torbedor.k12spare2.listener.ItemSelectCallback;
import com.torbedor.k12spare2.dimens.ApiUrls;
import com.torbedor.k12spare2.dimens.AppUtils;
import com.torbedor.k12spare2.dimens.BitmapUtil;
import com.torbedor.k12spare2.doodle.DoodleBitmap;
import com.torbedor.k12spare2.doodle.DoodlePen;
import com.torbedor.k12spare2.doodle.DoodleSelectableItemBase;
import com.torbedor.k12spare2.doodle.DoodleView;
import com.torbedor.k12spare2.doodle.control.DoodleSizeUtil;
import com.torbedor.k12spare2.model.CacheMode;
import com.torbedor.k12spare2.model.MeterialBody;
import com.torbedor.k12spare2.model.MeterialItem;
import com.torbedor.k12spare2.widget.EmptyView;
import com.torbedor.k12spare2.widget.GridSpacingItemDecoration;
import com.torbedor.k12spare2.widget.SuperRecycleView;

public final class MaterialBitmapDialog extends BaseDialog implements View.OnClickListener, ItemSelectCallback<MeterialItem> {
	
	/**
	 * init runs inside the constructor, so the first fetch starts before any setter on this dialog
	 * can be called.
	 */
	public MaterialBitmapDialog(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Package-private so MaterialFetchListener can reach the grid and its adapter directly.
	 */
	SuperRecycleView recyclerView;
	private GridLayoutManager layoutManager;
	MaterialAdapter adapter;
	private EmptyView emptyView;
	
	private ImageView closeIcon;
	private ImageView submitIcon;
	
	private TextView titleText;
	
	private DoodleView doodleView;
	
	/**
	 * Null until the first pick creates one, unless the caller passed an existing item; once set,
	 * later picks reuse it and report code 4.
	 */
	private DoodleBitmap doodleBitmap;
	private float positionX;
	private float positionY;
	private ActionCallback<DoodleBitmap> actionListener;
	
	public void setOnActionClickListener(ActionCallback<DoodleBitmap> actionListener) {
		this.actionListener = actionListener;
	}
	
	/**
	 * Must run before the user picks an item, because onItemSelect reads the doodle view's width
	 * and height; the position is only used when doodleBitmap is null.
	 */
	public void setDoodleBitmap(DoodleView doodleView, DoodleBitmap doodleBitmap, float positionX, float positionY) {
		this.doodleView = doodleView;
		this.doodleBitmap = doodleBitmap;
		this.positionX = positionX;
		this.positionY = positionY;
	}
	
	protected float getDimAmount() {
		return 0.2f;
	}
	
	protected int getDialogHeight() {
		return AppUtils.dipToPixel(getContext(), 220);
	}

	protected int getDialogGravity() {
		return Gravity.BOTTOM;
	}
	
	public void init() {
		setCanceledOnTouchOutside(false);
		ViewGroup view = (ViewGroup) View.inflate(getContext(), R.layout.dialog_material_bitmap, null);
		recyclerView = (SuperRecycleView) view.findViewById(R.id.material_recycler_view);
		// Column count by device: landscape gives 9, a portrait tablet 6, a portrait phone 5.
		int spanCount = AppUtils.isLandscape(getContext()) ? 9 : (AppUtils.isTabletDevice() ? 6 : 5);
		layoutManager = new GridLayoutManager(getContext(), spanCount);
		int hPadding = AppUtils.dipToPixel(getContext(), 15);
		int vPadding = AppUtils.dipToPixel(getContext(), 12);
		int hSpace = getContext().getResources().getDimensionPixelOffset(R.dimen.material_select_item_horizontal_space);
		int vSpace = getContext().getResources().getDimensionPixelOffset(R.dimen.material_select_item_vertical_space);
		// Both spacing dimensions are halved (e.g. 10px becomes 5px) before being used as the four
		// per-cell decoration offsets.
		hSpace >>= 1;
		vSpace >>= 1;
		recyclerView.setPadding(hPadding, vPadding, hPadding, vPadding);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(hSpace, vSpace, hSpace, vSpace));
		adapter = new MaterialAdapter(getContext());
		adapter.setOnItemSelectListener(this);
		recyclerView.setAdapter(adapter);
		emptyView = (EmptyView) view.findViewById(R.id.material_empty_view);
		emptyView.setTips("网络错误,点击重试", "暂无数据");
		emptyView.setNoDataTip("空空如也", R.drawable.default_pic_no_data);
		// One square size is shared by the error and no-data images so both states look alike.
		int emptySize = AppUtils.dipToPixel2(100);
		emptyView.getErrorView().findViewById(R.id.iv_empty_error).setLayoutParams(new LinearLayout.LayoutParams(
				emptySize, emptySize));
		emptyView.getNoneView().findViewById(R.id.iv_empty_none).setLayoutParams(new LinearLayout.LayoutParams(
				emptySize, emptySize));
		// Retry loading when the error view is clicked
		emptyView.setOnViewClickListener(new EmptyView.OnViewClickListener() {
			@Override
			public void onErrorViewClick(View v) {
				fetchMeterial();
			}
		});
		closeIcon = (ImageView) view.findViewById(R.id.bottom_layout_icon_close);
		submitIcon = (ImageView) view.findViewById(R.id.bottom_layout_icon_submit);
		titleText = (TextView) view.findViewById(R.id.bottom_layout_center_text);
		titleText.setText("青禾素材库");
		closeIcon.setOnClickListener(this);
		submitIcon.setOnClickListener(this);
		setContentView(view);
		// Loading is shown first so the grid stays hidden until the listener chooses success,
		// empty or error.
		showLoadingView();
		fetchMeterial();
	}
	
	public void fetchMeterial() {
		// With CACHE_THEN_NET the listener's fromCache flag tells a cached answer from a network
		// one.
		AppUtils.fetch(CacheMode.CACHE_THEN_NET, ApiUrls.MATERIAL_URL, MeterialBody.class, new MaterialFetchListener(this));
	}
	
	public void showLoadingView() {
		// Every state except success uses INVISIBLE rather than GONE, so the grid keeps its layout
		// space while hidden.
		recyclerView.setVisibility(View.INVISIBLE);
		emptyView.loading();
	}
	
	public void showEmptyView() {
		recyclerView.setVisibility(View.INVISIBLE);
		emptyView.loadSuccess(true);
	}
	
	public void showSuccessView() {
		recyclerView.setVisibility(View.VISIBLE);
		emptyView.loadSuccess(false);
	}
	
	public void showErrorView() {
		recyclerView.setVisibility(View.INVISIBLE);
		emptyView.loadError();
	}
	
	
	@Override
	public void onClick(View v) {
		// Action codes: 1 = close, 2 = submit
		if (v == closeIcon) {
			// The dialog is dismissed before the callback runs; the item passed on may be null if
			// nothing was picked.
			dismiss();
			if (actionListener != null) {
				actionListener.onActionClick(v, 1, doodleBitmap);
			}
		} else if (v == submitIcon) {
			dismiss();
			if (actionListener != null) {
				actionListener.onActionClick(v, 2, doodleBitmap);
			}
		}
	}

	@Override
	public void onItemSelect(View item, MeterialItem selectedItem, int position) {
		// Entries without a picture address are ignored silently.
		if (selectedItem == null || TextUtils.isEmpty(selectedItem.pic)) {
			return;
		}
		// Only pictures already on disk at their hashed download path can be used; this dialog
		// starts no download.
		if (!FILE.isExist(PluginRely.getDownloadFullIconPathHashCode(selectedItem.pic))) {
			PluginRely.showToast("本图片未下载");
			return;
		}
		
		
		// The size arguments are a quarter of the doodle view, e.g. 270 and 480 for a 1080x1920
		// view.
		Bitmap bitmap = BitmapUtil.createBitmapFromPath(selectedItem.getPicPath(), doodleView.getWidth() / 4, doodleView.getHeight() / 4);
		// Action codes: 3 = new bitmap created, 4 = existing bitmap replaced
		if (this.doodleBitmap == null) {
			// A new item gets the default BITMAP pen size for the view's unit size, centred on the
			// stored position.
			this.doodleBitmap = new DoodleBitmap(doodleView, bitmap, DoodleSizeUtil.getDefaultSize(DoodlePen.BITMAP, doodleView.getUnitSize()), positionX, positionY, DoodleSelectableItemBase.EPointType.PivotCenter);
			if (actionListener != null) {
				actionListener.onActionClick(item, 3, doodleBitmap);
			}
		} else {
			// The existing item is reused, so the stored position is not applied here.
			doodleBitmap.setBitmap(bitmap);
			if (actionListener != null) {
				actionListener.onActionClick(item, 4, doodleBitmap);
			}
		}
		
	}
	
}
