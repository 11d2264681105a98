/*
 * Placeholder for empty content: inflates a layout holding an icon and a tip text and fills them
 * from XML attributes.
 */
package com.elrolor.huideng.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class EmptyView extends LinearLayout {
    private int icon_resid = 0;
    private String tip = "";

    public EmptyView(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads attributes and inflates the content; the other two leave the
     * layout empty.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.EmptyView);
        // Attributes are read by index, 0 for the icon and 1 for the tip, with a default icon when
        // index 0 is absent.
        icon_resid = typedArray.getResourceId(0, R.mipmap.my_distribution_center_img_null_data);
        tip = typedArray.getString(1);
        init(context);
        typedArray.recycle();

    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }


    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_empty, this);
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        // Without a tip that passes the check, the layout's own text stays; the icon is applied as
        // background, not as image source.
        if (TextUtil.isNotEmpty(tip)){
            tv_tip.setText(tip);
        }

        iv_icon.setBackgroundResource(icon_resid);
    }


}
