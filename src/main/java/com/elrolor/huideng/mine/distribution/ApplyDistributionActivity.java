/*
 * Lets the user apply to become a distributor by entering an invite code and sending it to
 * DistributionService. An empty code is rejected locally with a toast, and no request is made. On
 * success it opens DistributionCenterActivity with the isApply flag and closes itself. A server
 * failure shows the returned message, and an exception shows a retry toast; in both cases the form
 * stays open so the user can try again.
 */
package com.elrolor.huideng.mine.distribution;

import android.content.Intent;
import android.view.View;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.ui.ThrottleButton;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_apply_distribution)
public class ApplyDistributionActivity extends BaseActivity{

    @Override
    public String getName() {
        return ApplyDistributionActivity.class.getSimpleName();
    }

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;

    @ViewInject(R.id.et_invite_code)
    private ElroLorEditText et_invite_code;

    @ViewInject(R.id.btn_apply)
    private ThrottleButton btn_apply;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goApply();
            }
        });
    }

    /**
     * 申请成为分销商
     */
    private void goApply() {
        // The code is read at click time. A request is sent only when TextUtil.isNotEmpty accepts
        // it; otherwise the invalid-referral-code toast is shown.
        String str = et_invite_code.getTextString();
        if(TextUtil.isNotEmpty(str)) {
            HDSDK.getService(DistributionService.class).applyDistributor(str, new YRequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The true isApply extra makes DistributionCenterActivity show its success
                    // toast. Finishing here means the back button does not return to the form.
                    Intent intent_distribution = new Intent(ApplyDistributionActivity.this, DistributionCenterActivity.class);
                    intent_distribution.putExtra("isApply",true);
                    startActivity(intent_distribution);
                    finish();
                }

                @Override
                public void onFailed(int code, String message) {
                    // The server's message is shown as-is, with the same invalid icon used for the
                    // local empty-code check.
                    ToastManager.getInstance().showRichToast(ApplyDistributionActivity.this,message,R.mipmap.my_distribution_center_icon_invalid);
                }

                @Override
                public void onException(Throwable exception) {
                    ToastManager.getInstance().showToast("申请失败，请重试");
                }
            });
        }else{
            ToastManager.getInstance().showRichToast(ApplyDistributionActivity.this,"推荐码无效",R.mipmap.my_distribution_center_icon_invalid);
        }
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
