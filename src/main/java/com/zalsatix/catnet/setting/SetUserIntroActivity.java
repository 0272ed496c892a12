/*
 * Edits the signed-in user's intro text. The save button in the title bar calls goSave, which
 * rejects an empty entry and otherwise updates the user's Bmob record with only the intro set. On
 * success EditUserIntroSucEvent carries the new text to its subscribers and the screen closes.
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
import com.zalsatix.catnet.event.EditUserIntroSucEvent;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/setting/intro")
public class SetUserIntroActivity extends AppCompatActivity {

    /**
     * Read only when save is tapped, so assigning it after the listener is set causes no problem.
     */
    private EditText etIntro;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_userintro);

        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetUserIntroActivity.this.finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("编辑用户简介");

        TextView tvSave = findViewById(R.id.tv_right_title);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText("保存");
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSave();
            }
        });
        etIntro = findViewById(R.id.et_intro);
    }

    private void goSave() {
        // Final so the update callback can put it into the event.
        final String intro = etIntro.getText().toString();
        // isEmpty rejects only the empty string; text made of spaces alone is accepted and saved.
        if (TextUtils.isEmpty(intro)) {
            ToastUtils.showShort("给自己填写个新的用户简介呗，亲！", SetUserIntroActivity.this);

        } else {
            // A new MyUser holding only the intro; the record updated is chosen by the current
            // user's object id.
            MyUser user = new MyUser();
            user.setIntro(intro);
            user.update(LoginUtils.getInstance().getUser().getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    // On failure the screen stays open and the error is shown.
                    if (e == null) {
                        // The event is posted before the toast and finish, so subscribers get the
                        // new intro as this screen closes.
                        EventBus.getDefault().post(new EditUserIntroSucEvent(intro));
                        ToastUtils.showShort("用户简介修改成功!", SetUserIntroActivity.this);
                        SetUserIntroActivity.this.finish();
                    } else {
                        ToastUtils.showShort(e.getMessage(), SetUserIntroActivity.this);
                    }
                }
            });
        }
    }

}
