/*
 * Binds SaveApplyBean withdrawal requests from the inherited datas list to item_apply_record rows.
 * Each row shows the application time, the name with the account, and the amount. It also shows a
 * status indicator chosen from the request's status: either a loading label or one of two images.
 * The ViewHolder looks up its five views once per inflated row.
 */
package com.elrolor.huideng.mine.myWallet.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.userinfo.bean.SaveApplyBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;

public class ApplyRecordAdapter extends BaseRecyclerViewAdapter<SaveApplyBean,ApplyRecordAdapter.ApplyRecordViewHolder> {

    public ApplyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ApplyRecordViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.tv_time.setText("申请时间： "+datas.get(position).getCreate_time_());
        holder.tv_info.setText(datas.get(position).getName_()+", "+datas.get(position).getAccount_());
        // The money is concatenated as is, unlike AccountDetailAdapter, which formats it with
        // NumberUtil.double2String.
        holder.tv_sum.setText("提现金额："+datas.get(position).getMoney_());
        // Status 1 shows the loading label and hides the image; status 2 and status 3 hide the
        // label and show the success or refuse image. Any other status changes neither view, so a
        // recycled holder keeps whatever the row it last showed had set.
        if (datas.get(position).getStatus_() == 1){
            holder.tv_loading.setVisibility(View.VISIBLE);
            holder.iv_img.setVisibility(View.GONE);
        }else if (datas.get(position).getStatus_() == 2){
            holder.tv_loading.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_img.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.my_withdrawal_record_img_success));
        }else if (datas.get(position).getStatus_() == 3){
            holder.tv_loading.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_img.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.customer_icon_withdraw_refuse));
        }
    }

    @Override
    public ApplyRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent at inflation the XML root loses its layout params, so full width and
        // content height are applied by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_record,null,false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new ApplyRecordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Zero rows are reported both when datas is null and when it is empty.
        if (datas != null && datas.size()>0){
            return datas.size();
        }
        return 0;
    }

    class ApplyRecordViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_info;

        private TextView tv_time;

        private TextView tv_loading;

        private TextView tv_sum;

        private ImageView iv_img;

        /**
         * The constructor is private, so only this adapter's onCreateViewHolder creates holders.
         */
        private ApplyRecordViewHolder(View view){
            super(view);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_loading = (TextView) view.findViewById(R.id.tv_loading);
            tv_sum=(TextView) view.findViewById(R.id.tv_sum);
            iv_img=(ImageView) view.findViewById(R.id.iv_img);
        }
    }
}
