package com.elrolor.hdbaselibrary.common.entity;

/**
 * 分页数据的头部（统计数字等）的基类，T 为该页列表的元素类型；PageDataBean 用它约束元素类型并保存头部。
 * 具体的字段由各子类声明。
 */
public class BasePageDataHead<T> {
}
