/*
 * Handles sign-in through WeChat or QQ using ShareSDK, plus phone number checks, login broadcast
 * registration and a reusable progress dialog. authorize clears any earlier account and attaches a
 * listener. The listener turns cancel, error and complete into messages with codes 1, 2 and 3 and
 * routes them to handleMessage through UIHandler. On completion, handleMessage stores the token,
 * nickname, social type and social id in AccountManager and then runs a UserProfilesTask. The
 * task's callbacks lead to AccountManager.login with an image URL, and a successful image load
 * opens the photo and nickname page.
 */
package com.calvelix.app.presenter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.calvelix.app.R;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.LoginView;
import com.calvelix.app.util.UiUtils;
import com.calvelix.app.http.HttpRequest;
import com.calvelix.app.http.RequestTask;
import com.calvelix.app.profile.UserProfilesTask;

import java.util.HashMap;
import java.util.regex.Pattern;

public class LoginPresenter extends BasePresenter<LoginView> implements Handler.Callback {
    /**
     * Created lazily by showProgress and kept afterwards, so later calls re-show the same dialog.
     */
    public ProgressDialog progressDialog = null;
    public LoginPresenter(Context context, LoginView view){
        super(context,view);
    }

    /**
     * An empty number shows a toast and returns false. A number that fails the pattern is still
     * accepted when it has exactly 11 characters, so only other lengths get the error toast. For
     * example, a 10-digit string returns false.
     */
    public boolean isValidPhone(String phone) {
        boolean flag = false;
        if (TextUtils.isEmpty(phone)) {
            UiUtils.showToast(context, R.string.smssdk_write_mobile_phone);
        } else if (!Pattern.compile("^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$").matcher(phone).matches()) {
            if (phone.length() != 11)
                UiUtils.showToast(context, R.string.smssdk_write_right_mobile_phone);
            else
                flag = true;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * One receiver gets both the login and the user-info actions. It stays registered on this
     * context until unregisterLoginReceiver is called with the same receiver.
     */
    public void registerLoginReceiver(BroadcastReceiver r){
        IntentFilter filter = new IntentFilter("com.calvelix.app.ACTION_LOGIN");
        filter.addAction("com.calvelix.app.ACTION_USERINFO");
        context.registerReceiver(r, filter);
    }

    public void unregisterLoginReceiver(BroadcastReceiver r){
        context.unregisterReceiver(r);
    }

    public void loginWechat(){
        Platform weChat = ShareSDK.getPlatform(context, Wechat.NAME);
        authorize(weChat);
    }

    public void loginQQ(){
        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        authorize(qq);
    }

    /**
     * Initializes the SDK on every call, and a null platform is only logged. Any existing
     * authorization and account are removed first, so each attempt starts from a signed-out
     * platform. showUser(null) starts the request, and its outcome arrives through the listener
     * set below.
     */
    public void authorize(Platform plat){
        ShareSDK.initSDK(context);
        if(plat == null) {
            Log.d("thirdLogin:", "return");
            return;
        }
        if(plat.isAuthValid()){
            plat.removeAccount(true);
        }
        if(plat.isValid()){
            plat.removeAccount();
        }

        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform platform, int action, Throwable t) {
                t.printStackTrace();
                // 操作失败的处理代码
                Message msg = new Message();
                // Code 2 marks an error. arg2 carries the action code for actionName, and obj
                // carries the platform that handleMessage reads back.
                msg.what = 2;
                msg.arg2 = action;
                msg.obj = platform;
                com.mob.tools.utils.UIHandler.sendMessage(msg, LoginPresenter.this);
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                // 操作成功的处理代码
                //输出所有授权信息
                System.out.println(res);
                Message msg = new Message();
                // Code 3 marks completion and is the only code that leads to a login.
                msg.what = 3;
                msg.arg2 = action;
                msg.obj = platform;
                com.mob.tools.utils.UIHandler.sendMessage(msg, LoginPresenter.this);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 操作取消的处理代码
                Message msg = new Message();
                // Code 1 marks a cancel. It only produces log and debug text and leaves the
                // progress dialog as it is.
                msg.what = 1;
                msg.arg2 = action;
                msg.obj = platform;
                com.mob.tools.utils.UIHandler.sendMessage(msg, LoginPresenter.this);
            }

        });

