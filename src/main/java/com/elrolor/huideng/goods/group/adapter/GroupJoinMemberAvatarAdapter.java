/*
 * Shows the avatars of the group's joined members in a row of at most five, with any entry marked
 * as header moved to the front. setData rebuilds the adapter's own list from the given one,
 * getItemCount caps it at five, and the fifth slot always shows a "more" image instead of an
 * avatar. Avatars are loaded with Glide, cropped into circles, and a default portrait is used when
 * a slot has no data or loading fails.
 */
package com.elrolor.huideng.goods.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.GroupJoinInfoBean;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.common.util.DensityUtil;

public class GroupJoinMemberAvatarAdapter extends RecyclerView.Adapter<GroupJoinMemberAvatarAdapter.JoinMemberHolder> {

    private Context mContext;
    private List<GroupJoinInfoBean> mData;
    private int groupMemberSize;

    public GroupJoinMemberAvatarAdapter(Context context) {
        this.mContext = context;
    }

    public void setGroupMemberSize(int size){
        this.groupMemberSize = size;
    }

    /**
     * A new list is built on each call, so the caller's list is never changed; each header entry
     * is inserted at index 0, for example [A, B(header), C] becomes [B, A, C], and with several
     * headers the last one ends up first.
     */
    public void setData(List<GroupJoinInfoBean> list){
        mData = new ArrayList<>();
        if(list != null && list.size()>0){
            for (GroupJoinInfoBean bean : list) {
                if(bean.is_header_()){
                    mData.add(0,bean);
                }else {
                    mData.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public JoinMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_recv_group_join_avatar,null);
        return new JoinMemberHolder(v);
    }

    @Override
    public void onBindViewHolder(JoinMemberHolder holder, int position) {
        // Default portrait used for the hidden fifth slot, for slots with no data and as the error
        // image.
        Integer userAvatar = R.mipmap.my_already_logged_in_img_head_portrait;
        // The fifth slot shows the "more" image instead of an avatar, so with exactly five members
        // the fifth member's face is not shown.
        if(position == 4){
            holder.imageViewAvatar.setVisibility(View.GONE);
            holder.imageViewMore.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(userAvatar).into(holder.imageViewAvatar);
        }else {
            holder.imageViewAvatar.setVisibility(View.VISIBLE);
            holder.imageViewMore.setVisibility(View.GONE);
            // Loads the member's header image cropped to a circle only when the position has data;
            // otherwise the plain default portrait is shown.
            if(mData != null && mData.size() > position){
                Glide.with(mContext).load(mData.get(position).getHeader_img_()).bitmapTransform(new CropCircleTransformation(mContext)).error(userAvatar).into(holder.imageViewAvatar);
            }else {
                Glide.with(mContext).load(userAvatar).into(holder.imageViewAvatar);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(mData == null){
            return 0;
        }
        // Caps the row at five slots, so eight members give five slots, the last of them being the
        // "more" image.
        if(mData.size()>5){
            return 5;
        }
        return mData.size();
    }

    class JoinMemberHolder extends RecyclerView.ViewHolder {

        ImageView imageViewAvatar;
        ImageView imageViewMore;

        public JoinMemberHolder(View v) {
            super(v);
            imageViewAvatar = v.findViewById(R.id.iv_avatar);
            imageViewMore = v.findViewById(R.id.iv_more);
            // Forces every avatar to a fixed 44 dp square, whatever size the layout declares.
            imageViewAvatar.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(44),DensityUtil.dip2px(44)));
        }
    }
}
