/*
 * Launch screen that shows a logo, fetches an opening banner and then moves to the home screen,
 * timed by a Handler. Without a banner, message 1 fires three seconds after each resume and goes
 * home. Once the banner bitmap is ready, the logo is swapped for the banner, the pending message 1
 * is dropped and message 2 drives a skip countdown from 3, one tick per second. onStop removes
 * both messages and onResume schedules whichever one applies again.
 */
package com.elrolor.huideng;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.goods.HomePageActivityNew;
import com.elrolor.huideng.goods.SplashActivity;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.banner.BannerBean;
import com.elrolor.huidenglibrary.banner.BannerService;
import com.elrolor.huidenglibrary.config.ConfigService;
import com.elrolor.yunshllibrary.manager.MActivityManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_start)
public class StartActivity extends BaseActivity{

    /**
     * Stays null until getOpenBanner succeeds; the banner click handler does nothing while it is
     * null.
     */
    private BannerBean bannerBean;

    @ViewInject(R.id.iv_logo)
    private ImageView mImageViewLogo;

    @ViewInject(R.id.iv_banner)
    private ImageView mImageViewBanner;

    @ViewInject(R.id.tv_countdown)
    private TextView mTextViewCountDown;

    /**
     * Set when message 1 is handled; after that, countdown ticks stop scheduling further ticks.
     */
    private boolean finish;

    /**
     * Seconds left in the skip countdown, reset to 3 when the banner bitmap becomes ready.
     */
    private int count;

    /**
     * loadImageFinishB turns true when the banner bitmap is ready; resume turns true on the first
     * onResume and is never set back, so it means the screen has resumed at least once.
     */
    private boolean loadImageFinishB, resume;


    /**
     * Message 1 means leave now, whether from the three-second timeout or the skip tap; message 2
     * is one countdown tick. Created during field initialisation, so it uses the looper of the
     * thread that builds the activity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                finish = true;
                if(!isDestroyed())  //确保在Destroy之前跳转
                    startHome();
            }else if(msg.what == 2){
                // From count 3, the first tick shows 2 and the second shows 1. The third reaches
                // 0, so count is reset to 3 and the screen goes home about three seconds after the
                // banner appeared.
                count--;
                if(count == 0){
                    count = 3;
                    startHome();
                }else{
                    mTextViewCountDown.setText("跳过("+count+")");
                    // Ticks keep chaining themselves one second apart until message 1 has set
                    // finish.
                    if(!finish){
                        mHandler.sendEmptyMessageDelayed(2,1000);
                    }
                }
            }
        }
    };

    /**
     * ConfigService's first-start flag chooses the target. Otherwise MActivityManager.delACT is
     * called for HomePageActivityNew before a new one is started, and this screen is finished so
     * Back does not return to it.
     */
    private void startHome() {
        if(HDSDK.getService(ConfigService.class).isFirstStart()){
            startActivity(new Intent(this,SplashActivity.class));
        }else{
            MActivityManager.getInstance().delACT(HomePageActivityNew.class);
            startActivity(new Intent(this, HomePageActivityNew.class));
            finish();
        }
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        mTextViewCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling pending ticks first keeps the countdown from also calling startHome;
                // message 1 then sets finish and navigates at once.
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessage(1);
            }
        });

        mImageViewBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the banner data has arrived; on a tap, ticks are cancelled and the
                // banner goes to HomePageActivityNew under the "banner" extra.
                if(bannerBean!=null){
                    mHandler.removeMessages(2);
                    Intent underIntent = new Intent(StartActivity.this, HomePageActivityNew.class);
                    underIntent.putExtra("banner",bannerBean);
                    startActivity(underIntent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // onFailed and onException do nothing, so without a banner the screen relies on the
        // three-second message 1 set in onResume.
        HDSDK.getService(BannerService.class).getOpenBanner(new YRequestCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean bannerBean) {
                StartActivity.this.bannerBean = bannerBean;
                loadBannerImage(bannerBean);
            }

            @Override
            public void onFailed(int code, String message) {
            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    private void loadBannerImage(BannerBean bannerBean) {
        if (bannerBean!=null){
            // Both listener methods return false, so Glide still delivers the bitmap into
            // mImageViewBanner and handles errors in its usual way.
            Glide.with(this).load(bannerBean.getImage())
                    .asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mImageViewBanner.setVisibility(View.VISIBLE);
                    mTextViewCountDown.setVisibility(View.VISIBLE);
                    mImageViewLogo.setVisibility(View.GONE);
                    // Dropping the pending timeout lets the countdown decide when to leave instead
                    // of the fixed three seconds.
                    mHandler.removeMessages(1);
                    count = 3;
                    loadImageFinishB = true;
                    // A tick is started here only if the screen has resumed and has not already
                    // left; otherwise the next onResume starts it because loadImageFinishB is now
                    // true.
                    if(!finish&&resume)
                        mHandler.sendEmptyMessageDelayed(2,1000);
                    return false;
                }
            }).into(mImageViewBanner);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume = true;
        // Runs again after every stop, since onStop removed both messages: a loaded banner
        // restarts the countdown from the current count, otherwise a fresh three-second timeout is
        // queued.
        if(loadImageFinishB){
            mHandler.sendEmptyMessageDelayed(2,1000);
        }else{
            mHandler.sendEmptyMessageDelayed(1,3000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing both messages keeps either timer from navigating while the screen is not
        // visible.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
    }
}
