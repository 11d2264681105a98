/*
 * Shows one crowdfunding record, fetched by the id passed in the intent: its goods, its supporters
 * with their comments, the initiator, the money totals, a progress bar and a live countdown.
 * initViews reads the id and builds the adapters and handler. bindEvents must run after it,
 * because it sets listeners on those adapters. initData requests the detail, and refreshViewByData
 * fills every view and stores the result in mCrowdFundingBean. The handler, the share window, the
 * pay button and the goods click all read that field. Editing the share text, posting a comment
 * and coming back from a successful support each make a service call, and the result refreshes
 * either the whole view or the supporter adapter.
 */
package com.elrolor.huideng.crowdfunding;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.dialog.BaseDialogManager;
import com.elrolor.hdbaselibrary.common.dialog.YunBaseDialog;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.hdbaselibrary.ui.HoveringScrollview;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.crowdfunding.adapter.GoodsListAdapter;
import com.elrolor.huideng.crowdfunding.adapter.SupportAdapter;
import com.elrolor.huideng.goods.GoodsDetailActivity;
import com.elrolor.huideng.utils.ActivityJumpUtil;
import com.elrolor.huideng.utils.HuiTimeUtil;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.crowdfunding.CrowdfundingService;
import com.elrolor.huidenglibrary.crowdfunding.bean.CommentBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdFundingBean;
import com.elrolor.huidenglibrary.crowdfunding.bean.SupporterBean;
import com.elrolor.huidenglibrary.share.ShareService;
import com.elrolor.huidenglibrary.share.entity.ShareBean;
import com.elrolor.yunshllibrary.recyclerview.OnItemClickListener;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;
import com.elrolor.yunshllibrary.view.ElroLorPopupWinow;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_crowdfunding_detail)
public class CrowdfundingDetailActivity extends BaseActivity {
    /**
     * Request code for SupportThisActivity. onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private static final int REQUEST_SUPPORT = 99;
    @ViewInject(R.id.recycle_view_goods)
    private RecyclerView recyclerViewGoods;
    @ViewInject(R.id.recycle_view_supporter)
    private RecyclerView recyclerViewSupporter;
    /**
     * Built in initViews and attached to recyclerViewGoods. refreshViewByData gives it the bean's
     * item list, which the goods click handler indexes by the same position.
     */
    private GoodsListAdapter mGoodsAdapter;
    @ViewInject(R.id.tv_share_content)
    private TextView textViewShareContent;
    @ViewInject(R.id.tv_left_time)
    private TextView textViewLeftTime;
    @ViewInject(R.id.tv_target_money)
    private TextView textViewTargetMoney;
    @ViewInject(R.id.tv_funded_money)
    private TextView textViewFundedMoney;
    @ViewInject(R.id.tv_support_count)
    private TextView textViewSupporterCount;
    @ViewInject(R.id.tv_progress)
    private TextView textViewProgress;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.tv_crowdfunding_step)
    private TextView textViewHowToFunding;
    @ViewInject(R.id.tv_fail_refund)
    private TextView textViewHowToRefund;
    @ViewInject(R.id.tv_initiator_name)
    private TextView textViewUserName;
    @ViewInject(R.id.tv_create_time)
    private TextView textViewCreateTime;
    @ViewInject(R.id.iv_initiator_avatar)
    private ImageView imageViewAvatar;
    @ViewInject(R.id.tv_go_back)
    private TextView textViewGoHome;
    @ViewInject(R.id.rb_detail)
    private RadioButton radioButtonDetail;
    @ViewInject(R.id.rb_supporter)
    private RadioButton radioButtonSupporter;
    @ViewInject(R.id.rg_share_by_status)
    private RadioGroup radioGroup;
    @ViewInject(R.id.ll_crowdfunding_detail)
    private LinearLayout mLayoutDetail;
    @ViewInject(R.id.rl_supporter)
    private RelativeLayout mLayoutSupporter;
    @ViewInject(R.id.tv_share_to_friend)
    private TextView textViewShare;
    @ViewInject(R.id.scroll_view)
    private HoveringScrollview scrollview;
    /**
     * Supporter list adapter. It also receives the comment lists returned by comment(), keyed by
     * row position.
     */
    private SupportAdapter mSupportAdapter;
    @ViewInject(R.id.tv_pay)
    private TextView textViewPay;
    /**
     * Latest detail from the server. It stays null until the first successful load, and each
     * refreshViewByData call replaces it.
     */
    private CrowdFundingBean mCrowdFundingBean;
    /**
     * Read from the intent extra "id". A value of 0 means the extra was missing.
     */
    private long crowdId;
    @ViewInject(R.id.ll_in_progress)
    private LinearLayout linearLayoutInProgress;
    @ViewInject(R.id.tv_is_over)
    private TextView textViewOver;
    // Ticks the remaining-time countdown once per second and reloads the data when time is up
    private static class MHandler extends Handler {
        /**
         * Held weakly so a queued delayed message does not keep a closed activity alive. Once the
         * activity is collected, the tick does nothing and stops re-posting.
         */
        WeakReference<CrowdfundingDetailActivity> reference;
        public MHandler(CrowdfundingDetailActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the countdown tick, posted by refreshViewByData and by this handler
            // itself.
            if (msg.what == 1) {
                 CrowdfundingDetailActivity activity  = reference.get();
                 if (activity != null) {
                     // Measures the interval from the current time, formatted to whole seconds, to
                     // the bean's end time.
                     long time = HuiTimeUtil.getTimeInterval(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), activity.mCrowdFundingBean.getEnd_time_());
                     // When time is up, initData fetches the record again and no new tick is
                     // posted, so the countdown stops here. The refreshed data then shows the
                     // ended state or starts a new chain. If that request fails, nothing restarts
                     // the countdown.
                     if (time <= 0) {
                         activity.initData();
                     } else {
                         // The list is read as days, hours, minutes and seconds, going by the
                         // labels built below.
                         List<Integer> list = HuiTimeUtil.getTimeListI(HuiTimeUtil.getTimeInterval(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), activity.mCrowdFundingBean.getEnd_time_()));
                         int day = list.get(0);
                         // Under one day the label shows hours, minutes and seconds. Otherwise it
                         // shows only whole days, so a list starting with 2 shows "剩余2天".
                         if (day == 0) {
                             activity.textViewLeftTime.setText("剩" + list.get(1) + "时" + list.get(2) + "分" + list.get(3) + "秒");
                         } else {
                             activity.textViewLeftTime.setText("剩余" + list.get(0) + "天");
                         }
                         // Re-posts itself so the label updates every second until time runs out
                         // or removeMessages(1) clears it.
                         sendEmptyMessageDelayed(1, 1000);
                     }
                 }
            }
        }
    }
    /**
     * Created in initViews. refreshViewByData removes any pending tick before posting a new one,
     * so at most one countdown chain is queued at a time.
     */
    private MHandler mHandler;


    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Defaults to 0 when the extra is absent, which the check below treats as a failure.
            crowdId = getIntent().getLongExtra("id", 0L);
        }
        // finish() does not return from this method, so the handler and adapter setup below still
        // runs before the activity closes.
        if (crowdId == 0) {
            ToastUtil.showToast("获取众筹失败了");
            startActivity(new Intent(this, MyCrowdfundingActivity.class));
            finish();
        }
        mHandler = new MHandler(this);
        mGoodsAdapter = new GoodsListAdapter(this, recyclerViewGoods);
        mSupportAdapter = new SupportAdapter(this);
        // Vertical scrolling is turned off so the list does not scroll on its own and scrolling is
        // left to the enclosing scroll view.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewGoods.setLayoutManager(linearLayoutManager);
        recyclerViewGoods.setAdapter(mGoodsAdapter);
        // Same as the goods list: the supporter list defers scrolling to the outer scroll view.
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerViewSupporter.setLayoutManager(linearLayoutManager1);
        recyclerViewSupporter.setAdapter(mSupportAdapter);
    }

    @Override
    public void bindEvents() {
        // The scroll view's two buttons and the radio group all route into setCurrentPage, so both
        // controls stay in step.
        scrollview.setListener(new HoveringScrollview.OnButtonListener() {
            @Override
            public void onFirstClick() {
                setCurrentPage(1);
            }
            
            @Override
            public void onSecondClick() {
                setCurrentPage(2);
            }
        });
        // setCurrentPage checks the matching radio button, which fires this listener once more
        // with the same page. The second call ends there because the button is already checked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_detail) {
                    setCurrentPage(1);
                } else if (checkedId == R.id.rb_supporter) {
                    setCurrentPage(2);
                }
            }
        });
        textViewShareContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens prefilled with the text currently displayed.
                showInputDialog(textViewShareContent.getText().toString());
            }
        });
        textViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareWindow();
            }
        });
        textViewPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole bean goes to the support screen as the "data" extra. The outcome is
                // handled in onActivityResult under REQUEST_SUPPORT.
                Intent intent = new Intent(CrowdfundingDetailActivity.this, SupportThisActivity.class);
                intent.putExtra("data", mCrowdFundingBean);
                startActivityForResult(intent, REQUEST_SUPPORT);
            }
        });
        mSupportAdapter.setOnFunctionListener(new SupportAdapter.OnFunctionListener() {
            @Override
            public void onComment(int position, SupporterBean bean) {
                // The supporter's id is the comment target. The row position is kept so the
                // returned comments can be added to that row.
                showCommentDialog(position, bean.getId_());
            }
        });
        mGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The position indexes the same item list that refreshViewByData handed to
                // mGoodsAdapter.
                GoodsDetailActivity.start(CrowdfundingDetailActivity.this, mCrowdFundingBean.getItemList().get(position).getGoods_());
            }
        });
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textViewGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumpUtil.startHomePage(CrowdfundingDetailActivity.this);
            }
        });
    }

    /**
     * Page 1 shows the detail layout and page 2 the supporters layout. Any other value changes
     * nothing. Both branches notify the goods adapter after the visibility switch.
     */
    private void setCurrentPage(int page) {
        if (page == 1) {
            radioButtonDetail.setChecked(true);
            mLayoutDetail.setVisibility(View.VISIBLE);
            mLayoutSupporter.setVisibility(View.GONE);
            mGoodsAdapter.notifyDataSetChanged();
        } else if (page == 2) {
            radioButtonSupporter.setChecked(true);
            mLayoutDetail.setVisibility(View.GONE);
            mLayoutSupporter.setVisibility(View.VISIBLE);
            mGoodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {
        // Failures and exceptions are ignored, so the views keep their previous content. Before
        // the first success they stay empty and mCrowdFundingBean stays null.
        HDSDK.getService(CrowdfundingService.class).getCrowdfundingDetail(crowdId, new YRequestCallback<CrowdFundingBean>() {
            @Override
            public void onSuccess(CrowdFundingBean bean) {
                refreshViewByData(bean);
            }

            @Override
            public void onFailed(int errorCode, String message) {

            }

            @Override
            public void onException(Throwable ex) {

            }
        });
    }

    /**
     * Stores the bean and redraws everything from it. It is called by initData and by
     * changeExpain, whose responses both carry a full record.
     */
    private void refreshViewByData(CrowdFundingBean bean) {
        mCrowdFundingBean = bean;
        mGoodsAdapter.setDatas(bean.getItemList());
        mSupportAdapter.setDatas(bean.getSupporterList());
        mSupportAdapter.setUserName(bean.getUser_name_());
        textViewShareContent.setText(bean.getExplain_());
        // Glide loads the avatar as a bitmap and falls back to the default head image if loading
        // fails.
        Glide.with(this).load(bean.getHeader_img_()).asBitmap().error(R.mipmap.my_already_logged_in_img_head_portrait).into(imageViewAvatar);
        textViewUserName.setText(bean.getUser_name_() + "的众筹");
        // The creation time is parsed from "yyyy-MM-dd HH:mm:ss" and shown as a slash-separated
        // date only.
        long time = TimeUtil.parseTime(bean.getCreate_time_(), "yyyy-MM-dd HH:mm:ss");
        textViewCreateTime.setText(TimeUtil.format(time, "yyyy/MM/dd") + " 发起");
        // Clears any queued tick first, so repeated refreshes never run two countdowns at once.
        mHandler.removeMessages(1);
        // An ended record hides the in-progress block, shows the over label and posts no tick.
        if (!this.mCrowdFundingBean.isInProgress()) {
            textViewLeftTime.setText("已结束");
            linearLayoutInProgress.setVisibility(View.GONE);
            textViewOver.setVisibility(View.VISIBLE);
        } else {
            // Same formatting as the handler. It is drawn right away so the label is not blank for
            // the first second.
            List<Integer> list = HuiTimeUtil.getTimeListI(HuiTimeUtil.getTimeInterval(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), bean.getEnd_time_()));
            int day = list.get(0);
            if (day == 0) {
                textViewLeftTime.setText("剩" + list.get(1) + "时" + list.get(2) + "分" + list.get(3) + "秒");
            } else {
                textViewLeftTime.setText("剩余" + list.get(0) + "天");
            }
            linearLayoutInProgress.setVisibility(View.VISIBLE);
            textViewOver.setVisibility(View.GONE);
            // Starts the once-per-second chain that MHandler keeps going.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }

        textViewTargetMoney.setText(NumberUtil.double2StringAdaptive(Double.valueOf(bean.getTarget_money_())) + "元");
        textViewFundedMoney.setText(NumberUtil.double2StringAdaptive(Double.valueOf(bean.getSupport_money_())) + "元");
        textViewSupporterCount.setText(bean.getSupport_people_() + "人");
        textViewHowToFunding.setText(bean.getHow_crowd_());
        textViewHowToRefund.setText(bean.getHow_crowd_refund_());
        // The int cast truncates toward zero. If the truncated percent is 0 while some money has
        // been raised, the bar shows 1 so visible progress never reads as none.
        int progress = (int) (bean.getSupport_money_() / bean.getTarget_money_() * 100);
        if (progress == 0 && bean.getSupport_money_() > 0) {
            setFundingProgress(1);
        } else {
            setFundingProgress(progress);
        }
    }

    /**
     * The percent label is moved to track the bar: left margin = (screen width − 54dp) ×
     * percent/100 + 4dp. For example, on a 1080px screen at density 3, 50% gives 918 × 0.5 + 12 =
     * 471px.
     */
    private void setFundingProgress(int percent) {
        progressBar.setProgress(percent);
        int screenWidth = (int) DevicesUtil.getWidth(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textViewProgress.getLayoutParams();
        if (params != null) {
            params.leftMargin = (int) ((screenWidth - DensityUtil.dip2px(54)) * (percent / 100f) + DensityUtil.dip2px(4));
        }
        textViewProgress.setText(percent + "%");
        textViewProgress.setLayoutParams(params);
    }

    /**
     * Opens an edit dialog for the share text with a 140-character counter. The positive button
     * sends the text through changeExpain, and either button closes the dialog.
     */
    private void showInputDialog(String text) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_input, null);
        final ElroLorEditText editText = (ElroLorEditText) dialogView.findViewById(R.id.edt_change_content);
        final TextView textViewLeftCount = (TextView) dialogView.findViewById(R.id.tv_left_count);
        YunBaseDialog dialog = BaseDialogManager.getInstance().getBuilder(this)
                .haveTitle(true)
                .setTitle("编辑分享文字")
                .setMessageView(dialogView)
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_NORMAL)
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            changeExpain(editText.getTextString());
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        editText.setText(text);
        // The counter starts from the prefilled text, so a 40-character text shows 100 remaining.
        textViewLeftCount.setText("还可以输入" + (140 - editText.getText().length()) + "字");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter turns colorNormalPrice at exactly 140 characters and color_333333
                // otherwise. An emptied field shows the full 140 again.
                if (TextUtil.isNotEmpty(editable.toString())) {
                    textViewLeftCount.setText("还可以输入" + (140 - editable.toString().length()) + "字");
                    if (editable.toString().length() == 140) {
                        textViewLeftCount.setTextColor(ContextCompat.getColor(CrowdfundingDetailActivity.this, R.color.colorNormalPrice));
                    } else {
                        textViewLeftCount.setTextColor(ContextCompat.getColor(CrowdfundingDetailActivity.this, R.color.color_333333));
                    }
                } else {
                    textViewLeftCount.setText("还可以输入140字");
                }
            }
        });
        dialog .show();
    }

    /**
     * Sends the new share text for this record. On success the returned bean redraws the whole
     * screen. On failure the server message is shown as a toast.
     */
    private void changeExpain(String text) {
        HDSDK.getService(CrowdfundingService.class).changeShareText(crowdId, text, new YRequestCallback<CrowdFundingBean>() {
            @Override
            public void onSuccess(CrowdFundingBean bean) {
                refreshViewByData(bean);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Reuses the input layout with the counter hidden. Empty text keeps the dialog open with a
     * toast. Only non-empty text posts the comment and closes it, and cancel always closes it.
     */
    private void showCommentDialog(final int position, final long id) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_input, null);
        final ElroLorEditText editText = (ElroLorEditText) dialogView.findViewById(R.id.edt_change_content);
        final TextView leftCountView = (TextView) dialogView.findViewById(R.id.tv_left_count);
        YunBaseDialog dialog = BaseDialogManager.getInstance().getBuilder(this)
                .haveTitle(true)
                .setTitle("评论")
                .setMessageView(dialogView)
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setButtonType(YunBaseDialog.Builder.DialogType.TYPE_NORMAL)
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.colorPrimaryYellow))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            if (TextUtil.isEmpty(editText.getTextString())) {
                                ToastUtil.showToast("请输入评论内容");
                            } else {
                                comment(position, id, editText.getTextString());
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }

                    }
                })
                .create();
        editText.setHint("您想对小伙伴说什么呢？");
        leftCountView.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Posts the comment against the supporter id. The returned comment list is added to the
     * adapter row at the given position, and exceptions are ignored.
     */
    private void comment(final int position, long id, String text) {
        HDSDK.getService(CrowdfundingService.class).comment(id, text, new YRequestCallback<List<CommentBean>>() {
            @Override
            public void onSuccess(List<CommentBean> bean) {
                mSupportAdapter.addComment(position, bean);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onException(Throwable ex) {

            }
        });
    }

    /**
     * The popup opens only after data has loaded. Otherwise a toast asks the user to try later.
     */
    private void showShareWindow() {
        if (mCrowdFundingBean != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_normal_share, null);
            LinearLayout layoutWeixin = (LinearLayout) view.findViewById(R.id.ll_share_to_winxin);
            LinearLayout layoutWeixinFriends = (LinearLayout) view.findViewById(R.id.ll_share_to_winxinpy);
            LinearLayout layoutQq = (LinearLayout) view.findViewById(R.id.ll_share_to_qq);
            TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            final ElroLorPopupWinow popupWindow = new ElroLorPopupWinow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            titleView.setText("分享给好友");
            // Only the two WX options stay visible; the QQ row is hidden.
            layoutQq.setVisibility(View.GONE);
            layoutWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareBean bean = new ShareBean();
                    bean.type = ShareBean.Type.TYPE_URL;
                    bean.url_ = mCrowdFundingBean.getShare_url_();
                    // For shareToWX the title is the initiator name plus "的众筹", and the explain
                    // text goes in as the content.
                    bean.title_ = mCrowdFundingBean.getUser_name_() + "的众筹";
                    bean.content_ = mCrowdFundingBean.getExplain_();
                    bean.img_ = mCrowdFundingBean.getHeader_img_();
                    HDSDK.getService(ShareService.class).shareToWX(bean, null);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            layoutWeixinFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareBean bean = new ShareBean();
                    bean.type = ShareBean.Type.TYPE_URL;
                    bean.url_ = mCrowdFundingBean.getShare_url_();
                    // For shareToWXPY the explain text is also appended to the title after a
                    // middle dot.
                    bean.title_ = mCrowdFundingBean.getUser_name_() + "的众筹·" + mCrowdFundingBean.getExplain_();
                    bean.content_ = mCrowdFundingBean.getExplain_();
                    bean.img_ = mCrowdFundingBean.getHeader_img_();
                    HDSDK.getService(ShareService.class).shareToWXPY(bean, null);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            // Anchored to root_view at the bottom of the screen, with a bottom-to-top animation.
            popupWindow.setCommonConfig(this, ElroLorPopupWinow.AnimaDirect.DIRECT_BOTTOM_TOP).showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
        } else {
            ToastUtil.showToast("暂无众筹信息，请稍后再试");
        }
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful support the record reloads and the supporters tab is shown. The
        // reload is asynchronous, so the tab switches first and the list updates when the response
        // arrives.
        if (requestCode == REQUEST_SUPPORT && resultCode == RESULT_OK) {
            initData();
            setCurrentPage(2);
        }
    }
}
