/*
 * Drives the home screen. It tells whether the current hour lies outside a two-hour window, checks
 * for a band firmware update keyed by the paired device's name, and loads the home content with a
 * fallback to a cached copy. It also opens a full-width sport picker. Both network calls run on
 * the io scheduler and report back on the main thread, where they call into the HomeView.
 */
package com.calvelix.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calvelix.app.api.ApiClient;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.FenraVelApplication;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.model.entity.AppHome.AppHome;
import com.calvelix.app.model.entity.RomUpdate;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.HomeView;
import com.calvelix.app.ui.widget.SportsSelectDialog;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.CacheUtils;
import com.fenravel.utils.NetworkUtils;
import com.fenravel.utils.SettingsStore;

import java.util.Calendar;

/**
 * Presenter for the home screen. Network results are stored in the inherited subscription field, and
 * each new request overwrites the previous one.
 */
public class HomePresenter extends BasePresenter<HomeView>{
    public static final String TAG = HomePresenter.class.getName();
    private SportsSelectDialog.Builder builder;
    private SportsSelectDialog dialog;
    public HomePresenter(Context context, HomeView view){
        super(context,view);
    }

    /**
     * False only when the hour of day is 3 or 4, which covers 03:00 to 04:59. For example, 04:30
     * gives false and 05:00 gives true.
     */
    public boolean isServiceHour(){
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if(hour <3||hour >4){
            return true;
        }
        return false;
    }

    /**
     * Returns without a request when there is no network, no context, or no product key, that is
     * when the stored device name is empty or starts with neither "o" nor "m".
     */
    public void checkRomUpdate(){
        if(NetworkUtils.isNetworkAvailable(context)){
            if(null==context){
                return;
            }
            String romVersion = AccountManager.getInstance().getRomVersion();
            String productKey = null;
            String name = SettingsStore.getString("bt_device_name","");
            if(null!=name&&name.length()>0){
                // The first character of the device name picks the key prefix. "o…" gives "opal"
                // plus the hardware version and "m…" gives "mini" plus the hardware version. The
                // match is case-sensitive, so "O…" yields no key.
                String mName =  name.substring(0, 1);
                if(mName.length()>0 && mName.equals("o")){
                    productKey = "opal"  + AccountManager.getInstance().getHardwareVersion();
                }else if(mName.length()>0 && mName.equals("m")){
                    productKey = "mini" + AccountManager.getInstance().getHardwareVersion();
                }
            }

            if(null==productKey){
                return;
            }

            // The product key and the account's ROM version are the two query inputs.
            subscription = ApiClient.getService().checkRomVersion(productKey,romVersion)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<RomUpdate>() {
                        @Override
                        public void onCompleted() {}
                        @Override
                        public void onError(Throwable e) {e.printStackTrace();}
                        @Override
                        public void onNext(RomUpdate romUpdate) {
                            // The view is refreshed only when the response reports no success. A
                            // successful response does nothing here, and errors are only printed.
                            if(!romUpdate.isSuccess()){
                                view.refresh();
                            }
                        }
                    });
        }
    }

    /**
     * homeUrl is built only for the log line below, with the token written as a literal mask. The
     * real request passes the same values as separate arguments to fetchAppHome.
     */
    public void loadHome(){
        String homeUrl =  AppUrls.getHost()+"&appType=0&android=1&authToken=***&socialType="+SettingsManager.getInstance().getPlatform()+
                "&socialId="+AccountManager.getInstance().getSocialId()+
                "&channel="+ FenraVelApplication.channel+
                "&longitude="+AccountManager.getInstance().getLongitude()+
                "&latitude="+AccountManager.getInstance().getLatitude()+
                "&phoneType="+AccountManager.getInstance().buildPhoneTypeParam(false)+
                "&deviceType="+AccountManager.getInstance().buildDeviceTypeParam(false);
        UiUtils.logInfo("Home访问接口:"+homeUrl);
        // The phone-type parameter has its "%3B" replaced with ";" before it is sent. The logged
        // URL keeps the encoded form.
        subscription = ApiClient.getService().fetchAppHome(0,1,AccountManager.getInstance().getAuthToken(),SettingsManager.getInstance().getPlatform(),AccountManager.getInstance()
                .getSocialId(),FenraVelApplication.channel,AccountManager.getInstance().getLongitude(),AccountManager.getInstance().getLatitude(),AccountManager.getInstance().buildPhoneTypeParam(false).replace("%3B",";"),
                AccountManager.getInstance().buildDeviceTypeParam(false))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<AppHome>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        UiUtils.logInfo("homeJson onError");
                        // On failure, the AppHome that onNext last cached under "appHome" is shown
                        // instead of fresh content.
                        view.setLoading(false);
                        AppHome home = (AppHome)CacheUtils.with(context).get("appHome");
                        view.showAppHome(home);
                        e.printStackTrace();
                    }
                    @Override
                    public void onNext(AppHome appHome) {
                        // Caching before display gives the error path above something to fall back
                        // on.
                        CacheUtils.with(context).put("appHome", appHome);
                        Log.d(TAG, "homeJson getSuccess");
                        view.showAppHome(appHome);
                        // setLoading receives true after a successful load and false after an
                        // error.
                        view.setLoading(true);
                    }
                });
    }

    /**
     * builder and dialog are replaced on each call. Each button handler shows its screen and then
     * dismisses this dialog.
     */
    public void showSportsDialog(Activity mActivity){
        builder = new SportsSelectDialog.Builder(context);
        builder.setRunListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id){
                // Run opens the outdoor run, exercise the indoor workout, history the history page.
                view.openOutdoor();
                // The qualified HomePresenter.this.dialog is needed because the listener's own
                // dialog parameter shadows the field.
                HomePresenter.this.dialog.dismiss();
            }
        });
        builder.setExerciseListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id){
                view.openIndoor();
                HomePresenter.this.dialog.dismiss();
            }
        });
        builder.setHistoryListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id){
                view.openHistory();
                HomePresenter.this.dialog.dismiss();
            }
        });

        dialog =  builder.create();
        dialog.show();
        // Once the dialog is shown, its window width is set to the display width in pixels so it
        // spans the screen.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }

}
