/*
 * Runs the login screen. It checks that both fields are non-empty, shows a progress dialog, and
 * calls Bmob login with a MyUser holding the entered name and password. On success it posts
 * LoginSucEvent on the default EventBus and closes; on failure it shows the backend's message. The
 * screen is registered with EventBus from onCreate until onDestroy.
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
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.event.LoginSucEvent;
import com.zalsatix.catnet.event.RegisterSucEvent;
import com.zalsatix.catnet.utils.ProgressDialog;
import com.zalsatix.catnet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Logs in with user name and password. A successful register closes this screen too.
 */
@Route(path = "/login/login")
public class LoginActivity extends AppCompatActivity {

    private EditText etUserName;
    private EditText etPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered here and unregistered in onDestroy, so events reach this screen for its whole
        // life, even while the register screen covers it.
        EventBus.getDefault().register(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("登录");
        etUserName = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.tv_to_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the register screen on top of this one, so this screen stays alive
                // underneath.
                ARouter.getInstance().build("/login/register").navigation();
            }
        });
    }

    private void login() {
        String userName = etUserName.getText().toString();
        String password = etPassword.getText().toString();
        // Empty fields are caught here and no request is sent. Text made only of spaces does not
        // count as empty and is sent as typed.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort("用户名和密码不能为空哦，亲！", LoginActivity.this);
            return;
        }
        // Kept final so the callback can dismiss the dialog whichever way the request ends.
        final AlertDialog dialog = ProgressDialog.getInstance().create(this);
        dialog.show();
        MyUser user = new MyUser();
        user.setUsername(userName);
        user.setPassword(password);
        user.login(new SaveListener<MyUser>() {
            @Override
            public void done(MyUser myUser, BmobException e) {
                // Dismissed before the result is checked, so the dialog closes on both success and
                // failure.
                dialog.dismiss();
                if (e == null) {
                    ToastUtils.showShort("登录成功", LoginActivity.this);
                    // Other screens learn of the login through this event; this screen closes
                    // after posting it.
                    EventBus.getDefault().post(new LoginSucEvent());
                    LoginActivity.this.finish();
                } else {
                    ToastUtils.showShort(e.getMessage(), LoginActivity.this);
                }
            }
        });
    }

    /**
     * When sign-up succeeds, the register screen posts this event. Closing here as well means the
     * user skips the login screen and returns to where it was opened from.
     */
    @Subscribe
    public void onEvent(RegisterSucEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the default EventBus would keep a reference to the finished screen.
        EventBus.getDefault().unregister(this);
    }
}
