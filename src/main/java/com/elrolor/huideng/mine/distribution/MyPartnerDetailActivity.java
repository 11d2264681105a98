/*
 * Shows one partner's list, loaded from DistributionService by the userId extra and the type
 * chosen in the adapter, and lets the user edit that partner's commission scale. initData builds
 * the adapter and SuperRecyclerView, then reflash shows the spinner and runs the refresh listener.
 * After a one-second delay the listener calls getData, whose results come back to this activity's
 * YRequestCallback methods. Those methods stop the spinners, bind the list and header, cache
 * currentScale and decide whether load-more stays enabled. The adapter's set-scale callback opens
 * modifyScaleDialog, which sends the chosen value through setScale to UserInfoService and updates
 * the adapter on success.
 */
package com.elrolor.huideng.mine.distribution;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.entity.PageDataBean;
import com.elrolor.hdbaselibrary.common.toast.ToastManager;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.LoadingDialog;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.mine.distribution.adapter.MyPartnerDetailAdapter;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.distribution.DistributionService;
import com.elrolor.huidenglibrary.distribution.entity.DistributorOrPartnerDetailHeadData;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_my_partner_detail)
public class MyPartnerDetailActivity extends BaseActivity implements YRequestCallback {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitle;
    @ViewInject(R.id.srv)
    private SuperRecyclerView srv;
    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;

    private MyPartnerDetailAdapter mAdapter;
    /**
     * Type sent with every list request; starts at 0 and changes only through the adapter's
     * onTypeChange, which reloads the list.
     */
    private int curType = 0;
    /**
     * Filled from the "userId" intent extra (0 if absent) and passed to both list requests and the
     * scale update.
     */
    private long userId = 0;
    /**
     * Last known scale, taken from the header data or from a successful update; the edit dialog
     * starts from this value.
     */
    private double currentScale;

    /**
     * Kept in a field so reflash can call it directly, taking the same path as a swipe gesture.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        userId = getIntent().getLongExtra("userId", 0);

        mAdapter = new MyPartnerDetailAdapter(this, new MyPartnerDetailAdapter.OnChangeListener() {
            @Override
            public void onTypeChange(int type) {
                // Reselecting the current type does nothing; only a different type triggers a
                // reload.
                if (curType != type) {
                    curType = type;
                    mAdapter.setCurType(curType);
                    reflash();
                }
            }

            @Override
            public void onSetScale(double scale) {
                // The dialog takes its starting value from currentScale rather than from the
                // argument.
                modifyScaleDialog();
            }
        });

        // Set before the first load so that the adapter and the first request use the same type,
        // 0.
        mAdapter.setCurType(curType);

        LinearLayoutManager manager = new LinearLayoutManager(this);

        srv.setLayoutManager(manager);

        srv.getMoreProgressView().getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so getData runs there once the 1000
                // ms delay has passed.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData(true);
                    }
                }, 1000); // 1秒后加载数据
            }
        };
        srv.setRefreshListener(refreshListener);

        srv.setAdapter(mAdapter);

        // First load; the data arrives through onSuccess.
        reflash();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    /**
     * true asks the service for a refreshed list and false asks for more items; both requests use
     * the current userId and curType and report to this activity.
     */
    private void getData(boolean isReflash) {
        if (isReflash) {
            HDSDK.getService(DistributionService.class).getReflashPartnerDetail(userId, curType, this);
        } else {
            HDSDK.getService(DistributionService.class).getMorePartnerDetail(userId, curType, this);
        }
    }

