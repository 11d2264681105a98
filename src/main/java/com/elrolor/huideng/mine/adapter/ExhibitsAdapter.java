/*
 * Lists goods with image, name and price and lets the user switch each one between being an
 * exhibit and not being one. The bean's is_experience_ flag picks the toggle button's label and
 * whether the second button is visible. A click reads the current label to choose between
 * cancelExperience and addExperience on the GoodsService obtained from HDSDK. On success the
 * callback writes the new flag back to the bean and updates the same holder's label and
 * visibility, so the bean and the row stay in step; on failure the server's message is shown as a
 * toast.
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
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

public class ExhibitsAdapter extends BaseRecyclerViewAdapter<GoodsBean, ExhibitsAdapter.ExhibitsViewHolder> {
    
    
    public ExhibitsAdapter(Context context) {
        super(context);
    }

    @Override
    public ExhibitsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching keeps the layout params declared in the row
        // layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_exhibits, parent, false);
        ExhibitsViewHolder viewHolder = new ExhibitsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ExhibitsViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // ImageUtil.getImageUrl_400 turns the main image path into the URL Glide loads; the
        // placeholder shows until it arrives.
        Glide.with(context).load(ImageUtil.getImageUrl_400(datas.get(position).getMain_img_()))
                .placeholder(R.mipmap.light_distribution_center_product_img_default)
                .into(holder.iv_goods_image);
        holder.tv_goods_name.setText(datas.get(position).getName());
        holder.tv_goods_price.setText(NumberUtil.double2String(Double.valueOf(datas.get(position).getPrice())));
        // Both branches set the label and visibility because rows are recycled. INVISIBLE hides
        // the second button but keeps its space, so the row layout does not shift between the two
        // states.
        if(datas.get(position).is_experience_()==true){
            
            holder.btn_cancel_exhibit.setText("取消展品");
            holder.btn_exhibits.setVisibility(View.VISIBLE);
        }else{
            holder.btn_cancel_exhibit.setText("加为展品");
            holder.btn_exhibits.setVisibility(View.INVISIBLE);
        }
        holder.btn_cancel_exhibit.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action comes from the label, not from the bean flag: any label containing
                // "取消" cancels and any other label adds. The labels set in binding and in both
                // callbacks must therefore keep this pairing.
                if(holder.btn_cancel_exhibit.getText().toString().contains("取消")){
                    // The request uses the bean id at the position captured when the row was
                    // bound.
                    HDSDK.getService(GoodsService.class).cancelExperience(datas.get(position).getId_(), new YRequestCallback<GoodsBean>() {
                        @Override
                        public void onSuccess(GoodsBean goodsBean) {
                            // The text, visibility and bean flag switch to the non-exhibit state.
                            datas.get(position).setIs_experience_(false);
                            holder.btn_cancel_exhibit.setText("加为展品");
                            holder.btn_exhibits.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFailed(int error, String message) {
                            ToastUtil.showToast(message);
                        }

                        // An exception changes neither the row nor the bean and shows no message.
                        @Override
                        public void onException(Throwable ex) {

                        }
                    });
                }else{
                    // Reached when the label does not contain "取消", which is the non-exhibit state
                    // set in binding and after a successful cancel.
                    HDSDK.getService(GoodsService.class).addExperience(datas.get(position).getId_(), new YRequestCallback<GoodsBean>() {
                        @Override
                        public void onSuccess(GoodsBean goodsBean) {
                            // The text, visibility and bean flag switch to the exhibit state.
                            datas.get(position).setIs_experience_(true);
                            holder.btn_cancel_exhibit.setText("取消展品");
                            holder.btn_exhibits.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailed(int error, String message) {
                            ToastUtil.showToast(message);
                        }

                        @Override
                        public void onException(Throwable ex) {

                        }
                    });
                }

            }
        });
    }
    
    /**
     * Holds the row's views; btn_exhibits is looked up by the btn_add_exhibits id.
     */
    class ExhibitsViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_goods_image;
        TextView tv_goods_name;
        TextView tv_goods_price;
        ThrottleButton btn_exhibits;
        ThrottleButton btn_cancel_exhibit;

        public ExhibitsViewHolder(View view) {
            super(view);
            iv_goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
            tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
            btn_exhibits = (ThrottleButton) view.findViewById(R.id.btn_add_exhibits);
            btn_cancel_exhibit = (ThrottleButton) view.findViewById(R.id.btn_cancel_exhibit);
        }

    }

    @Override
    public int getItemCount() {
        return (datas == null) ? 0 : datas.size();
    }
}
