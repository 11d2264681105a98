/*
 * Runs the app's four-tab main screen: the home, goods, cart and user pages sit in one view pager,
 * and the bottom navigation bar both drives the pager and is restyled by setSelected whenever the
 * page changes. initViews builds the fragments and adapter, asks for notification access,
 * configures JPush notifications and queues the push alias registration on mHandler. bindEvents
 * wires the tab clicks and cart-count updates. initData registers this activity as the
 * HomepageChangeManager listener, so other screens can switch tabs or open goods lists. The cart
 * badge is refetched on every resume, and a double back press within 800 ms closes all activities.
 */
package com.elrolor.huideng.goods;

import android.Manifest;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elrolor.hdbaselibrary.common.SubscriptionType;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.CartCountChangeListener;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.common.utils.NotificationsUtils;
import com.elrolor.hdbaselibrary.ui.NoScrollViewPager;
import com.elrolor.huideng.HDApplication;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.base.BaseFragment;
import com.elrolor.huideng.cart.CartFragment;
import com.elrolor.huideng.mine.MineFragment;
import com.elrolor.huideng.order.adapter.FragmentViewPagerAdapter;
import com.elrolor.huideng.widget.CartCountTextView;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.huidenglibrary.cart.CartService;
import com.elrolor.huidenglibrary.jpush.ExampleUtil;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.permission.MPermission;
import com.elrolor.yunshllibrary.rxbus.RxBus;
import com.elrolor.yunshllibrary.rxbus.SubscriptionBean;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_home_group)
public class HomePageActivityNew extends BaseActivity {

    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager mViewPager;
    @ViewInject(R.id.ll_nvg_1)
    private LinearLayout mLayoutNevigation1;
    @ViewInject(R.id.ll_nvg_2)
    private LinearLayout mLayoutNevigation2;
    @ViewInject(R.id.ll_nvg_3)
    private LinearLayout mLayoutNevigation3;
    @ViewInject(R.id.ll_nvg_4)
    private LinearLayout mLayoutNevigation4;

    @ViewInject(R.id.iv_checkbox_image1)
    private ImageView mImageViewCheck1;
    @ViewInject(R.id.iv_checkbox_image2)
    private ImageView mImageViewCheck2;
    @ViewInject(R.id.iv_checkbox_image3)
    private ImageView mImageViewCheck3;
    @ViewInject(R.id.iv_checkbox_image4)
    private ImageView mImageViewCheck4;

    @ViewInject(R.id.tv_checkbox_text1)
    private TextView mTextViewCheck1;
    @ViewInject(R.id.tv_checkbox_text2)
    private TextView mTextViewCheck2;
    @ViewInject(R.id.tv_checkbox_text3)
    private TextView mTextViewCheck3;
    @ViewInject(R.id.tv_checkbox_text4)
    private TextView mTextViewCheck4;

    @ViewInject(R.id.tv_cart_count)
    private CartCountTextView textViewCount;

    /**
     * Kept as fields so cross-screen callbacks can call into specific pages directly; addFragment
     * creates all four, and their order in mFragments fixes the tab indexes 0 to 3.
     */
    private HomePageFragment mHomePageFragment;
    private GoodsFragment mGoodsFragment;
    private CartFragment mCartFragment;
    private MineFragment mMineFragment;

    private FragmentViewPagerAdapter mainViewPagerAdapter;
    private List<BaseFragment> mFragments;

    private BannerBean bannerBean;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows the toast.
     */
    private long firstTime = 0;

    @Override
    public void initViews() {
        // Must run first, because the adapter below and the setBanner call at the end both use the
        // fragments it creates.
        addFragment();

        /**
         * 判断通知权限是否打开
         */
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            // Shown only when notifications are off; cancel just closes it, while the positive
            // button opens the system app-details settings page for the package named in the URI.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("开启通知权限");
            builder.setMessage("您未开启通知了权限\n请开启通知栏权限");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri packageURI = Uri.parse("package:" + "com.elrolor.dengwy");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        mainViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mainViewPagerAdapter);
        // A limit of 4 covers all three other pages of the four, so the pager keeps every page
        // around instead of destroying ones more than one tab away.
        mViewPager.setOffscreenPageLimit(4);

        if (getIntent() != null) {
            // May be null when the activity was started without a banner extra; it is handed to
            // the home page unchanged at the end of initViews.
            bannerBean = getIntent().getParcelableExtra("banner");
        }

        // Registers a notification style under JPush builder id 1: launcher icon, removed when
        // tapped, default sound.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;//设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;//设置为铃声
        JPushInterface.setPushNotificationBuilder(1, builder);

        registerMessageReceiver();  // used for receive msg


        // The device MAC address with its colons stripped becomes the push alias, e.g.
        // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF; it goes through mHandler so the JPush call runs
        // in handleMessage rather than inline.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, DevicesUtil.getMacAddress(this).replace(":", "")));

