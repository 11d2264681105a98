/*
 * Lists notices with their title and time and shows the iv_img image only for notices not yet
 * read. onCreateViewHolder inflates a full-width row, the holder finds its views once, and
 * onBindViewHolder fills them from the bean at the position.
 */
package com.elrolor.huideng.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.userinfo.bean.NoticeBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class NoticeAdapter extends BaseRecyclerViewAdapter<NoticeBean, NoticeAdapter.NoticeViewHolder> {
    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row gets no params from a parent, so full width and wrapped
        // height are set explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice, null, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);
        NoticeViewHolder viewHolder = new NoticeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.tv_title.setText(datas.get(position).getTitle_());
        holder.tv_time.setText(datas.get(position).getTime_());

        // Both branches set the visibility so that a recycled row that last showed an unread
        // notice does not keep the image for a read one. GONE also frees the image's space.
        if(datas.get(position).isIs_read_()==true){
            holder.iv_img.setVisibility(View.GONE);
        }else{
            holder.iv_img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (datas == null) ? 0 : datas.size();
    }


    class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_time;
        ImageView iv_img;

        NoticeViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