    private void reflash() {
        // Posting to the swipe view defers the work until it can run. Setting refreshing from code
        // does not fire the listener, so onRefresh is called by hand.
        srv.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                srv.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    private void bindData(PageDataBean pageDataBean) {
        // The cast expects this header type. A null header leaves the adapter's previous header
        // values in place.
        DistributorOrPartnerDetailHeadData headData = (DistributorOrPartnerDetailHeadData) pageDataBean.getHeadData();

        mAdapter.setDatas(pageDataBean.getDatas());

        if (headData != null) {
            mAdapter.setHeadData(headData.getHeader_img_(), headData.getNickname_(), headData.getPhone_(), headData.getDistribute_scale_());
        }

        mAdapter.notifyDataSetChanged();
    }

    private void stopLoadingUI() {
        srv.setRefreshing(false);
        srv.setLoadingMore(false);
    }

    private void shouldHasMore(long totalSize) {
        // Compares the item count against the server total. For example, 20 of 35 installs a
        // load-more listener with a threshold of 1. At 35 of 35, the listener is removed and its
        // progress view hidden.
        if (mAdapter.getDatas().size() < totalSize) {
            srv.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int i, int i1, int i2) {

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getData(false);
                        }
                    }, 1000); // 1秒后加载数据

                }
            }, 1);
        } else {
            srv.removeMoreListener();
            srv.hideMoreProgress();
        }
        // The empty view appears only when the adapter has no items.
        if (mAdapter.getDatas() == null || mAdapter.getDatas().size() == 0) {
            ev_null.setVisibility(View.VISIBLE);
        } else {
            ev_null.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Object data) {
        PageDataBean pageDataBean = (PageDataBean) data;
        // Spinners stop before binding, so each finished request clears both the refresh and
        // load-more indicators.
        stopLoadingUI();
        bindData(pageDataBean);
        if (pageDataBean.getHeadData() != null) {
            // Cached so that the scale dialog opens at the value the server last reported.
            currentScale = ((DistributorOrPartnerDetailHeadData) pageDataBean.getHeadData()).getDistribute_scale_();
        }

        shouldHasMore(pageDataBean.getTotalSize());
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        // Failures only stop the spinners; the list already shown stays as it was.
        stopLoadingUI();
    }

    @Override
    public void onException(Throwable t) {
        stopLoadingUI();
    }


    /**
     * Working value changed by the dialog's plus and minus buttons; it is a field so the anonymous
     * listeners can modify it.
     */
    private double scale;

    private void modifyScaleDialog() {
        View view = View.inflate(this, R.layout.view_modify_scale_input, null);
        final TextView textViewCount = (TextView) view.findViewById(R.id.tv_count);
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_add);
        TextView tvMinus = (TextView) view.findViewById(R.id.tv_minues);

        // A negative value starts at 0. Because the value is a double, the text reads like
        // "15.0%".
        scale = currentScale < 0 ? 0 : currentScale;
        textViewCount.setText(scale + "%");

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps of 1 up to 40. For example, 39.5 becomes 40.5, since the check happens
                // before the increment.
                if (scale < 40) {
                    scale++;
                    textViewCount.setText(scale + "%");
                }
            }
        });

        tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scale > 0) {
                    scale--;
                    textViewCount.setText(scale + "%");
                }
            }
        });

        BaseDialogManager.getInstance().getBuilder(this)
                .setMessageView(view)
                .setLeftButtonText("取消")
                .setRightButtonText("修改")
                .setLeftButtonColor(R.color.color_99)
                .setRightButtonColor(R.color.color_333333)
                .setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow))
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .haveTitle(true)
                .setTitle("修改佣金比例")
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only BUTTON_POSITIVE submits, and the 0 to 40 check repeats the button
                        // limits. Any other button just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (TextUtil.isEmpty(textViewCount.getText().toString())) {
                                ToastUtil.showToast("佣金比例不能为空");
                            } else if (scale > 40 || scale < 0) {
                                ToastUtil.showToast("佣金比例范围：0% ~ 40%");
                            } else {
                                setScale(scale);
                                // The dialog closes right away; the outcome of the update is
                                // reported later by toast.
                                dialogInterface.dismiss();
                            }
                        } else {
                            dialogInterface.dismiss();
                        }
                    }
                }).create().show();
    }

    /**
     * Shows a loading dialog and sends the value as the "distribute_scale_" field for userId.
     * Every callback outcome closes the loading dialog.
     */
    private void setScale(final double scale) {
        LoadingDialog.Build(this).setContent("正在修改");
        HDSDK.getService(UserInfoService.class).updateUser(userId, null, null, scale, false, "distribute_scale_", new YRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // Uses the final parameter rather than the field, which the dialog buttons may
                // still change. This updates the cache and the adapter without reloading the list.
                currentScale = scale;
                mAdapter.setScale(scale);
                mAdapter.notifyDataSetChanged();

                LoadingDialog.dismissDialog();
                ToastManager.getInstance().showToast("修改成功");
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LoadingDialog.dismissDialog();
                ToastManager.getInstance().showToast("修改失败:" + errMsg);
            }

            @Override
            public void onException(Throwable t) {
                LoadingDialog.dismissDialog();
                ToastManager.getInstance().showToast("修改失败");
            }
        });
    }
}
