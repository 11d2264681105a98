/*
 * Renders a group-buy page as one RecyclerView list: position 0 is a header built from a
 * GroupOpenBean, and each later position shows one GoodsBean from a list, shifted by one. Taps in
 * the header and rows are passed to a GroupProcessListener instead of being handled here. While
 * the group still needs people, binding the header keeps its CountDownTextView in a field and
 * starts a Handler that wakes every 100 ms, lowers the view's stored time by 100 and rewrites its
 * text until the time reaches zero. setData replaces both the header bean and the list, while
 * addData appends to the list.
 */
package com.elrolor.huideng.goods.group.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.utils.HuiTimeUtil;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.GroupOpenBean;
import com.elrolor.huidenglibrary.goods.entity.ServiceNoteBean;
import com.elrolor.huidenglibrary.goods.view.CountDownTextView;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class GroupJoinAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType: TYPE_HEAD for position 0 and TYPE_CONTENT for
     * every other position.
     */
    private final static int TYPE_HEAD = 1;
    private final static int TYPE_CONTENT = 2;

    private Context context;
    private GroupOpenBean groupOpenBean;
    private List<GoodsBean> goodsBeanList;
    private GroupProcessListener listener;

    /**
     * Created once in the constructor and reused by every header bind, so one message chain drives
     * the countdown for the adapter's lifetime.
     */
    private GroupCountDownHandler mHandler;
    /**
     * The countdown view of the most recently bound header, set only in the unfinished branch; the
     * handler reads its time and writes its text on every tick.
     */
    private CountDownTextView textView;

    public GroupJoinAdapter(Context context) {
        this.context = context;
        mHandler = new GroupCountDownHandler(this);
    }

    /**
     * Both references are kept as given, so a later addData appends into the same list object the
     * caller passed here.
     */
    public void setData(GroupOpenBean groupOpenBean,List<GoodsBean> goodsBeanList) {
        this.groupOpenBean = groupOpenBean;
        this.goodsBeanList = goodsBeanList;
        notifyDataSetChanged();
    }

    public void setProcessListener(GroupProcessListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header type gets the head layout, and the parent is passed as null when
        // inflating.
        if(viewType == TYPE_HEAD){
            View view = LayoutInflater.from(context).inflate(R.layout.item_recv_joingroup_head,null);
            return new GroupHeadHolder(view);
        }
        View view = View.inflate(context,R.layout.item_group_goods,null);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_HEAD){
            GroupHeadHolder groupHeadHolder = (GroupHeadHolder) holder;
            // The header's click listeners are re-attached on every bind; each one does nothing
            // while no listener has been set.
            groupHeadHolder.textViewGoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.goHomePage();
                    }
                }
            });
            groupHeadHolder.textViewSeeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.seeMoreGroup();
                    }
                }
            });
            groupHeadHolder.layoutServiceNoteArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.seeMoreServiceNote(groupOpenBean.getServiceNoteList());
                    }
                }
            });
            // getItemCount returns 0 while groupOpenBean is null, so in practice the header is
            // only bound once the bean is present.
            if(groupOpenBean != null){
                // A fresh avatar adapter and layout manager are installed on each header bind, so
                // the member row always reflects the current bean's join list.
                GroupJoinMemberAvatarAdapter groupJoinMemberAvatarAdapter = new GroupJoinMemberAvatarAdapter(context);
                groupHeadHolder.recyclerViewJoinUser.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
                groupHeadHolder.recyclerViewJoinUser.setAdapter(groupJoinMemberAvatarAdapter);
                Glide.with(context).load(ImageUtil.getImageUrl_400(groupOpenBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(groupHeadHolder.imageViewMainImage);
                groupJoinMemberAvatarAdapter.setData(groupOpenBean.getGroupJoinList());
                // The leader label is shown only when at least one member has joined; a null or
                // empty join list hides it.
                if(groupOpenBean.getGroupJoinList() == null || groupOpenBean.getGroupJoinList().size() == 0){
                    groupHeadHolder.textViewLeader.setVisibility(View.GONE);
                }else {
                    groupHeadHolder.textViewLeader.setVisibility(View.VISIBLE);
                }
                groupHeadHolder.textViewGoodsName.setText(groupOpenBean.getGoods_name_());
                // Combines the joined-people count and the goods count into one line, for example
                // 3 and 12 give "3人拼团 · 已拼12件".
                groupHeadHolder.textViewGroupAndJoinCount.setText(groupOpenBean.getJoin_people_()+"人拼团 · 已拼"+groupOpenBean.getGoods_count_()+"件");
                // Saving is the regular price minus the activity price; a price of 99 and an
                // activity price of 79 give 20, formatted into "拼团省…元".
                double save = groupOpenBean.getPrice_() - groupOpenBean.getAct_price_();
                groupHeadHolder.textViewSaveMoney.setText("拼团省"+NumberUtil.double2StringAdaptive(save)+"元");
                SpannableString spannableString = new SpannableString("￥"
                        + NumberUtil.double2StringAdaptive(groupOpenBean.getAct_price_()));
                // The span covers only index 0, the currency sign, giving it 14 dp, while the
                // amount keeps the view's own text size.
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(14)), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                groupHeadHolder.textViewGoodsPrice.setText(spannableString);
                // Remaining places are need_count_ minus join_people_; need 3 and joined 1 leave
                // 2, so the unfinished layout and countdown show, while joined 3 leaves 0 and
                // falls through to the finished branch.
                if((groupOpenBean.getNeed_count_() - groupOpenBean.getJoin_people_()) > 0){
                    groupHeadHolder.layoutGroupNotFinish.setVisibility(View.VISIBLE);
                    groupHeadHolder.textViewGroupFinish.setVisibility(View.GONE);
                    groupHeadHolder.textViewLeftCount.setText(String.valueOf(groupOpenBean.getNeed_count_() - groupOpenBean.getJoin_people_()));
                    // expired_ is used as the remaining time in milliseconds: it seeds the view's
                    // stored time, which the handler then counts down.
                    groupHeadHolder.textViewLeftTime.setTime(groupOpenBean.getExpired_());
                    textView = groupHeadHolder.textViewLeftTime;
                    // The first text is written here so the header shows the remaining time before
                    // the first 100 ms tick arrives.
                    List<String> times = HuiTimeUtil.getTimeList(groupOpenBean.getExpired_());
                    if(times != null){
                        // more than one day left: show days only
                        if(groupOpenBean.getExpired_() > 86400000L){
                            groupHeadHolder.textViewLeftTime.setText(times.get(0)+"天");
                        }else {
                            // Under a day, elements 1 to 4 are joined as "a:b:c.d"; with any list
                            // size other than five the text set here is left unchanged.
                            if(times.size() == 5){
                                groupHeadHolder.textViewLeftTime.setText(times.get(1)+":"+times.get(2)+":"+times.get(3)+"."+times.get(4));
                            }
                        }
                    }
                    groupHeadHolder.buttonStartOrJoin.setText("参与拼团");
                    groupHeadHolder.buttonStartOrJoin.setOnThrottleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The join action runs only when the product list has at least one
                            // entry, because the goods id is taken from the first product.
                            if(groupOpenBean.getProductList() != null && groupOpenBean.getProductList().size()>0){
                                if(listener != null){
                                    // The GoodsBean is assembled from the header bean's own
                                    // fields, so the listener gets the goods without needing the
                                    // GoodsBean list.
                                    GoodsBean goodsBean = new GoodsBean();
                                    goodsBean.setId_(groupOpenBean.getProductList().get(0).getGoods_id_());
                                    goodsBean.setType_(2);
                                    goodsBean.setMain_img_(groupOpenBean.getMain_img_());
                                    goodsBean.setAct_price_(groupOpenBean.getAct_price_());
                                    goodsBean.setName_(groupOpenBean.getGoods_name_());
                                    goodsBean.setPrice_(groupOpenBean.getPrice_());
                                    goodsBean.setProductList(groupOpenBean.getProductList());
                                    goodsBean.setActivity_(groupOpenBean.getActivity_());
                                    // Joining passes the group's own id together with the goods,
                                    // unlike startGroup below, which gets only the goods.
                                    listener.joinGroup(groupOpenBean.getId_(),goodsBean);
                                }
                            }
                        }
                    });
                    // Clearing any pending tick before posting a new one keeps a single 100 ms
                    // chain, even when the header is bound many times.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1,100);
                }else {
                    groupHeadHolder.layoutGroupNotFinish.setVisibility(View.GONE);
                    groupHeadHolder.textViewGroupFinish.setVisibility(View.VISIBLE);
                    groupHeadHolder.textViewGroupFinish.setText("已拼团成功");
                    groupHeadHolder.buttonStartOrJoin.setText("一键开团");
                    groupHeadHolder.buttonStartOrJoin.setOnThrottleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(groupOpenBean.getProductList() != null && groupOpenBean.getProductList().size()>0){
                                if(listener != null){
                                    GoodsBean goodsBean = new GoodsBean();
                                    goodsBean.setId_(groupOpenBean.getProductList().get(0).getGoods_id_());
                                    goodsBean.setType_(2);
                                    goodsBean.setMain_img_(groupOpenBean.getMain_img_());
                                    goodsBean.setAct_price_(groupOpenBean.getAct_price_());
                                    goodsBean.setName_(groupOpenBean.getGoods_name_());
                                    goodsBean.setPrice_(groupOpenBean.getPrice_());
                                    goodsBean.setProductList(groupOpenBean.getProductList());
                                    goodsBean.setActivity_(groupOpenBean.getActivity_());
                                    listener.startGroup(goodsBean);
                                }
                            }
                        }
                    });
                }
                if(groupOpenBean.getServiceNoteList() != null && groupOpenBean.getServiceNoteList().size()>0){
                    // The container is emptied first because a rebound header would otherwise keep
                    // the notes from the earlier bind and show them twice.
                    groupHeadHolder.layoutServiceNote.removeAllViews();
                    groupHeadHolder.layoutServiceNoteArea.setVisibility(View.VISIBLE);
                    // One row per service note is inflated and added, showing only the note's
                    // name.
                    for (ServiceNoteBean serviceNoteBean : groupOpenBean.getServiceNoteList()) {
                        View view = LayoutInflater.from(context).inflate(R.layout.view_item_service_note,null);
                        TextView textView = view.findViewById(R.id.tv_name);
                        textView.setText(serviceNoteBean.getName_());
                        groupHeadHolder.layoutServiceNote.addView(view);
                    }
                }else {
                    // A null or empty note list hides the whole note area, including its clickable
                    // container.
                    groupHeadHolder.layoutServiceNoteArea.setVisibility(View.GONE);
                }
            }
        }else {
            // The header takes position 0, so row n shows list element n - 1; position 1 shows
            // element 0.
            final GoodsBean goodsBean = goodsBeanList.get(position - 1);
            Glide.with(context).load(ImageUtil.getImageUrl_400(goodsBean.getMain_img_())).asBitmap().error(R.mipmap.home_goods_img_default).into(((GoodsHolder)holder).imageView);
            ((GoodsHolder)holder).textViewName.setText(goodsBean.getName());
            ((GoodsHolder)holder).textViewGoBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.goGoodsDetail(goodsBean);
                    }
                }
            });
            ((GoodsHolder)holder).textViewCount.setText("已拼"+goodsBean.getGoods_count_()+"件");
            SpannableString spannableString = new SpannableString("￥"
                    + NumberUtil.double2StringAdaptive(goodsBean.getAct_price_()));
            // As in the header, only the currency sign is resized, here to 13 dp.
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(13)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((GoodsHolder)holder).textViewPrice.setText(spannableString);
        }
    }

    @Override
    public int getItemCount() {
        // Nothing is shown until the header bean exists, even if a goods list is already set; with
        // the bean but no list only the header row is counted.
        if(groupOpenBean == null){
            return 0;
        }
        if(goodsBeanList == null){
            return  1;
        }
        return goodsBeanList.size() + 1;
    }

    /**
     * Null or empty input is ignored; otherwise the list is created if missing, the items are
     * appended and the whole list is refreshed.
     */
    public void addData(List<GoodsBean> goodsBeanList){
        if(goodsBeanList != null && goodsBeanList.size() != 0){
            if(this.goodsBeanList == null){
                this.goodsBeanList = new ArrayList<>();
            }
            this.goodsBeanList.addAll(goodsBeanList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every other position is a goods row.
        if(position == 0){
            return TYPE_HEAD;
        }
        return TYPE_CONTENT;
    }

    /**
     * Caches the header layout's views once per holder so each bind can fill them without
     * searching the layout again.
     */
    class GroupHeadHolder extends RecyclerView.ViewHolder{

        ImageView imageViewMainImage;
        TextView textViewGoBack;
        TextView textViewGoodsName;
        TextView textViewGroupAndJoinCount;
        TextView textViewGoodsPrice;
        TextView textViewSaveMoney;
        TextView textViewLeftCount;
        /**
         * Holds the remaining time as well as showing it; the handler reads and lowers that stored
         * time.
         */
        CountDownTextView textViewLeftTime;
        ThrottleButton buttonStartOrJoin;
        TextView textViewSeeMore;
        RecyclerView recyclerViewJoinUser;
        TextView textViewLeader;
        LinearLayout layoutServiceNote;
        LinearLayout layoutServiceNoteArea;
        LinearLayout layoutGroupNotFinish;
        TextView textViewGroupFinish;

        public GroupHeadHolder(View v) {
            super(v);
            imageViewMainImage = v.findViewById(R.id.iv_main_img);
            textViewGoBack = v.findViewById(R.id.tv_go_back);
            textViewGoodsName = v.findViewById(R.id.tv_name);
            textViewGroupAndJoinCount = v.findViewById(R.id.tv_count);
            textViewGoodsPrice = v.findViewById(R.id.tv_price);
            textViewSaveMoney = v.findViewById(R.id.tv_save_money);
            textViewLeftCount = v.findViewById(R.id.tv_left_count);
            textViewLeftTime = v.findViewById(R.id.tv_left_time);
            buttonStartOrJoin = v.findViewById(R.id.btn_start_join);
            textViewSeeMore = v.findViewById(R.id.tv_see_more);
            recyclerViewJoinUser = v.findViewById(R.id.recv_join_member_avatar);
            textViewLeader = v.findViewById(R.id.tv_leader);
            layoutServiceNote = v.findViewById(R.id.ll_service_note);
            layoutServiceNoteArea = v.findViewById(R.id.ll_service_note_area);
            layoutGroupNotFinish = v.findViewById(R.id.ll_group_not_finish);
            textViewGroupFinish = v.findViewById(R.id.tv_group_finish);
        }
    }

    /**
     * Caches the views of one goods row: image, name, sold count, price and the buy link.
     */
    class GoodsHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textViewCount;
        TextView textViewName;
        TextView textViewPrice;
        TextView textViewGoBuy;

        public GoodsHolder(View v) {
            super(v);
            this.imageView = v.findViewById(R.id.iv_main_img);
            this.textViewCount = v.findViewById(R.id.tv_count);
            this.textViewName = v.findViewById(R.id.tv_name);
            this.textViewPrice = v.findViewById(R.id.tv_price);
            this.textViewGoBuy = v.findViewById(R.id.tv_go_buy);
        }
    }

    /**
     * Receives every user action from this adapter; each call site checks for null first, so an
     * unset listener makes taps do nothing.
     */
    public interface GroupProcessListener {
        void goHomePage();

        void seeMoreGroup();

        void seeMoreServiceNote(List<ServiceNoteBean> serviceNoteBeanList);

        /**
         * Receives the id of the group being joined and the goods built from the header bean.
         */
        void joinGroup(long groupMemberHeaderId,GoodsBean goodsBean);

        void startGroup(GoodsBean goodsBean);

        void goGoodsDetail(GoodsBean goodsBean);
    }

    /**
     * Static and holding only a weak reference, so pending delayed messages do not keep the
     * adapter reachable; once it has been collected, ticks do nothing and the chain ends.
     */
    private static class GroupCountDownHandler extends Handler {

        WeakReference<GroupJoinAdapter> weakReference;

        public GroupCountDownHandler(GroupJoinAdapter groupJoinAdapter) {
            this.weakReference = new WeakReference<GroupJoinAdapter>(groupJoinAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 drives the countdown; other codes are ignored.
            if(msg.what == 1){
                GroupJoinAdapter groupJoinAdapter = weakReference.get();
                if(groupJoinAdapter != null){
                    // Each tick subtracts 100 ms to match the 100 ms posting delay; for example
                    // 250 ms goes to 150, then 50, then -50, after which the next tick sees a
                    // value not above zero and stops.
                    if(groupJoinAdapter.textView.getTime() > 0){
                        groupJoinAdapter.textView.setTime(groupJoinAdapter.textView.getTime() - 100);
                        // The text is rebuilt from the new time with the same rule as the first
                        // bind: days only above one day, otherwise the four joined parts.
                        List<String> times = HuiTimeUtil.getTimeList(groupJoinAdapter.textView.getTime());
                        if(times != null){
                            // more than one day left: show days only
                            if(groupJoinAdapter.textView.getTime() > 86400000L){
                                groupJoinAdapter.textView.setText(times.get(0)+"天");
                            }else {
                                if(times.size() == 5){
                                    groupJoinAdapter.textView.setText(times.get(1)+":"+times.get(2)+":"+times.get(3)+"."+times.get(4));
                                }
                            }
                        }
                        // Posts the next tick only while time was still above zero, which keeps
                        // the countdown running.
                        sendEmptyMessageDelayed(1,100);
                    }else {
                        // Clears any queued tick so the chain ends once the time is used up.
                        removeMessages(1);
                    }
                }
            }
        }
    }
}
