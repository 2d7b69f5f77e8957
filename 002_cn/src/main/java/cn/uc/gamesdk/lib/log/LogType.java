/*
 * Log categories; each picks a storage rule, directory and file-name prefix in LogRecord.
 */
package cn.uc.gamesdk.lib.log;

/**
 * 日志记录等级。
 * 
 * 
 */
enum LogType
{
    ERROR,
	WARN,
	DEBUG,
	STAT,
	INFO,
	ANAL;
}
