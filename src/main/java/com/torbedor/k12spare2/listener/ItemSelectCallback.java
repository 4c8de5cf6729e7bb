/*
 * Callback for picking an item in a list at a position.
 */
package com.torbedor.k12spare2.listener;

import android.view.View;

public interface ItemSelectCallback<T> {

    void onItemSelect(View v, T item, int position);
}
