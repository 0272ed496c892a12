/*
 * Shows saved FavNews items as rows in the item_news layout, reusing TypeAdapter's ViewHolder and
 * cover loader. setData replaces the whole list and redraws every row. Tapping a row passes its
 * title, url, cover, desc and id to openCatWeb, which opens the /web/catweb route. HomeAdapter's
 * banner calls the same helper.
 */
package com.zalsatix.catnet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.FavNews;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 我收藏的文章列表适配器，点击打开新闻页面
 */
public class FavAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private List<FavNews> mList = new ArrayList<>();

    public FavAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<FavNews> list) {
        // Stores the caller's list reference rather than a copy, so later changes to that list
        // appear after the next notify.
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeAdapter.ViewHolder holder, int position) {
        final FavNews news = mList.get(position);
        holder.tvTitle.setText(news.getTitle());
        holder.tvDesc.setText(news.getDesc());
        TypeAdapter.loadCover(mContext, news.getCover(), holder.ivCover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The FavNews id field, not its inherited objectId, is what the web page receives
                // as obId.
                openCatWeb(news.getTitle(), news.getUrl(), news.getCover(), news.getDesc(), news.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Shared with HomeAdapter's banner. It builds the /web/catweb route with five string extras
     * under the keys shown and navigates to it.
     */
    static void openCatWeb(String title, String url, String cover, String desc, String obId) {
        ARouter.getInstance().build("/web/catweb")
                .withString("title", title)
                .withString("url", url)
                .withString("cover", cover)
                .withString("desc", desc)
                .withString("obId", obId)
                .navigation();
    }
}