        plat.showUser(null);
    }

    /**
     * Turns an action code into a name used only in log and toast text. Any code not listed gives
     * "UNKNOWN".
     */
    public static String actionName(int action) {
        switch(action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";
            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 7:
                return "ACTION_TIMELINE";
            case Platform.ACTION_USER_INFOR:
                return "ACTION_USER_INFOR";
            case 9:
                return "ACTION_SHARE";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        final int what = msg.what;
        UiUtils.logError("Login:"+what);
        //消息的来源
        final Platform plat = (Platform) msg.obj;
        String action = actionName(msg.arg2);
        if(null!=plat){
            switch (what) {
                case 1: {
                    // 取消
                    String text = plat.getName() + " canceled at " + action;
                    UiUtils.showToastIfDebug(context,text);
                    UiUtils.logInfo(text);
                }
                break;
                case 2: {
                    // 出错
                    String st = plat.getName() + " caught error at " + action;
                    UiUtils.showToastIfDebug(context, st);
                    // Unlike the debug toast above, this error toast is shown in every build, and
                    // the progress dialog is closed.
                    Toast.makeText(context, "登录出错", Toast.LENGTH_LONG).show();
                    dismissProgress();
                    UiUtils.logInfo(st);
                }
                break;
                case 3: {
                    // 完成
                    String userName = plat.getDb().get("nickname");
                    // The nickname falls back to the platform name when it is missing, empty or
                    // the literal text "null".
                    if(userName != null && userName.length() > 0 && !"null".equals(userName)){

                    }else {
                        userName = plat.getName();
                    }
                    String token = plat.getDb().getToken();
                    if(DebugConfig.isDebug())
                    UiUtils.logError("thirdtoken:"+(TextUtils.isEmpty(token) ? "" : "***"));
                    AccountManager.getInstance().setAuthToken(plat.getDb().getToken());
                    AccountManager.getInstance().updateAccount(userName);
                    String sociaType = plat.getName();
                    // The comparison ignores case. WeChat becomes "weixin", QQ becomes "qq", and
                    // any other platform keeps its own name.
                    if(sociaType.equalsIgnoreCase(Wechat.NAME)){
                        sociaType = "weixin";
                    }else if(sociaType.equalsIgnoreCase(QQ.NAME)){
                        sociaType = "qq";
                    }
                    AccountManager.getInstance().setSocialType(sociaType);
                    // WeChat takes its social id from the stored "openid" value, while other
                    // platforms use the platform user id.
                    if(plat.getName().equalsIgnoreCase(Wechat.NAME)){
                        AccountManager.getInstance().setSocialId(plat.getDb().get("openid"));
                    }else {
                        AccountManager.getInstance().setSocialId(plat.getDb().getUserId());
                    }

                    String text = plat.getName() + " completed at " + action+"user:"+userName;
                    UiUtils.showToastIfDebug(context,text);
                    UiUtils.logInfo(text);
                    // A final copy so the nested failure callback can test whether a name exists.
                    final String loginName = userName;
                    UserProfilesTask mUserProfilesTask = new UserProfilesTask(context);
                    mUserProfilesTask.loginRetryEnabled = true;
                    mUserProfilesTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onLocalLoaded() {
                        }

                        @Override
                        public void onLocalFailed() {
                        }

                        @Override
                        public void onSuccess(HttpRequest httpRequest) {
                            // The first login uses the current head photo URL. When it succeeds,
                            // the URL is read again and login is repeated, with the platform icon
                            // if the URL is now empty and the stored URL otherwise. This time
                            // LoginImageCallback is used, so the page opens only after that second
                            // load succeeds.
                            AccountManager.getInstance().login(AccountManager.getInstance().getHeadPhotoUrl(),new AccountManager.ResultCallback(){
                                @Override
                                public void onSuccess() {
                                    UiUtils.logError("loadImgSucces");
                                    String photoUrl = AccountManager.getInstance().getHeadPhotoUrl();
                                    if(TextUtils.isEmpty(photoUrl)){
                                        AccountManager.getInstance().login(plat.getDb().getUserIcon(),new LoginImageCallback());
                                    }else{
                                        AccountManager.getInstance().login(photoUrl,new LoginImageCallback());
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    UiUtils.logError("loadImgFail");
                                    // If the image fails to load, the photo page still opens
                                    // whenever a login name exists. Otherwise a network error
                                    // toast is shown.
                                    if(!TextUtils.isEmpty(loginName)){
                                        view.openPhotoAndNick();
                                    }else {
                                        Toast.makeText(context,context.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(HttpRequest httpRequest) {
                        }
                    });
                    // When the profile refresh reports an update, login runs with the platform's
                    // own icon. This is a second path to LoginImageCallback, separate from the
                    // success path above.
                    mUserProfilesTask.refresh(false, new UserProfilesTask.ProfileCallback(){
                        @Override
                        public void onUpdated() {
                            AccountManager.getInstance().login(plat.getDb().getUserIcon(),new LoginImageCallback());
                        }
                    });
                }
                break;
            }
        }
        return false;
    }

    /**
     * Opens the photo and nickname page only after an image loads. Image errors are ignored.
     */
    public class LoginImageCallback implements AccountManager.ResultCallback{
        @Override
        public void onSuccess() {
            view.openPhotoAndNick();
        }
        @Override
        public void onFailure() {

        }
    }

    /**
     * The first call creates an indeterminate, cancelable dialog. Its cancel listener does
     * nothing, so cancelling only closes the dialog.
     */
    public void showProgress(){
        if(progressDialog == null){
            progressDialog = ProgressDialog.show(context, context.getString(R.string.hold_on), context.getString(R.string.preparing_login), true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                public void onCancel(DialogInterface dialog){
                }
            });
        }else{
            progressDialog.show();
        }
    }

    /**
     * The instance is kept after dismissal, so a later showProgress reuses it.
     */
    public void dismissProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
