/*
 * Shows seckill session rows: a running session shows a live countdown, an upcoming one shows its
 * start time, and a tap highlights the row and passes its bean to a listener. The constructor
 * starts a handler loop that, every intervalTime milliseconds, lowers the time of each countdown
 * view in textViewSet and rewrites its text. onBindViewHolder adds views to that set or removes
 * them from it, so the set is the state the loop and binding share. The loop keeps going by
 * re-posting its own message and stops once the adapter can no longer be reached through the weak
 * reference.
 */
package com.elrolor.huideng.goods.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.goods.entity.SeckillActivityBean;
import com.elrolor.huidenglibrary.goods.view.CountDownTextView;
import com.elrolor.yunshllibrary.recyclerview.BaseRecyclerViewAdapter;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import org.xutils.common.util.DensityUtil;

public class SecKillListAdapter extends BaseRecyclerViewAdapter<SeckillActivityBean, SecKillListAdapter.SecKillListViewHolder> {

    @Override
    public SecKillListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_seckill_now_next_list,null,false);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        SecKillListViewHolder holder  = new SecKillListViewHolder(convertView);
        return holder;
    }
    /**
     * Delay in milliseconds between ticks, read again on each re-post; each tick subtracts a fixed
     * 100 from every view's time, which matches this default.
     */
    private int intervalTime = 100;
    /**
     * Message code the handler acts on; any other code is ignored.
     */
    private static final int COUNT_DOWN = 18;
    /**
     * Every countdown view bound to a running session is kept here and ticked by the handler;
     * views are added on bind and removed when rebound to an upcoming session.
     */
    private Set<CountDownTextView> textViewSet = new HashSet<>();
    /**
     * Highlighted countdown view, compared by reference on each tap to decide whether the
     * highlight has to move.
     */
    private CountDownTextView last_iv_select;//上一次选中的位置
    private int lastPosition = 0;
    private  SecKillheaderHandler mHandler;


    @Override
    public void onBindViewHolder(SecKillListViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final SeckillActivityBean bean = datas.get(position);

        if(bean.isSecKillNow()){
            // Seeds the view with the session's expiry value, which the handler tick then
            // decrements and turns into text.
            holder.tv_content.setTime(bean.getSeckill_expired_());
            textViewSet.add(holder.tv_content);

        }else{
            // A recycled view that showed a running session must leave the set, or the tick would
            // keep overwriting the start time written below.
            textViewSet.remove(holder.tv_content);
            // Values longer than 10 characters are split at index 10; shorter values are shown
            // unchanged.
            if(bean.getStart_time_().length() > 10){
                try {
                    // IsToday can throw ParseException; in that case the stack trace is printed
                    // and no text is set for this row.
                    if(TimeUtil.IsToday(bean.getStart_time_())){
                        StringBuilder builder = new StringBuilder("即将开始\n");
                        // Keeps only the characters from index 10 on, e.g. for a 16-character
                        // value, characters 10 to 15 follow the label on the second line.
                        builder.append(bean.getStart_time_().substring(10, bean.getStart_time_().length()));
                        SpannableString str = new SpannableString(builder.toString());
                        // Enlarges the four-character label (indices 0 to 3) to 15dp converted to
                        // pixels; the time after the newline keeps the view's default size.
                        str.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(15)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tv_content.setText(str);
                    }else {
                        StringBuilder builder = new StringBuilder(bean.getStart_time_());
                        // For other days the full value is shown with a line break after its first
                        // 10 characters, and only those 10 characters are enlarged.
                        builder.insert(10,"\n");
                        SpannableString str = new SpannableString(builder.toString());
                        str.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(15)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tv_content.setText(str);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }else {

                holder.tv_content.setText(bean.getStart_time_());
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already highlighted skips the colour swap but still
                // notifies the listener below.
                if(last_iv_select != holder.tv_content){
                    holder.tv_content.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryYellow));
                    holder.tv_content.setSelected(true);
                    if(last_iv_select !=null){
                        last_iv_select.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                        last_iv_select.setSelected(false);
                    }
                    last_iv_select = holder.tv_content;
                    lastPosition = position;
                }
                if(listener!=null){
                    listener.onClick(datas.get(position));
                }
            }
        });
    }


    public SecKillListAdapter(Context context){
        super(context);
        // Starts the tick loop as soon as the adapter exists; because the handler keeps only a
        // weak reference, the loop ends on its own once the adapter is collected.
        new SecKillheaderHandler(this).sendEmptyMessageDelayed(COUNT_DOWN, intervalTime);
    }

    /**
     * Static, holding the adapter only weakly, so queued messages do not keep the adapter alive.
     */
    private  static class SecKillheaderHandler extends Handler{
        WeakReference<SecKillListAdapter> weakReference;

        public SecKillheaderHandler(SecKillListAdapter activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case COUNT_DOWN:
                    SecKillListAdapter activity = weakReference.get();
                    if(activity!=null){
                        // With no running sessions the tick does nothing but is still re-posted,
                        // so views added by later binds start counting down.
                        if(activity.textViewSet == null || activity.textViewSet.size()<=0){

                        }else {
                            for(CountDownTextView textView :activity.textViewSet){
                                // Each tick removes 100 from the stored time; at zero or below the
                                // view shows the ended label, e.g. 250 shows remaining time after
                                // one tick (150) and after two (50), and shows ended after the
                                // third (-50).
                                textView.setTime(textView.getTime() - 100);
                                if(textView.getTime() <=0){
                                    SpannableString str = new SpannableString("正在秒杀\n已结束 ");
                                    // Only the first four characters, the status label, get the
                                    // 14dp size.
                                    str.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(14)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(str);
                                }else {
                                    SpannableString str = new SpannableString("正在秒杀\n距结束 "+textView.getTimeStr1());
                                    str.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(14)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(str);
                                }
                            }
                        }
                        // Re-posting from inside the handler is what keeps the loop alive, and it
                        // happens only while the adapter is still reachable.
                        this.sendEmptyMessageDelayed(COUNT_DOWN,activity.intervalTime);
                    }

                    break;

                default:
                    break;
            }
        }
    }



    /**
     * Tap callback that receives the bean of the tapped session.
     */
    public interface setOnListener{
        void onClick(SeckillActivityBean countdownTime);
    }
    private setOnListener listener;
    public void setListener(setOnListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reports 3 rows while datas is null, otherwise the list size.
        return datas==null?3:datas.size();
    }

    class SecKillListViewHolder extends RecyclerView.ViewHolder {
        CountDownTextView tv_content;
        SecKillListViewHolder(View itemView) {
            super(itemView);
            this.tv_content = (CountDownTextView) itemView.findViewById(R.id.tv_content);
        }
    }


}
