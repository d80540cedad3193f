/*
 * Abstract base activity that sets up each screen in a fixed order in onCreate: it drops the title
 * bar, inflates the subclass's layout from getLayoutId, binds Butter Knife fields, then calls
 * initView, so initView can already use bound views. Every lifecycle callback logs under the
 * subclass's name, and onResume and onPause report the activity to Umeng's MobclickAgent.
 */
package com.calvelix.app.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import butterknife.ButterKnife;

import com.calvelix.app.presenter2.BasePresenter;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity<T extends BasePresenter> extends FragmentActivity {

    protected T presenter;
    /**
     * Uses the runtime class, so log lines carry the concrete subclass name rather than
     * BaseActivity.
     */
    protected String tag = getClass().getSimpleName();

    protected abstract int getLayoutId();

    protected abstract void initView();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        Log.i(tag, "onCreate");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(tag, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(tag, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below; both run after the super call.
        MobclickAgent.onResume(this);
        Log.i(tag, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i(tag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(tag, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(tag, "onDestroy");
    }


}
