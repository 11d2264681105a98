/*
 * Edits a text message and hands it back to the caller: initViews reads the "data" extra, initData
 * copies it into the edit box when it is not empty, and the save button returns the box's text as
 * the "result" extra with RESULT_OK. Leaving by the back button finishes without setting a result.
 */
package com.elrolor.huideng.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_write_message)
public class WriteMessageActivity extends BaseActivity{

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;
    @ViewInject(R.id.edt_message)
    private ElroLorEditText mEditTextMessage;
    @ViewInject(R.id.tv_save)
    private TextView mTextViewSave;
    private String message;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void initViews() {
        if (getIntent()!=null){
            // Stays null when the extra is absent; initData then leaves the box empty.
            message = getIntent().getStringExtra("data");
        }
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTextViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The box's current text is returned whether it was changed, kept or cleared.
                intent.putExtra("result",mEditTextMessage.getTextString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        if (TextUtil.isNotEmpty(message)){
            mEditTextMessage.setText(message);
        }
    }

    @Override
    public boolean isBar() {
        return false;
    }

}
