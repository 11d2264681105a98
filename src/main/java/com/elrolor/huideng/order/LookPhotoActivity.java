/*
 * Pages through a list of `UploadFileBean` images, passed in the "paths" extra and starting at the
 * "index" extra. The title shows the current position as "n/count", and left and right buttons
 * step one page at a time. The delete button removes the current image and rebuilds the pager.
 * Pressing back, through the title bar or the back key, returns the possibly shortened list under
 * `EXTRA_RESULT` with `RESULT_OK`. `pos` tracks the current page and is kept up to date by the
 * page listener.
 */
package com.elrolor.huideng.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elrolor.hdbaselibrary.photovideo.bean.UploadFileBean;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.order.adapter.ViewPagerUploadAdapter;
import com.elrolor.huideng.widget.TitlePanelLayout;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_look_photo)
public class LookPhotoActivity extends BaseActivity
{
    /**
     * Intent extra keys for the image list, the start index and the delete-button flag.
     */
    public static final String PARAMS_DATA = "paths";
    public static final String PARAMS_CURRENT_INDEX = "index";
    public static final String PARAMS_SHOW_DELETE = "delete";

    public static final String DEL_RESULT = "DEL_RESULT";
    /**
     * Key under which the list is returned on every exit shown here.
     */
    private static final String EXTRA_RESULT = "EXTRA_RESULT";
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mTitlePanelLayout;
    @ViewInject(R.id.vp_pic)
    private ViewPager mViewPager;
    @ViewInject(R.id.but_del)
    private Button mButtonDel;
    private ArrayList<String> delList = new ArrayList<>();
    private ViewPagerUploadAdapter mAdapter;
    private ArrayList<UploadFileBean> pathList;
    private int count;
    /**
     * The index of the page currently shown. The page listener sets it, and the left, right and
     * delete actions read it.
     */
    private int pos;

    @Override
    public String getName()
    {
        return getLocalClassName();
    }

    @Override
    public void initViews()
    {
        pathList = getIntent().getParcelableArrayListExtra(PARAMS_DATA);
        // Defaults to -1 when the caller passes no start index.
        pos = getIntent().getIntExtra(PARAMS_CURRENT_INDEX, -1);
        boolean isShow = getIntent().getBooleanExtra(PARAMS_SHOW_DELETE, true);
        mAdapter = new ViewPagerUploadAdapter(getSupportFragmentManager(), pathList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(pos);
        if (pathList != null)
        {
            count = pathList.size();
            if (pos > -1)
            {
                // For example, `pos` 2 with 5 images gives "3/5". Without an index, the title is
                // "1/5".
                mTitlePanelLayout.setTitle(String.format("" + (pos + 1) + "/" + count));
            } else
            {
                mTitlePanelLayout.setTitle(String.format("1/" + +count));
            }
        }
        // Re-read from the pager so that `pos` holds the page actually shown, rather than the raw
        // extra, which may be -1.
        pos = mViewPager.getCurrentItem();
        // When the flag is true, which is also its default, the delete button is hidden. Delete is
        // therefore available only when the caller passes false.
        if (isShow)
        {
            mButtonDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void bindEvents()
    {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                pos = position;
                mTitlePanelLayout.setTitle(String.format(position + 1 + "/" + count));
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        mTitlePanelLayout.setOnClickBacktrack(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns the current list, including any deletions, before closing.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(EXTRA_RESULT, pathList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Event(value = {R.id.but_left, R.id.but_right, R.id.but_del})
    private void click(View view)
    {
        switch (view.getId())
        {
            case R.id.but_left:
                // Steps only within the list bounds. The page listener then updates `pos` and the
                // title.
                if (pos - 1 >= 0)
                {
                    mViewPager.setCurrentItem(pos - 1);
                }
                break;
            case R.id.but_right:
                if (pos + 1 < pathList.size())
                    mViewPager.setCurrentItem(pos + 1);
                break;
            case R.id.but_del:
                // Deleting the last remaining image returns the empty list and closes the screen.
                pathList.remove(pos);
                if (pathList.size() == 0)
                {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(EXTRA_RESULT, pathList);
                    setResult(RESULT_OK, intent);
                    finish();

                }else
                {
                    // A fresh adapter is set so the pager drops the removed page.
                    mAdapter = new ViewPagerUploadAdapter(getSupportFragmentManager(), pathList);
                    mViewPager.setAdapter(mAdapter);
                    // If the deleted image was the last one, `pos` moves back by one. For example,
                    // 3 images with `pos` 2 leaves 2 images, so `pos` becomes 1. Otherwise `pos`
                    // stays the same and now shows the image that followed the deleted one.
                    if (pathList.size()== pos)
                    {
                        mViewPager.setCurrentItem(--pos);
                    }else
                    {
                        mViewPager.setCurrentItem(pos);
                    }

                }

                break;
        }
    }

    @Override
    public boolean isBar()
    {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only a first, non-repeated back press returns the list and finishes, the same way the
        // title bar's back action does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(EXTRA_RESULT, pathList);
            setResult(RESULT_OK, intent);
            finish();
        }
        return true;
    }
}
