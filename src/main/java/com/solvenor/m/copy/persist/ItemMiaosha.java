package com.solvenor.m.copy.persist;

/**
 * 秒杀时段里的一件商品，与 ItemBrandGet 同一记录（stime 为 "yyyy-MM-dd HH:mm:ss"）。
 */
public class ItemMiaosha extends ItemBrandGet {
}
