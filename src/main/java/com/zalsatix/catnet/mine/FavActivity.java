/*
 * Shows the signed-in user's saved articles in a vertical list loaded from Bmob. onCreate sets the
 * layout, then initView wires the back button and title, builds the adapter and only then calls
 * getData, so mAdapter exists before the query can return. getData shows a progress dialog, asks
 * for FavNews rows whose userId matches the logged-in user, and in the callback closes the dialog
 * and hands the rows to the adapter.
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
import com.zalsatix.catnet.adapter.FavAdapter;
import com.zalsatix.catnet.bean.FavNews;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ProgressDialog;

import java.util.List;

@Route(path = "/mine/fav")
public class FavActivity extends AppCompatActivity {

    /**
     * Assigned in initView before getData runs; the query callback writes into it, so it must be
     * created first.
     */
    private FavAdapter mAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        initView();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavActivity.this.finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我收藏的文章");

        RecyclerView rvFav = findViewById(R.id.rv_fav);
        // Vertical and not reversed, so the first row returned sits at the top.
        rvFav.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new FavAdapter(this);
        rvFav.setAdapter(mAdapter);

        getData();
    }

    private void getData() {
        // Shown before the query starts and closed in the callback whether the query succeeds or
        // fails.
        final AlertDialog dialog = ProgressDialog.getInstance().create(this);
        dialog.show();
        BmobQuery<FavNews> query = new BmobQuery<>();
        // Only rows whose userId column equals the current user's id are returned.
        query.addWhereEqualTo("userId",
                LoginUtils.getInstance().getUserId());
        query.findObjects(new FindListener<FavNews>() {
            @Override
            public void done(List<FavNews> list, BmobException e) {
                // isShowing guards against dismissing a dialog that is already closed, for example
                // after the screen went away.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On an error nothing is shown and the adapter keeps the content it had before.
                if (e == null) {
                    mAdapter.setData(list);
                }
            }
        });
    }
}
