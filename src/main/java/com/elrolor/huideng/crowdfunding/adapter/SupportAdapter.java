/*
 * Lists the supporters of a crowdfunding campaign. Each row shows the supporter's name with the
 * supported user's name, the amount, the message, the date, and a nested list of comments. Every
 * bind creates a new CommentAdapter for the row's ScrollDisableListView and hands it the
 * supporter's comment list. Tapping the comment icon reports the row position and supporter to
 * OnFunctionListener. The caller can then pass updated comments back through addComment, which
 * stores them on that supporter and rebinds the row.
 */
package com.elrolor.huideng.crowdfunding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.crowdfunding.bean.CommentBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.SupporterBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.util.List;

public class SupportAdapter extends BaseRecyclerViewAdapter<SupporterBean, SupportAdapter.SupporterHolder>{

    /**
     * May be null, in which case taps on the comment icon do nothing.
     */
    private OnFunctionListener onFunctionListener;

    /**
     * Read at bind time. Rows bound before setUserName is called show the text "null" in its
     * place.
     */
    private String userName;

    public SupportAdapter(Context context) {
        super(context);
    }

    @Override
    public SupporterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_recv_crowd_supporter, null);
        SupporterHolder holder = new SupporterHolder(view);
        return holder;
    }

    public void setOnFunctionListener(OnFunctionListener onFunctionListener){
        this.onFunctionListener = onFunctionListener;
    }

    @Override
    public void onBindViewHolder(SupporterHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final SupporterBean supporterBean = datas.get(position);
        holder.textViewName.setText(supporterBean.getUser_name_() + ": 支持" + userName);
        holder.textViewSupportMoney.setText(NumberUtil.double2StringAdaptive(supporterBean.getSupport_money_()) + "元");
        holder.textViewContent.setText(supporterBean.getMessage_());
        long time = TimeUtil.parseTime(supporterBean.getCreate_time_(), "yyyy-MM-dd HH:mm:ss");
        holder.textViewTime.setText(TimeUtil.format(time, "yyyy/MM/dd"));

        // A new CommentAdapter on each bind means a recycled row never keeps the previous
        // supporter's comments. The adapter gets the row's list view so its handler can resize it.
        CommentAdapter commentAdapter = new CommentAdapter(this.context, holder.listViewComment);
        holder.listViewComment.setAdapter(commentAdapter);
        commentAdapter.setDatas(supporterBean.getCommentList());

        // Copied into a final local for the click listener, so it is the position at bind time.
        final int commentPosition = position;
        holder.imageViewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onFunctionListener != null) onFunctionListener.onComment(commentPosition, supporterBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 添加评论
     * @param position
     * @param comments
     */
    public void addComment(int position, List<CommentBean> comments){
        // The supporter's comment list is replaced, not appended to, so comments must already be
        // the full list for that supporter. A position at or past the count skips the update but
        // still notifies.
        int count = getItemCount();
        if(count > position) {
            SupporterBean supporterBean = datas.get(position);
            supporterBean.setCommentList(comments);
        }
        // Rebinding the row builds a fresh CommentAdapter from the updated list.
        notifyItemChanged(position);
    }

    class SupporterHolder extends RecyclerView.ViewHolder{

        //评论列表
        ScrollDisableListView listViewComment;
        //评论图标
        ImageView imageViewComment;
        //头像
        ImageView imageViewAvatar;
        //姓名
        TextView textViewName;
        //内容
        TextView textViewContent;
        //金额
        TextView textViewSupportMoney;
        //时间
        TextView textViewTime;

        public SupporterHolder(View itemView) {
            super(itemView);
            textViewName = (TextView)itemView.findViewById(R.id.tv_user_name);
            listViewComment = (ScrollDisableListView) itemView.findViewById(R.id.lv_comment);
            imageViewComment = (ImageView)itemView.findViewById(R.id.iv_comment);
            imageViewAvatar = (ImageView)itemView.findViewById(R.id.iv_avatar);
            textViewContent = (TextView)itemView.findViewById(R.id.tv_content);
            textViewSupportMoney = (TextView)itemView.findViewById(R.id.tv_support_money);
            textViewTime = (TextView)itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * The position passed is the adapter position at the time the row was bound.
     */
    public interface OnFunctionListener{
        /**
         * 评论
         * @param commentBean
         */
        void onComment(int position, SupporterBean commentBean);
    }
}
