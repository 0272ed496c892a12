/*
 * Lets the signed-in user set a new password. The save button in the title bar calls goSave, which
 * needs both fields filled and identical before it updates the user's Bmob record. On success it
 * posts ResetPwdSucEvent, logs the user out, opens the login route and finishes, so the next
 * session has to sign in with the new password.
 */
package com.zalsatix.catnet.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.event.ResetPwdSucEvent;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/setting/resetpwd")
public class ResetPwdActivity extends AppCompatActivity {

    /**
     * The new password; it must equal etNewRepwd before anything is sent.
     */
    private EditText etNewPwd;
    private EditText etNewRepwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resetpwd);
        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPwdActivity.this.finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("重置密码");

        etNewPwd = findViewById(R.id.et_new_pwd);
        etNewRepwd = findViewById(R.id.et_new_repwd);
        TextView tvSave = findViewById(R.id.tv_right_title);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSave();
            }
        });
    }

    private void goSave() {
        String newPwd = etNewPwd.getText().toString();
        String newRepwd = etNewRepwd.getText().toString();

        // The empty check comes first because TextUtils.equals counts two empty strings as equal,
        // so without it an empty password would pass the match test.
        if (TextUtils.isEmpty(newPwd) ||
                TextUtils.isEmpty(newRepwd)) {
            ToastUtils.showShort("请检查填写的内容，不能为空哦，亲！", ResetPwdActivity.this);

        } else {
            if (TextUtils.equals(newPwd, newRepwd)) {

                // A fresh MyUser holding only the new password; the record it changes is picked by
                // the object id passed to update.
                MyUser user = new MyUser();
                user.setPassword(newPwd);

                user.update(LoginUtils.getInstance().getUser().getObjectId(), new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        // On error its message is shown and the screen stays open.
                        if (e == null) {
                            ToastUtils.showShort("密码修改成功", ResetPwdActivity.this);
                            // The event is posted before the logout.
                            EventBus.getDefault().post(new ResetPwdSucEvent());
                            LoginUtils.getInstance().getUser();
                            // After logout the stored session is gone, which is why the login
                            // screen opens next.
                            MyUser.logOut();

                            // Login opens first and this screen finishes after it.
                            ARouter.getInstance().build("/login/login")
                                    .navigation();
                            ResetPwdActivity.this.finish();
                        } else {
                            ToastUtils.showShort(e.getMessage(), ResetPwdActivity.this);
                        }
                    }
                });
            } else {
                // When the two entries differ, nothing is sent and both fields keep their text.
                ToastUtils.showShort("两次填写的密码不一样，请检查后重新填写！", ResetPwdActivity.this);
            }
        }

    }
}
