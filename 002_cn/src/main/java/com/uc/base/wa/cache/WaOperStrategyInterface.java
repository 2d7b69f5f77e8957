/*
 * Lets a caller assign each head or body key a thread value, filling maps that WaCacheCreater
 * sorts into per-thread job configs.
 */
package com.uc.base.wa.cache;

import java.util.HashMap;

public interface WaOperStrategyInterface {
	/**
	 * Equal to THREAD_MAIN, so default entries are collected on the main thread.
	 */
	public static final int THREAD_DEFAULT = 0;
	public static final int THREAD_MAIN = 0;// 构建单元运行在主线程
	public static final int THREAD_SYNC = 1;// 构建单元运行在调用线程
	public static final int THREAD_BACKGROUND = 2;// 构建单元运行在后台线程

	public void initHeadOperationsStrategy(HashMap<String, Integer> headStrategy);

	public void initBodyOperationsStrategy(HashMap<String, Integer> bodyStrategy);
}
