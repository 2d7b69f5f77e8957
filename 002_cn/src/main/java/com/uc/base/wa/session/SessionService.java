/*
 * Records multi-step sessions and later writes finished ones out as upload files. Each trigger
 * runs on a worker thread and looks up the latest session by name (and token if given) through
 * SessionDao. If that session's deadline has passed it is closed, and then the session is started,
 * extended or ended according to the step type, with each step stored as an encoded item. The
 * overTimes deadline table is shared state: the constructor fills it, appendItem writes it,
 * closing steps remove entries, and refreshOverTimes replaces it. Once registerUploadingListener
 * has been called, listener type 1 flushes finished sessions to per-level files and type 2 reports
 * sessions dropped because a level was full.
 */
package com.uc.base.wa.session;

import android.database.DatabaseUtils;
import android.util.Log;

import com.uc.base.wa.WaBodyBuilder;
import com.uc.base.wa.WaEntry;
import com.uc.base.wa.adapter.WaApplication;
import com.uc.base.wa.component.WaSettingProvider;
import com.uc.base.wa.config.WaConfig;
import com.uc.base.wa.model.WaModel;
import com.uc.base.wa.session.SessionBean.SessionItem;
import com.uc.base.wa.session.SessionBean.SessionStruct;
import com.uc.base.wa.thread.WaThreadHelper;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class SessionService {
	private static final String logTag = "gzm_SessionService";
	/**
	 * Session id to deadline in epoch seconds, meaning the step start plus its duration. A loaded
	 * session with no items maps to -1, and getOverTime returns 0 for ids not present. The field
	 * is volatile because refreshOverTimes swaps in a whole new table.
	 */
	private volatile Hashtable<Long, Integer> overTimes = new Hashtable<Long, Integer>();

	/**
	 * The static flag makes repeated calls register the single shared listener only once.
	 */
	public static void registerUploadingListener() {
		if (!registered) {
			WaEntry.registerListener("session", listener);
			registered = true;
		}
	}

	// singleton
	private static volatile SessionService instance = null;
	private static boolean registered = false;
	private static SessionListener listener = new SessionListener();

	/**
	 * Double-checked locking; the volatile instance field lets the unsynchronized first check see
	 * a fully constructed object.
	 */
	public static SessionService getInstance() {
		if (instance == null) {
			synchronized (SessionService.class) {
				if (instance == null) {
					instance = new SessionService();
				}
			}
		}
		return instance;
	}

	/**
	 * Deadlines of sessions still running in the database are loaded here, so expiry checks still
	 * work after a restart.
	 */
	private SessionService() {
		SessionDao sessionDao = SessionDao.getInstance();
		List<SessionStruct> sessionStructs = sessionDao.getRunningSessions();
		loadOverTimes(sessionStructs, this.overTimes);
	}

	/**
	 * The deadline comes from the first item in the list, e.g. start 1000 plus duration 60 gives
	 * 1060. Sessions without items get -1, which doTrigger ignores because it needs a value above
	 * 0.
	 */
	private void loadOverTimes(List<SessionStruct> sessionStructs,
			Hashtable<Long, Integer> overTime) {
		if (sessionStructs != null) {
			for (SessionStruct sessionStruct : sessionStructs) {
				long id = sessionStruct.getId();
				int time = -1;
				List<SessionItem> items = sessionStruct.getSessionItems();
				if (items.size() >= 1) {
					SessionItem item = items.get(0);
					int timeStart = item.getTimeStart();
					int timeDuration = item.getTimeDuration();
					time = timeStart + timeDuration;
				}
				overTime.put(id, time);
			}
		}
	}

	// Resolves the additional session values on a worker thread, then records the step there
	public void trigger(final String sessionInfoName,
			final int sessionInfoConfig, final String sessionToken,
			final int sessionInfoStepType, final int sessionInfoDurationInSec,
			final String labelKey, final List<String> paramKeys,
			final Callable<HashMap<String, String>> additionSessionValueCallable,
			final String category, final WaBodyBuilder content) {
		WaThreadHelper.post(
				4, new Runnable(){

					@Override
					public void run() {
						// If the callable fails, the error is logged and the step is still
						// recorded, just without the additional values.
						HashMap<String, String> additionSessionValue = null;
						try {
							if (additionSessionValueCallable != null) {
								additionSessionValue = additionSessionValueCallable.call();
							}
						} catch (Exception e) {
							Log.e(logTag, "", e);
						}
						doTrigger(sessionInfoName, sessionInfoConfig, sessionToken,
								sessionInfoStepType, sessionInfoDurationInSec, labelKey,
								paramKeys, additionSessionValue, category, content);
					}
				});
	}

	// return false if not record
	public boolean doTrigger(final String sessionInfoName,
			final int sessionInfoConfig, final String sessionToken,
			final int sessionInfoStepType, final int sessionInfoDurationInSec,
			final String labelKey, final List<String> paramKeys,
			final HashMap<String, String> additionSessionValue, final String category,
			final WaBodyBuilder content) {
		boolean ret = false;
		// Seconds since the epoch, truncated to int so it can be compared with the stored item
		// times.
		int curTimeS = (int) (System.currentTimeMillis() / 1000);

		SessionDao sessionDao = SessionDao.getInstance();
		String token = null;
		SessionStruct sessionStruct;
		try {
			// String.valueOf turns a null resolved token into the text "null", and sqlEscapeString
			// quotes it so it can be used in the "token is" clause. A null content with a non-null
			// sessionToken throws inside this try, which leads to assertFail and a false return.
			if (sessionToken != null) {
				token = content.getToken(sessionToken);
				sessionStruct = sessionDao.getLatestSession(sessionInfoName,
						"token is " + DatabaseUtils.sqlEscapeString(String.valueOf(token)));
			} else {
				sessionStruct = sessionDao.getLatestSession(sessionInfoName);
			}

		} catch (Exception e) {
			Log.e(logTag, "", e);
			WaApplication.getInstance().assertFail(e.toString());
			return false;
		}

		// status 1: running
		if (sessionStruct != null && sessionStruct.getStatus() == 1) {
			long id = sessionStruct.getId();
			int overTimeS = getOverTime(id);
			if (overTimeS > 0 && curTimeS > overTimeS) {
				// current time later than over time, refresh overtime event
				try {
					sessionDao.beginTransaction();
					// Config bit 1 decides the closed status: 4 when set, otherwise 2, which is
					// the status flushFinishedSessions later writes out.
					boolean isRemoveOvertime = (sessionInfoConfig & 1) > 0;
					if (isRemoveOvertime) {
						sessionStruct.setStatus(4);
					} else {
						sessionStruct.setStatus(2);
					}
					ret = sessionDao.save(sessionStruct);
					if (ret) {
						sessionDao.setTransactionSuccessful();
					} else {
						return false;
					}

				} catch (Exception e) {

				} finally {
					try {
						if (sessionDao.inTransaction()) {
							sessionDao.endTransaction();
						}
					} catch (Exception e) {
					}
				}

				if (!ret) {
					Log.e(logTag, "update sessionStruct fail");
					return false;
				}
				// The deadline is dropped only after the status change was saved, so a failed save
				// leaves it to be checked again.
				this.overTimes.remove(sessionStruct.getId());
			}
		}
		// Step type 1 starts a session, 2 adds an intermediate step and 3 ends the session.
		if (sessionInfoStepType == 1) {
			// there is no running session, so add an sessionStruct and start
			// step
			if (sessionStruct == null || sessionStruct.getStatus() != 1) {
				// The new session is saved together with its first item (step 1) in one
				// transaction. It is marked successful only when both succeed, and endTransaction
				// in finally runs on every path.
				sessionStruct = new SessionStruct(sessionInfoName,
						token, 1, sessionInfoConfig);
				try {
					sessionDao.beginTransaction();
					ret = sessionDao.save(sessionStruct);
					if (ret) {
						ret = appendItem(sessionDao, sessionStruct,
								1,
								sessionInfoDurationInSec, labelKey, paramKeys, additionSessionValue,
								category, content);
						if (ret) {
							sessionDao.setTransactionSuccessful();
						} else {
							Log.e(logTag, "add sessionItem fail");
							return false;
						}
					} else {
						Log.e(logTag, "add sessionStruct fail");
						return false;
					}
				} catch (Exception e) {
					Log.e(logTag, "", e);
					return false;
				} finally {
					try {
						if (sessionDao.inTransaction()) {
							sessionDao.endTransaction();
						}
					} catch (Exception e) {
					}
				}
				return ret;

			} else {// there is a running session, append step item
				// When a session is already running, a repeated start is stored as an ordinary
				// step 2 item instead of opening a second session.
				ret = appendItem(sessionDao, sessionStruct,
						2, sessionInfoDurationInSec,
						labelKey, paramKeys, additionSessionValue, category, content);
				return ret;
			}

		} else if (sessionInfoStepType == 2) {
			// there is no running session, so drop
			if (sessionStruct == null) {
				// No session exists at all, so nothing is recorded and false is returned; a closed
				// session returns true below without writing.
				return false;

			} else if (sessionStruct.getStatus() >= 2) {
				return true;

			} else {
				// there is a running session, append step item
				ret = appendItem(sessionDao, sessionStruct,
						2, sessionInfoDurationInSec,
						labelKey, paramKeys, additionSessionValue, category, content);
				return ret;
			}

		} else if (sessionInfoStepType == 3) {
			// there is no running session, so drop
			if (sessionStruct == null) {
				return false;

			} else if (sessionStruct.getStatus() >= 2) {
				return true;

			} else {
				// The closing item (step 3) and the status change to 2 share one transaction, so
				// an end step is never stored without the session being marked finished.
				try {
					sessionDao.beginTransaction();
					ret = appendItem(sessionDao, sessionStruct,
							3,
							sessionInfoDurationInSec, labelKey, paramKeys, additionSessionValue, category,
							content);
					if (ret) {
						sessionStruct.setStatus(2);
						ret = sessionDao.save(sessionStruct);
						if (ret) {
							sessionDao.setTransactionSuccessful();
						} else {
							Log.e(logTag, "update sessionStruct fail");
							return false;
						}
					} else {
						Log.e(logTag, "add sessionStruct fail");
						return false;
					}
				} catch (Exception e) {
					Log.e(logTag, "", e);
					return false;
				} finally {
					try {
						if (sessionDao.inTransaction()) {
							sessionDao.endTransaction();
						}
					} catch (Exception e) {
					}
				}

				// appendItem has just set a deadline for this id, and it is removed again because
				// the session is no longer running.
				this.overTimes.remove(sessionStruct.getId());
				return ret;
			}

		} else {
			// Any other step type is reported and returns false, since ret is still false at this
			// point.
			WaApplication.getInstance().assertFail("error step");
			Log.e(logTag, "error step");
			return ret;
		}
	}

	// return false if not record
	private boolean appendItem(final SessionDao sessionDao,
			final SessionStruct sessionStruct, final int sessionStep,
			int durationInSec, final String labelKey, final List<String> paramKeys,
			final HashMap<String, String> additionSessionValue, final String category,
			final WaBodyBuilder content) {
		long id = sessionStruct.getId();
		int curTimeInSec = (int) (System.currentTimeMillis() / 1000);
		// When content is null the stored value is an empty string.
		String value = "";
		if (content != null) {
			HashMap<String, String> bodyMap = content.getWaBodyInstance().getBody();

			StringBuilder sb = new StringBuilder();

			// The value has the form category|ev_ct|ev_ac[|label] followed by `key=value pairs.
			// For example, category c, ev_ct x, ev_ac y, label z and param p=1 give "c|x|y|z`p=1".
			// A body key with no value appends the text "null".
			sb.append(category).append("|").append(bodyMap.get("ev_ct")).append("|").append(bodyMap.get("ev_ac"));
			if (labelKey != null) {
				sb.append("|").append(bodyMap.get(labelKey));
			}
			if (paramKeys != null) {
				for (String paramKey : paramKeys) {
					sb.append("`").append(paramKey).append("=").append(bodyMap.get(paramKey));
				}
			}

			// Session values from the body come first, then the additional values; within each
			// group the order follows HashMap iteration.
			HashMap<String, String> sessionValue = content.getWaBodyInstance().getSessionValue();
			if(sessionValue != null){
				Set<Map.Entry<String,String>> set = sessionValue.entrySet();
				for (Map.Entry<String,String> entry:set) {
					sb.append("`").append(entry.getKey()).append("=").append(entry.getValue());
				}
			}
			//SessionValue
			if (additionSessionValue != null) {
				Set<Map.Entry<String,String>> set = additionSessionValue.entrySet();
				for (Map.Entry<String,String> entry:set) {
					sb.append("`").append(entry.getKey()).append("=").append(entry.getValue());
				}
			}
			value = sb.toString();
		}

		byte[] srcArray;
		try {
			srcArray = value.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "", e);
			WaApplication.getInstance().assertFail(e.toString());
			return false;
		}
		byte[] dstArray = null;
		try {
			// If encoding throws, dstArray stays null and the item is still stored with a null
			// value.
			dstArray = WaApplication.getInstance().sessionDataEncode(srcArray);
		} catch (Exception e) {
			Log.e(logTag, "", e);
			WaApplication.getInstance().assertFail(e.toString());
		}
		WaEntry.IWaTester waTester = WaConfig.getWaTester();
		if (waTester != null) {
			// Plaintext step details are logged only when a tester is configured.
			Log.d("wasession", "node -> id=" + sessionStruct.getId() + ", name=" + sessionStruct.getName() + ", token=" + sessionStruct.getToken() + ", config=" + sessionStruct.getConfig() + ", step=" + sessionStep + ", value=" + value);
		}
		SessionItem sessionItem = new SessionItem(
				sessionStruct, dstArray, sessionStep, curTimeInSec,
				durationInSec);
		boolean ret = sessionDao.addItem(sessionItem);
		if (ret) {
			// The item is added to the in-memory list only after the database insert succeeds, so
			// the list matches what is stored.
			ret = sessionStruct.getSessionItems().add(sessionItem);
		} else {
			Log.e(logTag, "add sessionItem fail");
		}
		// The deadline moves to now plus this step's duration even when the insert failed.
		this.overTimes.put(id, curTimeInSec + durationInSec);
		return ret;
	}

	/**
	 * 0 means no known deadline, and doTrigger then skips the expiry check.
	 */
	private int getOverTime(long id) {
		Integer ret = this.overTimes.get(id);
		return ret == null ? 0 : ret;
	}

	 private void flushFinishedSessions(final SessionDao sessionDao,
	 		int[] outLostCount, int[] outLostSize) {
		 List<SessionStruct> finishedSessionStructs = null;
		 SessionWriter writerStruct = null;
		 try {
			 	finishedSessionStructs = sessionDao.getFinishedSessions();
			 	writerStruct = new SessionWriter();
			 	for (SessionStruct sessionStruct : finishedSessionStructs) {
	 				// Only status 2 sessions are processed, and each is set to 3 before the level
	 				// check, so a session dropped because its level is full is also marked as
	 				// handled.
	 				if (sessionStruct.getStatus() == 2) {
	 					sessionStruct.setStatus(3);
	 					int level = WaConfig.getSessionLevel(sessionStruct.getName());
	 					String name = sessionStruct.getName();
						String id = String.valueOf(sessionStruct.getId());
						List<SessionItem> items = sessionStruct.getSessionItems();
	 					if (writerStruct.isLevelFull(level)) {
	 						int size = items.size();
	 						Log.e(logTag, "size = " + size + ", level = " + level, new Throwable());
	 						// Lost size counts the dropped session's items, not bytes.
	 						outLostCount[0] += 1;
	 						outLostSize[0] += size;
	 						continue;
	 					}
						 //一行数据，生成规则：固定字段＋sessionValue＋addtionSessionValue
	 					String statLineHead = "lt" + "=" + "session" + "`" 
	 								+ "seid" + "=" + id + "`"
	 								+ "sename" + "=" + name + "`"
	 								+ "action" + "=";
	 					// Each item becomes one line: the fixed head above followed by the item's
	 					// decoded value.
	 					writerStruct.writeItems(level, items, statLineHead);
	 				}
	         	}
	 		} catch (Exception e) {
	 			Log.e(logTag, "", e);
	 			WaApplication.getInstance().assertFail(e.getMessage());
	 		} finally {
	         	if (writerStruct != null) {
	         		try {
	 					// Closing the buffered writers pushes their pending characters into the
	 					// byte streams. It has to happen before flushToFiles reads them, and a
	 					// ByteArrayOutputStream can still be read after it is closed.
	 					writerStruct.closeStreams();
	 				} catch (IOException e) {
	 					Log.e("gzm_wa_WaCache", "", e);
	 				}	
	         	}
		 	}
	    	// A null writer means the finished sessions could not be read or the writer could not
	    	// be built, so nothing is saved, flushed or deleted.
	    	if (writerStruct != null) {
	        	// This persists the status 3 values set in the loop above.
	        	sessionDao.save(finishedSessionStructs);
	        	int totalLineCount = 0;
	        	for (int count : writerStruct.itemCounts) {
	        		totalLineCount += count;
	        	}
	        	int totalFileSize = 0;// byte size
	        	try {
	        		totalFileSize = writerStruct.flushToFiles();
				} catch (Exception e) {
					Log.e(logTag, "", e);
					WaApplication.getInstance().assertFail(e.getMessage());
				}
	        	// Two persistent counters grow by the number of lines written and the number of
	        	// file bytes, unless self-statistics are disabled.
	        	if (!WaConfig.isDisableWaSelfStat()) {
	        		WaSettingProvider.getInstatnce().increaseLongValue(
	        			"E5FFFDF082B7E88B73195E0ED684035D", totalLineCount, null);
	        		WaSettingProvider.getInstatnce().increaseLongValue(
	        			"1114AA5B512B55CECADDF881C655BFA4", totalFileSize, null);
	        	}
	        	// Deadlines are rebuilt from the database before sessions returned by
	        	// getUploadingSessions are deleted.
	        	refreshOverTimes();
	        	List<SessionStruct> uploadingSessionStructs = sessionDao.getUploadingSessions();
	        	sessionDao.delete(uploadingSessionStructs);
	    	}
	 }

	 /**
	  * The deadline table is rebuilt from running sessions, and any running session whose deadline
	  * has passed or is unknown is closed.
	  */
	 private void refreshOverTimes(){
		 SessionDao sessionDao = SessionDao.getInstance();
		 try {
			sessionDao.beginTransaction();
			List<SessionStruct> runningSessionStructs = SessionDao.getInstance().getRunningSessions();
			Hashtable<Long, Integer> overTimes = new Hashtable<Long, Integer>();
			loadOverTimes(runningSessionStructs, overTimes);

			int curTimeS = (int) (System.currentTimeMillis() / 1000);
			for (SessionStruct sessionStruct : runningSessionStructs) {
				Long id = sessionStruct.getId();
				Integer value = overTimes.get(id);
				// A session is kept while now <= deadline, so with a deadline of 1060 it stays
				// open at 1060 and closes at 1061. A -1 deadline (no items) always closes it.
				if(value != null
						&& curTimeS <= value){
					continue;
				}
				boolean isRemoveOvertime = (sessionStruct.getConfig() & 1) > 0;
				if (isRemoveOvertime) {
					sessionStruct.setStatus(4);
				} else {
					sessionStruct.setStatus(2);
				}
				overTimes.remove(id);
			}
			
			boolean updateRet = sessionDao.save(runningSessionStructs);
			sessionDao.setTransactionSuccessful();
			// The new table replaces the old one only if saving the changed statuses succeeded.
			if (updateRet) {
				this.overTimes = overTimes;
			}
		 } catch(Exception e) {
			
		 } finally {
			 try {
				if (sessionDao.inTransaction()) {
				    sessionDao.endTransaction();
				}
			 } catch (Exception e) {}
		 }
	 }

	private static class SessionWriter {
		/**
		 * Maps each level in WaConfig.LEVELS to its slot in the parallel arrays below.
		 */
		private HashMap<Integer, Integer> levelIndex;
		/**
		 * One timestamp per writer, so all files produced by one flush share it in their names.
		 */
		private long createTime;
		private int[] levels;
		private int[] itemCounts;
		private int[] maxLineCounts;
		private ByteArrayOutputStream[] byteStreams;
		private OutputStreamWriter[] charWriters;
		private BufferedWriter[] bufWriters;

		/**
		 * Each level gets a chain of BufferedWriter, a UTF-8 OutputStreamWriter and an in-memory
		 * byte stream, plus a line limit taken from WaConfig.
		 */
		public SessionWriter() throws UnsupportedEncodingException {
			this.levelIndex = new HashMap<Integer, Integer>();
			this.createTime = System.currentTimeMillis();
			this.levels = WaConfig.LEVELS;

			final int len = this.levels.length;
			this.itemCounts = new int[len];
			this.maxLineCounts = new int[len];
			this.byteStreams = new ByteArrayOutputStream[len];
			this.charWriters = new OutputStreamWriter[len];
			this.bufWriters = new BufferedWriter[len];
			for (int i = 0; i < len; ++i) {
				this.levelIndex.put(this.levels[i], i);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
						byteArrayOutputStream, "utf-8");
				BufferedWriter bufferedWriter = new BufferedWriter(
						outputStreamWriter);
				this.itemCounts[i] = 0;
				this.maxLineCounts[i] = WaConfig.getMaxLineCount(this.levels[i]);
				this.byteStreams[i] = byteArrayOutputStream;
				this.charWriters[i] = outputStreamWriter;
				this.bufWriters[i] = bufferedWriter;
			}
		}

		public void closeStreams() throws IOException {
			final int len = this.levels.length;
			for (int i = 0; i < len; ++i) {
				if (this.bufWriters[i] != null) {
					this.bufWriters[i].close();
				}
				if (this.charWriters[i] != null) {
					this.charWriters[i].close();
				}
				if (this.byteStreams[i] != null) {
					this.byteStreams[i].close();
				}
			}
		}

		/**
		 * Uses > rather than >=, so a level keeps accepting whole sessions while its count is at
		 * or below the limit. With a limit of 100 and 95 lines, a 10-item session brings it to 105
		 * and the next session is dropped.
		 */
		public boolean isLevelFull(int level) {
			Integer i = this.levelIndex.get(level);
			return this.itemCounts[i] > this.maxLineCounts[i];
		}

		public void writeItems(int level, List<SessionItem> items, String statLineHead)
				throws IOException {
			Integer i = this.levelIndex.get(level);
			// The count grows by the whole session before writing, so one session can take a level
			// past its limit.
			this.itemCounts[i] += items.size();
			BufferedWriter writer = this.bufWriters[i];
			for (SessionItem item : items) {
				// The separator is written before each line, so every buffer starts with a line
				// break and has none at the end.
				writer.newLine();
				byte[] srcArray = item.getValue();
				byte[] dstArray = null;
				try {
					dstArray = WaApplication.getInstance()
							.sessionDataDecode(srcArray);
				} catch (Exception e) {
					Log.e(logTag, "", e);
					WaApplication.getInstance().assertFail(e.toString());
				}
				if (dstArray == null) {
					Log.e(logTag, "decode fail", new Throwable());
					WaApplication.getInstance().assertFail("decode fail");
					// A value that cannot be decoded is still written, as the text "null", so the
					// line count stays right.
					writer.write(statLineHead + "null");
				} else {
					String value = null;
					value = new String(dstArray, "utf-8");
					writer.write(statLineHead + value);
				}
			}
		}

		public int flushToFiles(){
			int totalFileSize = 0;
			final int len = this.levels.length;
			for (int i = 0; i < len; ++i) {
				byte[] data = this.byteStreams[i].toByteArray();

				// Levels with no data produce no file.
				if (data == null || data.length == 0) {
					continue;
				}
				if (data == null || data.length <= 0) {
					continue;
				}
				int level = this.levels[i];
				String fileName = WaModel.genSessionFileName(level, "session", this.createTime);
				String tmpFilePath = WaConfig.getSavePath() + "/" + fileName;
				File tmpFile = new File(tmpFilePath);
				// Data is first encoded into a temporary file under the save path and then renamed
				// into the level's directory. A failed encode skips that level, and bytes are
				// counted only when the rename succeeds.
				boolean encodeRet = WaApplication.getInstance().encodeData2File(data, tmpFile);
				if (!encodeRet) {
					Log.e(logTag, "encodeData2File fail");
					continue;
				}
				String path = WaModel.genDirsPath(level);
				String filePath = path + "/" + fileName;
				File file = new File(filePath);
				boolean rs = tmpFile.renameTo(file);
				if (rs) {
					totalFileSize += file.length();
				}
			}
			return totalFileSize;
		}
	}

	private static class SessionListener implements
			WaEntry.WaListenerInterface {

		/**
		 * One-element arrays, so flushFinishedSessions can add to them as output parameters.
		 */
		private int[] lostCounts;
		private int[] lostSizes;

		SessionListener() {
			this.lostCounts = new int[] { 0 };
			this.lostSizes = new int[] { 0 };
		}

		@Override
		public void onInvoked(int type, String category,
				final WaEntry.WaListenerInterface.InvokeHelper invokeHelper) {
			// Type 1 resets the counters and flushes finished sessions. The counters keep their
			// values for a later type 2 call until the next type 1.
			if (type == 1) {
				this.lostCounts[0] = 0;
				this.lostSizes[0] = 0;
				SessionDao sessionDao = SessionDao.getInstance();
				SessionService.getInstance().flushFinishedSessions(sessionDao,
						this.lostCounts, this.lostSizes);

			} else if(type == 2) {
				// A loss line is added only when the helper has written data and at least one
				// session was dropped.
				if (!invokeHelper.isDataWrote()) {
					return;
				}
				if (this.lostCounts[0] != 0 || this.lostSizes[0] != 0) {
					String tm = String.valueOf(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date(System
							.currentTimeMillis())));
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("tm", tm);
					// sv_lostsec holds the number of dropped sessions and sv_lostses the number of
					// their items.
					hashMap.put("sv_lostsec", String.valueOf(this.lostCounts[0]));
					hashMap.put("sv_lostses", String.valueOf(this.lostSizes[0]));
					invokeHelper.writeLine(hashMap);
				}
			}
		}
	}
}
