/*
 * Shows the current user's avatar, name and intro and routes taps to settings, own posts,
 * favourites or login through ARouter paths. The fragment is registered with the default EventBus
 * from onCreate to onDestroy, and its @Subscribe handlers refresh the views on login,
 * registration, profile-edit and logout events. getData fills the views from the user held by
 * LoginUtils, and resetEmpty restores the signed-out look. Every tap target except the version row
 * checks isLogin() and sends signed-out users to /login/login.
 */
package com.zalsatix.catnet.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.event.EditAvatarSucEvent;
import com.zalsatix.catnet.event.EditUserIntroSucEvent;
import com.zalsatix.catnet.event.EditUserNameSucEvent;
import com.zalsatix.catnet.event.LoginSucEvent;
import com.zalsatix.catnet.event.LogoutSucEvent;
import com.zalsatix.catnet.event.RegisterSucEvent;
import com.zalsatix.catnet.utils.DensityUtil;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ProgressDialog;
import com.zalsatix.catnet.utils.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description: 我的页面
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * View references are bound in onViewCreated and reused by getData, resetEmpty and the event
     * handlers.
     */
    private RoundedImageView mRivAvatar;
    private TextView mTvUserName;
    private TextView mTvIntro;
    private LinearLayout mLlVersion;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without this call the @Subscribe methods below
        // would never be invoked.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("我的");
        ImageView ivRight = view.findViewById(R.id.iv_right_img);
        //设置Toolbar头部图标
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.ic_setting);
        view.findViewById(R.id.ll_post).setOnClickListener(this);
        view.findViewById(R.id.ll_fav).setOnClickListener(this);
        // Converts 13 dp to pixels so the icon padding scales with screen density.
        int padding = DensityUtil.dp2px(getContext(), 13);
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setOnClickListener(this);

        mLlVersion = view.findViewById(R.id.ll_version);
        mLlVersion.setOnClickListener(this);

        mRivAvatar = view.findViewById(R.id.riv_avatar);
        mTvUserName = view.findViewById(R.id.tv_username);
        mTvUserName.setOnClickListener(this);
        mTvIntro = view.findViewById(R.id.tv_intro);

        // Chooses the initial look: filled from the stored user when logged in, signed-out
        // defaults otherwise.
        if (LoginUtils.getInstance().isLogin()) {
            getData();
        } else {
            resetEmpty();
        }

    }

    /**
     * Restores the signed-out state with the default avatar, a login prompt in place of the name
     * and an empty intro; the logout handler also calls it.
     */
    private void resetEmpty() {
        mRivAvatar.setImageResource(R.drawable.ic_avatar_default);
        mTvUserName.setText("请登录");
        mTvIntro.setText("");
    }

    /**
     * Called only after isLogin() is true or after a login, registration or profile-edit event,
     * since it reads fields from getUser() directly.
     */
    private void getData() {
        MyUser user = LoginUtils.getInstance().getUser();
        // fit() sizes the image to the view's measured bounds, and centerCrop() fills them by
        // cropping the overflow.
        Picasso.with(getContext()).load(user.getAvatar()).centerCrop().fit().into(mRivAvatar);
        mTvUserName.setText(user.getUsername());
        if (!TextUtils.isEmpty(user.getIntro())) {
            mTvIntro.setText(user.getIntro());
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; all five listeners set to this in onViewCreated
        // share this method.
        switch (view.getId()) {
            //为toolbar头部注册的点击事件
            case R.id.iv_right_img:
                // Signed-in users open settings, and signed-out users open the login page.
                if (LoginUtils.getInstance().isLogin()) {
                    ARouter.getInstance().build("/setting/setting").navigation();
                } else {
                    ARouter.getInstance().build("/login/login").navigation();
                }
                break;
            case R.id.ll_post:
                if (LoginUtils.getInstance().isLogin()) {
                    ARouter.getInstance().build("/mine/mypost").navigation();
                } else {
                    ARouter.getInstance().build("/login/login").navigation();
                }
                break;
            case R.id.ll_fav:
                favNews();
                break;
            case R.id.ll_version:
                final AlertDialog dialog = ProgressDialog.getInstance().create(getContext());
                dialog.show();
                // No request is sent here: after 1000 ms on the view's message queue, the dialog
                // closes and the up-to-date toast appears.
                mLlVersion.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtils.showShort("当前版本是最新版本!!!", getContext());
                    }
                }, 1000);
                break;
            case R.id.tv_username:
                // Tapping the name does nothing once signed in and opens login only for signed-out
                // users.
                if (!LoginUtils.getInstance().isLogin()) {
                    ARouter.getInstance().build("/login/login").navigation();
                }
                break;

        }
    }


    private void favNews() {
        if (LoginUtils.getInstance().isLogin()) {
            ARouter.getInstance().build("/mine/fav").navigation();
        } else {
            ARouter.getInstance().build("/login/login").navigation();
        }
    }

    /**
     * With no threadMode given, EventBus calls these handlers on the posting thread.
     */
    @Subscribe
    public void onEvent(LoginSucEvent event) {
        getData();
    }

    @Subscribe
    public void onEvent(RegisterSucEvent event) {
        getData();
    }

    @Subscribe
    public void onEvent(EditUserNameSucEvent event) {
        // Name and intro edits re-read the whole user from LoginUtils rather than using the
        // event's field.
        getData();
    }

    @Subscribe
    public void onEvent(EditUserIntroSucEvent event) {
        getData();
    }

    @Subscribe
    public void onEvent(EditAvatarSucEvent event) {
        // Only the avatar is reloaded, taken straight from the event's string without reading the
        // stored user.
        Picasso.with(getContext()).load(event.avatar).centerCrop().fit().into(mRivAvatar);
    }

    @Subscribe
    public void onEvent(LogoutSucEvent event) {
        // Logout switches the page back to the signed-out look in place.
        resetEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus no longer holds or calls this fragment.
        EventBus.getDefault().unregister(this);
    }
}
