package com.elrolor.huidenglibrary.plan.entity;

/**
 * 全部地区的简单树(buildSimpleRegionTree 的返回)。目前没有代码读取其中的字段。
 */
public class RegionBean {
}
