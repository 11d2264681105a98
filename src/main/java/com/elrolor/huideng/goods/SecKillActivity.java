/*
 * Shows a list of timed sale sessions loaded from GoodsService: the first two sessions fill two
 * header tabs, any further sessions are reached through a popup list, and the goods of the chosen
 * session appear in one of two two-column grids, one for running sessions and one for upcoming
 * ones, or an empty view. initViews starts a Handler that ticks every intervalTime milliseconds
 * and rewrites the countdown label of every tab in textViewSet. initData builds both grids before
 * it sends the request, because the success callback fills their adapters. The tab handlers, the
 * popup and the success callback all read the shared session beans and switch which grid or the
 * empty view is visible.
 */
package com.elrolor.huideng.goods;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.goods.adapter.SeckillNextAdapter;
import com.elrolor.huideng.goods.adapter.SeckillNowAdapter;
import com.elrolor.huideng.goods.view.SeckillListView;
import com.elrolor.huideng.widget.EmptyView;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.goods.GoodsService;
import com.elrolor.huidenglibrary.goods.entity.GoodsBean;
import com.elrolor.huidenglibrary.goods.entity.SeckillActivityBean;
import com.elrolor.huidenglibrary.goods.view.CountDownTextView;
import com.elrolor.yunshllibrary.recyclerview.YunGridLayoutManager;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.layout_activity_seckill)
public class SecKillActivity extends BaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout tpl_title;
    @ViewInject(R.id.iv_more)
    private ImageView iv_more;
    @ViewInject(R.id.fl_seckill_now)
    private FrameLayout fl_seckill_now;
    @ViewInject(R.id.rb_seckill_now)
    private CountDownTextView rb_seckill_now;
    @ViewInject(R.id.rb_seckill_next)
    private CountDownTextView rb_seckill_next;
    @ViewInject(R.id.fl_seckill_next)
    private FrameLayout fl_seckill_next;
    @ViewInject(R.id.ll_header)
    private LinearLayout ll_header;

    @ViewInject(R.id.ev_null)
    private EmptyView ev_null;

    @ViewInject(R.id.super_recycle_view_now)
    private RecyclerView super_recycle_view_now;
    @ViewInject(R.id.super_recycle_view_next)
    private RecyclerView super_recycle_view_next;

    private SeckillNowAdapter seckillNowAdapter;
    private SeckillNextAdapter seckillNextAdapter;
    /**
     * Full session list from the last successful request; it stays null until then, and the popup
     * refuses to open while it is null.
     */
    private List<SeckillActivityBean> seckillActivityBeen;
    /**
     * Session bound to the left tab, rb_seckill_now; set by the success callback for one or more
     * sessions.
     */
    private SeckillActivityBean seckillActivityBeanfirst;
    /**
     * Session bound to the right tab, rb_seckill_next; only set when at least two sessions
     * arrived, so it stays null for a single session, whose right tab is hidden.
     */
    private SeckillActivityBean seckillActivityBeanSecond;

    /**
     * Tabs whose countdown the handler advances; a tab is added only when its session is running,
     * and a HashSet keeps a tab from being decremented twice per tick.
     */
    private Set<CountDownTextView> textViewSet;
    /**
     * Popup session list, created on the first tap on iv_more and reused afterwards.
     */
    private SeckillListView view;
    /**
     * Tick period in milliseconds; the handler subtracts a fixed 100 per tick, so timers stay in
     * step only while this stays 100.
     */
    private int intervalTime=100;
    /**
     * Message code for the countdown tick; the handler ignores every other code.
     */
    private final static int COUNT_DOWN = 18;

    @Override
    public void initViews() {
        textViewSet = new HashSet<>();
        // The handler holds the activity weakly, so the looping tick does not keep a finished
        // activity alive; the loop runs until that reference is cleared.
        SecKillheaderHandler headerHandler=new SecKillheaderHandler(this);
        headerHandler.sendEmptyMessageDelayed(COUNT_DOWN, intervalTime);

        // The left tab starts selected before any data arrives.
        rb_seckill_now.setSelected(true);
    }


    /**
     * Countdown driver: each COUNT_DOWN message rewrites the labels and then posts the next one,
     * so a single initial post keeps the loop running.
     */
    private static class SecKillheaderHandler extends Handler {
        WeakReference<SecKillActivity> weakReference;

        public SecKillheaderHandler(SecKillActivity SecKill) {
            this.weakReference = new WeakReference<SecKillActivity>(SecKill);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN) {
                // A cleared reference ends the loop, because no next message is posted.
                SecKillActivity SecKill = weakReference.get();
                if (SecKill == null) {
                    return;
                }
                // The set is read from the activity on every tick, so the set that initData puts
                // in place of the one made in initViews is the one actually ticked.
                if (SecKill.textViewSet != null && SecKill.textViewSet.size() > 0) {

                    for (CountDownTextView textView : SecKill.textViewSet) {
                        // Example: a timer at 250 becomes 150, then 50, then -50; the third tick
                        // shows the ended label. An ended tab stays in the set and keeps counting
                        // down below zero, but its label no longer changes.
                        textView.setTime(textView.getTime() - 100);
                        if (textView.getTime()<=0) {
                            SpannableString sb = new SpannableString("正在秒杀" + "\n" + "已结束 ");
                            // Only the first line of the label is enlarged, to 14dp; the span ends
                            // where the first line ends.
                            sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(14)), 0, "正在秒杀".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(sb);
                        } else {
                            SpannableString sb = new SpannableString("正在秒杀" + "\n" + "距结束 " + textView.getTimeStr1());
                            sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(14)), 0, "正在秒杀".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(sb);
                        }
                    }
                }

                // Rescheduled even when the set is empty, so tabs added later by the success
                // callback start ticking without a new post.
                sendEmptyMessageDelayed(COUNT_DOWN, SecKill.intervalTime);
            }
        }
    }

    @Override
    public void bindEvents() {
        tpl_title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the popup over all sessions. Its item listener is set again on every tap, so the
        // latest listener handles the choice.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seckillActivityBeen != null) {
                    if (view == null) {
                        view = new SeckillListView(SecKillActivity.this, v);
                        // The popup is marked selected before its list is given, and unselected
                        // once it is shown, which tells it that no header tab is active.
                        view.setSelect(true);
                        view.setList(seckillActivityBeen);
                    }
                    view.show();
                    view.setSelect(false);
                    view.setListener(new SeckillListView.OnItemListener() {
                        @Override
                        public void onClick(SeckillActivityBean seckillActivityBean) {
                            // A popup choice deselects and greys both tabs, because the chosen
                            // session may be neither of the two in the header.
                            rb_seckill_next.setSelected(false);
                            rb_seckill_now.setSelected(false);
                            rb_seckill_next.setTextColor(ContextCompat.getColor(SecKillActivity.this, R.color.color_333333));
                            rb_seckill_now.setTextColor(ContextCompat.getColor(SecKillActivity.this, R.color.color_333333));
                            // The empty view is used only for a non-null empty list; a null goods
                            // list falls to the else branch and is passed to the adapter as it is.
                            if (seckillActivityBean.getGoodsList()!=null&&seckillActivityBean.getGoodsList().size()<=0) {
                                super_recycle_view_next.setVisibility(View.GONE);
                                super_recycle_view_now.setVisibility(View.GONE);
                                ev_null.setVisibility(View.VISIBLE);
                            } else {
                                ev_null.setVisibility(View.GONE);
                                if (seckillActivityBean.isSecKillNext()) {
                                    super_recycle_view_now.setVisibility(View.GONE);
                                    super_recycle_view_next.setVisibility(View.VISIBLE);
                                    seckillNextAdapter.setDatas(seckillActivityBean.getGoodsList());
                                } else {
                                    super_recycle_view_now.setVisibility(View.VISIBLE);
                                    super_recycle_view_next.setVisibility(View.GONE);
                                    seckillNowAdapter.setDatas(seckillActivityBean.getGoodsList());
                                }
                            }

                        }
                    });
                } else {
                    ToastUtil.showToast("获取数据失败");
                }
            }
        });
        // Right-tab tap: selects it, highlights it in yellow and greys the left tab, marks the
        // popup selected, then shows the second session's goods.
        rb_seckill_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                rb_seckill_now.setSelected(false);
                rb_seckill_next.setSelected(true);
                if (view != null) {
                    view.setSelect(true);
                }
                rb_seckill_next.setTextColor(ContextCompat.getColor(SecKillActivity.this, R.color.color_primary_yellow));
                rb_seckill_now.setTextColor(ContextCompat.getColor(SecKillActivity.this, R.color.color_333333));
                change(rb_seckill_next, seckillActivityBeanSecond);

            }
        });
        // Left-tab tap: the mirror of the right-tab handler, showing the first session's goods.
        rb_seckill_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_seckill_next.setSelected(false);
                rb_seckill_now.setSelected(true);
                if (view != null) {
                    view.setSelect(true);
                }
                rb_seckill_now.setTextColor(ContextCompat.getColor(SecKillActivity.this, R.color.color_primary_yellow));
                rb_seckill_next.setTextColor(ContextCompat.getColor(SecKillActivity.this, R.color.color_333333));
                change(rb_seckill_now, seckillActivityBeanfirst);

            }
        });

    }

    /**
     * Chooses the grid from the tab's current label rather than from the bean: a label carrying
     * the running-session text, written by the countdown or by showHeader, selects the
     * running-session adapter; any other label, such as a start time, selects the upcoming one.
     * The item count is read back from the adapter after setDatas to choose between that grid and
     * the empty view.
     */
    private void change(CountDownTextView seckill_now, SeckillActivityBean seckillActivityBeanfirst) {
        if (seckill_now.getText().toString().contains("正在秒杀")) {
            seckillNowAdapter.setDatas(seckillActivityBeanfirst.getGoodsList());
            if (super_recycle_view_now.getAdapter().getItemCount()>0) {
                ev_null.setVisibility(View.GONE);
                super_recycle_view_next.setVisibility(View.GONE);
                super_recycle_view_now.setVisibility(View.VISIBLE);
            } else {
                super_recycle_view_next.setVisibility(View.GONE);
                super_recycle_view_now.setVisibility(View.GONE);
                // The empty view is made visible here and is hidden again on the non-empty
                // branches.
                ev_null.setVisibility(View.VISIBLE);
            }
        } else {

            // Upcoming-session branch; it follows the same visibility rule with the other grid.
            seckillNextAdapter.setDatas(seckillActivityBeanfirst.getGoodsList());
            if (super_recycle_view_next.getAdapter().getItemCount()>0) {
                ev_null.setVisibility(View.GONE);
                super_recycle_view_next.setVisibility(View.VISIBLE);
                super_recycle_view_now.setVisibility(View.GONE);
            } else {
                super_recycle_view_next.setVisibility(View.GONE);
                super_recycle_view_now.setVisibility(View.GONE);
                ev_null.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() {
        // Replaces the set created in initViews before any tab can be added, so tabs are only ever
        // added to this set.
        textViewSet = new HashSet<>();
        // Both grids use two columns, which is why the decorations below treat positions as left
        // or right by parity.
        super_recycle_view_now.setLayoutManager(new YunGridLayoutManager(this, 2));
        seckillNowAdapter = new SeckillNowAdapter(this);
        super_recycle_view_now.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // Even positions sit in the left column and get 12dp outside and 6dp inside; odd
                // positions get the reverse. For positions 0 and 1 this gives 12dp at each screen
                // edge and 6 + 6 = 12dp between the two cards, so all gaps match.
                if (seckillNowAdapter.isEven(itemPosition)) {
                    outRect.left = DensityUtil.dip2px(12);
                    outRect.right = DensityUtil.dip2px(6);
                } else {
                    outRect.right = DensityUtil.dip2px(12);
                    outRect.left = DensityUtil.dip2px(6);
                }
                outRect.bottom = DensityUtil.dip2px(12);
            }
        });
        super_recycle_view_now.setAdapter(seckillNowAdapter);
        seckillNowAdapter.setListener(new SeckillNowAdapter.onItemListener() {
            @Override
            public void onClick(GoodsBean goodsBean) {
                // Tapping a card opens its goods detail by id.
                GoodsDetailActivity.start(SecKillActivity.this, goodsBean.getId_());
            }
        });


        super_recycle_view_next.setLayoutManager(new YunGridLayoutManager(this, 2));
        seckillNextAdapter = new SeckillNextAdapter(this);
        // Same spacing rule as the running-session grid, using the upcoming adapter's parity test.
        super_recycle_view_next.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                if (seckillNextAdapter.isEven(itemPosition)) {
                    outRect.left = DensityUtil.dip2px(12);
                    outRect.right = DensityUtil.dip2px(6);
                } else {
                    outRect.right = DensityUtil.dip2px(12);
                    outRect.left = DensityUtil.dip2px(6);
                }
                outRect.bottom = DensityUtil.dip2px(12);
            }
        });
        super_recycle_view_next.setAdapter(seckillNextAdapter);
        seckillNextAdapter.setListener(new SeckillNextAdapter.onItemListener() {
            @Override
            public void onClick(GoodsBean goodsBean) {
                GoodsDetailActivity.start(SecKillActivity.this, goodsBean.getId_());
            }
        });
        // The request is sent only after both adapters exist, because onSuccess fills them
        // directly.
        HDSDK.getService(GoodsService.class).limitActivityList(new YRequestCallback<List<SeckillActivityBean>>() {
            @Override
            public void onSuccess(List<SeckillActivityBean> list) {


                seckillActivityBeen = list;
                // A null or empty list hides the header and the more button and shows only the
                // empty view; the early return leaves both session beans unset.
                if (seckillActivityBeen == null || seckillActivityBeen.size() == 0) {
                    ll_header.setVisibility(View.GONE);
                    iv_more.setVisibility(View.GONE);
                    super_recycle_view_next.setVisibility(View.GONE);
                    super_recycle_view_now.setVisibility(View.GONE);
                    ev_null.setVisibility(View.VISIBLE);
                    return;
                }
                ll_header.setVisibility(View.VISIBLE);
                int size = seckillActivityBeen.size();
                // One session: only the left tab is shown, and it holds that session whether it is
                // upcoming or running.
                if (size == 1) {
                    seckillActivityBeanfirst = seckillActivityBeen.get(0);
                    fl_seckill_now.setVisibility(View.VISIBLE);
                    fl_seckill_next.setVisibility(View.GONE);
                    // An upcoming session fills the upcoming grid and shows its start time on the
                    // tab; a running session fills the running grid and joins the countdown set
                    // with its expiry value. A session that is neither changes no grid.
                    if (seckillActivityBeanfirst.isSecKillNext()) {
                        super_recycle_view_now.setVisibility(View.GONE);
                        super_recycle_view_next.setVisibility(View.VISIBLE);
                        seckillNextAdapter.setDatas(seckillActivityBeanfirst.getGoodsList());
                        changeheader(seckillActivityBeanfirst, rb_seckill_now);
                    } else if (seckillActivityBeanfirst.isSecKillNow()) {
                        super_recycle_view_now.setVisibility(View.VISIBLE);
                        super_recycle_view_next.setVisibility(View.GONE);
                        seckillNowAdapter.setDatas(seckillActivityBeanfirst.getGoodsList());
                        rb_seckill_now.setTime(seckillActivityBeanfirst.getSeckill_expired_());
                        textViewSet.add(rb_seckill_now);
                        // Starting label set until the first tick after the timer is registered
                        // replaces it; its first line uses 15dp where the ticking label uses 14dp.
                        SpannableString sb = new SpannableString("正在秒杀" + "\n" + "距结束 " + "00:30:20");
                        sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(15)), 0, "正在秒杀".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rb_seckill_now.setText(sb);
                    }
                    // Checked after the branch so that an empty, non-null goods list overrides
                    // whichever grid was just shown.
                    if (seckillActivityBeanfirst.getGoodsList()!=null&&seckillActivityBeanfirst.getGoodsList().size() == 0) {
                        super_recycle_view_next.setVisibility(View.GONE);
                        super_recycle_view_now.setVisibility(View.GONE);
                        ev_null.setVisibility(View.VISIBLE);
                    }
                } else if (size == 2) {
                                    fl_seckill_now.setVisibility(View.VISIBLE);
                    fl_seckill_next.setVisibility(View.VISIBLE);
                    showHeader();

                } else if (size >= 3) {

                    fl_seckill_now.setVisibility(View.VISIBLE);
                    fl_seckill_next.setVisibility(View.VISIBLE);
                    showHeader();
                    iv_more.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailed(int i, String s) {
                // Failures and exceptions only show a toast, so the header keeps its layout
                // default state.
                ToastUtil.showToast(s);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Requires at least two loaded sessions. The first session decides which grid is shown and
     * labels the left tab; the second only labels the right tab and, if running, joins the
     * countdown set. The grid for the second session is filled later, when its tab is tapped.
     */
    private void showHeader() {
        seckillActivityBeanfirst = seckillActivityBeen.get(0);
        seckillActivityBeanSecond = seckillActivityBeen.get(1);
        if (seckillActivityBeanfirst.isSecKillNext()) {
            super_recycle_view_now.setVisibility(View.GONE);
            super_recycle_view_next.setVisibility(View.VISIBLE);
            seckillNextAdapter.setDatas(seckillActivityBeanfirst.getGoodsList());
            changeheader(seckillActivityBeanfirst, rb_seckill_now);
        } else if (seckillActivityBeanfirst.isSecKillNow()) {
            super_recycle_view_now.setVisibility(View.VISIBLE);
            super_recycle_view_next.setVisibility(View.GONE);
            seckillNowAdapter.setDatas(seckillActivityBeanfirst.getGoodsList());
            SpannableString sb = new SpannableString("正在秒杀" + "\n" + "距结束 " + "00:30:20");
            rb_seckill_now.setTime(seckillActivityBeanfirst.getSeckill_expired_());
            textViewSet.add(rb_seckill_now);
            sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(15)), 0, "正在秒杀".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rb_seckill_now.setText(sb);
        }
        if (seckillActivityBeanSecond.isSecKillNext()) {
            changeheader(seckillActivityBeanSecond, rb_seckill_next);
        } else if (seckillActivityBeanSecond.isSecKillNow()) {
            SpannableString sb = new SpannableString("正在秒杀" + "\n" + "距结束 " + "00:30:20");
            rb_seckill_next.setTime(seckillActivityBeanSecond.getSeckill_expired_());
            textViewSet.add(rb_seckill_next);
            sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(15)), 0, "正在秒杀".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rb_seckill_next.setText(sb);
        }

        // As in the single-session case, an empty goods list for the first session replaces the
        // grid with the empty view.
        if (seckillActivityBeanfirst.getGoodsList()!=null&&seckillActivityBeanfirst.getGoodsList().size() == 0) {
            super_recycle_view_next.setVisibility(View.GONE);
            super_recycle_view_now.setVisibility(View.GONE);
            ev_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes a start-time label onto the given tab. It expects a start time longer than 11
     * characters whose first 10 characters form the date; shorter values, or a null goods list,
     * are shown raw.
     */
    private void changeheader(SeckillActivityBean seckillActivityBean, CountDownTextView seckill_next) {
        if (seckillActivityBean.getGoodsList()!=null&&seckillActivityBean.getStart_time_().length() > 11) {
            String text = null;
            String time = null;
            try {
                // A session starting today shows the label and the text from index 10 onward; any
                // other day keeps the whole string and inserts a line break at index 10, so the
                // date sits on the enlarged first line and the time below it.
                if (TimeUtil.IsToday(seckillActivityBean.getStart_time_())) {
                    text = "即将开始" + "\n" + seckillActivityBean.getStart_time_().substring(10, seckillActivityBean.getStart_time_().length());
                    SpannableString sb = new SpannableString(text);
                    sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(15)), 0, "即将开始".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    seckill_next.setText(sb);

                } else {
                    time = seckillActivityBean.getStart_time_();
                    StringBuilder stringBuilder = new StringBuilder(time);
                    stringBuilder.insert(10, "\n");
                    SpannableString sb = new SpannableString(stringBuilder.toString());
                    sb.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(15)), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    seckill_next.setText(sb);
                }
            } catch (ParseException e) {
                // A start time that TimeUtil cannot parse leaves the tab's previous text in place.
                e.printStackTrace();
            }
        } else {
            seckill_next.setText(seckillActivityBean.getStart_time_());
        }
    }

    /**
     * BaseActivity hooks answered with fixed values that no state of this activity changes.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }
}
