/*
 * Shows a single transfer voucher image loaded from the URL passed in the "url" extra by start.
 * Both the title back action and the close button finish the screen.
 */
package com.elrolor.huideng.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.yunshllibrary.utils.ImageUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 注释: 本类是 转账凭证详情界面
 */
@ContentView(R.layout.layout_activity_voucher_detail)
public class VoucherDetailActivity extends BaseActivity {

    /**
     * Its only role is to close the screen; the throttled listener is set in bindEvents.
     */
    @ViewInject(R.id.btn_close)
    private ThrottleButton btn_close;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout title;

    @ViewInject(R.id.iv)
    private ImageView iv;

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return getLocalClassName();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_close.setOnThrottleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The URL passes through ImageUtil.getImageUrl_800 before Glide loads it, with full disk
        // caching and a default placeholder shown while it loads.
        Glide.with(this).load(ImageUtil.getImageUrl_800(url)).diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.mipmap.home_goods_img_default).into(iv);
    }


    /**
     * Puts the voucher URL under the "url" key that initData reads and starts the screen without
     * expecting a result.
     */
    public static void start(BaseActivity activity, String url) {
        Intent intent = new Intent(activity, VoucherDetailActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

}
