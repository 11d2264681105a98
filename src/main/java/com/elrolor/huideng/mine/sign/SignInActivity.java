/*
 * Shows the user's sign-in page: it fetches sign-in info from UserInfoService, turns the rules
 * HTML into plain text, and fills a two-column grid whose header shows the avatar, score, streak
 * length and signed flag, followed by recommended goods. The adapter calls back into this activity
 * through OnSignClickListener to add goods to the cart, open a goods page, show the sign-in
 * success dialog or show the rules dialog. The field sign_rules is shared: both fetches write it
 * and both dialogs read it, so until a fetch succeeds the dialogs have no rules text.
 */
package com.elrolor.huideng.mine.sign;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.mine.sign.adapter.CommendGoodsAdapter;
import com.elrolor.huideng.mine.sign.adapter.CommendItemDecoration;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.huidenglibrary.userinfo.bean.SignBean;
import com.elrolor.huidenglibrary.userinfo.bean.UserInformation;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * ContentView sets the layout and ViewInject fills the annotated fields through xUtils, so
 * initViews must run after that injection because it reads mSuperRecyclerView.
 */
@ContentView(R.layout.layout_activity_signin)
public class SignInActivity extends BaseActivity implements CommendGoodsAdapter.OnSignClickListener {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tplTitle;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView mSuperRecyclerView;
    private View header;
    private CommendGoodsAdapter commendGoodsAdapter;
    /**
     * Holds the cleaned rules text, which each successful fetch overwrites.
     */
    private String sign_rules;
    /**
     * Replaced on every add-to-cart tap, so only the latest sheet's listener stays referenced.
     */
    private CartManager cartManager;
    private UserInformation userInformation;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        // Read once here; both fetches pass its header image to the adapter.
        userInformation = HDSDK.getService(UserInfoService.class).getUserInfo();

