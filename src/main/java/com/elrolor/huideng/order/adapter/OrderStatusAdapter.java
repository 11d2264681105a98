/*
 * Shows order-status tabs, each with a name, a count in brackets, and a bottom line that is thick
 * and red when selected and thin and black otherwise. A tap selects only that position, redraws
 * every item and passes the tap on to the optional listener. setData installs the list, and
 * updateData refreshes it from an OrderHeadData through OrderStatusBean.setData. curOrderType can
 * fix each item's width to a share of the screen width.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huideng.order.view.OrderStatusMoreMenu;
import com.elrolor.huidenglibrary.order.entity.OrderHeadData;
import com.elrolor.huidenglibrary.order.entity.OrderStatusBean;
import com.elrolor.yunshllibrary.utils.DevicesUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.StatusHoder> {

    private List<OrderStatusBean> mDatas;
    private Context mContext;
    /**
     * Optional; a tap with no listener set only changes the selection.
     */
    private OrderStatusMoreMenu.MOnItemClickListener itemClickListener;
    /**
     * Any value other than 1 or 2 leaves the item width as the layout defines it.
     */
    private int curOrderType = 0;//列表项宽度：1 为屏宽的1/3，2 为屏宽的1/4

    public OrderStatusAdapter(Context context) {
        this.mContext = context;
    }
    public OrderStatusAdapter(Context context, int curOrderType) {
        this.mContext = context;
        this.curOrderType = curOrderType;
    }

    public void setOnItemClickListener(OrderStatusMoreMenu.MOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list. setSelected later writes the select flags straight into those
     * beans.
     */
    public void setData(List<OrderStatusBean> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }

    /**
     * Hands the current list and the header data to OrderStatusBean.setData, then redraws every
     * item.
     */
    public void updateData(OrderHeadData data) {
        OrderStatusBean.setData(this.mDatas, data);
        notifyDataSetChanged();
    }

    @Override
    public StatusHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row keeps no layout parameters from a RecyclerView
        // parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recv_order_status, null);
        return new StatusHoder(view);
    }

    /**
     * 设置当前选中项
     *
     * @param currentPosition 选中项位置
     */
    public void setSelected(int currentPosition) {
        // Marks only currentPosition as selected and clears all the others. For example, with 4
        // items and position 2, items 0, 1 and 3 end up false. An index out of range clears every
        // item.
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (i == currentPosition) {
                    mDatas.get(i).setSelect(true);
                } else {
                    mDatas.get(i).setSelect(false);
                }
            }
        }
        // Redraws even when the list is empty or null.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final StatusHoder holder,final int position) {
        OrderStatusBean osBean = mDatas.get(position);
        // Only the last item shows its trailing divider. Both cases are set because holders are
        // recycled.
        if (position == getItemCount() - 1) {
            holder.viewLast.setVisibility(View.VISIBLE);
        } else {
            holder.viewLast.setVisibility(View.GONE);
        }

        // Both branches set the background and the height, so a recycled holder never keeps the
        // other state. The height is 2 dp when selected and 0.6 dp otherwise, converted to pixels
        // by DensityUtil.
        if(osBean.isSelect()){
            holder.viewLineBottom.setBackgroundResource(R.drawable.red_rectangle_line);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.viewLineBottom.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(2);
            holder.viewLineBottom.setLayoutParams(layoutParams);
        }else{
            holder.viewLineBottom.setBackgroundResource(R.drawable.black_rectangle_line);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.viewLineBottom.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px((float) 0.6);
            holder.viewLineBottom.setLayoutParams(layoutParams);
        }


        holder.textViewStatusName.setText(osBean.getName());
        // A count of 5 shows as "(5)".
        holder.textViewCount.setText("(" + osBean.getInSuspenseCount() + ")");
        // The listener keeps the position from bind time. That stays correct because every
        // selection calls notifyDataSetChanged, which binds all items again. The view's own id is
        // passed as the third argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(holder.itemView,position,holder.itemView.getId());

                }

            }
        });

        // The cast applies to the screen width before the division. For a 1080-pixel screen, type
        // 1 gives 360 and type 2 gives 270.
        if(curOrderType==1){
            ViewGroup.LayoutParams layoutParams = holder.ll_nvg_1.getLayoutParams();
            layoutParams.width = (int) DevicesUtil.getWidth(mContext)/3;
            holder.ll_nvg_1.setLayoutParams(layoutParams);
        }else if(curOrderType==2){
            ViewGroup.LayoutParams layoutParams = holder.ll_nvg_1.getLayoutParams();
            layoutParams.width = (int) DevicesUtil.getWidth(mContext)/4;
            holder.ll_nvg_1.setLayoutParams(layoutParams);
        }
    }


    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up its views once in the constructor. viewLineBottom must be an ImageView inside a
     * RelativeLayout, because onBindViewHolder casts its layout params to that type.
     */
    class StatusHoder extends RecyclerView.ViewHolder {
        RelativeLayout ll_nvg_1;
        TextView textViewStatusName;
        TextView textViewCount;
        ImageView viewLineBottom;
        View viewLineRight;
        View viewLast;//最后一条数据，分割线

        public StatusHoder(View itemView) {
            super(itemView);
            ll_nvg_1 = (RelativeLayout) itemView.findViewById(R.id.ll_nvg_1);
            textViewStatusName = (TextView) itemView.findViewById(R.id.tv_status_name);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_in_suspence_count);
            viewLineBottom = (ImageView) itemView.findViewById(R.id.iv_line_bottom);
            viewLineRight = itemView.findViewById(R.id.view_line_right);
            viewLast = itemView.findViewById(R.id.view_last);
        }
    }
}
