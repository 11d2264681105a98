/*
 * Shows one subject, identified by the "id" intent extra, as a two-column grid of goods. initViews
 * shows a loading dialog, reads the id and sets up the adapter. initData fetches the subject
 * detail, sets the title and fills the adapter. bindEvents routes item taps to the goods detail
 * screen. Add-to-cart taps pass a login check, then open a CartManager popup that posts the cart
 * request when the user confirms.
 */
package com.elrolor.huideng.goods;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.auth.LoginUtil;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.cart.CartManager;
import com.elrolor.huideng.goods.adapter.SubjectAdapter;
import com.elrolor.huideng.goods.adapter.SubjectDecoration;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.SubjectBean;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_subject)
public class SubjectActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.recv_subject)
    private RecyclerView recyclerViewSubject;

    /**
     * Holds 0L when the intent has no "id" extra.
     */
    private long subjectId;

    private SubjectAdapter mAdapter;
    private CartManager cartManager;

    @Override
    public String getName() {
        return SubjectActivity.class.getName();
    }

    @Override
    public void initViews() {
        // This dialog is dismissed in every callback of initData's request.
        LoadingDialog.Build(this).setContent("正在加载").show();
        if (getIntent() != null) {
            subjectId = getIntent().getLongExtra("id", 0L);
            // A missing id shows a toast and calls finish(). finish() does not return from this
            // method, so the adapter setup below still runs.
            if (subjectId == 0L) {
                ToastUtil.showToast("专题不存在");
                finish();
            }
        }

        mAdapter = new SubjectAdapter(this);
        recyclerViewSubject.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewSubject.addItemDecoration(new SubjectDecoration(mAdapter));
        recyclerViewSubject.setAdapter(mAdapter);
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnSubjectClickListener(new SubjectAdapter.OnSubjectClickListener() {
            @Override
            public void onItemClick(long goodsId, long specificationId) {
                // A specificationId of 0L opens the detail screen by goods id alone. Any other
                // value also passes the specification.
                if(specificationId == 0L) {
                    GoodsDetailActivity.start(SubjectActivity.this, goodsId);
                } else {
                    GoodsDetailActivity.start(SubjectActivity.this, goodsId, specificationId);
                }
            }

            @Override
            public void onAddToCart(GoodsBean goodsBean) {
                // Nothing happens unless loginFilter returns true. Each tap creates a new
                // CartManager.
                if (LoginUtil.loginFilter(SubjectActivity.this)) {
                    cartManager = new CartManager(SubjectActivity.this);
                    cartManager.setOnSureClickListener(new CartManager.OnSureClickListener() {
                        @Override
                        public void onClick(boolean isSure, GoodsBean goodsBean) {
                            // The request is sent only when the popup is confirmed with a non-null
                            // bean. The bean sent is the popup's own, which shadows the tapped
                            // one; its id and createFormatParams go to addToCart along with the
                            // current user id.
                            if (isSure && goodsBean != null) {
                                HDSDK.getService(GoodsService.class).addToCart(HDSDK.getService(UserInfoService.class).getUserId(), goodsBean.getId_(), goodsBean.createFormatParams(), new YRequestCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtil.showToast("加入购物车成功");
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        ToastUtil.showToast(msg);
                                    }

                                    @Override
                                    public void onException(Throwable e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFormatSelect(GoodsBean goodsBean) {

                        }
                    });
                    // The popup is preloaded with the tapped bean, its spec count and spec id,
                    // then shown anchored on root_view.
                    cartManager.setData(goodsBean);
                    cartManager.setCurrentCount(goodsBean.getSpecNum());
                    cartManager.setCurrentId(goodsBean.getSpecId());
                    cartManager.showAddToCartView(findViewById(R.id.root_view));
                }
            }
        });
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initData() {
        // All three callbacks dismiss the loading dialog. Only onFailed shows a message.
        HDSDK.getService(GoodsService.class).getSubjectDetail(subjectId, new YRequestCallback<SubjectBean>() {
            @Override
            public void onSuccess(SubjectBean subjectBean) {
                LoadingDialog.dismissDialog();
                mLayoutTitle.setTitle(subjectBean.getSubjectName());
                mAdapter.setData(subjectBean);
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingDialog.dismissDialog();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onException(Throwable e) {
                LoadingDialog.dismissDialog();
            }
        });
    }
}
