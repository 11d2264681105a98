/*
 * Shows an about screen whose version label is filled from DevicesUtil, and closes itself when the
 * back control on the title panel is tapped.
 */
package com.elrolor.huideng.mine;

import android.view.View;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.yunshllibrary.utils.DevicesUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_about)
public class AboutHDActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.tv_version)
    private TextView textViewVersion;

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        // The label text is the fixed prefix "版本: " followed by whatever DevicesUtil.getVersion
        // returns for this activity's context.
        textViewVersion.setText("版本: " + DevicesUtil.getVersion(this));
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends only this activity, so control returns to whichever screen started
                // it.
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
