/*
 * Lets the user change the avatar and nickname and upload both. onCreateView inflates the layout
 * itself, fills the photo and nickname from AccountManager and wires the clicks, while a text
 * watcher reverts any nickname over the byte limit to the last accepted value in savedNickName. A
 * picked photo arrives through onActivityResult and is kept in avatarBitmap; the confirm button
 * uploads through ProfileUploadTask behind a progress dialog, stores the result in AccountManager
 * on success and goes back. goBack opens UserFragment unless the arguments asked for finish mode,
 * in which case the base back navigation runs.
 */
package com.calvelix.app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelix.app.R;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.http.HttpRequest;
import com.calvelix.app.http.RequestTask;
import com.calvelix.app.profile.ProfileUploadTask;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.BitmapUtils;
import com.fenravel.utils.ByteUtils;
import com.fenravel.utils.NetworkUtils;
import com.fenravel.utils.photo.PhotoPicker;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 用户头像，用户昵称
 *
 */
public class EditPhotoAndNickFragment extends BaseFragment implements View.OnClickListener
{
    private ProgressDialog progressDialog;
    /**
     * Read from the is_Finish argument; when true, goBack uses the base navigation instead of
     * opening UserFragment.
     */
    private boolean isFinishMode = false;

    private TextView titleView;
    private Button actionButton;
    private EditText nickNameEdit;
    /**
     * Stays null until a photo is picked; submitProfile reads null as an unchanged avatar.
     */
    private Bitmap avatarBitmap;
    private View confirmButton;
    private CircleImageView photoView;
    private PhotoPicker photoHelper;

