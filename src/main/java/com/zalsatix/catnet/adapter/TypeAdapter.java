/*
 * Shows CatType items as rows with a cover and a title; tapping a row opens the /web/news route
 * with that item's title and url. The class also holds the helpers the other adapters share:
 * loadCover fills an ImageView through Picasso, openNews navigates, and its ViewHolder finds the
 * cover, title and desc views that FavAdapter and HomeAdapter bind.
 */
package com.zalsatix.catnet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.squareup.picasso.Picasso;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.CatType;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 猫咪类型列表适配器，点击打开猫咪知识页面
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private List<CatType> mList = new ArrayList<>();

    public TypeAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CatType> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CatType type = mList.get(position);
        holder.tvTitle.setText(type.getTitle());
        loadCover(mContext, type.getCover(), holder.ivCover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNews(type.getTitle(), type.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Loads the image resized to the view's bounds with center crop, and shows iv_default until it
     * arrives. Because of fit(), Picasso waits until the view has been measured.
     */
    static void loadCover(Context context, String cover, ImageView imageView) {
        Picasso.with(context).load(cover).placeholder(R.drawable.iv_default).fit().centerCrop().into(imageView);
    }

    /**
     * Sends only the title and url, while FavAdapter.openCatWeb also sends cover, desc and obId.
     */
    static void openNews(String title, String url) {
        ARouter.getInstance().build("/web/news")
                .withString("title", title)
                .withString("url", url)
                .navigation();
    }

    /**
     * findViewById returns null for any of these ids the inflated layout lacks. The type row here
     * binds only the cover and the title.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCover;
        TextView tvTitle;
        TextView tvDesc;

        ViewHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
