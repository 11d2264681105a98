/*
 * Base for fragments whose layout comes from xUtils view injection: onCreateView returns the
 * inflated and injected view, then onViewCreated calls init, so every subclass can use its
 * injected fields inside init.
 */
package com.elrolor.huideng.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * 所有 Fragment 的基类：xUtils 按 @ContentView 生成布局并注入 @ViewInject 控件，视图建好后调用 init()。
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout named by the class's @ContentView and fills the @ViewInject
        // fields before the view is returned.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * 初始化控件、事件和数据
     */
    public abstract void init();
}