    private boolean hasTitleText = false;
    /**
     * Static, so the value is shared by every instance and outlives this screen; it holds the last
     * nickname that passed the byte limit check.
     */
    private static String savedNickName;//用来保存用户的之前昵称，当不满足条件时替换

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            isFinishMode = getArguments().getBoolean("is_Finish");
        }
    }

    @Override
    protected int getLayoutId()
    {
        // 0 together with the empty initView, because onCreateView is overridden and builds the
        // view directly.
        return 0;
    }

    @Override
    protected void initView()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = View.inflate(getActivity(), R.layout.fragment_photo_view, null);
        titleView = (TextView)view.findViewById(R.id.app_action_bar5_info);
        actionButton = (Button)view.findViewById(R.id.app_action_bar5_btn1);
        view.setOnClickListener(this);
        // A title argument shows the back button and sets hasTitleText, which also makes canPop
        // return false.
        if(getArguments() != null && getArguments().getString("Fragment_Text2_Key") != null)
        {
            titleView.setText(getArguments().getString("Fragment_Text2_Key"));
            hasTitleText = true;
            actionButton.setVisibility(View.VISIBLE);
        }
        else
        {
            hasTitleText = false;
            actionButton.setVisibility(View.INVISIBLE);
        }

        photoView = (CircleImageView)view.findViewById(R.id.iv_photo);
        view.findViewById(R.id.ll_change_photo).setOnClickListener(this);
        photoView.setImageBitmap(AccountManager.getInstance().getHeadPhoto());
        photoView.setOnClickListener(this);
        view.findViewById(R.id.app_action_bar5_btn1).setOnClickListener(this);
        confirmButton = view.findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        nickNameEdit = (EditText) view.findViewById(R.id.et_nick_name);
        // Set before the watcher is added, so filling in the current nickname does not run the
        // length check.
        nickNameEdit.setText(AccountManager.getInstance().getAccount());
        // Enables confirm from the stored nickname in AccountManager, not from the text field.
        updateConfirmButton();
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nickNameEdit.setEnabled(true);//设置昵称可编辑
            }

            @Override
            @SuppressLint("LongLogTag")
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit enables confirm exactly when the field is non-empty, overriding what
                // updateConfirmButton set.
                confirmButton.setEnabled(!TextUtils.isEmpty(charSequence));
                Log.i("asdxz", "onTextChanged: " + !TextUtils.isEmpty(charSequence));

                Log.d("EditPhotoAndNickFragment", "onTextChanged() called with: s = [" + charSequence + "], start = [" + i + "], before = [" + i1 + "], count = [" + i2 + "]");
            }

            //EditText输入结束的时候
            @Override
            @SuppressLint("LongLogTag")
            public void afterTextChanged(Editable editable) {
                Log.d("EditPhotoAndNickFragment", "afterTextChanged() called with: s = [" + editable + "]");
                // Reverting calls setText, which fires this watcher again with savedNickName; that
                // value passed the check before, so the second pass only stores it and the
                // recursion ends.
                validateNickName(editable);
            }
        });

        // The starting text becomes the fallback for the first edit over the limit.
        savedNickName = nickNameEdit.getText().toString();

        return view;
    }


    private void validateNickName(Editable editable) {
        //判断修改用户名
        if (!ByteUtils.isWithinByteLimit(editable.toString())) {//当输入的昵称超出长度限制时
            // Example: with savedNickName "abc", typing past the limit sets the field back to
            // "abc" with the cursor at its end, so the extra characters are dropped.
            nickNameEdit.setText(savedNickName);
            nickNameEdit.setSelection(nickNameEdit.length());
            Toast.makeText(activity, "昵称不能超过15个字",Toast.LENGTH_SHORT).show();
        }else {
            savedNickName = editable.toString();
        }
    }

    @Override
    public boolean canPop()
    {
        // false while a title argument is present, true otherwise.
        return hasTitleText ? false : true;
    }

    @Override
    public void onClick(View v)
    {
        // Taps arriving too fast after the previous one are ignored for every button.
        if (UiUtils.isRapidRepeat())
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.app_action_bar5_btn1://返回按钮
                super.goBack();
                break;
            case R.id.ll_change_photo:
            case R.id.iv_photo://点击头像
                // 打开图片选择器
                openPhotoPicker(v,activity);
                // 隐藏输入法
                this.hideKeyboard();
                break;
            case R.id.bt_confirm://确认修改
                // With no network no upload is attempted; only a toast is shown.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // 提交头像和昵称
                    submitProfile();
                } else {
                    Toast.makeText(activity, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void showProgress(String message)
    {
        // The dialog is indeterminate and can be cancelled; cancelling clears the band's ring data
        // listener but does not stop an upload already started.
        progressDialog = ProgressDialog.show(activity, "请稍后...", message, true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                BandManager.getInstance().setRingDataListener(null);
            }
        });
    }

    private void dismissProgress()
    {
        // Needs showProgress to have run first, since progressDialog is only assigned there.
        progressDialog.dismiss();
    }

    /**
     * 提交头像和昵称
     * */
    private void submitProfile()
    {
        final String newNick = nickNameEdit.getText().toString();
        // Spaces are stripped only for this check: "  " fails with a toast, while " ab " is sent
        // as typed.
        if (newNick.replaceAll(" ", "").length() > 0) {

            ProfileUploadTask task = new ProfileUploadTask(activity);
            task.setCallback(new RequestTask.RequestCallback() {

                @Override
                public void onLocalLoaded() {}

                @Override
                public void onLocalFailed() {}

                @Override
                public void onSuccess(HttpRequest request) {
                    // The callbacks touch views, so they switch to the UI thread first.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                            // On success the photo saved is whatever photoView shows now, and the
                            // nickname is read again from the field rather than taken from
                            // newNick.
                            dismissProgress();
                            // 保存当前的数据
                            AccountManager.getInstance().setHeadPhoto(BitmapUtils.drawableToBitmap(photoView
                                    .getDrawable()));
                            AccountManager.getInstance().updateAccount(nickNameEdit.getText().toString());
                            savedNickName = nickNameEdit.getText().toString();//存储现在的昵称

                            goBack();
                        }
                    });
                }

                @Override
                public void onError(HttpRequest request) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
                            dismissProgress();
                        }
                    });
                }
            });

            // Three cases: a changed nickname with no new photo uploads only the nickname; a new
            // photo uploads both, even with the nickname unchanged; with nothing changed it goes
            // straight back without a request.
            if (!newNick.equals(AccountManager.getInstance().getAccount())
                    && avatarBitmap == null)
            {
                task.updateProfile(null, newNick);
                showProgress("正在上传昵称");
            }else if (avatarBitmap != null)
            {
                task.updateProfile(avatarBitmap, newNick);
                showProgress("正在上传昵称和头像");
            }else{
                goBack();
            }

        } else {
            Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开图片选择器
     *
     */
    private void openPhotoPicker(View anchor, Context context) {
        // A new picker is made on every open; onActivityResult recreates one when the screen was
        // rebuilt in between.
        photoHelper = new PhotoPicker(this, context);
        photoHelper.show(anchor);
    }

    @Override
    public void goBack()
    {
        if(!isFinishMode)
        {
            String accountType = AccountManager.getInstance().getSocialType();

            // 先判断是否是第三方登录
            if((accountType.equals("qq"))||accountType.equals("weixin"))
            {
                // The bundle passes 1 for the "qq" or "weixin" social types and 2 for any other
                // type.
                activity.mainPresenter.showFragmentFade(activityFragmentManager, new UserFragment(), UiUtils.newBundle(1, false));
            }else
            {
                activity.mainPresenter.showFragmentFade(activityFragmentManager, new UserFragment(), UiUtils.newBundle(2, false));
            }
        }else
        {
            super.goBack();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen built again after the picker opened has no helper yet.
        if (photoHelper == null) {
            photoHelper = new PhotoPicker(this, activity);
        }
        photoHelper.onActivityResult(requestCode, data, new PhotoPicker.ImageCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // A null bitmap leaves the shown photo and avatarBitmap unchanged.
                if (bitmap != null) {

                    photoView.setImageBitmap(bitmap);
                    updateConfirmButton();
                    // Once set, avatarBitmap makes submitProfile upload the photo as well.
                    avatarBitmap = bitmap;
                }
            }
        });
    }

    private void updateConfirmButton() {
        String oldNick = AccountManager.getInstance().getAccount();
        // A null or empty stored nickname leaves confirm disabled until the user types.
        if (oldNick != null && oldNick.length() > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }
}
