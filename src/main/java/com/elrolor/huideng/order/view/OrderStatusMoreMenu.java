/*
 * Shows a full-screen popup that lists order statuses in a four-column grid, each with its pending
 * count, and reports the chosen position back to its owner. A Builder collects the context, list
 * and listener, and create() runs the private constructor, whose init inflates the layout, wires
 * the adapter and the close targets, and sets the popup flags. The popup and its StatusAdapter
 * hold one shared list reference, so setDatas passes that list to OrderStatusBean.setData and then
 * refreshes the grid. Tapping a cell marks it selected, dismisses the popup and passes its
 * position to onMenuItemClick, and every dismissal ends in onDismiss, which calls onMenuDismiss.
 */
package com.elrolor.huideng.order.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderHeadData;
import com.elrolor.huidenglibrary.order.entity.OrderStatusBean;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class OrderStatusMoreMenu extends PopupWindow implements PopupWindow.OnDismissListener {
    private Context mContext;

    /**
     * The same list object the adapter displays; it is set once in init and later handed to
     * OrderStatusBean.setData by setDatas.
     */
    private List<OrderStatusBean> mDataList;

    private RecyclerView mRecyclerViewStatus;

    private ImageView mImageViewDismiss;

    private StatusAdapter mAdapter;

    private OnOrderStatusMenuItemClickListener mListener;

    /**
     * Private, so instances come from Builder.create(). Both dimensions are MATCH_PARENT, so the
     * popup fills the window, and view_other acts as a tap-to-close area.
     */
    private OrderStatusMoreMenu(Context context, List<OrderStatusBean> datalist, OnOrderStatusMenuItemClickListener listener){
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        init(datalist,listener);
    }

    /**
     * 显示在锚点视图的下方
     * API 24 及以上按锚点在屏幕上的位置和锚点高度显示
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT < 24) {
            super.showAsDropDown(anchor);
        } else {
            int[] location = new int[2];
            // getLocationOnScreen fills location with the anchor's absolute X and Y, and with
            // NO_GRAVITY showAtLocation treats the given values as offsets from the top-left of
            // the screen.
            anchor.getLocationOnScreen(location);
            int left = location[0];
            // X is always 0 and left is not used, so the menu starts at the screen's left edge. Y
            // is the anchor's top on screen plus the anchor height, so the menu starts below it.
            showAtLocation(anchor, Gravity.NO_GRAVITY,0 , location[1] + anchor.getHeight());
        }

    }

    /**
     * Uses the same split by API level as the one-argument form. On API 24 and up, xoff becomes an
     * absolute screen X rather than an offset from the anchor, and yoff is added below the anchor.
     * Example: anchor top 200, height 48 and yoff 10 give y = 258.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT < 24) {
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int left = location[0];
            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        }
    }

    /**
     * Passes the shared list and the head counts to OrderStatusBean.setData, then notifies the
     * adapter so every cell rebinds from that same list. mAdapter is created during construction,
     * so this can be called any time after create().
     */
    public void setDatas(OrderHeadData mOrderStatusCount){
        OrderStatusBean.setData(mDataList,mOrderStatusCount);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each setter returns this for chaining. Fields left unset stay null: a null listener is
     * tolerated because every call is null-checked, and a null list makes the adapter report zero
     * items.
     */
    public static class Builder{
        private OrderStatusMoreMenu menu;

        private Context context;

        private List<OrderStatusBean> data;

        private OnOrderStatusMenuItemClickListener listener;

        public Builder(Context context){
            this.context = context;
        }

        public OrderStatusMoreMenu.Builder setOnMenuItemClickListener(OnOrderStatusMenuItemClickListener listener){
            this.listener = listener;
            return this;
        }

        public OrderStatusMoreMenu.Builder setData(List<OrderStatusBean> data){
            this.data = data;
            return this;
        }

        /**
         * Builds a new menu on every call, so repeated calls give separate popups that share the
         * same list object.
         */
        public OrderStatusMoreMenu create(){
            menu = new OrderStatusMoreMenu(context, data, listener);
            return menu;
        }
    }

    /**
     * Binds OrderStatusBean rows into grid cells and tracks the selected one through each bean's
     * select flag.
     */
    class StatusAdapter extends RecyclerView.Adapter<StatusMoreHolder> {

        private Context mContext;

        private MOnItemClickListener itemClickListener;

        private List<OrderStatusBean> mDatas;

        public StatusAdapter(Context context) {
            this.mContext = context;
        }

        public void setOnItemClickListener(MOnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setData(List<OrderStatusBean> datas) {
            mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public StatusMoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout params on the item XML root are not applied.
            // StatusMoreHolder sets a fixed height on the rl_nvg_1 container in code.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_recv_order_status_more_menu, null);
            return new StatusMoreHolder(v);
        }

        /**
         * Marks only the bean at position as selected and clears all others, then rebinds every
         * cell so the text colours follow. Example: with five beans, position 2 leaves only index
         * 2 true, and a position outside 0..size-1 clears every flag. A null or empty list just
         * triggers the refresh.
         */
        public void setSelected(int position) {
            if (null != mDatas && mDatas.size() > 0) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (i == position) {
                        mDatas.get(i).setSelect(true);
                    } else {
                        mDatas.get(i).setSelect(false);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final StatusMoreHolder holder, final int position) {
            OrderStatusBean bean = mDatas.get(position);
            // Only the very last item hides its right divider, not the last cell of each row.
            if (position == getItemCount() - 1) {
                holder.viewLineRight.setVisibility(View.GONE);
            } else {
                holder.viewLineRight.setVisibility(View.VISIBLE);
            }
            // Positions 0 to 3 form the first row of the four-column grid set in init and show
            // both top and bottom lines. Later rows show only the bottom line.
            if (position < 4) {
                holder.viewLineTop.setVisibility(View.VISIBLE);
                holder.viewLineBottom.setVisibility(View.VISIBLE);
            } else {
                holder.viewLineTop.setVisibility(View.GONE);
                holder.viewLineBottom.setVisibility(View.VISIBLE);
            }

            // Selected beans get the yellow primary colour on both the count and the name, and
            // others get the normal colour, so the rebind in setSelected moves the highlight.
            if (bean.isSelect()) {
                holder.textViewCount.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryYellow));
                holder.textViewStatusName.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimaryYellow));
            } else {
                holder.textViewCount.setTextColor(ContextCompat.getColor(mContext,R.color.normal_name_value_name));
                holder.textViewStatusName.setTextColor(ContextCompat.getColor(mContext,R.color.normal_name_value_name));
            }
            holder.textViewStatusName.setText(bean.getName());
            // The count is wrapped in parentheses; for example, 3 is shown as (3).
            holder.textViewCount.setText("(" + bean.getInSuspenseCount() + ")");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. The selection is updated before
                    // the listener runs, and the listener set in init dismisses the popup and
                    // forwards the position.
                    setSelected(position);
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(holder.itemView, position, holder.itemView.getId());
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // A null list from the Builder yields zero cells instead of a crash.
            return mDatas == null ? 0 : mDatas.size();
        }
    }


    /**
     * Holds the views of one cell, each looked up once by ID.
     */
    class StatusMoreHolder extends RecyclerView.ViewHolder{

        TextView textViewStatusName;

        TextView textViewCount;

        ImageView viewLineTop;

        ImageView viewLineBottom;

        View viewLineRight;

        RelativeLayout ll_nvg_1;

        public StatusMoreHolder(View itemView) {
            super(itemView);
            textViewStatusName = (TextView) itemView.findViewById(R.id.tv_status_name);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_in_suspence_count);
            viewLineTop = (ImageView) itemView.findViewById(R.id.iv_line_top);
            viewLineBottom = (ImageView) itemView.findViewById(R.id.iv_line_bottom);
            viewLineRight = itemView.findViewById(R.id.view_line_right);
            ll_nvg_1 = (RelativeLayout) itemView.findViewById(R.id.rl_nvg_1);
            // The container height is fixed at 46dp, converted to pixels with DensityUtil.dip2px,
            // and its width fills the cell.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(46));
            ll_nvg_1.setLayoutParams(param);
        }
    }

    /**
     * Views and listeners are all wired before setContentView, and setOnDismissListener(this)
     * makes onDismiss run for every way the popup closes.
     */
    private void init(List<OrderStatusBean> dataList, OnOrderStatusMenuItemClickListener listener){
        mDataList = dataList;
        mListener = listener;

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_order_status_drawdown, null);

        View viewOther = view.findViewById(R.id.view_other);

        // Taps on view_other close the menu.
        viewOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mRecyclerViewStatus = (RecyclerView) view.findViewById(R.id.recv_order_status_more);
        mImageViewDismiss = (ImageView) view.findViewById(R.id.iv_dismiss);
        mAdapter = new StatusAdapter(mContext);
        mRecyclerViewStatus.setAdapter(mAdapter);
        mRecyclerViewStatus.setLayoutManager(new YunGridLayoutManager(mContext, 4));
        // An item click closes the popup first, then reports the position to the outer listener if
        // one was given.
        mAdapter.setOnItemClickListener(new MOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                dismiss();
                if (null != mListener) {
                    mListener.onMenuItemClick(position);
                }
            }
        });
        mImageViewDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

         // Gives the adapter the same list reference held in mDataList, so later setDatas changes
         // appear after a refresh.
         mAdapter.setData(mDataList);


        setContentView(view);
        // Focusable together with outside-touchable lets a touch outside the content dismiss the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // ColorDrawable(0) is fully transparent, so the popup has a background without any tint.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        if (null != mListener){
            mListener.onMenuDismiss();
        }
    }


    /**
     * Callbacks for the menu's owner. onMenuItemClick receives the tapped index into the list
     * passed to the Builder.
     */
    public interface OnOrderStatusMenuItemClickListener {
        void onMenuItemClick(int position);

        void onMenuDismiss();
    }

    /**
     * Internal link from StatusAdapter to the popup; id is the root view ID of the tapped cell.
     */
    public interface MOnItemClickListener{
        void onItemClick(View view, int position, int id);
    }
}
