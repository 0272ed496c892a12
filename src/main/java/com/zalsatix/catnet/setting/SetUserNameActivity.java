/*
 * Edits the signed-in user's display name. The save button in the title bar calls save, which
 * rejects an empty name and otherwise sets the name on the user object from LoginUtils and saves
 * it to Bmob. On success EditUserNameSucEvent carries the new name to subscribers and the screen
 * closes.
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
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.MyUser;
import com.zalsatix.catnet.event.EditUserNameSucEvent;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/setting/username")
public class SetUserNameActivity extends AppCompatActivity {

    /**
     * Read only when save is tapped.
     */
    private EditText etName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_username);

        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetUserNameActivity.this.finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("编辑用户姓名");

        TextView tvSave = findViewById(R.id.tv_right_title);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText("保存");
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        etName = findViewById(R.id.et_name);
    }

    private void save() {
        // Final so the callback can pass it into the event.
        final String username = etName.getText().toString();
        // Only the empty string is rejected; a name of spaces alone passes and is saved.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort("记得填写你心仪的用户名称哦", SetUserNameActivity.this);

        } else {

            // Here the user object from LoginUtils is changed directly, and update with no object
            // id argument saves that object by its own id.
            MyUser user = LoginUtils.getInstance().getUser();
            user.setUsername(username);
            user.update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    // EditUserNameSucEvent carries the new name to subscribers. On failure there
                    // is no event, the error is shown, and the screen stays open.
                    if (e == null) {
                        EventBus.getDefault().post(new EditUserNameSucEvent(username));
                        ToastUtils.showShort("用户名称修改成功", SetUserNameActivity.this);
                        // The screen closes only after the server confirms the change.
                        SetUserNameActivity.this.finish();
                    } else {
                        ToastUtils.showShort(e.getMessage(), SetUserNameActivity.this);
                    }
                }
            });
        }
    }
}
