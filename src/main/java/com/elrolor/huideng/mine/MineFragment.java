/*
 * Drives the account tab. It shows either a login prompt or the signed-in user's profile,
 * role-specific sections and per-category order badges, and sends each tapped entry to its screen.
 * refreshData reads the cached user from UserInfoService, switches views by login state and type_,
 * loads the avatar, and then calls getMainInfo, whose asynchronous callback fills in the badges
 * and counters. A refresh runs when the pager first marks the tab visible and on every resume
 * after that, while onHiddenChanged requests only the counts again. The isToKeFu flag ties the
 * customer-service flow to the next refresh, which ends that session.
 */
package com.elrolor.huideng.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.HDApplication;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginActivity;
import com.elrolor.huideng.auth.LoginRapidActivity;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseFragment;
import com.elrolor.huideng.crowdfunding.MyCrowdfundingActivity;
import com.elrolor.huideng.goods.GoodsCollectActivity;
import com.elrolor.huideng.goods.group.MineGroupOrderActivity;
import com.elrolor.huideng.mine.account.security.AccountSecurityActivity;
import com.elrolor.huideng.mine.distribution.ApplyDistributionActivity;
import com.elrolor.huideng.mine.distribution.DistributionCenterActivity;
import com.elrolor.huideng.mine.myWallet.MyWalletActivity;
import com.elrolor.huideng.mine.sign.MineScoreActivity;
import com.elrolor.huideng.mine.sign.SignInActivity;
import com.elrolor.huideng.order.AfterSaleOrderActivity;
import com.elrolor.huideng.order.MineOrderActivity;
import com.elrolor.huideng.order.WaitCommentActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.message.MessageService;
import com.elrolor.huidenglibrary.oauth.OAuthService;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.MineInfoBean;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_mine1_2)
public class MineFragment extends BaseFragment {

    /**
     * Transition name put on the avatar on API 21 and later, so the avatar can take part in
     * shared-element transitions under this name.
     */
    private static final String TRANSITION_NAME_SHARE = "share";

    /**
     * Set to true the first time the pager reports this page visible and never cleared in this
     * class. Before that point resumes skip the refresh; after it, every onResume refreshes.
     */
    private boolean isVisible;

    @ViewInject(R.id.iv_img)
    private ImageView ivImg;

    @ViewInject(R.id.ll_no_login)
    private LinearLayout llNoLogin;

    @ViewInject(R.id.ll_edit)
    private LinearLayout llEdit;

    @ViewInject(R.id.ll_wait_send)
    private LinearLayout llWaitSend;

    @ViewInject(R.id.ll_wait_take)
    private LinearLayout llWaitTake;

    /**
     * Customer-order entry, made visible only when type_ is 2 or 3.
     */
    @ViewInject(R.id.nnvi_kehu_order)
    private NormalNameValueItem nnvi_kehu_order;

    @ViewInject(R.id.et_open_account)
    private TextView etOpenAccount;

    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;

    @ViewInject(R.id.tv_sign_in)
    private TextView tv_sign_in;

    /**
     * Review entry, made visible for type_ 2 and hidden when type_ is neither 2 nor 3.
     */
    @ViewInject(R.id.tv_shenhe)
    private FrameLayout tv_shenhe;

    @ViewInject(R.id.tv_paycout)
    private TextView tvPaycout;

    @ViewInject(R.id.tv_sendcount)
    private TextView tvSendcount;

    /**
     * Despite its name, this badge shows the wait_take_ count from getMainInfo.
     */
    @ViewInject(R.id.tv_payin)
    private TextView tvPayin;

    @ViewInject(R.id.tv_shenhe_count)
    private TextView tv_shenhe_count;

    @ViewInject(R.id.tv_wait_crowdfund)
    private TextView tv_wait_crowdfund;

    @ViewInject(R.id.tv_wait_group)
    private TextView tv_wait_group;

    @ViewInject(R.id.tv_notice_count)
    private TextView tv_notice_count;

    @ViewInject(R.id.tv_wait_evaluate_)
    private TextView tv_wait_evaluate_;
    @ViewInject(R.id.tv_wait_send)
    private TextView tv_wait_send;

    @ViewInject(R.id.tv_wait_take)
    private TextView tv_wait_take;

    /**
     * Today's and this month's customer-order totals, written as plain numbers without the 99 cap
     * the badges use.
     */
    @ViewInject(R.id.tv_kehu_order_today)
    private TextView tv_kehu_order_today;

