/*
 * Shows the user's points balance and score scale, a list of goods, and four entries. The entries
 * lead to the earning rules, the IntegralFlow page, point orders and the IntegralList store.
 * onResume fetches the score data from UserInfoService each time the screen returns to the
 * foreground, and the reply rebuilds the list adapter. Item clicks read the goods id from the same
 * list given to the adapter, so both refer to the latest reply.
 */
package com.elrolor.huideng.mine.sign;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.ui.ListViewConfigUtil;
import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.sign.adapter.MineScoreListAdpater;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.MineScoreBean;
import com.elrolor.yunshllibrary.utils.NumberUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_mine_gift)
public class MineScoreActivity extends BaseActivity {
    @ViewInject(R.id.ll_earn_points)
    private LinearLayout llEarnPoints;

    @ViewInject(R.id.ll_gifts_detail)
    private LinearLayout llGiftsDetail;

    @ViewInject(R.id.ll_look_order)
    private LinearLayout llLookOrder;

    @ViewInject(R.id.ll_for_gifts)
    private LinearLayout llForGifts;

    @ViewInject(R.id.tv_gifts)
    private TextView tvGifts;
    @ViewInject(R.id.score_scale_)
    private TextView score_scale;

    @ViewInject(R.id.srv_list)
    private ScrollDisableListView srvList;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tplTitle;

    private MineScoreListAdpater adpater;
    /**
     * Set together with adpater on each successful reply, and list positions index into it. It is
     * null until the first reply, but until then the list has no adapter and so no rows to click.
     */
    private List<MineScoreBean.GoodsListBean> goodsListBeanList;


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
    }

    @Override
    public void bindEvents() {
        tplTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineScoreActivity.this.finish();
            }
        });
        llEarnPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineScoreActivity.this, EarnPointsActivity.class);
                MineScoreActivity.this.startActivity(intent);
            }
        });

        llGiftsDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineScoreActivity.this, GiftDetailActivity.class);
                startActivity(intent);
            }
        });

        llLookOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineScoreActivity.this, MineScoreOrderActivity.class);
                MineScoreActivity.this.startActivity(intent);
            }
        });

        llForGifts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineScoreActivity.this, GiftStoreActivity.class);
                MineScoreActivity.this.startActivity(intent);
            }
        });

        srvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight into goodsListBeanList. This two-argument start opens
                // the detail screen by goods id, unlike the url-based call from GiftStoreActivity.
                ScoreGoodsDetailActivity.start(MineScoreActivity.this,goodsListBeanList.get(i).getId_());
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so returning from any of the linked screens fetches
        // the data again. A failure or exception leaves the previous values and list on screen.
        HDSDK.getService(UserInfoService.class).getMyScore(new YRequestCallback<MineScoreBean>() {
            @Override
            public void onSuccess(MineScoreBean mineScoreBean) {
                tvGifts.setText(String.valueOf(mineScoreBean.getScore_()));
                // score_scale_ is turned into a Double, formatted by NumberUtil.double2String and
                // suffixed with "%".
                score_scale.setText(NumberUtil.double2String(Double.valueOf(mineScoreBean.getScore_scale_()))+"%");
                goodsListBeanList = mineScoreBean.getGoodsList();
                // Each reply builds a new adapter to replace the old one, instead of updating the
                // old one in place.
                adpater = new MineScoreListAdpater(MineScoreActivity.this, goodsListBeanList);
                srvList.setAdapter(adpater);
                // Sizes the list from its children after the new adapter is set, so the height
                // matches the new rows.
                ListViewConfigUtil.setListViewHeightBasedOnChildren(srvList);
                adpater.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onException(Throwable ex) {

            }
        });
    }

}
