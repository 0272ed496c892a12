/*
 * Runs the sign-up screen. It requires a name, a password and a repeated password, and checks that
 * the two passwords match. It then calls Bmob signUp with a MyUser while a progress dialog shows.
 * On success it posts RegisterSucEvent and closes, which also closes a LoginActivity still
 * subscribed underneath. On failure it shows the backend's message and leaves the form as typed.
 */
package com.zalsatix.catnet.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.event.RegisterSucEvent;
import com.zalsatix.catnet.utils.ProgressDialog;
import com.zalsatix.catnet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Signs up a new user, who is then logged in.
 */
@Route(path = "/login/register")
public class RegisterActivity extends AppCompatActivity {

    private EditText etUserName;
    private EditText etPassword;
    private EditText etRepassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("注册");
        etUserName = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        etRepassword = findViewById(R.id.et_repassword);
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
    }

    private void register() {
        String userName = etUserName.getText().toString();
        String password = etPassword.getText().toString();
        String repassword = etRepassword.getText().toString();
        // Checks run in order, and an empty field stops first. For example, a filled password with
        // an empty repeat gives the empty-field message, not the mismatch one.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
            ToastUtils.showShort("请检查填写的内容，不能为空哦，亲！", RegisterActivity.this);
        } else if (!TextUtils.equals(password, repassword)) {
            ToastUtils.showShort("两次填写的密码不一样，请检查后重新填写！", RegisterActivity.this);
        } else {
            // Kept final so the callback can dismiss the dialog.
            final AlertDialog dialog = ProgressDialog.getInstance().create(this);
            dialog.show();
            MyUser user = new MyUser();
            user.setUsername(userName);
            user.setPassword(password);
            user.signUp(new SaveListener<MyUser>() {
                @Override
                public void done(MyUser myUser, BmobException e) {
                    // Dismissed before the result is checked, so it closes on both outcomes.
                    dialog.dismiss();
                    if (e == null) {
                        ToastUtils.showShort("注册成功", RegisterActivity.this);
                        // Posted before finish so a LoginActivity still registered underneath
                        // receives it and closes too.
                        EventBus.getDefault().post(new RegisterSucEvent());
                        RegisterActivity.this.finish();
                    } else {
                        // On failure the screen stays open with the fields untouched, so the user
                        // can correct them and retry.
                        ToastUtils.showShort(e.getMessage(), RegisterActivity.this);
                    }
                }
            });
        }
    }
}