        mHomePageFragment.setBanner(bannerBean);
    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent inside this app process with
     * MESSAGE_RECEIVED_ACTION arrive; the receiver is kept in mMessageReceiver so onDestroy can
     * unregister it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Reads the message and extras strings from a received push broadcast; any exception while
     * handling it is caught and dropped, so it does not propagate out of onReceive.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only MESSAGE_RECEIVED_ACTION is handled; extras are added to the text only when
                // ExampleUtil.isEmpty reports them non-empty.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void bindEvents() {
        // Both swipes and setCurrentItem calls end in onPageSelected, so setSelected is the single
        // place where the tab bar styling follows the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mLayoutNevigation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });

        mLayoutNevigation2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });

        // The cart tab opens only when LoginUtil.loginFilter returns true; otherwise the pager
        // stays on its current page.
        mLayoutNevigation3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LoginUtil.loginFilter(HomePageActivityNew.this)) {
                    mViewPager.setCurrentItem(2);
                }

            }
        });

        mLayoutNevigation4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(3);
            }
        });

        // The SDK reports cart-count changes here; the badge is updated and the same count is
        // rebroadcast on RxBus as TYPE_CHANGE_CART_COUNT for other subscribers.
        HDSDK.setCartCountChangeListener(new CartCountChangeListener() {
            @Override
            public void setCartCount(int cartCount) {
                textViewCount.setCount((long) cartCount);
                RxBus.getInstance().send(SubscriptionBean.createSendBean(SubscriptionType.TYPE_CHANGE_CART_COUNT, cartCount));
            }
        });
    }

    /**
     * Accepts only indexes 0 to 3, matching the four fragments; e.g. goPage(4) or goPage(-1) does
     * nothing.
     */
    public void goPage(int page) {
        if (page >= 0 && page < 4) {
            mViewPager.setCurrentItem(page);
        }
    }

    /**
     * Each branch gives the chosen tab its selected icon and yellow text, and resets the other
     * three to their normal icon and 333333 text; a position outside 0 to 3 leaves the bar
     * unchanged.
     */
    private void setSelected(int position) {
        if (position == 0) {
            mImageViewCheck1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_home_s));
            mImageViewCheck2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_goods_n));
            mImageViewCheck3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_car_));
            mImageViewCheck4.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_my_n));
            mTextViewCheck1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow));
            mTextViewCheck2.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mTextViewCheck3.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mTextViewCheck4.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else if (position == 1) {
            mImageViewCheck1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_home_n));
            mImageViewCheck2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_goods_s));
            mImageViewCheck3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_car_));
            mImageViewCheck4.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_my_n));
            mTextViewCheck2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow));
            mTextViewCheck1.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mTextViewCheck3.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mTextViewCheck4.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else if (position == 2) {
            mImageViewCheck1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_home_n));
            mImageViewCheck2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_goods_n));
            mImageViewCheck3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_car_s));
            mImageViewCheck4.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_my_n));
            mTextViewCheck3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow));
            mTextViewCheck2.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mTextViewCheck1.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mTextViewCheck4.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else if (position == 3) {
            mImageViewCheck1.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_home_n));
            mImageViewCheck2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_goods_n));
            mImageViewCheck3.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_car_));
            mImageViewCheck4.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_bar_icon_my_s));
            mTextViewCheck4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow));
            mTextViewCheck2.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mTextViewCheck3.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mTextViewCheck1.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
    }

    @Override
    public void initData() {
        // Requests storage and fine-location permissions through MPermission each time initData
        // runs.
        MPermission.with(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .request();

        // Replaces any earlier OnPageChange, since the manager holds one listener. Each callback
        // first checks whether this activity is the top one and, if not, calls
        // MActivityManager.deleteTopThis with this class before acting.
        HomepageChangeManager.getInstance().setOnPageChange(new HomepageChangeManager.OnPageChange() {
            @Override
            public void goGoodsByTag(long tag) {
                if(HDApplication.getInstance().getTopActivity() != HomePageActivityNew.this){
                    MActivityManager.getInstance().deleteTopThis(HomePageActivityNew.class);
                }
                mViewPager.setCurrentItem(1);
                mGoodsFragment.loadByTag(tag);
            }

            @Override
            public void goGoodsByType(long type_id, String type_name) {
                Log.e("HomePage","goGoodsByType type_name="+type_name);
                if(HDApplication.getInstance().getTopActivity() != HomePageActivityNew.this){
                    MActivityManager.getInstance().deleteTopThis(HomePageActivityNew.class);
                }
                // Type id and name are appended as they are into the web list URL, e.g. id 12 and
                // name Lamp give BASE_WEBAPP_URL + /ShopList?type_ids_=12&type_name_=Lamp, which
                // AlltypeBrandActivity receives as its url extra.
                String ss = UrlConstants.BASE_WEBAPP_URL+"/ShopList?type_ids_="+type_id+"&type_name_="+type_name;
                Intent intent =new Intent();
                intent.putExtra("url",ss);
                intent.setClass(HomePageActivityNew.this, AlltypeBrandActivity.class);
                HomePageActivityNew.this.startActivity(intent);
            }

            @Override
            public void goGoodsByBrand(long brand_id, String brand_name) {
                Log.e("HomePage","goGoodsByBrand brand_name="+brand_name);
                if(HDApplication.getInstance().getTopActivity() != HomePageActivityNew.this){
                    MActivityManager.getInstance().deleteTopThis(HomePageActivityNew.class);
                }
                // Same pattern as the type case, but with the brand_id_ and brand_name_ query
                // keys.
                String ss = UrlConstants.BASE_WEBAPP_URL+"/ShopList?brand_id_="+brand_id+"&brand_name_="+brand_name;
                Intent intent =new Intent();
                intent.putExtra("url",ss);
                intent.setClass(HomePageActivityNew.this, AlltypeBrandActivity.class);
                HomePageActivityNew.this.startActivity(intent);
            }

            @Override
            public void goGoods(String url) {
                if(HDApplication.getInstance().getTopActivity() != HomePageActivityNew.this){
                    MActivityManager.getInstance().deleteTopThis(HomePageActivityNew.class);
                }
                // Switches to the goods tab before loading, so the result appears on the visible
                // page; goGoodsByTag follows the same order.
                mViewPager.setCurrentItem(1);
                mGoodsFragment.loadByUrl(url);
            }

            @Override
            public void goCart() {
                if(HDApplication.getInstance().getTopActivity() != HomePageActivityNew.this){
                    MActivityManager.getInstance().deleteTopThis(HomePageActivityNew.class);
                }
                // Like the cart tab click, this is gated by LoginUtil.loginFilter.
                if(LoginUtil.loginFilter(HomePageActivityNew.this)){
                    mViewPager.setCurrentItem(2);
                }
            }

            @Override
            public void goUserInfo() {
                if(HDApplication.getInstance().getTopActivity() != HomePageActivityNew.this){
                    MActivityManager.getInstance().deleteTopThis(HomePageActivityNew.class);
                }
                mViewPager.setCurrentItem(3);
            }
        });

        // Initial badge fetch; failures and exceptions are ignored, leaving the badge as it was.
        HDSDK.getService(CartService.class).getCartCount(true, new YRequestCallback<Long>() {
            @Override
            public void onSuccess(Long count) {
                textViewCount.setCount(count);
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    /**
     * With isPay true, the badge is set straight from payCount without a request; otherwise the
     * count is fetched from CartService and applied only when the request succeeds, with failures
     * leaving it unchanged.
     */
    public void setCount(boolean isPay, int payCount) {
        if (isPay) {
            textViewCount.setCount((long) payCount);
        } else {
            HDSDK.getService(CartService.class).getCartCount(false, new YRequestCallback<Long>() {
                @Override
                public void onSuccess(Long count) {
                    textViewCount.setCount(count);
                }

                @Override
                public void onFailed(int code, String msg) {

                }

                @Override
                public void onException(Throwable e) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the cart count each time the activity returns to the foreground, so changes
        // made on other screens show on the badge.
        setCount(false, 0);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy and nulled, so a second pass does not unregister it
        // again.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onDestroy();
    }

    public View getRootView() {
        return findViewById(R.id.root_view);
    }

    private void addFragment() {
        mFragments = new ArrayList<>();
        mHomePageFragment = new HomePageFragment();
        mGoodsFragment = new GoodsFragment();
        mCartFragment = new CartFragment();
        mMineFragment = new MineFragment();
        mFragments.add(mHomePageFragment);
        mFragments.add(mGoodsFragment);
        mFragments.add(mCartFragment);
        mFragments.add(mMineFragment);
    }

    /**
     * After logout, leaves the cart page for the home page, since the cart tab is otherwise
     * reached only through the login filter.
     */
    @Override
    public void unlogin(int code) {
        super.unlogin(code);
        if (mViewPager.getCurrentItem() == 2) {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Forwards the refresh to the cart page in addition to the base class work.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        mCartFragment.refreshData();
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 800 ms: a press at t shows the toast and stores t; a
        // second press at t+500 closes every activity via delAllActivity, while one at t+900 shows
        // the toast again and restarts the window.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 800) {
            ToastUtil.showToast("连按两次退出灯无忧");
            firstTime = secondTime;
        } else {
            MActivityManager.getInstance().delAllActivity();
            this.finish();
        }
    }

    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";

    private static final String TAG = "MessageReceiveService";
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Logs the outcome of setAliasAndTags: code 0 is logged as success, 6002 with the timeout
     * message, and any other code with its number; no retry is made here.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success  " + alias;
                    LogUtils.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.i(TAG, logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.i(TAG, logs);
            }
        }

    };

    private Set<String> stringSet = new HashSet<>();
    /**
     * Handles MSG_SET_ALIAS by passing msg.obj as the alias and stringSet as the tags to JPush,
     * with mAliasCallback reporting the result; other message codes are only logged.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler." + msg.obj);

                    // stringSet is a HashSet field, so repeated alias messages still send this tag
                    // only once.
                    stringSet.add("test");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, stringSet, mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
