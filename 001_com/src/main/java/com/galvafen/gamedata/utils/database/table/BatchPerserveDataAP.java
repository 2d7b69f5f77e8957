/*
 * Stores report payloads with an attempt count and a reported flag, and hands pending ones out one
 * at a time. Pending means fewer than 5 attempts and not yet reported. getAReportData serves rows
 * from an in-memory cache filled by getAllReportData. It raises each row's count and saves it to
 * the table before returning the row. clearTable rebuilds the table inside a transaction, keeping
 * only pending rows.
 */
package com.galvafen.gamedata.utils.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galvafen.gamedata.constant.Constant;
import com.galvafen.gamedata.model.ReportDataModel;

import java.util.ArrayList;

public class BatchPerserveDataAP {

	private SQLiteDatabase db;

	private String tableName;
	/**
	 * Caches the pending rows handed out by getAReportData. It is refilled from the table when
	 * empty and set to null by clearTable.
	 */
	private ArrayList<ReportDataModel> datas;

	public BatchPerserveDataAP(SQLiteDatabase db) {
		this.db = db;
		this.tableName = "batchperservedata";
	}

	/**
	 * 添加一条数据,插件数据后id会自动加一,和这个对象的id没关系
	 * 
	 * @param reportData
	 * @return
	 */
	public long addData(ReportDataModel reportData) {
		// The value -1 matches what SQLiteDatabase.insert returns on error; on success this
		// becomes the new row id.
		long addNumber = -1;// 默认插入数据失败
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("data", reportData.getData());
			contentValues.put("report_count", reportData.getReportCount());
			// The status is stored as 1 for reported and -1 otherwise; readers treat only 1 as
			// reported.
			contentValues.put("report_statu",
					reportData.isReportStatu() ? 1 : -1);
			addNumber = db.insert(tableName, null, contentValues);
		} catch (SQLException e) {
			Log.i("err", "insert failed");
		}
		return addNumber;
	}
	
	/**清除表里面的数据*/
	public void clearTable(){
		// Pending rows are read before the drop. Rows already reported, or with 5 or more
		// attempts, are not reinserted and so are lost.
		ArrayList<ReportDataModel> arrayList = getAllReportData();
		db.beginTransaction();
		try {
			//删除表，重新创建
			db.execSQL("DROP TABLE IF EXISTS batchperservedata");
			db.execSQL(Constant.report_data_talbe_sql);
			//添加数据到表中
			for (ReportDataModel reportDataModel : arrayList) {
				// Returning here skips setTransactionSuccessful, so endTransaction in finally
				// rolls back the drop and the inserts.
				if (addData(reportDataModel) == -1) {
					return;
				}
			}
			// Reinsertion does not carry the old ids over, so the cache is discarded to force a
			// reload.
			datas = null;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 清除成功数据的条数 */
	public void deleteByStatuSuccess() {
		db.delete(tableName, "report_statu=1", null);
	}

	/** 删除达到几次失败的条数 */
	public void deleteByCount(int count) {
		// For example, deleteByCount(5) removes every row whose report_count is 5 or more.
		db.delete(tableName, "report_count>=" + count, null);
	}

	/** 查询未上传的数据 并且总的上传次数小于规定的值 */
	public ArrayList<ReportDataModel> getAllReportData() {
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		ArrayList<ReportDataModel> arrayList = new ArrayList<ReportDataModel>();
		while (cursor.moveToNext()) {
			ReportDataModel data = new ReportDataModel();// 创建一个对象，将一条数据封装到该对象中
			data.setId(cursor.getInt(cursor.getColumnIndex("id")));
			data.setData(cursor.getString(cursor.getColumnIndex("data")));
			data.setReportCount(cursor.getInt(cursor
					.getColumnIndex("report_count")));
			data.setReportStatu(cursor.getInt(cursor
					.getColumnIndex("report_statu")) == 1);
			// 将封装好数据的对象放到集合中
			if (data.getReportCount() < 5 && !data.isReportStatu()) {
				arrayList.add(data);
			}
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * 获取全部数据
	 * 
	 * @return
	 */
	public ArrayList<ReportDataModel> getAllData() {
		Cursor cursor = db.query(tableName, null, null, null, null, null, null);
		ArrayList<ReportDataModel> arrayList = new ArrayList<ReportDataModel>();
		while (cursor.moveToNext()) {
			ReportDataModel data = new ReportDataModel();// 创建一个对象，将一条数据封装到该对象中
			data.setId(cursor.getInt(cursor.getColumnIndex("id")));
			data.setData(cursor.getString(cursor.getColumnIndex("data")));
			data.setReportCount(cursor.getInt(cursor
					.getColumnIndex("report_count")));
			data.setReportStatu(cursor.getInt(cursor
					.getColumnIndex("report_statu")) == 1);
			arrayList.add(data);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * 更新上传次数
	 * 
	 * @param id
	 */
	public void updataCount(int id, int count) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("report_count", count);
		// The id is concatenated into the where clause as a number to select the row to update.
		db.update(tableName, contentValues, "id=" + id, null);
	}


	/**
	 * 更新id对应数据的上传状态
	 * 
	 * @param id
	 * @param statu
	 */
	public void upDataStatu(int id, boolean statu) {
		// 插件更新的数据
		ContentValues contentValues = new ContentValues();
		// int类型数据
		contentValues.put("report_statu", statu ? 1 : -1);
		// 更新数据
		db.update(tableName, contentValues, "id=" + id, null);
	}

	/**
	 * 获取一条数据，并把它的上传次数加一
	 * @return
	 */
	public ReportDataModel getAReportData() {
		
			// The cache is refilled only when it is empty, so rows added since the last fill wait
			// until it runs out.
			if (datas == null || datas.size() == 0) {
				datas = getAllReportData();
			}
			// Returns null when nothing is pending.
			if(datas.size() == 0) return null;
			ReportDataModel reportDataModel = datas.get(0);
			// The attempt is counted and saved before the row is returned, so it is recorded even
			// if the caller never reports back.
			reportDataModel.reportCountAdd();
			updataCount(reportDataModel.getId(), reportDataModel.getReportCount());
			datas.remove(0);
			return reportDataModel;
	}

}
