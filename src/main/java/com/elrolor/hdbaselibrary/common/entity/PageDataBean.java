/*
 * Accumulates paged list items together with a total count and a header object, both fixed at
 * construction; the item list itself is created lazily on the first addDatas call.
 */
package com.elrolor.hdbaselibrary.common.entity;

import java.util.ArrayList;
import java.util.List;

public class PageDataBean<T extends BasePageDataHead<T>> {
    private int totalSize;
    private List<T> datas;
    private BasePageDataHead headData;

    public PageDataBean(int size, BasePageDataHead headData) {
        this.totalSize = size;
        this.headData = headData;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * A refresh clears earlier pages before adding; otherwise newData is appended, and getDatas
     * returns null until this first runs.
     */
    public void addDatas(boolean isRefresh, List<T> newData) {
        if (datas == null)
            datas = new ArrayList<>();
        if(isRefresh){
            datas.clear();
        }
        datas.addAll(newData);
    }

    public BasePageDataHead getHeadData() {
        return headData;
    }
}
