/*
 * Shows the SplashView sequence. When the view reports its last step, it starts
 * HomePageActivityNew and finishes itself.
 */
package com.elrolor.huideng.goods;

import android.content.Intent;

import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.SplashView;
import com.elrolor.yunshllibrary.manager.MActivityManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_splash)
public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.splash_view)
    private SplashView splashView;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {


    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initData() {
        // The listener is registered before splashView.initData starts the view, so it is in place
        // before the view runs.
        splashView.setScallListener(new SplashView.ScallListener() {
            @Override
            public void onLast() {
                // MActivityManager.delACT is given the home page class before a new home page is
                // started. finish() then takes the splash screen off the back stack.
                MActivityManager.getInstance().delACT(HomePageActivityNew.class);
                startActivity(new Intent(SplashActivity.this,HomePageActivityNew.class));
                finish();
            }
        });
        splashView.initData();
    }
}
