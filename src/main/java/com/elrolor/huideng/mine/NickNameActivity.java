/*
 * Edits the user's nickname. The field starts with the nickname held by UserInfoService, a clear
 * icon empties it, and the save button sends the text to updateUser for the nickname_ field.
 * Success closes the screen, so the opening screen's onResume reads the user info again; a failure
 * shows the server message and keeps the screen open.
 */
package com.elrolor.huideng.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrolor.hdbaselibrary.common.callback.YRequestCallback;
import com.elrolor.hdbaselibrary.common.toast.ToastUtil;
import com.elrolor.huideng.R;
import com.elrolor.huideng.base.BaseActivity;
import com.elrolor.huideng.widget.TitlePanelLayout;
import com.elrolor.huidenglibrary.HDSDK;
import com.elrolor.huidenglibrary.userinfo.UserInfoService;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nickname)
public class NickNameActivity extends BaseActivity {
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout mLayoutTitle;

    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;

    @ViewInject(R.id.et_number)
    private EditText et_number;

    @Override
    public void initViews() {
        et_number.setText(HDSDK.getService(UserInfoService.class).getNickName());
    }

    @Override
    public void bindEvents() {
        mLayoutTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NickNameActivity.this.finish();
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_number.setText("");
            }
        });
        findViewById(R.id.tv_subimt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stops here with a toast, and nothing is sent.
                if (TextUtil.isEmpty(et_number.getText().toString())) {
                    ToastUtil.showToast("请输入姓名");
                    return;
                }
                LogUtils.d("============", et_number.getText().toString());
                // Here the text goes in the second argument and null in the third, the reverse of
                // the header image update in MyInfomationActivity.
                HDSDK.getService(UserInfoService.class).updateUser(HDSDK.getService(UserInfoService.class).getUserId(), et_number.getText().toString(), null, -1, false, "nickname_", new YRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        NickNameActivity.this.finish();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        ToastUtil.showToast(s);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // An exception only prints a stack trace; the screen stays open with no
                        // message.
                        throwable.printStackTrace();
                    }
                });

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public String getName() {
        return null;
    }


    @Override
    public boolean isBar() {
        return false;
    }
}
