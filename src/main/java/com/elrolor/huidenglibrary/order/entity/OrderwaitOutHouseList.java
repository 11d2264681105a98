package com.elrolor.huidenglibrary.order.entity;

/**
 * 待出库列表
 */

public class OrderwaitOutHouseList {
}