    @ViewInject(R.id.tv_kehu_order_month)
    private TextView tv_kehu_order_month;

    @ViewInject(R.id.ll_kehu_item)
    private LinearLayout ll_kehu_item;
    /**
     * Shown only when the server has not set enable_close_ and the cached user allows showing the
     * shop.
     */
    @ViewInject(R.id.tv_mine_shop)
    private TextView mTextViewMineShop;

    /**
     * User read from UserInfoService on each refreshData. While it is null the logged-in views
     * stay hidden, the distribution entry does nothing and onHiddenChanged skips the count
     * request.
     */
    private UserInformation userInformation;

    /**
     * Host activity captured in init. It serves as the Context for intents, loginFilter, Glide and
     * the loading dialog.
     */
    private Activity activity;

    /**
     * Set when connectKeFu starts. The next refreshData clears it and logs out of the
     * customer-service session.
     */
    private boolean isToKeFu = false;

    @Override
    public void init() {
        // Must be stored first, because the click handlers, refreshData and the request callbacks
        // all read this field.
        this.activity = getActivity();
        bindEvents();
        initData();
    }

    /**
     * xUtils sends clicks on every id listed here to this method. An id listed here that has no
     * case below falls through to the default toast.
     */
    @Event({R.id.ll_wait_pay,R.id.tv_client_service,R.id.ll_wait_send,R.id.ll_wait_take,
            R.id.tv_rigister,R.id.ll_edit,R.id.tv_Aftermarket_orders,R.id.tv_deliveryAddress,R.id.tv_login,R.id.tv_goods_collect,
            R.id.tv_my_wallet,R.id.nnvi_all_order,R.id.nnvi_distribution_center,R.id.tv_sign_in,R.id.tv_shenhe,R.id.tv_mine_integral,R.id.tv_nn_mine_crounded,
            R.id.nnvi_notice,R.id.nnvi_acount_safe,R.id.nnvi_feedback,R.id.nnvi_about_huideng,R.id.ll_nn_order,R.id.tv_mine_crowdfunding,R.id.nnvi_setting,R.id.tv_mine_fight_group,
    R.id.ll_customer_wait_send_area,R.id.ll_customer_wait_take_area,R.id.tv_mine_shop,R.id.nnvi_kehu_order})
    private void onClick(View view) {
        // Entries wrapped in LoginUtil.loginFilter open only when it returns true. Sign-in,
        // registration, login, edit, feedback, about, settings and client service open regardless
        // of login state.
        switch (view.getId()) {
            case R.id.tv_sign_in:
                startActivity(new Intent(activity,SignInActivity.class));
                break;
            case R.id.tv_shenhe:
                if(LoginUtil.loginFilter(activity))
                    startActivity(new Intent(activity,PartnerExamineActivity.class));
                break;
            case R.id.tv_rigister://立即注册
                // Opens the same rapid-login screen with the extra register set to true, unlike
                // the plain login entry below, which opens LoginActivity.
                Intent intent1 = new Intent(getActivity(), LoginRapidActivity.class);
                intent1.putExtra("register", true);
                startActivity(intent1);
                break;
            case R.id.tv_login://登录
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("fromRequest", true);
                startActivity(intent);
                break;
            case R.id.ll_edit://编辑&&我的名片
                startActivity(new Intent(activity,MyInfomationActivity.class));
                break;
            case R.id.tv_deliveryAddress://收货地址
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity,DeliveryAddressActivity.class));
                }
                break;
            case R.id.tv_Aftermarket_orders://售后订单
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity, AfterSaleOrderActivity.class));
                }
                break;
            case R.id.tv_my_wallet://我的钱包
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity, MyWalletActivity.class));
                }
                break;
            case R.id.nnvi_kehu_order://客服订单
                if (LoginUtil.loginFilter(activity)) {
                    // The second argument of startCustomerOrder picks the customer listing: 0
                    // here, then 9 and 8 for the two pending areas below. These codes are separate
                    // from the ones MineOrderActivity.start uses.
                    MineOrderActivity.startCustomerOrder(activity,0);
                }
                break;
            case R.id.ll_customer_wait_send_area://客服 待发货
                if (LoginUtil.loginFilter(activity)) {
                    MineOrderActivity.startCustomerOrder(activity,9);
                }
                break;
            case R.id.ll_customer_wait_take_area://客服 待收货
                if (LoginUtil.loginFilter(activity)) {
                    MineOrderActivity.startCustomerOrder(activity,8);
                }
                break;

            case R.id.tv_goods_collect://商品收藏
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity, GoodsCollectActivity.class));
                }
                break;
            //我的订单
            case R.id.nnvi_all_order://我的订单
                //所有订单
                if (LoginUtil.loginFilter(activity)) {
                    // Codes passed to start from this screen are 0 for all orders, 1 for unpaid, 3
                    // for awaiting shipment and 4 for awaiting receipt. Code 2 is not used here.
                    MineOrderActivity.start(activity,0);
                }
                break;
            case R.id.ll_wait_pay://待付款
                if (LoginUtil.loginFilter(activity)) {
                    MineOrderActivity.start(activity,1);
                }
                break;
            case R.id.ll_wait_send://待发货
                if (LoginUtil.loginFilter(activity)) {
                    MineOrderActivity.start(activity,3);
                }
                break;
            case R.id.ll_wait_take://待收货
                if (LoginUtil.loginFilter(activity)) {
                    MineOrderActivity.start(activity,4);
                }
                break;
            case R.id.ll_nn_order://待评价
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity, WaitCommentActivity.class));
                }
                break;
            //会员中心
            case R.id.tv_mine_crowdfunding://众筹订单
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(getActivity(), MyCrowdfundingActivity.class));
                }
                break;
            case R.id.tv_mine_fight_group://拼团订单
                if (LoginUtil.loginFilter(activity)) {
                    MineGroupOrderActivity.start(getActivity(), 0);
                }
                break;
            case R.id.tv_mine_shop://我的商城
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity, MineShopActivity.class));
                }
                break;

            case R.id.tv_mine_integral://我的积分
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity, MineScoreActivity.class));
                }
                break;
            case R.id.tv_nn_mine_crounded://浏览记录
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity,BowserHistoryActivity.class));
                }
                break;
            //消息通知
            case R.id.nnvi_notice://消息通知
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity, NoticeActivity.class));
                }
                break;
            //设置栏
            case R.id.nnvi_acount_safe://账号安全
                if (LoginUtil.loginFilter(activity)) {
                    startActivity(new Intent(activity, AccountSecurityActivity.class));
                }
                break;
            case R.id.nnvi_feedback://意见反馈
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.nnvi_about_huideng://关于会登
                startActivity(new Intent(activity, AboutHDActivity.class));
                break;
            case R.id.nnvi_setting://设置
                startActivity(new Intent(activity, SettingActivity.class));
                break;

            //分销中心
            case R.id.nnvi_distribution_center :
                // Needs userInformation as well as a passing login filter, so a tap before
                // refreshData has loaded a user does nothing. type_ 5 leads to the application
                // screen and any other type to the distribution center.
                if (LoginUtil.loginFilter(activity) && userInformation != null) {
                    if (userInformation.getType_() == 5) { // 申请
                        startActivity(new Intent(activity, ApplyDistributionActivity.class));
                    } else {
                        startActivity(new Intent(activity, DistributionCenterActivity.class));
                    }
                }
                break;
            case R.id.tv_client_service:
                startActivity(new Intent(activity, CustomerServiceActivity.class));
                break;
            default:
                ToastUtil.showToast("页面正在开发中");
                break;
        }
    }

    /**
     * Shows a loading dialog and asks MessageService to connect a customer-service session with
     * the phone type and a fixed number. Every callback dismisses the dialog. Only success opens
     * the chat through startKeFu; failure and exception both show the same busy toast.
     */
    private void connectKeFu() {

        // Set before the result is known, so even after a failed attempt the next refreshData
        // calls logoutHuanXinKeFu.
        isToKeFu = true;
        LoadingDialog.Build(activity).setContent("转接客服中").show();

        HDSDK.getService(MessageService.class).connectHuanXinKeFu(MessageService.TYPE_PHONE, "13000000000", new YRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                LoadingDialog.dismissDialog();
                startKeFu();
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
                ToastManager.getInstance().showToast("当前忙碌，请稍后");
            }

            @Override
            public void onException(Throwable throwable) {
                LoadingDialog.dismissDialog();
                ToastManager.getInstance().showToast("当前忙碌，请稍后");
            }
        });

    }

    /**
     * Builds the helpdesk chat intent from the service IM number and queue identity held as
     * HDApplication constants, with the user's nickname shown in the chat.
     */
    private void startKeFu() {
        IntentBuilder builder = new IntentBuilder(activity)
                .setServiceIMNumber(HDApplication.HUANXIN_KEFU)
                .setShowUserNick(true)
                .setScheduleQueue(ContentFactory.createQueueIdentityInfo(HDApplication.HUANXIN_JINENGZU));
        startActivity(builder.build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until setUserVisibleHint(true) has run, resumes do not refresh, so a page the pager
        // creates off-screen does not load its data early.
        if (isVisible) {
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A false hint changes nothing, and isVisible keeps its earlier value.
        if (isVisibleToUser) {
            isVisible = true;
            refreshData();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, because hidden is not checked. It reloads only the counts
        // and leaves the profile views as the last refreshData set them.
        if (HDSDK.getService(OAuthService.class).isLogin() && userInformation != null) {
            getMainInfo();
        }
    }

    private void refreshData() {

        // Read again on every refresh, so a login or logout done on another screen shows up the
        // next time the tab refreshes.
        userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();
        // Either not logged in or no user cached: the role section, the customer-order entry and
        // the listed badges are hidden, and the login prompt replaces the edit area.
        if (!HDSDK.getService(OAuthService.class).isLogin() || userInformation == null) {
            ll_kehu_item.setVisibility(View.GONE);
            nnvi_kehu_order.setVisibility(View.GONE);
            tvPaycout.setVisibility(View.GONE);
            tvSendcount.setVisibility(View.GONE);
            tvPayin.setVisibility(View.GONE);
            tv_wait_crowdfund.setVisibility(View.GONE);
            tv_wait_group.setVisibility(View.GONE);
            tv_wait_evaluate_.setVisibility(View.GONE);
            llNoLogin.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.GONE);
        } else {
            llNoLogin.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
            tvPhone.setText(userInformation.getPhone_());
            etOpenAccount.setText(userInformation.getNickname_());
            // type_ 2 and 3 get the customer section. Type 2 also shows the review entry and hides
            // both customer pending areas, while type 3 shows those areas. The areas are looked up
            // through the activity's view tree because they are not injected fields.
            if(userInformation .getType_()==2||userInformation .getType_()==3) {
                nnvi_kehu_order.setVisibility(View.VISIBLE);
                ll_kehu_item.setVisibility(View.VISIBLE);
                if(userInformation .getType_()==2){
                    tv_shenhe.setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.ll_customer_wait_take_area).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.ll_customer_wait_send_area).setVisibility(View.GONE);
                }else {
                    getActivity().findViewById(R.id.ll_customer_wait_take_area).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.ll_customer_wait_send_area).setVisibility(View.VISIBLE);
                }
            }else {
                tv_shenhe.setVisibility(View.GONE);
                nnvi_kehu_order.setVisibility(View.GONE);
                ll_kehu_item.setVisibility(View.GONE);
            }
            // Starts the count request before the avatar loads. The views it fills are updated
            // later, when its callback arrives.
            getMainInfo();
            // Loads header_img_ with a placeholder head image and crops it to a circle before
            // setting it on the avatar view.
            Glide.with(activity)
                    .load(userInformation.getHeader_img_())
                    .placeholder(R.mipmap.my_already_logged_in_img_head_portrait)
                    .bitmapTransform(new CropCircleTransformation(activity))
                    .into(ivImg);

            // setTransitionName exists only from API 21 (Lollipop), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivImg.setTransitionName(TRANSITION_NAME_SHARE);
            }
        }

        // Clearing the flag first makes the logout run once per customer-service attempt.
        if (isToKeFu) {
            isToKeFu = false;
            HDSDK.getService(MessageService.class).logoutHuanXinKeFu();
        }
    }

    /**
     * Requests the tab's counters from UserInfoService and writes them into the views inside the
     * callback. Each badge is shown only for a positive count and capped at two digits. The shop
     * entry, the customer totals and the sign-in entry are set from the same response.
     */
    private void getMainInfo() {
        HDSDK.getService(UserInfoService.class).getMainInfo(new YRequestCallback<MineInfoBean>() {

            @Override
            public void onSuccess(MineInfoBean data) {
                String count;
                // Example: wait_pay_ 150 is shown as "99", 7 as "7", and 0 or a negative count
                // hides the badge. The same rule applies to each badge below.
                if (data.getWait_pay_() > 0) {
                    tvPaycout.setVisibility(View.VISIBLE);
                    count = String.valueOf(data.getWait_pay_());
                    count = (data.getWait_pay_() > 99 ? "99" : count);
                    tvPaycout.setText(count);
                } else {
                    tvPaycout.setVisibility(View.GONE);
                }
                if (data.getWait_send_() > 0) {
                    tvSendcount.setVisibility(View.VISIBLE);
                    count = String.valueOf(data.getWait_send_());
                    count = (data.getWait_send_() > 99 ? "99" : count);
                    tvSendcount.setText(count);
                } else {
                    tvSendcount.setVisibility(View.GONE);
                }
                if (data.getPartner_confirming_count_() > 0) {
                    tv_shenhe_count.setVisibility(View.VISIBLE);
                    count = String.valueOf(data.getPartner_confirming_count_());
                    count = (data.getPartner_confirming_count_() > 99 ? "99" : count);
                    tv_shenhe_count.setText(count);
                } else {
                    tv_shenhe_count.setVisibility(View.GONE);
                }
                if (data.getWait_take_() > 0) {
                    tvPayin.setVisibility(View.VISIBLE);
                    count = String.valueOf(data.getWait_take_());
                    count = (data.getWait_take_() > 99 ? "99" : count);
                    tvPayin.setText(count);
                } else {
                    tvPayin.setVisibility(View.GONE);
                }
                if (data.getWait_evaluate_() > 0) {
                    tv_wait_evaluate_.setVisibility(View.VISIBLE);
                    count = String.valueOf(data.getWait_evaluate_());
                    count = (data.getWait_evaluate_() > 99 ? "99" : count);
                    tv_wait_evaluate_.setText(count);
                } else {
                    tv_wait_evaluate_.setVisibility(View.GONE);
                }
                if (data.getWait_crowd_() > 0) {
                    tv_wait_crowdfund.setVisibility(View.VISIBLE);
                    count = String.valueOf(data.getWait_crowd_());
                    count = (data.getWait_crowd_() > 99 ? "99" : count);
                    tv_wait_crowdfund.setText(count);
                } else {
                    tv_wait_crowdfund.setVisibility(View.GONE);
                }
                if (data.getWait_group_() > 0) {
                    tv_wait_group.setVisibility(View.VISIBLE);
                    count = String.valueOf(data.getWait_group_());
                    count = (data.getWait_group_() > 99 ? "99" : count);
                    tv_wait_group.setText(count);
                } else {
                    tv_wait_group.setVisibility(View.GONE);
                }
                if (data.getNotice_num_() > 0) {
                    tv_notice_count.setVisibility(View.VISIBLE);
                    count = String.valueOf(data.getNotice_num_());
                    count = (data.getNotice_num_() > 99 ? "99" : count);
                    tv_notice_count.setText(count);
                } else {
                    tv_notice_count.setVisibility(View.GONE);
                }
                // enable_close_ true always hides the shop. Otherwise
                // userInformation.isCanShowShop decides, read from the field as it stands when the
                // callback runs.
                if(data.isEnable_close_()){
                    mTextViewMineShop.setVisibility(View.GONE);
                }else{
                    if(userInformation.isCanShowShop()){
                        mTextViewMineShop.setVisibility(View.VISIBLE);
                    }else {
                        mTextViewMineShop.setVisibility(View.GONE);
                    }

                }
                // Client counts are written raw, including 0 and without the cap. For example, 120
                // is shown as "120".
                tv_wait_send.setText(data.getClient_wait_send_() + "");
                tv_wait_take.setText(data.getClient_wait_take_() + "");
                tv_kehu_order_today.setText(data.getToday_() + "");
                tv_kehu_order_month.setText(data.getThis_month_() + "");

                // The sign-in entry's visibility follows the server's enable_sign_ flag on each
                // response.
                if(data.isEnable_sign_()){
                    tv_sign_in.setVisibility(View.VISIBLE);
                }else {
                    tv_sign_in.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailed(int code, String msg) {
                // On a failed request the server's message is shown, and the views keep their
                // previous values.
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable throwable) {
                // On an exception the throwable's message is shown, and the views are left
                // unchanged.
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Called from init after activity is stored. It adds no behavior.
     */
    public void bindEvents() {

    }

    public void initData() {

    }
}
