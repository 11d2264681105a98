/*
 * Shows the state of a group-buy order after payment: it reads an order id from the launching
 * intent, asks OrderService for the group detail, and renders either a success view or an invite
 * view with a per-second countdown. The loaded GroupOpenBean is kept in a field, and the share
 * popup and goods-row taps depend on it, so both do nothing useful until the request succeeds. The
 * countdown runs as an Rx subscription that is cancelled when it reaches zero or when the activity
 * is destroyed. The back arrow, the system back key and the see-more link first pass
 * JoinGroupActivity and GoodsDetailActivity to MActivityManager.delACT before navigating away.
 */
package com.elrolor.huideng.goods.group;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.goods.group.adapter.GroupJoinMemberAvatarAdapter;
import com.elrolor.huideng.goods.h5.GroupSaleWebActivity;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.entity.GroupOpenBean;
import com.elrolor.huidenglibrary.order.OrderService;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.recyclerview.SuperItemDecoration;
import com.elrolor.yunshllibrary.utils.ImageUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The layout is bound through the xUtils ContentView annotation, and each ViewInject field below
 * is filled from the view id named in its annotation, so these fields stay null until injection
 * has run.
 */
@ContentView(R.layout.layout_activity_group_pay_detail)
public class GroupActivityPayDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView mImageViewBack;

    @ViewInject(R.id.iv_share)
    private ImageView mImageShare;

    @ViewInject(R.id.recv_join_member_avatar)
    private RecyclerView mRecyclerViewMemberAvatar;

    private GroupJoinMemberAvatarAdapter mAdapter;

    @ViewInject(R.id.tv_left_day)
    private TextView mTextViewLeftDay;

    @ViewInject(R.id.tv_left_hour)
    private TextView mTextViewHour;

    @ViewInject(R.id.tv_left_minute)
    private TextView mTextViewMinute;

    @ViewInject(R.id.tv_left_second)
    private TextView mTextViewSecond;

    @ViewInject(R.id.rl_join_countdown)
    private RelativeLayout mLayoutCountdwon;

    @ViewInject(R.id.iv_success)
    private ImageView mImageViewSuccess;

    @ViewInject(R.id.tv_success_content)
    private TextView mTextViewSuccessContent;

    @ViewInject(R.id.tv_success_content2)
    private TextView mTextViewSuccessContent2;

    @ViewInject(R.id.iv_goods_image)
    private ImageView mImageViewGoodsImage;

    @ViewInject(R.id.tv_goods_name)
    private TextView mTextViewGoodsName;

    @ViewInject(R.id.tv_group_price)
    private TextView mTextViewGoodsPrice;

    @ViewInject(R.id.tv_group_member_size)
    private TextView mTextViewMemberSize;

    @ViewInject(R.id.tv_share_tip)
    private TextView mTextViewShareTip;

    @ViewInject(R.id.tv_join_time)
    private TextView mTextViewJoinTime;

    @ViewInject(R.id.tv_group_time)
    private TextView mTextViewGroupTime;

    @ViewInject(R.id.tv_leader)
    private TextView mTextViewGroupLeader;

    @ViewInject(R.id.tv_go_home)
    private TextView textViewGoHome;
    @ViewInject(R.id.tv_see_more)
    private TextView textViewSeeMore;

    @ViewInject(R.id.ll_goods_detail)
    private LinearLayout mLayoutGoods;

    private boolean enoughMember;

    /**
     * Null until getGroupDetail succeeds; the share button and the goods row check it before use,
     * and the share listeners read it without checking again.
     */
    private GroupOpenBean groupOpenBean;

    private long orderId;

    /**
     * Remaining countdown in seconds; it is set once per detail load, then decremented by the
     * timer on an io-scheduler thread and read back on the main thread through the emitted value.
     */
    private int endLeftTime;

    /**
     * Kept so the tick callback can cancel itself at zero and onDestroy can cancel it; it is only
     * assigned in countdownTheEndTime.
     */
    Subscription mCountdownSubscription;

    @Override
    public String getName() {
        return null;
    }



    @Override
    public void initViews() {
        mAdapter = new GroupJoinMemberAvatarAdapter(this);
        mRecyclerViewMemberAvatar.setAdapter(mAdapter);
        // The divider size and orientation passed to the builder are given as plain numbers, and
        // the avatars are laid out in a single horizontal row.
        SuperItemDecoration mItemDecoration = new SuperItemDecoration.Builder()
                .setDividerSize(16)
                .setOrientation(1)
                .bulid();
        mRecyclerViewMemberAvatar.addItemDecoration(mItemDecoration);
        mRecyclerViewMemberAvatar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void bindEvents() {
        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the go-home link, this path and onBackPressed also pass the join and
                // goods-detail screens to delACT before opening the home page.
                MActivityManager.getInstance().delACT(JoinGroupActivity.class);
                MActivityManager.getInstance().delACT(GoodsDetailActivity.class);
                ActivityJumpUtil.startHomePage(GroupActivityPayDetailActivity.this);
            }
        });
        mImageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is needed to fill the share fields, so a tap before the detail request
                // returns only shows a toast.
                if (groupOpenBean != null){
                    showShareWindow();
                }else {
                    ToastUtil.showToast("获取信息失败，请稍后再试");
                }
            }
        });
        textViewGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumpUtil.startHomePage(GroupActivityPayDetailActivity.this);
            }
        });
        textViewSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MActivityManager.getInstance().delACT(JoinGroupActivity.class);
                MActivityManager.getInstance().delACT(GoodsDetailActivity.class);

                // This activity finishes after starting the web screen, so back from there does
                // not return here.
                Intent intent = new Intent(GroupActivityPayDetailActivity.this, GroupSaleWebActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mLayoutGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupOpenBean != null){
                    GoodsDetailActivity.start(GroupActivityPayDetailActivity.this, groupOpenBean.getGoods_());
                }
            }
        });

    }

    @Override
    public void initData() {
        if (getIntent() != null){
            // With a missing extra the default 1 is returned, so the request below still runs;
            // only a null intent or an explicit 0 skips it.
            orderId = getIntent().getLongExtra("orderId", 1);
        }
        if (orderId != 0){
            getGroupDetail(orderId);
        }
    }

    private void getGroupDetail(long orderId) {
        // Results arrive through the callback; on success the bean is stored first, so share and
        // goods taps work from then on, and then the views are filled.
        HDSDK.getService(OrderService.class).getGroupDetailByOrder(orderId, new YRequestCallback<GroupOpenBean>(){

            @Override
            public void onSuccess(GroupOpenBean result) {
                groupOpenBean = result;
                getPayDetailSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions are only printed, so the screen keeps its layout defaults and the
                // bean stays null.
                throwable.printStackTrace();
            }
        });
    }

    public void getPayDetailSuccess(GroupOpenBean data) {
        // A null result only hides the leader label; the other views keep whatever they showed
        // before.
        if (data == null){
            mTextViewGroupLeader.setVisibility(View.GONE);
            return;
        }

        // The timer subtracts one per second, so getExpired_ is treated as milliseconds: for
        // example 90061000 becomes 90061 seconds.
        endLeftTime = (int)(data.getExpired_() / 1000);
        // The adapter receives the required group size before the joined list, set at the end of
        // this method.
        mAdapter.setGroupMemberSize(data.getNeed_count_());
        // Joining at least the needed count counts as success: the countdown is hidden and no
        // timer is started.
        if (data.getJoin_people_() >= data.getNeed_count_()){
            enoughMember = true;
            //人数达到要求 成功
            mLayoutCountdwon.setVisibility(View.GONE);
            mImageViewSuccess.setVisibility(View.VISIBLE);
            mTextViewSuccessContent.setText("恭喜你，拼团成功");
            mTextViewShareTip.setText("点击右上角把好活动分享给朋友/群");
            mTextViewSuccessContent2.setText("已通知店主尽快发货，请耐心等候！");

            Glide.with(this).load(ImageUtil.getImageUrl_400(data.getMain_img_())).asBitmap().into(mImageViewGoodsImage);
            mTextViewGoodsName.setText(data.getGoods_name_());
            mTextViewGoodsPrice.setText("拼团价 ￥" + NumberUtil.double2String(Double.valueOf(data.getAct_price_())));
            mTextViewMemberSize.setText(data.getNeed_count_() + "人团");
            mTextViewJoinTime.setText(data.getStart_time_());
            mTextViewGroupTime.setText(data.getGroup_day_() + "天");

        }else {
            //人数未满，显示倒计时
            enoughMember = false;
            mLayoutCountdwon.setVisibility(View.VISIBLE);
            mImageViewSuccess.setVisibility(View.GONE);
            mTextViewSuccessContent.setText("邀请好友参与拼团");
            // The text shows how many members are still missing; for example, need 5 with 3 joined
            // gives a shortfall of 2.
            mTextViewShareTip.setText("还差" +
                    (( data.getNeed_count_() - data.getJoin_people_()) < 0 ? 0 : (data.getNeed_count_() - data.getJoin_people_())) +
                    "人，点击右上角发送给朋友/群");
            mTextViewSuccessContent2.setText("倒计时结束前人数不满将拼团失败");
            Glide.with(this).load(ImageUtil.getImageUrl_400(data.getMain_img_())).asBitmap().into(mImageViewGoodsImage);
            mTextViewGoodsName.setText(data.getGoods_name_());
            mTextViewGoodsPrice.setText("拼团价 ￥" + NumberUtil.double2String(Double.valueOf(data.getAct_price_())));
            mTextViewMemberSize.setText(data.getNeed_count_() + "人团");
            mTextViewJoinTime.setText(data.getStart_time_());
            mTextViewGroupTime.setText(data.getGroup_day_() + "天");

            // The countdown starts only in the unfilled case, after endLeftTime has been set
            // above.
            countdownTheEndTime();

        }

        // The leader label is shown only when the join list has at least one entry.
        if (data.getGroupJoinList() == null || data.getGroupJoinList().size() == 0){
            mTextViewGroupLeader.setVisibility(View.GONE);
        }else {
            mTextViewGroupLeader.setVisibility(View.VISIBLE);
        }
        mAdapter.setData(data.getGroupJoinList());
    }

    /**
     * 拼团倒计时
     */
    private void countdownTheEndTime() {
        //活动拼团倒计时
        mCountdownSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, Integer>() {
                    // Because interval emits first at delay 0, the first value shown is already
                    // one less than the loaded time, e.g. 90061 shows 90060.
                    @Override
                    public Integer call(Long aLong) {
                        endLeftTime--;
                        return endLeftTime;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Zero or below stops the subscription from inside its own callback and
                        // fixes the display at 00:00:00 with the plain remaining-time label.
                        if (integer <= 0) {
                            //拼团倒计时结束
                            if (mCountdownSubscription != null && !mCountdownSubscription.isUnsubscribed()){
                                mCountdownSubscription.unsubscribe();
                            }
                            mTextViewLeftDay.setText("剩余");
                            mTextViewHour.setText("00");
                            mTextViewMinute.setText("00");
                            mTextViewSecond.setText("00");
                        }else {
                            List<String> countDown = getCountdownTextList(integer);
                            // The day slot is the unpadded string "0" when less than a full day is
                            // left, so the label then omits a day count.
                            if(countDown.get(0).equals("0")){
                                mTextViewLeftDay.setText("剩余");
                                mTextViewHour.setText(countDown.get(1));
                                mTextViewMinute.setText(countDown.get(2));
                                mTextViewSecond.setText(countDown.get(3));
                            }else{
                                mTextViewLeftDay.setText(countDown.get(0) + " 天");
                                mTextViewHour.setText(countDown.get(1));
                                mTextViewMinute.setText(countDown.get(2));
                                mTextViewSecond.setText(countDown.get(3));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the timer are swallowed, which leaves the last shown time on
                    // screen.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the io-thread ticks from posting text updates to views of a
        // destroyed activity.
        if(mCountdownSubscription != null && !mCountdownSubscription.isUnsubscribed()){
            mCountdownSubscription.unsubscribe();
        }
    }


    /**
     * Only called when groupOpenBean is non-null; each of the three targets builds the same
     * URL-type ShareBean from the bean's share fields, and only the QQ call also receives the
     * activity.
     */
    private void showShareWindow() {
        final ElroLorPopupWinow winow;
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_normal_share, null);
        LinearLayout wxLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_to_winxin);
        LinearLayout wxPyLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_to_winxinpy);
        LinearLayout qqLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_to_qq);

        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        // The window is a final local so the anonymous listeners can capture it to dismiss after a
        // share or a cancel.
        winow = new ElroLorPopupWinow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (winow != null){
                    winow.dismiss();
                }
            }
        });
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBean shareBean = new ShareBean();
                shareBean.type = ShareBean.Type.TYPE_URL;
                shareBean.url_ = groupOpenBean.getShare_url_();
                shareBean.title_ = groupOpenBean.getShare_title_();
                shareBean.content_ = groupOpenBean.getShare_content_();
                shareBean.img_ = groupOpenBean.getShare_img_();
                HDSDK.getService(ShareService.class).shareToQQ(GroupActivityPayDetailActivity.this, shareBean, null);
                if (winow != null){
                    winow.dismiss();
                }
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBean shareBean = new ShareBean();
                shareBean.type = ShareBean.Type.TYPE_URL;
                shareBean.url_ = groupOpenBean.getShare_url_();
                shareBean.title_ = groupOpenBean.getShare_title_();
                shareBean.content_ = groupOpenBean.getShare_content_();
                shareBean.img_ = groupOpenBean.getShare_img_();
                HDSDK.getService(ShareService.class).shareToWX(shareBean, null);
                if (winow != null){
                    winow.dismiss();
                }
            }
        });
        wxPyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBean shareBean = new ShareBean();
                shareBean.type = ShareBean.Type.TYPE_URL;
                shareBean.url_ = groupOpenBean.getShare_url_();
                shareBean.title_ = groupOpenBean.getShare_title_();
                shareBean.content_ = groupOpenBean.getShare_content_();
                shareBean.img_ = groupOpenBean.getShare_img_();
                HDSDK.getService(ShareService.class).shareToWXPY(shareBean, null);
                if (winow != null){
                    winow.dismiss();
                }
            }
        });

        // The popup is anchored to the root_view at the bottom edge with a bottom-to-top
        // animation.
        winow.setCommonConfig(this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP).showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Splits a second count into days, hours, minutes and seconds; hours, minutes and seconds are
     * zero-padded to two digits while days are not. Example: 90061 gives days 1, leaving 3661,
     * which gives hour 01, leaving 61, minute 01, second 01, so the result is
     * ["1","01","01","01"].
     */
    public static List<String> getCountdownTextList(int totalSeconds){
        List<String> countdownList = new ArrayList<>();

        String days,
                houres,
                minutes,
                seconds;

        if (totalSeconds >= 86400){
            int day = totalSeconds / (24 * 3600);
            days = String.valueOf(day);
        }else {
            days = "0";
        }
        // This runs whether or not a full day was counted, so the hour step only sees the part
        // below one day.
        totalSeconds %= 24 * 3600;

        int hour = totalSeconds / 3600;
        houres = hour < 10 ? "0" + hour : "" + hour;
        totalSeconds %= 3600;
        int minute = totalSeconds / 60;
        minutes = minute < 10 ? "0" + minute : "" + minute;
        totalSeconds %= 60;
        int second = totalSeconds;
        seconds = second < 10 ? "0" + second : "" + second;

        countdownList.add(days);
        countdownList.add(houres);
        countdownList.add(minutes);
        countdownList.add(seconds);

        return countdownList;
    }

    @Override
    public void onBackPressed() {
        // The super call is skipped, so back does not simply finish this screen; it always routes
        // to the home page after delACT.
        MActivityManager.getInstance().delACT(JoinGroupActivity.class);
        MActivityManager.getInstance().delACT(GoodsDetailActivity.class);
        ActivityJumpUtil.startHomePage(this);
    }
}
