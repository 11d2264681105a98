/*
 * Shows an order's attachment images from a JSON string. setData parses the string into
 * ImageUrlBean entries and refreshes the list. Each row then loads its URL with Glide into an
 * image view sized to the screen width minus 60dp.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.hdbaselibrary.photovideo.bean.ImageUrlBean;
import com.elrolor.huideng.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public class OrderAttachmentAdapter extends RecyclerView.Adapter<OrderAttachmentAdapter.ImageHolder>{

   private Context context;
   private List<ImageUrlBean> datas;

    public OrderAttachmentAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty string keeps the previous list but still notifies; a non-empty string
     * replaces the list.
     */
    public void setData(String imageJson) {

        if (TextUtil.isNotEmpty(imageJson)) {
            datas = new Gson().fromJson(imageJson, new TypeToken<List<ImageUrlBean>>() {
            }.getType());
        }

        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so ImageHolder sets the width itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_attachment,null);

        ImageHolder imageHolder = new ImageHolder(view);

        return imageHolder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {

        Glide.with(context).load(datas.get(position).getUrl()).asBitmap().fitCenter().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData has received a non-empty string.
        return datas == null ? 0 : datas.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public ImageHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            // Width is the screen width minus 60dp in pixels, e.g. a 1080px screen at density 3
            // gives 1080 − 180 = 900px; height wraps the image.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth() - DensityUtil.dip2px(60),LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
