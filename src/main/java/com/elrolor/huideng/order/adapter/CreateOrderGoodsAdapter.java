/*
 * Shows the goods of an order being confirmed, one row per item with image, type tag, spec, price,
 * count and remark. Each item's remark can be edited through a dialog. Data arrives through
 * setData, and the dialog writes into the item object itself, so the caller's list holds the
 * edited remarks. Every data change goes through the overridden notifyDataSetChanged, which also
 * resizes the non-scrolling list passed to the constructor so that all rows show.
 */
package com.elrolor.huideng.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderCreateParamsBean;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import java.util.List;

/**
 * 订单确认商品列表
 */

public class CreateOrderGoodsAdapter extends BaseAdapter{

    private Context mContext;

    /**
     * The list this adapter feeds, kept so its height can be recomputed after each data change;
     * when it is null, changes only rebind.
     */
    private ScrollDisableListView mListView;

    private List<OrderCreateParamsBean.OrderItemData> mDatas;

    public CreateOrderGoodsAdapter(Context context,ScrollDisableListView listview){
        this.mContext=context;
        this.mListView=listview;
    }

    public void setData(List<OrderCreateParamsBean.OrderItemData> datas){
        mDatas=datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data gives zero rows, so getView is never asked for a row before setData.
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final OrderCreateParamsBean.OrderItemData bean = mDatas.get(position);
        // A fresh row is inflated on every bind and the offered view is ignored, so no holder is
        // needed and no state carries over between rows.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_createorder_goods, null);
        ImageView iv_goods_image = view.findViewById(R.id.iv_goods_image);
        TextView tv_goods_name = view.findViewById(R.id.tv_goods_name);
        TextView tv_goods_format = view.findViewById(R.id.tv_goods_format);
        TextView tv_goods_price = view.findViewById(R.id.tv_goods_price);
        TextView tv_goods_count = view.findViewById(R.id.tv_goods_count);
        // The image is loaded as a bitmap, and the default goods image is shown if the load fails.
        Glide.with(mContext).load(bean.getImage()).asBitmap().error(R.mipmap.home_goods_img_default).into(iv_goods_image);

        ImageView iv_goods_tag = view.findViewById(R.id.iv_goods_tag);
        TextView tv_write_remark = view.findViewById(R.id.tv_write_remark);
        TextView tv_goods_remark = view.findViewById(R.id.tv_goods_remark);
        //初始化图标显示状态
        if (bean.getGoodsType() == 4) {
            iv_goods_tag.setVisibility(View.VISIBLE);
            iv_goods_tag.setImageResource(R.mipmap.common_icon_presell);
        } else if (bean.getGoodsType() == 3){
            iv_goods_tag.setVisibility(View.VISIBLE);
            iv_goods_tag.setImageResource(R.mipmap.common_icon_flash_sale);
        } else if (bean.getGoodsType() == 5) {
            iv_goods_tag.setImageResource(R.mipmap.common_icon_crowd_miaosha);
            iv_goods_tag.setVisibility(View.VISIBLE);
        } else {
            iv_goods_tag.setVisibility(View.GONE);
        }
        tv_goods_name.setText(bean.getName());

        // With a format code, a second line with 编号 is added under 规格; without one, only the spec
        // line shows.
        if (bean.getFormat_code_() != null) {
            tv_goods_format.setText("规格：" + bean.getFormat() + "\n" + "编号：" + bean.getFormat_code_());
        } else {
            tv_goods_format.setText("规格：" + bean.getFormat());
        }
        // The price is formatted through NumberUtil after ￥, and the count follows an x, so a
        // count of 2 shows x2.
        tv_goods_price.setText("￥" + NumberUtil.double2String(bean.getPrice_()));
        tv_goods_count.setText("x"+bean.getCount_());
        tv_goods_remark.setText(bean.getRemark_());
        // The click captures this row's item, so the dialog edits that item whichever row is bound
        // later.
        tv_write_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWriteRemarkDialog(bean);
            }
        });
        return view;
    }

    /**
     * setData and the remark dialog both call this, so after either one the list height is
     * recomputed from its children.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mListView != null) {
            mListView.setHeightOnChildren();
        }
    }

    /**
     * 显示写备注弹框
     */
    @SuppressLint("InflateParams")
    private void showWriteRemarkDialog(final OrderCreateParamsBean.OrderItemData bean) {
        if (bean == null){
            return;
        }
        // The dialog body is inflated without a parent, and its edit field starts with the item's
        // current remark.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_input_remark,null);
        final ElroLorEditText editText = view.findViewById(R.id.edt_change_content);
        editText.setText(bean.getRemark_());
        BaseDialogManager.getInstance().getBuilder(mContext)
                .setMessageView(view)
                .haveTitle(true)
                .setTitle("备注")
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed on either button before any save.
                        dialog.dismiss();
                        //点击确定才进行保存数据
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            // Non-empty text becomes the remark, while empty text sets it to null,
                            // so clearing the field and confirming removes the remark; either way
                            // the rows rebind.
                            if (editText.getText().length() > 0){
                                bean.setRemark_(editText.getTextString());
                                notifyDataSetChanged();
                            } else {
                                bean.setRemark_(null);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }).create()
                .show();
    }
}
