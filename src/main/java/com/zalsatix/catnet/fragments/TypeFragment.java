/*
 * Shows the CatType rows returned by one unfiltered Bmob query in a vertical RecyclerView backed
 * by TypeAdapter. onViewCreated builds the list and calls getData. getData shows a progress dialog
 * until the callback arrives, then passes the result to the adapter on success.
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
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.zalsatix.catnet.R;
import com.zalsatix.catnet.adapter.TypeAdapter;
import com.zalsatix.catnet.bean.CatType;
import com.zalsatix.catnet.utils.ProgressDialog;

import java.util.List;

/**
 * @description: 猫经页面
 */
public class TypeFragment extends Fragment {

    /**
     * Must be set before getData runs, because the query callback writes into it.
     */
    private TypeAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_type, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE hides the back icon on this top-level page while keeping its space in the
        // toolbar.
        view.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("猫经");
        RecyclerView recyclerView = view.findViewById(R.id.rv_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new TypeAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        System.out.println("--------------------------------fjaaj");
        getData();
    }

    private void getData() {
        final AlertDialog dialog = ProgressDialog.getInstance().create(getContext());
        dialog.show();
        // No limit, filter or order is set, so the result follows the query's defaults.
        BmobQuery<CatType> query = new BmobQuery<>();
        query.findObjects(new FindListener<CatType>() {
            @Override
            public void done(List<CatType> list, BmobException e) {
                // Dismissed first, so the dialog closes whether the query succeeds or fails.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only a null exception counts as success; on failure the adapter keeps its
                // previous content.
                if (e == null) {
                    System.out.println("dataSize-----" + list.size());
                    mAdapter.setData(list);
                } else {
                    System.out.println("Errmsg----" + e.getMessage());
                }
            }
        });
    }
}
