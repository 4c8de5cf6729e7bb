/*
 * Callback for a data fetch: success with a cache flag, or failure.
 */
package com.torbedor.k12spare2.listener;

public interface DataCallback<T> {

    void onFetchSuccess(T data, boolean fromCache);

    void onFetchFail(int code, String message);
}