        // Inflated against the recycler view without attaching, so it gets that parent's layout
        // params; the adapter places it through setHeaderView.
        header = LayoutInflater.from(this).inflate(R.layout.item_commend_heaher, mSuperRecyclerView, false);
        mSuperRecyclerView.setLayoutManager(new YunGridLayoutManager(this, 2));
    }

    @Override
    public void bindEvents() {
        tplTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        HDSDK.getService(UserInfoService.class).getMySignf(new YRequestCallback<SignBean>() {
            @Override
            public void onSuccess(final SignBean mysign) {

                // The rules text arrives as HTML; this turns each "&nbsp;<div>" into a line break
                // and the next line drops the closing tags, so a TextView can show it as plain
                // lines without HTML parsing.
                sign_rules = mysign.getSign_rules_().replace("&nbsp;<div>", "\n");
                sign_rules = sign_rules.replace("</div></div>", "");

                // The score is turned into a string for display, and the streak and signed flag
                // are passed unchanged.
                commendGoodsAdapter = new CommendGoodsAdapter(SignInActivity.this, userInformation.getHeader_img_(),String.valueOf(mysign.getScore_()),mysign.getContinuity_day_() , mysign.is_sign_());
                // Every position gets the same 12dp spacing, because letterPosition is ignored.
                mSuperRecyclerView.addItemDecoration(new CommendItemDecoration(commendGoodsAdapter, new CommendItemDecoration.GetDecorationSize() {
                    @Override
                    public int getSize(int letterPosition) {
                        return DensityUtil.dip2px(12);
                    }
                }));

                // Each success builds a new adapter, so the header must be attached to it again.
                commendGoodsAdapter.setHeaderView(header);
                mSuperRecyclerView.setAdapter(commendGoodsAdapter);
                commendGoodsAdapter.setDatas(mysign.getGoodsList());
                // Registers this activity for all four adapter callbacks: cart, goods click, sign
                // and rules.
                commendGoodsAdapter.setOnCartClickListener(SignInActivity.this);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure only shows a toast, so the grid stays empty.
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoService userService = HDSDK.getService(UserInfoService.class);
        //获取我的签到信息
        userService.getMySignf(new YRequestCallback<SignBean>() {
            @Override
            public void onSuccess(final SignBean mysign) {
                sign_rules = mysign.getSign_rules_().replace("&nbsp;<div>", "\n");
                sign_rules = sign_rules.replace("</div></div>", "");
                commendGoodsAdapter = new CommendGoodsAdapter(SignInActivity.this, userInformation.getHeader_img_(), String.valueOf(22), mysign.getContinuity_day_(), mysign.is_sign_());
            }
            @Override
            public void onFailed(int code, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void onAddToCart(GoodsBean bean) {
        // A new manager is created per tap, which replaces any earlier listener.
        cartManager = new CartManager(this);
        cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
            @Override
            public void onClick(boolean isSure, final GoodsBean goodsBean) {
                // The request is sent only when the user confirms and a goods bean comes back; the
                // bean from the callback is used, not the one that was tapped.
                if (isSure && goodsBean != null) {
                    GoodsService goodsService = HDSDK.getService(GoodsService.class);
                    UserInfoService userInfoService = HDSDK.getService(UserInfoService.class);
                    // The request sends the user id, the goods id and the spec parameters built
                    // from the bean.
                    goodsService.addToCart(userInfoService.getUserId(), goodsBean.getId_(), goodsBean.createFormatParams(), new YRequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            ToastUtil.showToast("加入购物车成功");
                            // After a successful add, a toast is shown and refreshData runs.
                            refreshData();
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            ToastUtil.showToast(s);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            // Exceptions are only logged, unlike failures, which show a toast.
                            throwable.printStackTrace();
                        }
                    });
                }
            }

            @Override
            public void onFormatSelect(GoodsBean bean) {

            }
        });
        // The sheet is filled with the bean's spec count and spec id before it is shown over
        // root_view.
        cartManager.setData(bean);
        cartManager.setCurrentCount(bean.getSpecNum());
        cartManager.setCurrentId(bean.getSpecId());
        cartManager.showAddToCartView(findViewById(R.id.root_view));
    }

    @Override
    public void onGoodsClick(long id) {
        GoodsDetailActivity.start(this, id);
    }

    @Override
    public void onSign(String scroce, int continuity_day) {
        showdialog(scroce, continuity_day);
    }

    @Override
    public void onSignrules() {
        // A null parent is used because the dialog builder supplies the container.
        View view = LayoutInflater.from(this).inflate(R.layout.view_sign_guize, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText(sign_rules);
        BaseDialogManager.getInstance()
                .getBuilder(this)
                .haveTitle(true)
                .setTitle("签到规则")
                .setMessageView(view)
                .setRightButtonText("我知道了")
                .setRightButtonColor(R.color.color_333333)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses only when the click reports BUTTON_POSITIVE.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }


    private void showdialog(String score, int continuity_day) {
        final YunBaseDialog dialog = new YunBaseDialog(this, R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.view_sign_success, null);
        View iv_dismiss = view.findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_gifts = (TextView) view.findViewById(R.id.tv_gifts);
        TextView tv_this_score = (TextView) view.findViewById(R.id.tv_this_score);


        // With continuity_day 3 and score "5", the streak text naming 3 days and 5 points is
        // shown; with 0 or 1 day, only the short points message is shown.
        if (continuity_day >= 2) {
            tv_this_score.setText("签到成功，您已连续签到" + continuity_day + "天\n  本次获得" + score + "积分，棒棒哒！");
        } else tv_this_score.setText("签到成功，本次获得" + score + "积分");
        // The score is also shown on its own in the gifts view.
        tv_gifts.setText(score);
        TextView tv_guize = (TextView) view.findViewById(R.id.tv_guize);
        // Shows the same rules text as the rules dialog.
        tv_guize.setText(sign_rules);
        dialog.setContentView(view);
        // Touching outside the dialog closes it, as does the dismiss icon.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // The size can only be set when the dialog has a window.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            // The size is taken from the display size: on a 1080x1920 screen, the width is
            // 1080*0.80 = 864 and the height is 1920*0.54 = 1036.8, which the int cast truncates
            // to 1036.
            DisplayMetrics d = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(d);
            // 获取对话框当前的参数值
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            //设置高度和宽度
            p.height = (int) (d.heightPixels * 0.54);
            p.width = (int) (d.widthPixels * 0.80);
            dialogWindow.setAttributes(p);
        }
        // Shown only after the content and size are set, so it opens at its final size.
        dialog.show();
    }
}
