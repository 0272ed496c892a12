/*
 * Lists CatPost entries, each with avatar, user name, text, like count and a row of thumbnails
 * rebuilt on every bind. When the adapter is constructed with canZan true, tapping the count calls
 * zan. zan sends count plus one to the Bmob backend using a separate CatPost object holding only
 * the new count. Only after the backend reports success does it change the bound post and redraw
 * the list.
 */
package com.zalsatix.catnet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.zalsatix.catnet.R;
import com.zalsatix.catnet.bean.CatPost;
import com.zalsatix.catnet.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 猫友圈帖子列表适配器；点赞只在猫友圈中可用
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Set once in the constructor. When it is false, no click listener is ever attached to the
     * like count.
     */
    private boolean mCanZan;
    private List<CatPost> mList = new ArrayList<>();

    public PostAdapter(Context context, boolean canZan) {
        mContext = context;
        mCanZan = canZan;
    }

    public void setData(List<CatPost> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CatPost post = mList.get(position);
        // The avatar is scaled to fit and center-cropped, with the default avatar shown until the
        // image loads.
        Picasso.with(mContext).load(post.getAvatar()).placeholder(R.drawable.ic_avatar_default).fit().centerCrop().into(holder.rivAvatar);
        holder.tvUserName.setText(post.getUserName());
        holder.tvContent.setText(post.getContent());
        holder.tvZan.setText(post.getZanCount());
        // A recycled row still holds the previous post's thumbnails, so they are cleared before
        // the current post's images are added.
        holder.llImages.removeAllViews();
        // Thumbnails are 80dp squares with a 4dp right margin, converted to pixels for the current
        // screen density.
        int size = DensityUtil.dp2px(mContext, 80);
        int margin = DensityUtil.dp2px(mContext, 4);
        // A post with a null image list simply shows an empty thumbnail row.
        if (post.getImges() != null) {
            for (String img : post.getImges()) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = margin;
                holder.llImages.addView(imageView, params);
                // Each thumbnail is added to the row first, then filled through TypeAdapter's
                // shared loader.
                TypeAdapter.loadCover(mContext, img, imageView);
            }
        }
        // The listener is attached only when liking is enabled.
        if (mCanZan) {
            holder.tvZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    zan(post);
                }
            });
        }
    }

    /**
     * 点赞数加一，后台更新成功后显示新的数量
     */
    private void zan(final CatPost post) {
        // The stored count must parse as an int: "7" becomes "8". A null or non-numeric count
        // makes parseInt throw NumberFormatException.
        final String zanCount = String.valueOf(Integer.parseInt(post.getZanCount()) + 1);
        // A separate object carries the new count for the update, so the bound post changes only
        // after the backend accepts it.
        CatPost zanPost = new CatPost();
        zanPost.setZanCount(zanCount);
        zanPost.update(post.getObjectId(), new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    post.setZanCount(zanCount);
                    // Redraws the whole list. If the update fails, the local count stays as it was
                    // and no message is shown.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the post row's views, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView rivAvatar;
        TextView tvUserName;
        TextView tvContent;
        TextView tvZan;
        LinearLayout llImages;

        ViewHolder(View itemView) {
            super(itemView);
            rivAvatar = itemView.findViewById(R.id.riv_avatar);
            tvUserName = itemView.findViewById(R.id.tv_username);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvZan = itemView.findViewById(R.id.tv_zan);
            llImages = itemView.findViewById(R.id.ll_images);
        }
    }
}
