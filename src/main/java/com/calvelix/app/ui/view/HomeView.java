package com.calvelix.app.ui.view;

import com.calvelix.app.model.entity.AppHome.AppHome;
import com.calvelix.app.ui.view.base.BaseView;

/**
 * Adds loading, refresh and retry callbacks to BaseView for home.
 */
public interface HomeView extends BaseView {

    void showAppHome(AppHome appHome);

    void setLoading(boolean enabled);

    void refresh();

    void onLoadStart();

    void onLoadStop();

    void onRetry();


}
