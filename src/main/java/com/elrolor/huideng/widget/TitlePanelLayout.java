/*
 * Builds a title bar by inflating one layout into this LinearLayout and offering setters that
 * show, hide, color and wire up its back control, title, two right-hand texts, add icon, search
 * area and close text. Each constructor fills the flag and color fields first, from attributes or
 * fixed defaults, and only then calls init(), which reads those fields to set the starting state.
 * Most click setters wrap the caller's listener so the soft keyboard is hidden first.
 * setOnCloseListener also turns on left padding for the title area, sized to the title's width and
 * recomputed when the title text changes.
 */
package com.elrolor.huideng.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.huideng.R;

import org.xutils.common.util.DensityUtil;

public class TitlePanelLayout extends LinearLayout {
    private Context mContext;
    private View mView;
    private TextView mTextViewTitle;
    private TextView mTextViewRight;
    private View mViewBacktrack;
    private View mViewAboAdd;
    private LinearLayout mLineaLayoutSearch;
    private TextView tv_close, tv_back;
    private ImageView mImageViewAdd, mBackView;
    private FrameLayout fl_title_area, mFrameLayout;
    private RelativeLayout rl_title_area;
    private String title,str_right;
    private int bgcolor,titlecolor,righttxtcolor;
    private boolean issearch, isaddition, isbacktrack,issave;
    private int statubg,type=2;
    private TextView tv_toolbar_right2;

    /**
     * This constructor has no attributes, so it applies the same defaults the attribute
     * constructor falls back to and then runs init().
     */
    public TitlePanelLayout(Context context) {
        super(context);
        mContext = context;
        isbacktrack = true;
        isaddition = true;
        statubg = ContextCompat.getColor(this.mContext, R.color.colorStatusBar);
        bgcolor = ContextCompat.getColor(this.mContext, R.color.colorTitleBar);
        titlecolor = ContextCompat.getColor(this.mContext, R.color.black);
        righttxtcolor = ContextCompat.getColor(this.mContext, R.color.black);
        init();
    }

