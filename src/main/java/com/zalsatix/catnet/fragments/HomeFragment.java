/*
 * Shows the home feed: a vertical RecyclerView whose HomeAdapter receives one mixed List<Object>
 * built from three chained Bmob queries. onViewCreated sets up the list and calls getData, which
 * starts each query only from the previous one's success callback. The list goes to the adapter
 * once, after the last query succeeds. A failure at any stage closes the progress dialog and
 * leaves the adapter untouched.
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
import com.zalsatix.catnet.adapter.HomeAdapter;
import com.zalsatix.catnet.bean.CatNews;
import com.zalsatix.catnet.bean.CatType;
import com.zalsatix.catnet.bean.CatTypeDetail;
import com.zalsatix.catnet.bean.HomeClassInfo;
import com.zalsatix.catnet.bean.HomeTitleInfo;
import com.zalsatix.catnet.bean.HomeTypeInfo;
import com.zalsatix.catnet.bean.TopPicInfo;
import com.zalsatix.catnet.utils.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 主页页面
 */
public class HomeFragment extends Fragment {

    /**
     * Created in onViewCreated before getData runs, because the final query callback writes into
     * it.
     */
    private HomeAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE rather than GONE hides the back icon but keeps its space in the toolbar
        // layout.
        view.findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("首页");
        RecyclerView recyclerView = view.findViewById(R.id.rv_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new HomeAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        // One dialog spans all three requests, and each exit path below dismisses it.
        final AlertDialog dialog = ProgressDialog.getInstance().create(getContext());
        dialog.show();
        //放所有的数据
        final List<Object> datas = new ArrayList<>();
        //第一部分请求广告条轮播等数据
        BmobQuery<CatNews> query1 = new BmobQuery<>();
        // At most five CatNews rows go into the top banner entry.
        query1.setLimit(5);
        query1.findObjects(new FindListener<CatNews>() {
            @Override
            public void done(List<CatNews> list, BmobException e) {
                if (e == null) {
                    TopPicInfo topPicInfo = new TopPicInfo();
                    topPicInfo.list = list;
                    HomeClassInfo classInfo = new HomeClassInfo();
                    // The order of these adds fixes the feed layout: banner entry first, then a
                    // HomeClassInfo with no data, then the first heading.
                    datas.add(topPicInfo);
                    datas.add(classInfo);
                    //第二部分"养猫经验"请求
                    HomeTitleInfo titleInfo1 = new HomeTitleInfo();
                    titleInfo1.title = "养猫经验";
                    datas.add(titleInfo1);
                    BmobQuery<CatType> query2 = new BmobQuery<>();
                    // Started only on the first query's success path, so the type entry always
                    // lands after the first heading.
                    query2.findObjects(new FindListener<CatType>() {
                        @Override
                        public void done(List<CatType> list, BmobException e) {
                            if (e == null) {
                                //将类型请求的数据包含到顶部数据，配置顶部数据结构到datas
                                HomeTypeInfo typeInfo = new HomeTypeInfo();
                                typeInfo.mList = list;
                                // The whole CatType list becomes a single entry, not one entry per
                                // type.
                                datas.add(typeInfo);

                                //添加"猫咪知识"标题
                                HomeTitleInfo titleInfo2 = new HomeTitleInfo();
                                titleInfo2.title = "猫咪知识";
                                datas.add(titleInfo2);

                                //第三部分继续请求"猫咪知识"数据
                                BmobQuery<CatTypeDetail> query3 = new BmobQuery<>();
                                // Capped at eight, so the finished list holds five wrapper and
                                // heading entries plus up to eight CatTypeDetail items, at most 13
                                // entries.
                                query3.setLimit(8);
                                query3.findObjects(new FindListener<CatTypeDetail>() {
                                    @Override
                                    public void done(List<CatTypeDetail> list, BmobException e) {
                                        // Dismissed before the result is checked, so the dialog
                                        // closes on success and on failure alike.
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        if (e == null) {
                                            // Each detail becomes its own entry after the second
                                            // heading, and setData receives the complete list in a
                                            // single call.
                                            datas.addAll(list);
                                            mAdapter.setData(datas);
                                        }
                                    }
                                });
                            } else if (dialog != null && dialog.isShowing()) {
                                // A failed type query ends the chain here, and the details query
                                // never starts.
                                dialog.dismiss();
                            }
                        }
                    });

                } else if (dialog != null && dialog.isShowing()) {
                    // If the news query fails, nothing is added to the list and no later query
                    // starts.
                    dialog.dismiss();
                }
            }
        });
    }
}
