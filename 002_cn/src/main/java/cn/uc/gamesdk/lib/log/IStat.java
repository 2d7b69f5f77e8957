package cn.uc.gamesdk.lib.log;

/**
 * Receiver of the legacy stats that UCStat hands on (StatImpl).
 */
public interface IStat {
    void invoke(int apiCode, String business, String businessStep, String logContent,
            long startTime, long endTime, boolean instant);

    void statDumpCost();

    void statDumpPage();

    void statNew(int type, long businessID, int result, int code, boolean instant, String... kvs);
}
