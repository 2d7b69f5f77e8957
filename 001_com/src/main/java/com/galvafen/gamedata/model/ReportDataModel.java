/*
 * Holds one row of the offline store, matching the columns id, data, report_count and report_statu
 * of Constant's batchperservedata table. It also has a reportData int with no column in that
 * table.
 */
package com.galvafen.gamedata.model;

public class ReportDataModel {
    private String data;
    private int id;
    private int reportCount;
    private int reportData;
    private boolean reportStatu;

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public int getReportCount() {
        return reportCount;
    }

    public int getReportData() {
        return reportData;
    }

    public boolean isReportStatu() {
        return reportStatu;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public void setReportData(int reportData) {
        this.reportData = reportData;
    }

    /**
     * Raises the in-memory try count by one; nothing here writes it back to the database.
     */
    public void reportCountAdd(){
        this.reportCount++;
    }

    public void setReportStatu(boolean reportStatu) {
        this.reportStatu = reportStatu;
    }
}
