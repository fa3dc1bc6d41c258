package com.solvenor.m.event;

/**
 * 列表最后一行已显示（秒杀列表加载完成），以 "my_tag" 发出。
 */
public class FavorEvent extends BaseEvent {
}
