/*
 * Binds the inherited datas list of comment beans into rows that show a circular avatar, the user
 * name, the comment text, the creation time and a star rating. onCreateViewHolder inflates a row
 * with full width and wrapped height, and the holder looks up its child views once.
 * onBindViewHolder then fills those views from the bean at the given position, and the item count
 * is zero while datas is null.
 */
package com.elrolor.huideng.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.ui.RatingBarView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.CommentBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CommentAdapter extends BaseRecyclerViewAdapter<CommentBean, CommentAdapter.CommentViewHolder> {
    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so it has no layout params from a parent; the
        // RecyclerView params set below give it its width and height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.item_offine_comment, null, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);
        CommentViewHolder viewHolder = new CommentViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final CommentBean bean = datas.get(position);

        // Glide shows the placeholder portrait while the avatar loads, then crops the loaded image
        // to a circle before it goes into the image view.
        Glide.with(context).load(bean.getHeader_img_())
                .placeholder(R.mipmap.my_already_logged_in_img_head_portrait)
                .bitmapTransform(new CropCircleTransformation(context)).
                into(holder.iv_image);
        holder.tv_name.setText(bean.getUser_name_());
        holder.tv_content.setText(bean.getComment_());
        holder.tv_time.setText(bean.getCreate_time_());
        holder.originRatingbar.setStar(bean.getStar_(), false);
    }

    @Override
    public int getItemCount() {
        return (datas == null) ? 0 : datas.size();
    }

    /**
     * Holds the row's child views so each bind reuses them instead of searching the view tree
     * again.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        RatingBarView originRatingbar;

        CommentViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            originRatingbar = (RatingBarView) itemView.findViewById(R.id.originRatingbar);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }


}
