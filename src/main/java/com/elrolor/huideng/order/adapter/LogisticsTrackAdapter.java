/*
 * Renders an order's tracking log as a timeline in a non-scrolling list. Each entry shows a status
 * icon, a connector view, its content with remark, time, title, operator name, avatar and at most
 * one image. Data comes through setData, and every change goes through the overridden
 * notifyDataSetChanged, which resizes the list given to the constructor. Image taps go to a
 * listener as row position plus image index. getImageBean builds the matching image list for a
 * position so a caller can display it.
 */
package com.elrolor.huideng.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.order.entity.OrderLogBean;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 物流详情Adapter
 */

public class LogisticsTrackAdapter extends BaseAdapter {

    /**
     * Log entries in display order; row 0 is drawn with the highlighted state icon.
     */
    private List<OrderLogBean> mLogBeanList;
    //上下文
    private Context mContext;
    private ScrollDisableListView mListView;
    private MOnItemClickListener mICItemClickListen;

    public LogisticsTrackAdapter(Context context, ScrollDisableListView listview){
        this.mContext=context;
        this.mListView = listview;
    }

    /**
     * Returns null when there is no data or the position is out of range. Otherwise it returns a
     * list holding at most one UploadFileBean that wraps the entry's image string. For example,
     * with three entries, position 5 gives null and an entry without an image gives an empty list.
     */
    public ArrayList<UploadFileBean> getImageBean(int position) {
        ArrayList<UploadFileBean> list = new ArrayList<>();
        if (mLogBeanList != null && mLogBeanList.size() > position) {
            if (TextUtil.isNotEmpty(mLogBeanList.get(position).getImg_json_())) {
                list.add(new UploadFileBean(1,mLogBeanList.get(position).getImg_json_()));
            }
        } else {
            return null;
        }
        return list;
    }

    public void setData(List<OrderLogBean> data){
        mLogBeanList = data;
        notifyDataSetChanged();
    }


    public void setmItemClickListener(MOnItemClickListener mICItemClickListen){
        this.mICItemClickListen = mICItemClickListen;
    }


    @Override
    public int getCount() {
        // Null data gives zero rows.
        return mLogBeanList==null ? 0 : mLogBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLogBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderLogBean bean = mLogBeanList.get(position);

        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // The row is inflated against the parent without attaching, then given AbsListView
            // params of full width and content height.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_logistics_track,parent,false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));
            viewHolder.mImageViewAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.mImageViewStatus = (ImageView) convertView.findViewById(R.id.iv_order_status);
            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_content_area);
            viewHolder.mTextViewContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.mTextViewTime = (TextView) convertView.findViewById(R.id.tv_time_day);
            viewHolder.mTextViewTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.et_open_account);
            viewHolder.mImageView01 = (ImageView) convertView.findViewById(R.id.iv_remark_image);
            viewHolder.mImageView02 = (ImageView) convertView.findViewById(R.id.iv_remark_image02);
            viewHolder.mImageView03 = (ImageView) convertView.findViewById(R.id.iv_remark_image03);
            viewHolder.mViewLine = convertView.findViewById(R.id.vie_space);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 0 hides the connector view and uses the highlighted icon, while other rows show it
        // with the default icon; both branches set both because rows are recycled.
        if (position == 0) {
            viewHolder.mViewLine.setVisibility(View.INVISIBLE);
            viewHolder.mImageViewStatus.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.my_order_track_order_tracking_img_state));
        } else {
            viewHolder.mViewLine.setVisibility(View.VISIBLE);
            viewHolder.mImageViewStatus.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.my_order_track_order_tracking_img_state_default));
        }

        // Content and remark are each added only when non-empty, with the remark on a new line;
        // content A and remark B give "A\nB", and only a remark B gives "\nB".
        String content = "";
        if(TextUtil.isNotEmpty(bean.getContent_())){
            content += bean.getContent_();
        }

        if(TextUtil.isNotEmpty(bean.getRemark_())){
            content += "\n"+bean.getRemark_();
        }

        viewHolder.mTextViewContent.setText(content);

        // The time is set only when non-empty; otherwise the view keeps whatever text it already
        // had.
        if(TextUtil.isNotEmpty(bean.getCreate_time_())){
            viewHolder.mTextViewTime.setText(bean.getCreate_time_());
        }

        // All three images are hidden first so a recycled row shows no earlier image; only the
        // first is shown again when the entry has one.
        viewHolder.mImageView01.setVisibility(View.GONE);
        viewHolder.mImageView02.setVisibility(View.GONE);
        viewHolder.mImageView03.setVisibility(View.GONE);


        // The image URL comes from ImageUtil.getImageUrl_200 applied to the stored string, and
        // Glide caches it on disk in all forms.
        if(TextUtil.isNotEmpty(bean.getImg_json_())){
            //加载图片
            Glide.with(mContext)
                    .load(ImageUtil.getImageUrl_200(bean.getImg_json_()))
                    .asBitmap()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.mImageView01);

            viewHolder.mImageView01.setVisibility(View.VISIBLE);
            // Listeners are attached only when the entry has an image; each reports the row
            // position and its image index 0, 1 or 2, and checks for a listener at tap time so one
            // can be set after binding.
            viewHolder.mImageView01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mICItemClickListen != null){
                        mICItemClickListen.onItemClick(v,position,0);
                    }
                }
            });
            viewHolder.mImageView02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mICItemClickListen != null){
                        mICItemClickListen.onItemClick(v,position,1);
                    }
                }
            });
            viewHolder.mImageView03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mICItemClickListen != null){
                        mICItemClickListen.onItemClick(v,position,2);
                    }
                }
            });
        }


        viewHolder.mTextViewTitle.setText(bean.getTitle_());

        if(TextUtil.isNotEmpty(bean.getNickname_())){
            viewHolder.mTextViewName.setText(bean.getNickname_());
        }

        // With a URL, the avatar loads cropped to a circle behind a placeholder; without one, the
        // default head image is set directly so a recycled row does not keep an old avatar.
        if(TextUtil.isNotEmpty(bean.getHeader_img_())){
            //加载头像
            Glide.with(mContext)
                    .load(bean.getHeader_img_())
                    .placeholder(R.mipmap.my_already_logged_in_img_head_portrait)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(viewHolder.mImageViewAvatar);
        }else{
            viewHolder.mImageViewAvatar.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.my_already_logged_in_img_head_portrait));
        }
        return convertView;
    }


    /**
     * setData comes through here, so the list height is recomputed from its children after each
     * data change.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mListView != null) {
            mListView.setHeightOnChildren();
        }
    }

    /**
     * position is the log row, and index picks one of the three image views, from 0 to 2.
     */
    public interface MOnItemClickListener{
        void onItemClick(View v,int position,int index);
    }


    /**
     * Views are looked up once per inflated row and reused through the view tag.
     */
    class ViewHolder{
        View mViewLine;
        ImageView mImageViewAvatar, mImageViewStatus,mImageView01,mImageView02,mImageView03;
        LinearLayout mLinearLayout;
        TextView mTextViewName,mTextViewContent, mTextViewTime, mTextViewTitle;
    }





}
