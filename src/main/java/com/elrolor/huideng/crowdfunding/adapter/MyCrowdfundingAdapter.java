/*
 * Lists the user's crowdfunding campaigns and runs a one-second countdown on those still in
 * progress. onBindViewHolder fills each row. For a running campaign it seeds the CountDownTextView
 * with the time left until the end time and adds the view to textViewSet. An ended campaign
 * removes its view from the set and shows a fixed ended label instead. The constructor starts a
 * handler tick that takes 1000 from each view in the set every second, re-renders its text, and
 * posts itself again. Rows also show status, start date, target and raised amounts, supporter
 * count, and either an order number or a refund note.
 */
package com.elrolor.huideng.crowdfunding.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huideng.utils.HuiTimeUtil;
import com.elrolor.huidenglibrary.crowdfunding.bean.CrowdFundingBean;
import com.elrolor.huidenglibrary.goods.view.CountDownTextView;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.NumberUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyCrowdfundingAdapter extends BaseRecyclerViewAdapter<CrowdFundingBean, MyCrowdfundingAdapter.CrowdfundingHolder> {

    /**
     * Created once in the constructor, which posts its first tick. After that, each tick schedules
     * the next.
     */
    private CFAHandler mHandler;

    /**
     * Message code for the countdown tick.
     */
    private static final int COUNT_DOWN = 1;

    /**
     * Countdown views of rows currently bound to running campaigns. A HashSet holds a recycled
     * view only once, however often it is rebound. Rebinding the view to an ended campaign removes
     * it, so the tick stops updating it.
     */
    private Set<CountDownTextView> textViewSet = new HashSet<>();

    public MyCrowdfundingAdapter(Context context) {
        super(context);
        this.mHandler = new CFAHandler(this);
        // The first tick fires one second after construction.
        this.mHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
    }

    @Override
    public CrowdfundingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_my_crowdfunding, null);
        CrowdfundingHolder holder = new CrowdfundingHolder(view);
        return holder;
    }

    /**
     * 获取数据
     * @param position
     */
    public CrowdFundingBean getData(int position){
        // Any position at or past the end gives null. While datas is null the count is 0, so every
        // position gives null.
        return position < getItemCount() ? datas.get(position) : null;
    }

    @Override
    public void onBindViewHolder(CrowdfundingHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CrowdFundingBean bean = datas.get(position);

        //是否在进度中
        if(bean.isInProgress()) {
            // The current time is formatted in the same "yyyy-MM-dd HH:mm:ss" pattern as the end
            // time, and HuiTimeUtil measures the gap between the two strings. The tick later
            // subtracts 1000 per second, so the value is treated as milliseconds.
            long time = HuiTimeUtil.getTimeInterval(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"), bean.getEnd_time_());
            holder.textViewFundStatus.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimaryYellow));
            holder.textViewActiveStatus.setTime(time);
            // A recycled holder keeps the same view object, so adding it again does not grow the
            // set.
            textViewSet.add(holder.textViewActiveStatus);
        }
        else{
            holder.textViewFundStatus.setTextColor(ContextCompat.getColor(this.context, R.color.color_333333));
            // Removes the view in case this holder last showed a running campaign. Otherwise the
            // next tick would overwrite the ended label.
            textViewSet.remove(holder.textViewActiveStatus);
            holder.textViewActiveStatus.setText("已结束");
        }

        //活动状态
        holder.textViewFundStatus.setText(bean.getStatusStr());

        // The create time is parsed with the full pattern and shown as year/month/day, followed by
        // the started label.
        long createTime = TimeUtil.parseTime(bean.getCreate_time_(), "yyyy-MM-dd HH:mm:ss");
        holder.textViewStartTime.setText(TimeUtil.format(createTime, "yyyy/MM/dd") + " 发起");

        // Amounts pass through double2StringAdaptive before the yuan unit is appended.
        holder.textViewTargetMoney.setText(NumberUtil.double2StringAdaptive(bean.getTarget_money_()) + "元");

        holder.textViewCurrentMoney.setText(NumberUtil.double2StringAdaptive(bean.getSupport_money_()) + "元");

        holder.textViewSupporterCount.setText(bean.getSupport_people_() + "人");

        // The third line shows the order code for a successful campaign or a refund note for a
        // failed one. Otherwise it is INVISIBLE rather than GONE, so the row keeps its height.
        if(bean.isSuccess()) {
            holder.textViewOrderNumber.setVisibility(View.VISIBLE);
            holder.textViewOrderNumber.setText("订单号: " + bean.getOrder_code_());
        }
        else if(bean.isFail()){
            holder.textViewOrderNumber.setVisibility(View.VISIBLE);
            holder.textViewOrderNumber.setText("筹款金额系统已自动退回原账户");
        }
        else {
            holder.textViewOrderNumber.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Holds the adapter weakly; the tick stops posting once the adapter is collected.
     */
    private static class CFAHandler extends Handler{

        WeakReference<MyCrowdfundingAdapter> reference;
        public CFAHandler(MyCrowdfundingAdapter adapter){
            this.reference = new WeakReference<MyCrowdfundingAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == COUNT_DOWN) {
                MyCrowdfundingAdapter adapter = this.reference.get();
                // Rendering is skipped when the adapter is gone or no running rows are bound, but
                // control still reaches the reschedule below.
                if(adapter != null && adapter.textViewSet != null && adapter.textViewSet.size() > 0) {
                    for (CountDownTextView textView : adapter.textViewSet) {
                        // Each tick takes one second off the view's stored time, then renders from
                        // the new value.
                        textView.setTime(textView.getTime() - 1000);
                        List<?> time_list = HuiTimeUtil.getTimeListI(textView.getTime());
                        // A null result from getTimeListI makes the view show the ended label.
                        // Otherwise its four entries fill the count-down format string in order.
                        if(time_list != null) {
                            String time = String.format(adapter.context.getString(R.string.crowdfunding_count_down,
                                    time_list.get(0), time_list.get(1), time_list.get(2), time_list.get(3)));
                            SpannableString spannableString = new SpannableString(time);
                            // Four spans color the numbers: from after 余 up to 天, from after 天 up
                            // to 时, from after 时 up to 分, and from after 分 to the end. Each marker
                            // must appear in the formatted string, since indexOf gives -1 when it
                            // is absent.
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(adapter.context, R.color.color_333333)),
                                    time.indexOf("余") + 1, time.indexOf("天"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(adapter.context, R.color.color_333333)),
                                    time.indexOf("天") + 1, time.indexOf("时"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(adapter.context, R.color.color_333333)),
                                    time.indexOf("时") + 1, time.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(adapter.context, R.color.color_333333)),
                                    time.indexOf("分") + 1, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(spannableString);
                        }
                        else textView.setText("已结束");
                    }
                }
                // Clears any queued tick before posting the next one, so only one tick stays
                // pending.
                removeMessages(COUNT_DOWN);
                if(adapter != null) sendEmptyMessageDelayed(COUNT_DOWN, 1000);
            }
        }
    }

    class CrowdfundingHolder extends RecyclerView.ViewHolder {

        //开始时间
        TextView textViewStartTime;
        //目标金额
        TextView textViewTargetMoney;
        //当前筹款进度
        TextView textViewCurrentMoney;
        //众筹状态
        TextView textViewFundStatus;
        //参与人数
        TextView textViewSupporterCount;
        //编号
        TextView textViewOrderNumber;
        //活动状态
        CountDownTextView textViewActiveStatus;

        public CrowdfundingHolder(View itemView) {
            super(itemView);
            textViewStartTime = (TextView)itemView.findViewById(R.id.tv_start_time);
            textViewFundStatus = (TextView)itemView.findViewById(R.id.tv_status);
            textViewTargetMoney = (TextView)itemView.findViewById(R.id.tv_target_money);
            textViewCurrentMoney = (TextView)itemView.findViewById(R.id.tv_funded_money);
            textViewSupporterCount = (TextView)itemView.findViewById(R.id.tv_support_count);
            textViewOrderNumber = (TextView)itemView.findViewById(R.id.tv_order_number);
            textViewActiveStatus = (CountDownTextView)itemView.findViewById(R.id.tv_active_status);
        }
    }
}
