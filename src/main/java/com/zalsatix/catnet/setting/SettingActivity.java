/*
 * Routes taps on the settings rows through a single onClick switch. The name, intro and password
 * rows open their own routes, the avatar row opens the image selector, and logout ends the Bmob
 * session and posts LogoutSucEvent. A picked image comes back through onActivityResult under
 * request code 1002. uploadAvatar then uploads the file, writes its URL onto the current user's
 * record, and posts EditAvatarSucEvent with that URL. The screen stays registered with EventBus
 * from onCreate until onDestroy, so a ResetPwdSucEvent closes it.
 */
package com.zalsatix.catnet.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadBatchListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.picasso.Picasso;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.event.EditAvatarSucEvent;
import com.zalsatix.catnet.event.LogoutSucEvent;
import com.zalsatix.catnet.event.ResetPwdSucEvent;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ProgressDialog;
import com.zalsatix.catnet.utils.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Settings of the logged-in user: avatar, name, intro, password and logout.
 */
@Route(path = "/setting/setting")
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Needed for the ResetPwdSucEvent handler below; the registration is removed in onDestroy.
        EventBus.getDefault().register(this);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("设置");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_avatar).setOnClickListener(this);
        findViewById(R.id.tv_username).setOnClickListener(this);
        findViewById(R.id.tv_intro).setOnClickListener(this);
        findViewById(R.id.tv_resetpwd).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every row shares this activity as its listener, so each id handled here must also be
        // registered in onCreate.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_avatar:
                // one picture, picked from the device and shown through Picasso
                ImageSelector.open(new ImageConfig.Builder(this, new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        // The selector's thumbnails load from local file paths, scaled to the cell
                        // and center-cropped, with iv_default shown until they load.
                        Picasso.with(context).load(new File(path)).placeholder(R.drawable.iv_default)
                                .centerCrop().fit().into(imageView);
                    }
                }).build());
                break;
            case R.id.tv_username:
                // The name, intro and password rows open their own screens by route and leave
                // settings open.
                ARouter.getInstance().build("/setting/username").navigation();
                break;
            case R.id.tv_intro:
                ARouter.getInstance().build("/setting/intro").navigation();
                break;
            case R.id.tv_resetpwd:
                ARouter.getInstance().build("/setting/resetpwd").navigation();
                break;
            case R.id.tv_logout:
                // Ends the Bmob session before posting LogoutSucEvent, then closes settings.
                MyUser.logOut();
                EventBus.getDefault().post(new LogoutSucEvent());
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 with RESULT_OK and non-null data is handled. A cancel or empty
        // data changes nothing.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            // The chosen paths arrive as a string list under the select_result key.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Only the first path is uploaded, even if several come back.
            if (pathList != null && pathList.size() > 0) {
                uploadAvatar(pathList.get(0));
            }
        }
    }

    /**
     * Uploads the picture, then sets its URL as the current user's avatar.
     */
    private void uploadAvatar(String path) {
        final AlertDialog dialog = ProgressDialog.getInstance().create(this);
        dialog.show();
        // The batch upload is given a single path, so onSuccess receives a one-item list.
        BmobFile.uploadBatch(new String[]{path}, new UploadBatchListener() {
            @Override
            public void onSuccess(List<BmobFile> list, List<String> urls) {
                // The URL of the first uploaded file becomes the new avatar.
                final String avatar = list.get(0).getFileUrl();
                // A fresh MyUser carrying only the avatar is written onto the logged-in user's
                // record, found by the id from LoginUtils.
                MyUser user = new MyUser();
                user.setAvatar(avatar);
                user.update(LoginUtils.getInstance().getUserId(), new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        // One dialog covers both the upload and the record update, so it closes
                        // only when the update finishes, whether it succeeds or fails.
                        dialog.dismiss();
                        if (e == null) {
                            ToastUtils.showShort("头像修改成功", SettingActivity.this);
                            // The event carries the new URL, so subscribers get the new address
                            // directly with the event.
                            EventBus.getDefault().post(new EditAvatarSucEvent(avatar));
                        } else {
                            ToastUtils.showShort(e.getMessage(), SettingActivity.this);
                        }
                    }
                });
            }

            // Upload progress is not shown; the dialog simply stays up until success or error.
            @Override
            public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {

            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // If the upload fails, the dialog closes and the upload's error message is shown;
                // no update of the user record is attempted.
                dialog.dismiss();
                ToastUtils.showShort(errorMsg, SettingActivity.this);
            }
        });
    }

    /**
     * Closes settings once a password reset reports success.
     */
    @Subscribe
    public void onEvent(ResetPwdSucEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration so the finished screen no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
