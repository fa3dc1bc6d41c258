package com.solvenor.m.copy.persist;

/**
 * index/get 的 express_list 元素；没有代码读它的字段。
 */
public class ExpressList {
}
