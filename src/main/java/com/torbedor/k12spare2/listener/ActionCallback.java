/*
 * Callback for an action click carrying an action code and its data.
 */
package com.torbedor.k12spare2.listener;

import android.view.View;

public interface ActionCallback<T> {

    void onActionClick(View v, int action, T data);
}
