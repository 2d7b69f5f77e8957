/*
 * Deprecated static statistics front: each method forwards to one IStat created when the class
 * loads, either through invoke with a resource id for the kind of record, or through its dump and
 * statNew calls. Plain stat and statLog pass 0L in both long slots, while statCost passes the
 * current time in both.
 */
package cn.uc.gamesdk.lib.log;

import cn.uc.gamesdk.lib.R;

/**
 * sdk统计入口,所有统计都转交给IStat实现
 */
@Deprecated
public class UCStat{
	private static IStat statDelegate;

	static {
		statDelegate = new StatImpl();
	}

	public static void stat(String statCode, String statStep, String statValue){
		stat(statCode, statStep, statValue, false);
	}

	public static void stat(String statCode, String statStep, String statValue, boolean prompt){
			statDelegate.invoke(R.string.func_stat,statCode, statStep, statValue, 0L, 0L, prompt);
	}

	public static void statLog(String content){
		statDelegate.invoke(R.string.func_stat_log, content, "", "", 0L, 0L, true);
	}

	public static void statCost(String clazz, String func, String statStep, String statValue){
		// For clazz "Pay" and func "open" the code becomes "cost-Pay.open", which is sent with
		// prompt false.
		String statCode = "cost-"+clazz+"."+func;
		statCost(statCode, statStep, statValue, false);
	}

	public static void statCost(String statCode, String statStep, String statValue, boolean prompt){
		statDelegate.invoke(R.string.func_stat_cost, statCode, statStep, statValue, System.currentTimeMillis(),System.currentTimeMillis(), prompt);
	}

	public static void dumpClosedPageStatLogs(){
		statDelegate.statDumpPage();
	}

	public static void dumpCostStatLogs(){
		statDelegate.statDumpCost();
	}

	public static void stat(String statValue, String paramsKey) {
		// The first argument goes in as the stat code, with step "S", paramsKey as the value and
		// prompt true, so it is sent as a cost record.
		statCost(statValue, "S", paramsKey, true);
	}

	public static void stat(String statValue) {
		stat(statValue, "");
	}


	public static void statNew(int bType, long bId, String... si) {
		statNew(bType, bId, true, si);
	}
	public static void statNew(int bType, long bId, boolean immediate, String... si) {
		// Omitted bizResult and bizRespCode become Integer.MIN_VALUE and an omitted immediate
		// becomes true before every overload reaches the six-argument form.
		statNew(bType, bId, Integer.MIN_VALUE, immediate, si);
	}
	public static void statNew(int bType, long bId, int bizResult, String... si) {
		statNew(bType, bId, bizResult, true, si);
	}
	public static void statNew(int bType, long bId, int bizResult, boolean immediate, String... si) {
		statNew(bType, bId, bizResult, Integer.MIN_VALUE, immediate, si);
	}
	public static void statNew(int bType, long bId, int bizResult, int bizRespCode, String... si) {
		statNew(bType, bId, bizResult, bizRespCode, true, si);
	}
	public static void statNew(int bType, long bId, int bizResult, int bizRespCode, boolean immediate, String... si) {
		statDelegate.statNew(bType, bId, bizResult, bizRespCode, immediate, si);
	}
}
