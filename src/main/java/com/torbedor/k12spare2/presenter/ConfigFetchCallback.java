/*
 * Handles the configuration fetch started by ProduceToolPresenter: it shows the returned message
 * as the view's tip text and updates the shared timestamp that decides the next fetch mode.
 */
package com.torbedor.k12spare2.presenter;

import com.torbedor.k12spare2.listener.DataCallback;
import com.torbedor.k12spare2.model.ConfigurationBody;

final class ConfigFetchCallback implements DataCallback<ConfigurationBody> {

    private ProduceToolPresenter presenter;

    ConfigFetchCallback(ProduceToolPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFetchSuccess(ConfigurationBody data, boolean fromCache) {
        // only a network result resets the refresh timer
        if (!fromCache) {
            // Written to the static field, so every ProduceToolPresenter instance reads this time
            // on its next fetchConfiguration.
            ProduceToolPresenter.lastFetchTime = System.currentTimeMillis();
        }
        // A cache hit and a network result may both arrive; each one updates the tip text.
        if (presenter.isViewAttached() && data != null) {
            presenter.getView().setTvTips(data.message);
        }
    }

    @Override
    public final void onFetchFail(int code, String message) {
    }
}