    /**
     * Falls back to the same colors and back/add defaults as the one-argument constructor when an
     * attribute is absent.
     */
    public TitlePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Values below are read by position in the TitPanelLayout styleable array, so these
        // indices must follow that array's order if its attributes are added or reordered.
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.TitPanelLayout);

        title= ta.getString(11);
        str_right= ta.getString(4);
        isbacktrack= ta.getBoolean(1,true);
        isaddition= ta.getBoolean(0,true);
        issave= ta.getBoolean(6,false);
        issearch= ta.getBoolean(7,false);

        type = ta.getInt(2,2);
        statubg= ta.getColor(8,ContextCompat.getColor(this.mContext, R.color.colorStatusBar));
        bgcolor= ta.getColor(3,ContextCompat.getColor(this.mContext, R.color.colorTitleBar));
        titlecolor= ta.getColor(10,ContextCompat.getColor(this.mContext, R.color.black));//black
        righttxtcolor=ta.getColor(5,ContextCompat.getColor(this.mContext,R.color.black));

        init();

        // Recycling after init() is possible because every needed value was already copied into
        // fields.
        ta.recycle();

    }

    private void init() {
        // Passing this as root attaches the inflated children directly to this layout, which is
        // what lets the findViewById calls below find them.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_title_panel, this);

        fl_title_area = (FrameLayout) mView.findViewById(R.id.fl_title_area);
        rl_title_area = (RelativeLayout) mView.findViewById(R.id.rl_title_area);
        mTextViewTitle = (TextView) mView.findViewById(R.id.tv_title_panel);
        mViewBacktrack = mView.findViewById(R.id.view_backtrack);
        mBackView= (ImageView) mView.findViewById(R.id.mViewBacktrack);
        mViewAboAdd = mView.findViewById(R.id.view_abo_add);
        mTextViewRight = (TextView) mView.findViewById(R.id.tv_toolbar_right);
        mLineaLayoutSearch = (LinearLayout) mView.findViewById(R.id.ll_tpl_search);
        mImageViewAdd = (ImageView) mView.findViewById(R.id.iv_addition);
        tv_close = (TextView) mView.findViewById(R.id.tv_close);
        tv_back = (TextView) mView.findViewById(R.id.tv_back);
        tv_toolbar_right2 = (TextView) mView.findViewById(R.id.tv_toolbar_right2);


        setTitleBg(bgcolor);
        // This also colors the right, close and back texts, and the right text's color is then
        // overridden below when right text is given, so this call must stay first.
        setCenterTitleTextColor(titlecolor);
        mTextViewTitle.setText(title);

        if (isbacktrack){
            mViewBacktrack.setVisibility(View.VISIBLE);
        }else {
            mViewBacktrack.setVisibility(GONE);
        }
        // The close text always starts hidden, and only setOnCloseListener shows it.
        tv_close.setVisibility(View.GONE);
        if (isaddition){
            mViewAboAdd.setVisibility(View.VISIBLE);
        }else {
            mViewAboAdd.setVisibility(GONE);
        }
        // A null or empty right text hides the view; a later setRightText alone does not make it
        // visible again, showRightText is needed too.
        if (!TextUtils.isEmpty(str_right)){
            mTextViewRight.setText(str_right);
            mTextViewRight.setTextColor(righttxtcolor);
            mTextViewRight.setVisibility(VISIBLE);
        }else {
            mTextViewRight.setVisibility(GONE);
        }
        if (issearch){
            mLineaLayoutSearch.setVisibility(View.VISIBLE);
        }else{
            mLineaLayoutSearch.setVisibility(GONE);
        }
    }

    /**
     * A null listener is ignored and leaves any earlier listener in place, as in the other click
     * setters.
     */
    public void setOnClickSearch(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mLineaLayoutSearch.setOnClickListener(onClickListener);
        }
    }

    public void setRightText(String str){
        mTextViewRight.setText(str);
    }

    public void setOnClickAddition(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mViewAboAdd.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows the close and back texts, sets the title padding for the current title at once, then
     * keeps it in step through a text watcher, so later setTitle calls also update the padding.
     */
    public void setOnCloseListener(final OnClickListener clickListener2) {
        tv_close.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.VISIBLE);
        String titleContent = mTextViewTitle.getText().toString();
        resetTitleTextShow(titleContent);
        if (clickListener2!= null) {
            // Unlike the back and right-text wrappers, this one does not hide the soft keyboard
            // before forwarding.
            tv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener2.onClick(v);
                }
            });
        }

        mTextViewTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so the padding keeps its last value when the title is
                // cleared.
                if(!TextUtils.isEmpty(s.toString())){
                    resetTitleTextShow(s.toString());
                }
            }
        });
    }

    public void hideRightText(){
        mTextViewRight.setVisibility(View.GONE);
    }

    public void showRightText(){
        mTextViewRight.setVisibility(View.VISIBLE);
    }

    public void hideBack(){
        // INVISIBLE keeps the back control's space, whereas init() uses GONE, so the title does
        // not shift here.
        mViewBacktrack.setVisibility(INVISIBLE);
    }

    public void showBack(){
        mViewBacktrack.setVisibility(VISIBLE);
    }

    public void showOtherRightText(){
        tv_toolbar_right2.setVisibility(View.VISIBLE);
    }

    public void hideOtherRightText(){
        tv_toolbar_right2.setVisibility(View.GONE);
    }

    /**
     * The wrapper hides the keyboard using the tapped view's window token, then forwards the same
     * view to the caller.
     */
    public void setOnClickBacktrack(final OnClickListener clickListener) {
        if (clickListener != null) {
            mViewBacktrack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        hideSofeInput(v);
                        clickListener.onClick(v);
                }
            });
        }
    }

    /**
     * A resource id of 0 means no icon: the add image is hidden instead of loaded.
     */
    public void setAddViewRes(int res) {
        if (res != 0) {
            mImageViewAdd.setVisibility(VISIBLE);
            mImageViewAdd.setBackground(ContextCompat.getDrawable(mContext,res));
        } else {
            mImageViewAdd.setVisibility(GONE);
        }
    }

    public void setOnClickRightTxt(final OnClickListener clickListener) {
        if (clickListener != null) {
            mTextViewRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSofeInput(v);
                     clickListener.onClick(v);
                }
            });
        }
    }

    public void setOnClickOtherRightTxt(final OnClickListener clickListener) {
        if (clickListener != null) {
            tv_toolbar_right2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSofeInput(v);
                    clickListener.onClick(v);
                }
            });
        }
    }

    /**
     * Picks a left padding step from the title's drawn width; for example, on a 1080 px screen
     * where 110 dp is 330 px, the limit is 750, so a 400 px title passes 0.4 × 750 = 300 but not
     * 600 and gets 60 dp.
     */
    private void resetTitleTextShow(String titleContent) {
        TextPaint paint = mTextViewTitle.getPaint();
        float textWidth = Layout.getDesiredWidth(titleContent, 0, titleContent.length(), paint);
        int padding = 0;
        // The limit is the screen width in pixels minus 110 dp converted to pixels, the same 110
        // used as the largest padding step.
        int noPadding = DensityUtil.getScreenWidth() - DensityUtil.dip2px(110);
        if (textWidth > noPadding * 0.8) {
            padding = 110;
        } else if (textWidth > noPadding * 0.4) {
            padding = 60;
        } else if (textWidth > noPadding * 0.3) {
            padding = 30;
        }else {
            padding = 0;
        }
        // Only the left edge is padded; the other sides are reset to 0, dropping any padding the
        // layout gave them.
        rl_title_area.setPadding(DensityUtil.dip2px(padding), 0, 0, 0);
    }

    /**
     * Shares fl_title_area with setTitleBg, so whichever of the two runs last sets the background.
     */
    public void setBackGround(int resid) {
        fl_title_area.setBackground(ContextCompat.getDrawable(mContext,resid));
    }

    // method to hide input method
    private void hideSofeInput(View v) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void changeArrow(int resid){
        // Sets the back icon's background, not its image source.
        mBackView.setBackground(ContextCompat.getDrawable(mContext,resid));
    }

    /*title setter*/
    public void setTitle(String titleText) {
        this.title = titleText;
        // If setOnCloseListener was called before, its watcher recomputes the title padding from
        // this text.
        mTextViewTitle.setText(this.title);
    }

    public void setTitleBg(int titleBg) {
        fl_title_area.setBackgroundColor(titleBg);
    }

    public void setCenterTitleTextColor(int color) {
        mTextViewTitle.setTextColor(color);
        mTextViewRight.setTextColor(color);
        tv_close.setTextColor(color);
        tv_back.setTextColor(color);
    }

    /**
     * Writes the same view as setRightText, so either call replaces the other's text.
     */
    public void setSaveText(CharSequence str) {
        mTextViewRight.setText(str);
    }

    /**
     * Sets the listener directly, without hiding the keyboard, and replaces any listener from
     * setOnClickRightTxt on the same view.
     */
    public void setOnClickSave(final OnClickListener onClickListener) {
        if (onClickListener != null) {
            mTextViewRight.setOnClickListener(onClickListener);
        }
    }

    /**
     * Overrides View.setSaveEnabled without calling super, so here it only toggles the right
     * text's enabled state.
     */
    @Override
    public void setSaveEnabled(final boolean enabled) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewRight.setEnabled(enabled);
            }
        });
    }



}
