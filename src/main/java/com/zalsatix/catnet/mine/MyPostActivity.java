/*
 * Lists the posts the signed-in user has published, loaded from Bmob as CatPost rows. onCreate
 * sets the layout and calls initView, which wires the back button and title, creates the
 * PostAdapter and only then calls getData. getData shows a progress dialog, asks for CatPost rows
 * whose userId equals the logged-in user's id, and on completion closes the dialog and passes the
 * rows to the adapter.
 */
package com.zalsatix.catnet.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.adapter.PostAdapter;
import com.zalsatix.catnet.bean.CatPost;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ProgressDialog;

import java.util.List;

@Route(path = "/mine/mypost")
public class MyPostActivity extends AppCompatActivity {

    /**
     * Created in initView before getData, because the asynchronous query callback feeds its result
     * into it.
     */
    private PostAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypost);

        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPostActivity.this.finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我的发布");

        RecyclerView rvMyPost = findViewById(R.id.rv_mypost);
        rvMyPost.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built with false as its second argument.
        mAdapter = new PostAdapter(this, false);
        rvMyPost.setAdapter(mAdapter);

        getData();
    }

    private void getData() {
        // Opened before the query and closed in the callback on both success and failure.
        final AlertDialog dialog = ProgressDialog.getInstance().create(this);
        dialog.show();
        BmobQuery<CatPost> query = new BmobQuery<>();
        // Restricts results to CatPost rows whose userId matches the current user.
        query.addWhereEqualTo("userId", LoginUtils.getInstance().getUserId());
        query.findObjects(new FindListener<CatPost>() {
            @Override
            public void done(List<CatPost> list, BmobException e) {
                // Dismiss only while still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On failure no message appears and the list stays as it was.
                if (e == null) {
                    mAdapter.setData(list);
                }
            }
        });
    }
}
