/*
 * Fills a ListView with comment rows, each showing the user and the comment text joined by " : ",
 * with the user part colored. setDatas swaps in a new list and redraws. getView inflates a fresh
 * row for each position and reads that position's bean straight from the list. A static handler
 * holds the adapter only weakly and, on message 1, asks the ScrollDisableListView given to the
 * constructor to size itself to its children.
 */
package com.elrolor.huideng.crowdfunding.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolor.hdbaselibrary.ui.ScrollDisableListView;
import com.elrolor.huideng.R;
import com.elrolor.huidenglibrary.crowdfunding.bean.CommentBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentAdapter extends BaseAdapter{
    private Context context;
    private List<CommentBean> datas;

    /**
     * The list view this adapter feeds, kept so the handler can call setHeightOnChildren on it.
     */
    private ScrollDisableListView listView;

    private MHandler handler = new MHandler(this);

    private boolean isShowed;

    public CommentAdapter(Context context, ScrollDisableListView listView){
        this.context = context;
        this.listView = listView;
    }

    public void setDatas(List<CommentBean> datas) {
        this.datas = datas;
        // Resets the last-row marker so it reflects only the new list.
        this.isShowed = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so no rows show before setDatas is called.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_lv_crowd_comment, null);
        TextView textViewContent = (TextView)view.findViewById(R.id.tv_comment_content);
        CommentBean commentBean = datas.get(position);
        // A row whose user or content is empty keeps the layout's default text, because nothing is
        // set on it.
        if(TextUtil.isNotEmpty(commentBean.getUser()) && TextUtil.isNotEmpty(commentBean.getContent())){
            SpannableString spannableString = new SpannableString(commentBean.getUser() + " : " + commentBean.getContent());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.color_333333));
            // The span covers the name plus the following space and colon. For user "Li" the text
            // is "Li : hi", and the span runs from 0 to 4, coloring "Li :".
            spannableString.setSpan(colorSpan, 0, commentBean.getUser().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textViewContent.setText(spannableString);
        }

        // Marks that the last row has been built. setDatas clears it again.
        if(position == datas.size() - 1) this.isShowed = true;
        return view;
    }

    private static class MHandler extends Handler{

        /**
         * The weak reference lets the adapter be collected while messages are still queued.
         * handleMessage then drops them.
         */
        private WeakReference<CommentAdapter> adapterReference;
        public MHandler(CommentAdapter adapter){
            this.adapterReference = new WeakReference<CommentAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentAdapter adapter = adapterReference.get();
            if(adapter == null) return;
            if(msg.what == 1 && adapter.listView != null){
                adapter.listView.setHeightOnChildren();
                // Drops any other queued message 1, so one resize covers a burst of requests.
                removeMessages(1);
            }
        }
    }
}
