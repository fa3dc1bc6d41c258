/*
 * Static holders shared across screens: two ad lists, the Double 11 switch (off by default), a
 * new-version flag and bottom bar names.
 */
package com.solvenor.m;

import com.solvenor.m.copy.persist.AdList;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存与配置相关的数据信息
 */
public class Config {

	public static AdList ad2;
	public static AdList ad4;

	/** 是否显示双十一分会场 */
	public static boolean isDouble11 = false;
	public static boolean isNewVersion;
	
	public static List<String> bottomBarNames = new ArrayList<String>();
	
	
	
}
