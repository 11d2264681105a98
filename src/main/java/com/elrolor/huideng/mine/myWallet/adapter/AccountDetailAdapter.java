/*
 * Binds AccountDetailBean entries from the inherited datas list to item_accout_details rows, one
 * row per entry. Each row shows the title, remark, creation time and a signed, coloured amount.
 * The ViewHolder looks up its four TextViews once per inflated row, so binding only sets text and
 * colour.
 */
package com.elrolor.huideng.mine.myWallet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.userinfo.bean.AccountDetailBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class AccountDetailAdapter extends BaseRecyclerViewAdapter<AccountDetailBean,AccountDetailAdapter.AccountDetailViewHolder> {
    public AccountDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public AccountDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent gives the root no layout params from its XML, so they are set
        // here to full width and content height.
        View view = LayoutInflater.from(context).inflate(R.layout.item_accout_details,null,false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return new AccountDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountDetailViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Type 1 is shown in red as "+" followed by the formatted money; every other type is shown
        // in green with "-", e.g. money 12.5 with type 2 shows as "-" plus double2String(12.5).
        if (datas.get(position).getType_() == 1){
            holder.tv_sum.setTextColor(Color.parseColor("#F83333"));
            holder.tv_sum.setText("+"+NumberUtil.double2String(datas.get(position).getMoney_()));
        }else {
            holder.tv_sum.setTextColor(Color.parseColor("#319F0F"));
            holder.tv_sum.setText("-"+NumberUtil.double2String(datas.get(position).getMoney_()));
        }
        holder.tv_info.setText(datas.get(position).getTitle_());
        holder.tv_info2.setText(datas.get(position).getRemark_());
        holder.tv_time.setText(datas.get(position).getCreate_time_());
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        if (datas != null && datas.size()>0){
            return datas.size();
        }
        return 0;
    }

    class AccountDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_info;

        private TextView tv_time;

        private TextView tv_sum;

        private TextView tv_info2;

        public AccountDetailViewHolder(View view) {
            super(view);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_sum = (TextView) view.findViewById(R.id.tv_sum);
            tv_info2 = (TextView) view.findViewById(R.id.tv_info2);
        }
    }

}
