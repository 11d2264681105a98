/*
 * Shows the list of ways to earn points and opens a detail screen for the one tapped. initViews
 * asks UserInfoService for the rules setting, and the reply decides which of the five entries stay
 * visible and fills five rule strings. Each entry's click handler passes a way code and its rule
 * string to EarnPointsWayActivity through start, so the codes here must match the type constants
 * there. The rule fields are shared between the network callback and the click handlers, and they
 * stay null until a successful reply arrives.
 */
package com.elrolor.huideng.mine.sign;

import android.content.Intent;
import android.view.View;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.NormalNameValueItem;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.SignRulesBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_earn_points)
public class EarnPointsActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tplTitle;

    @ViewInject(R.id.nnvi_earn_comment)
    private NormalNameValueItem nnviEarnComment;

    @ViewInject(R.id.nnvi_earn_login)
    private NormalNameValueItem nnviEarnLogin;

    @ViewInject(R.id.nnvi_earn_sign)
    private NormalNameValueItem nnviEarnSign;

    @ViewInject(R.id.nnvi_earn_share)
    private NormalNameValueItem nnviEarnShare;

    @ViewInject(R.id.nnvi_earn_xiadan)
    private NormalNameValueItem nnviEarnXiadan;

    /**
     * Rule texts from the last successful reply, one per entry. They are null before the reply or
     * when the request fails, and then the detail screen gets a null "rules" extra and keeps its
     * built-in text.
     */
    private String login_rules;
    private String Sign_rules;
    private String share_rules;
    private String Xiadan_rules;
    private String Comment_rules;


    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        getRulesSetting();
    }

    private void getRulesSetting() {
        // Visibility is changed only on success. On failure, onFailed just toasts the server
        // message, an exception is ignored, each entry keeps its layout visibility, and the rule
        // fields stay null.
        HDSDK.getService(UserInfoService.class).getRulesSetting(new YRequestCallback<SignRulesBean>() {
            @Override
            public void onSuccess(SignRulesBean signRulesBean) {
                // Each enable flag maps to one entry. True shows it, and false hides it with GONE,
                // so it takes no space and the remaining entries close up.
                if (signRulesBean.isEnable_comment_()){
                    nnviEarnComment.setVisibility(View.VISIBLE);
                }else {
                    nnviEarnComment.setVisibility(View.GONE);
                }

                if (signRulesBean.isEnable_sign_()){
                    nnviEarnSign.setVisibility(View.VISIBLE);
                }else {
                    nnviEarnSign.setVisibility(View.GONE);
                }

                if (signRulesBean.isEnable_login_()){
                    nnviEarnLogin.setVisibility(View.VISIBLE);
                }else {
                    nnviEarnLogin.setVisibility(View.GONE);
                }

                if (signRulesBean.isEnable_share_()){
                    nnviEarnShare.setVisibility(View.VISIBLE);
                }else {
                    nnviEarnShare.setVisibility(View.GONE);
                }

                if (signRulesBean.isEnable_purchase_()){
                    nnviEarnXiadan.setVisibility(View.VISIBLE);
                }else {
                    nnviEarnXiadan.setVisibility(View.GONE);
                }

                // Stores the texts for later clicks. The purchase rules feed the Xiadan entry.
                login_rules = signRulesBean.getLogin_rules_();
                Sign_rules = signRulesBean.getSign_rules_();
                share_rules = signRulesBean.getShare_rules_();
                Xiadan_rules = signRulesBean.getPurchase_rules_();
                Comment_rules = signRulesBean.getComment_rules_();


            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable ex) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindEvents() {
        tplTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EarnPointsActivity.this.finish();
            }
        });

        // The codes passed below follow EarnPointsWayActivity's constants: 1 share, 2 login, 3
        // comment, 4 sign, 5 Xiadan. For example, tapping the login entry sends way 2 with
        // login_rules.
        nnviEarnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(3, Comment_rules);
            }
        });
        nnviEarnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(2, login_rules);
            }
        });

        nnviEarnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(1, share_rules);
            }
        });

        nnviEarnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(4, Sign_rules);
            }
        });

        nnviEarnXiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(5, Xiadan_rules);
            }
        });
    }


    /**
     * Builds an explicit intent with the extras "way" and "rules". EarnPointsWayActivity reads
     * these same keys, so renaming either side breaks the link.
     */
    private void start(int way, String rules) {
        Intent intent = new Intent();
        intent.putExtra("way",way);
        intent.putExtra("rules",rules);
        intent.setClass(this, EarnPointsWayActivity.class);
        this.startActivity(intent);

    }
}
