/*
 * Shows the user's account name and masked phone number, and opens the photo and nickname editor
 * or the profile editor in sliding fragments. Views are bound through annotations. initView
 * creates a UserDataPresenter, whose updateView call fills the subtitles and the action-bar title.
 * When the fragment is shown again, only the name is refreshed.
 */
package com.calvelix.app.ui.fragment;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.presenter.UserDataPresenter;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.UserDataView;
import com.calvelix.app.ui.widget.ItemHelp;
import com.calvelix.app.util.UiUtils;

public class UserDataFragment extends BaseFragment<UserDataPresenter> implements UserDataView {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_data;
    }

    @BindView(R.id.ih_name)
    ItemHelp ih_name;

    @BindView(R.id.ih_tel)
    ItemHelp ih_tel;

    @BindView(R.id.app_action_bar5_info)
    TextView mActionBarText;

    @BindView(R.id.app_action_bar5_btn1)
    Button mBackBtn;

    @OnClick(R.id.ih_user_photo)
    void photoClick(){
        // Opens the photo and nickname editor with a finish bundle.
        activity.mainPresenter.showFragmentSlide(activityFragmentManager
                , new EditPhotoAndNickFragment(),
                UiUtils.newFinishBundle("修改头像昵称",true)
                , true);


    }

    @OnClick(R.id.ih_info)
    void infoClick(){
       openEditPage();
    }

    @OnClick(R.id.app_action_bar5_btn1)
    void BackClick(){
        goBack();
    }

    @Override
    protected void initView() {
        presenter=new UserDataPresenter(activity,this);
        presenter.updateView();
    }

    @Override
    public void updateView() {
        AccountManager accountManager=AccountManager.getInstance();
        ih_name.setSubtitle(accountManager.getAccount());
        // The phone row is filled only when a phone number is stored; otherwise it keeps its
        // layout subtitle.
        if (!TextUtils.isEmpty(accountManager.getTel())){
            String phone = accountManager.getTel();
            ih_tel.setSubtitle(maskPhone(phone));
        }
        if (getArguments()!=null){
            // The title comes from Fragment_Text2_Key, and is set only when arguments exist.
            mActionBarText.setText(getArguments().getString("Fragment_Text2_Key"));
        }

    }


    /**
     * Keeps the first three and the last characters from index 7: 13812345678 becomes 138****5678.
     * The number must have at least 7 characters, or substring throws.
     */
    public String maskPhone(String number) {
        return number.substring(0, 3) + "****" + number.substring(7, number.length());
    }



    @Override
    public void goBack() {
        super.goBack();
    }


    @Override
    public boolean canPop() {
        return super.canPop();
    }

    private void openEditPage() {
        // A rapid repeat is ignored, so only one UserFragment is pushed.
        if (!UiUtils.isRapidRepeat()) {
            // A qq or weixin social type opens UserFragment with bindType 1; any other type uses 2.
            // The type must not be null.
            String type=AccountManager.getInstance().getSocialType();
            int bindType=2;
            if (type.equals("qq")||type.equals("weixin")){
                bindType=1;
            }
            activity.mainPresenter.showFragmentSlide(activityFragmentManager
                    , new UserFragment(),
                    UiUtils.newBundle(bindType, true)
                    , true);
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the name is refreshed on showing again; the phone and title keep their earlier
        // values.
        if (!hidden) {
            ih_name.setSubtitle(AccountManager.getInstance().getAccount());

        }
    }
}
