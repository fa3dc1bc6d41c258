package com.solvenor.m.copy.persist;

/**
 * 首页热卖商品：item/lists 的一条商品，与 ItemBrandGet 同一记录。
 */
public class HotsItemList extends ItemBrandGet {
}
