/*
 * Base class for fragments hosted in FenraVelMainActivity. onAttach records the host and its
 * fragmentManager. onCreateView inflates the subclass layout, binds its views with ButterKnife and
 * calls initView, and onDestroyView drops the root view. goBack pops the back stack and hands this
 * page's params to the fragment it picks as the one underneath, through onReceiveParams.
 * setAnimationEnabled can switch off transitions for a fragment and its children, and
 * onCreateAnimation checks that flag.
 */
package com.calvelix.app.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import java.util.HashMap;
import java.util.List;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    /**
     * Set by setParams and passed by goBack to the page being returned to; it stays null if
     * setParams was never called.
     */
    public HashMap<String, Object> params;
    protected T presenter;
    public FenraVelMainActivity activity;
    /**
     * goBack sets this before popping, and nothing in this class resets it.
     */
    public boolean popping = false;
    public FragmentManager activityFragmentManager;

    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast means the fragment can only attach to FenraVelMainActivity. Any other host
        // throws ClassCastException here.
        activity = (FenraVelMainActivity) context;
        activityFragmentManager = activity.fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For a subclass returning 0 nothing is inflated or bound, and rootView stays null.
        // initView still runs, and null is returned, so that fragment has no view of its own.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
        }
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // fragment的根view设置成null
        rootView = null;
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        //默认开启fragment动画，可以通过setAnimationEnabled() 更改
        if (!animationEnabled) {
            // An empty Animation with zero duration ends at once, so the transaction shows no
            // visible transition. Returning null instead would let the animation set on the
            // transaction run.
            animation = new Animation() {
            };
            animation.setDuration(0);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return animation;
    }

    public boolean canPop() {
        return false;
    }

    public void onReturnToPage() {

    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    // 返回到此页面时接收被关闭页面的参数
    public void onReceiveParams(HashMap<String, Object> params) {


    }

    protected abstract void initView();

    /**
     * 设置layoutId布局文件
     */
    protected abstract int getLayoutId();

    public void onVisibilityChanged(boolean visibility) {

    }


    public void goBack() {
        popping = true;
        hideKeyboard();
        // 获取Fragment数量
        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            Fragment fragment = null;
            if (fragments != null) {
                // With two back stack entries, count is 2 and the fragment at index 1 of
                // getFragments() receives this page's params. It is looked up before
                // popBackStack(), which only schedules the pop.
                fragment = fragments.get(count - 1);
            }
            getActivity().getSupportFragmentManager().popBackStack();
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onReceiveParams(this.params);
            }
        }
    }


    public void hideKeyboard() {

        Window window = activity.getWindow();
        // peekDecorView returns null if the window's decor view has not been created yet; in that
        // case there is no window token and the keyboard is left alone.
        View focusView = window.peekDecorView();
        if (focusView != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }


    }

    private boolean animationEnabled = true;

    /**
     * The flag is passed down recursively to every BaseFragment child, so disabling animation on a
     * container page also disables it on its nested pages. Null slots and children that are not
     * BaseFragment are skipped.
     */
    public void setAnimationEnabled(boolean enable) {
        this.animationEnabled = enable;
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (int i = 0; i < childFragments.size(); i++) {
                Fragment oneFragment = childFragments.get(i);
                if (oneFragment != null && oneFragment instanceof BaseFragment) {
                    ((BaseFragment) oneFragment).setAnimationEnabled(enable);
                }
            }
        }
    }
}
