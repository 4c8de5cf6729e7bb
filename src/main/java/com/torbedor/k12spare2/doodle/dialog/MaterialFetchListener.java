/*
 * Receives the material fetch answers for MaterialBitmapDialog and maps them onto its view states,
 * filling its adapter on success and choosing between the list and the error view on failure.
 */
package com.torbedor.k12spare2.doodle.dialog;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12spare2.listener.DataCallback;
import com.torbedor.k12spare2.model.MeterialBody;

final class MaterialFetchListener implements DataCallback<MeterialBody> {

	private MaterialBitmapDialog dialog;
	
	MaterialFetchListener(MaterialBitmapDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onFetchSuccess(MeterialBody result, boolean fromCache) {
		// An empty cached result leaves the current view as it is; an empty network result shows
		// the empty view.
		if (result == null || result.material == null || result.material.size() == 0) {
			if (!fromCache) {
				dialog.showEmptyView();
			}
			return;
		}
		// The grid is made visible before new data is set and the adapter is refreshed.
		dialog.showSuccessView();
		dialog.adapter.setData(result.material);
		dialog.recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onFetchFail(int errorCode, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			PluginRely.showToast(msg);
		}
		// A failure after an earlier answer has filled the adapter keeps the list showing; with no
		// items the error view appears, and tapping it fetches again.
		int count = dialog.adapter.getItemCount();
		if (count == 0) {
			dialog.showErrorView();
		} else {
			dialog.showSuccessView();
		}
		
	}

}
