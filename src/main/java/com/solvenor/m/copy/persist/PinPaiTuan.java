package com.solvenor.m.copy.persist;

/**
 * 品牌团列表的一行，与 ItemBrandList 同一品牌记录。
 */
public class PinPaiTuan extends ItemBrandList {
}
