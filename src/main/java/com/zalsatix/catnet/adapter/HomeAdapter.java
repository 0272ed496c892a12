/*
 * Drives the home page's mixed list. One List<Object> holds banner, class, title, type and detail
 * entries, and each entry's runtime class chooses both its view type and how it is bound. Banner
 * and type entries become nested horizontal RecyclerViews: the banner snaps one page at a time
 * through the inner BannerAdapter, and each type row gets a fresh TypeAdapter. Detail entries
 * reuse the news row and open /web/news. Banner pages open /web/catweb through
 * FavAdapter.openCatWeb. The order of the list passed to setData is the order on screen.
 */
package com.zalsatix.catnet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.CatNews;
import com.zalsatix.catnet.bean.CatTypeDetail;
import com.zalsatix.catnet.bean.HomeClassInfo;
import com.zalsatix.catnet.bean.HomeTitleInfo;
import com.zalsatix.catnet.bean.HomeTypeInfo;
import com.zalsatix.catnet.bean.TopPicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 首页混合列表适配器，按条目的类型显示广告条、分类、标题、猫咪类型和猫咪知识
 */
public class HomeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    /**
     * View type codes. getItemViewType produces them and onCreateViewHolder reads them, so the two
     * must stay in step.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_CLASS = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_TYPE = 3;
    private static final int TYPE_DETAIL = 4;

    private Context mContext;
    /**
     * Holds entries of mixed classes; each class is told apart with instanceof.
     */
    private List<Object> mList = new ArrayList<>();

    public HomeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list and redraws every row, without working out which rows changed.
     */
    public void setData(List<Object> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mList.get(position);
        if (item instanceof TopPicInfo) {
            return TYPE_BANNER;
        } else if (item instanceof HomeClassInfo) {
            return TYPE_CLASS;
        } else if (item instanceof HomeTitleInfo) {
            return TYPE_TITLE;
        } else if (item instanceof HomeTypeInfo) {
            return TYPE_TYPE;
        }
        // Any class not matched above falls through to this code. It gets the news row layout, but
        // onBindViewHolder fills that row only when the item is a CatTypeDetail.
        return TYPE_DETAIL;
    }

    @NonNull
    @Override
    public TypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Banner and type rows share one layout whose root view is cast to RecyclerView. They
        // differ only in whether the row snaps.
        if (viewType == TYPE_BANNER || viewType == TYPE_TYPE) {
            RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.item_home_list, parent, false);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            if (viewType == TYPE_BANNER) {
                // PagerSnapHelper settles the scroll on a single item. Because banner pages are
                // screen-wide, each swipe moves exactly one page.
                new PagerSnapHelper().attachToRecyclerView(recyclerView);
            }
            return new TypeAdapter.ViewHolder(recyclerView);
        } else if (viewType == TYPE_CLASS) {
            return new TypeAdapter.ViewHolder(inflater.inflate(R.layout.item_home_class, parent, false));
        } else if (viewType == TYPE_TITLE) {
            return new TypeAdapter.ViewHolder(inflater.inflate(R.layout.item_home_title, parent, false));
        }
        return new TypeAdapter.ViewHolder(inflater.inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TypeAdapter.ViewHolder holder, int position) {
        Object item = mList.get(position);
        // HomeClassInfo has no branch here, so its item_home_class row is shown as inflated, with
        // no data bound.
        if (item instanceof TopPicInfo) {
            ((RecyclerView) holder.itemView).setAdapter(new BannerAdapter(((TopPicInfo) item).list));
        } else if (item instanceof HomeTitleInfo) {
            ((TextView) holder.itemView).setText(((HomeTitleInfo) item).title);
        } else if (item instanceof HomeTypeInfo) {
            // A new TypeAdapter is built on every bind, so a recycled row never keeps another
            // entry's types.
            TypeAdapter typeAdapter = new TypeAdapter(mContext);
            typeAdapter.setData(((HomeTypeInfo) item).mList);
            ((RecyclerView) holder.itemView).setAdapter(typeAdapter);
        } else if (item instanceof CatTypeDetail) {
            // Cast once to final so the click listener can read the entry.
            final CatTypeDetail detail = (CatTypeDetail) item;
            holder.tvTitle.setText(detail.getTitle());
            holder.tvDesc.setText(detail.getDesc());
            TypeAdapter.loadCover(mContext, detail.getCover(), holder.ivCover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TypeAdapter.openNews(detail.getTitle(), detail.getUrl());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 广告条：每页一条新闻，点击打开可收藏的新闻页面
     */
    private class BannerAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

        /**
         * The news items for the pages, taken from TopPicInfo.list by reference.
         */
        private List<CatNews> mNews;

        BannerAdapter(List<CatNews> news) {
            mNews = news;
        }

        @NonNull
        @Override
        public TypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, parent, false);
            // Sets the page width to the full screen width in pixels, so each snap shows exactly
            // one news item.
            view.getLayoutParams().width = parent.getResources().getDisplayMetrics().widthPixels;
            return new TypeAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TypeAdapter.ViewHolder holder, int position) {
            final CatNews news = mNews.get(position);
            holder.tvTitle.setText(news.getTitle());
            TypeAdapter.loadCover(mContext, news.getCover(), holder.ivCover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the news item's Bmob objectId as obId. FavAdapter fills the same
                    // parameter from a saved FavNews id.
                    FavAdapter.openCatWeb(news.getTitle(), news.getUrl(), news.getCover(), news.getDesc(), news.getObjectId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mNews.size();
        }
    }
}
