/*
 * Shows the rules for one way of earning points, chosen by the "way" and "rules" extras sent from
 * EarnPointsActivity. initData sets a title and built-in text for that way, then replaces the text
 * with the server rules when they are present.
 */
package com.elrolor.huideng.mine.sign;

import android.view.View;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_earn_points_way)
public class EarnPointsWayActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tplTitle;

    @ViewInject(R.id.tv_content)
    private TextView tvContent;

    /**
     * Way codes shared with the start calls in EarnPointsActivity. A missing "way" extra defaults
     * to type_share.
     */
    public static final int type_share = 1;
    public static final int type_login = 2;
    public static final int type_Comment= 3;
    public static final int type_sign= 4;
    public static final int type_xiadan= 5;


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


    }

    @Override
    public void initData() {
        int way =getIntent().getIntExtra("way",type_share);
        String rules = getIntent().getStringExtra("rules");
        // A code outside 1 to 5 matches no case, which leaves the layout's own title and text.
        switch (way){
            case type_share:
                tplTitle.setTitle("分享赚积分");
               tvContent.setText("1、分享商品到朋友圈／微信好友／QQ好友，分享成功后奖励10积分\n2、每日分享奖励上限50积分");
                break;
            case type_login:
                tplTitle.setTitle("登录赚积分");
                tvContent.setText("1、每日登录灯无忧平台，奖励2积分");
                break;
            case type_Comment:
                tplTitle.setTitle("评论赚积分");
                tvContent.setText("1、对购买到商品提交评论后，可获得10积分");
                break;
            case type_sign:
                tplTitle.setTitle("签到赚积分");
                tvContent.setText("1、每日签到，奖励5积分\n2、连续签到3天，额外奖励20积分\n3、连续签到7天，额外奖励50积分");
                break;
            case type_xiadan:
                tplTitle.setTitle("下单赚积分");
                tvContent.setText("1、订单完成后可获得与订单金额相同到积分");
                break;
        }
        // Any non-null rules value replaces the built-in text. A null value, as when
        // EarnPointsActivity never received a reply, keeps the built-in text and shows a failure
        // toast.
        if (rules!=null){
            tvContent.setText(rules);
        }else {
            ToastUtil.showToast("获取规则失败");
        }
    }

    @Override
    public void bindEvents() {
        tplTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EarnPointsWayActivity.this.finish();
            }
        });

    }


}
