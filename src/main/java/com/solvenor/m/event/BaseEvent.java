package com.solvenor.m.event;

/**
 * 事件基类
 *
 */
public class BaseEvent{}
