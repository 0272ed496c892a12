/*
 * Shows the post feed, newest first, in a RecyclerView backed by PostAdapter. A toolbar button
 * opens the post composer, or the login page when the user is signed out. getData runs one Bmob
 * query and hands the result list to the adapter. The fragment stays registered with the default
 * EventBus from onCreate to onDestroy, and each CatPostEvent triggers a full reload.
 */
package com.zalsatix.catnet.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.adapter.PostAdapter;
import com.zalsatix.catnet.bean.CatPost;
import com.zalsatix.catnet.event.CatPostEvent;
import com.zalsatix.catnet.utils.DensityUtil;
import com.zalsatix.catnet.utils.LoginUtils;
import com.zalsatix.catnet.utils.ProgressDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @description: 猫友圈页面
 */
public class PostFragment extends Fragment {

    private PostAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration the CatPostEvent handler below would never run.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_post, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("猫友圈");
        // 发帖入口：登录后打开发帖页面，否则去登录
        ImageView ivRight = view.findViewById(R.id.iv_right_img);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.ic_report);
        // Converts 13 dp to pixels, the same icon padding MineFragment uses for its toolbar
        // button.
        int padding = DensityUtil.dp2px(getContext(), 13);
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked on each tap rather than at setup, so signing in later takes
                // effect without rebuilding the view.
                if (LoginUtils.getInstance().isLogin()) {
                    ARouter.getInstance().build("/post/report").navigation();
                } else {
                    ARouter.getInstance().build("/login/login").navigation();
                }
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rv_post);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new PostAdapter(getContext(), true);
        recyclerView.setAdapter(mAdapter);
        getData();

    }

    private void getData() {
        // Each load creates its own dialog, so a reload triggered by the event shows a fresh
        // spinner.
        final AlertDialog dialog = ProgressDialog.getInstance().create(getContext());
        dialog.show();
        BmobQuery<CatPost> query = new BmobQuery<>();
        // The leading minus sorts by createdAt in descending order, so the newest post comes
        // first.
        query.order("-createdAt");
        query.findObjects(new FindListener<CatPost>() {
            @Override
            public void done(List<CatPost> list, BmobException e) {
                // Dismissed before the result is read, so the spinner also closes on failure.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On failure the adapter keeps whatever it showed before.
                if (e == null) {
                    mAdapter.setData(list);
                }
            }
        });
    }

    //接收发帖事件，重新加载数据
    @Subscribe
    public void onEvent(CatPostEvent event) {
        // Refetches the whole list rather than inserting only the new post.
        getData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
