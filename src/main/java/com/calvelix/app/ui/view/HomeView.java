package com.calvelix.app.ui.view;

import com.calvelix.app.model.entity.AppHome.AppHome;
import com.calvelix.app.ui.view.base.BaseView;

/**
 * Adds loading, refresh and sport-screen callbacks to BaseView for home.
 */
public interface HomeView extends BaseView {

    void showAppHome(AppHome appHome);

    void setLoading(boolean enabled);

    void refresh();

    void openIndoor();

    void openOutdoor();

    void openHistory();


}
