package com.galvafen.gamedata.model.type;

/**
 * Initialization state: not started, in progress, or finished.
 */
public enum InitType {
	NOT,//没有初始化
	INITING,//正在初始化
	FINISH//初始化完成
}
