/*
 * Holds one support-amount option: its display text and a mutable selected flag. getMoney derives
 * the amount from the text itself, so no separate number is stored.
 */
package com.elrolor.huideng.crowdfunding.adapter;

import com.elrolor.yunshllibrary.utils.NumberUtil;

/**
 * 支持金额选项：name 为显示的文字（如 "66元"、"其他金额"），select 为是否选中
 */
public class SupportMoneyBean {
    private String name;
    private boolean select;

    public SupportMoneyBean(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * 选项的金额：取 name 去掉 "元" 后的数字，如 "66元" 为 66；"其他金额" 这类没有数字的为 0
     */
    public double getMoney() {
        // Only "元" is removed before parsing, so "66元" becomes "66"; name must not be null here.
        return NumberUtil.string2double(name.replace("元", ""));
    }
}
