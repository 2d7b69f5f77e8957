/*
 * Buffers batch events in memory and, once 30 are held, serializes them with a fresh common header
 * to JSON. It then encrypts the JSON with a new random AES key, encrypts that key with RSA, and
 * hands both Base64 strings to ReportData as a "Tracks" record. On pause, the events still
 * buffered are written to shared preferences as a JSON array and cleared; on resume they are read
 * back and re-added one by one, which can itself trigger a send. init must supply the Context
 * before onPause or onResume, because both persistence paths use it.
 */
package com.galvafen.gamedata;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.model.BatchBaseModel;
import com.galvafen.gamedata.model.BatchDataModel;
import com.galvafen.gamedata.model.BatchEventModel;
import com.galvafen.gamedata.utils.encryption.Base64Utils;
import com.galvafen.gamedata.utils.encryption.EncrypTionUtil;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.StringUtil;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class BatchPerserveData {
	private BatchDataModel batchData;
	/**
	 * The buffer size at which addData tries a send; the 30th accepted event triggers it.
	 */
	private final int Maximum = 30;
	private Vector<BatchEventModel> datas;
	private Context mContent;

	private static BatchPerserveData perserveData;

	public static BatchPerserveData getInstance() {
		if (perserveData == null) {
			perserveData = new BatchPerserveData();
		}
		return perserveData;
	}

	public BatchPerserveData() {
		datas = new Vector<BatchEventModel>();
		batchData = new BatchDataModel();

	}

	private boolean isReport() {
		return datas.size() >= Maximum;
	}

	/**
	 * The argument is cast to BatchEventModel, so any other type throws ClassCastException. Events
	 * failing checkParams are dropped with a log. If the send fails, the buffer is kept, and
	 * because its size stays at 30 or more, every later accepted event retries the send.
	 */
	public void addData(Object data) {
		BatchEventModel batchEventModel = (BatchEventModel) data;
		boolean prams_right = batchEventModel.checkParams();
		if (!prams_right) {
			LogUtil.e("参数错误");
			return;
		}
		datas.add(batchEventModel);
		if (isReport()) {
			boolean isAddSuccess = addDataToReport();
			if (isAddSuccess) {
				datas.clear();
			}
		}
	}

	/**
	 * Returns true only when both the encrypted data and the encrypted key are non-empty and the
	 * record was handed to ReportData; any exception yields false. The buffer itself is set on
	 * batchData, and clearing it is left to addData.
	 */
	public boolean addDataToReport() {
		boolean isAddSuccess = false;
		try {
			batchData.setCommon(new BatchBaseModel());
			batchData.setData(datas);
			String datas;
			datas = JSON.toJSONString(batchData);

			// A new 16-character key is made for each batch; its RSA-encrypted form travels in
			// "secret" next to the data it protects.
			String secretKey = EncrypTionUtil.getSecretKey(16);
			String encryptData = aesEncryptBase64(datas, secretKey);
			String secret = rsaEncryptBase64(secretKey);
			if (!StringUtil.isEmpty(encryptData, secret)) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("ic", "Tracks");
				data.put("secret", secret);
				data.put("data", encryptData);
				ReportData.getInstance().addData(data);
				isAddSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAddSuccess;

	}

	/**
	 * Returns an empty string when encryption throws, which addDataToReport treats as a failed
	 * send.
	 */
	public String aesEncryptBase64(String data, String secretKey) {
		String secret = "";
		try {
			byte[] encrypt = EncrypTionUtil.encryptByAES(data, secretKey);
			secret = Base64Utils.encode(encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return secret;

	}

	public void init(Context content) {
		this.mContent = content;
	}

	public void onPause() {
		saveDataToLocal();
	}

	public void onResume() {
		readLocalData();
	}

	/**
	 * The default "[]" gives an empty list on first run. When parsing throws, the stored value is
	 * reset to "[]" so the same data is not parsed again. The stored value is left as is on
	 * success; the next saveDataToLocal overwrites it.
	 */
	public void readLocalData() {
		try {
			String localData = GalvaFenSharedPUtils.getString(mContent, "GalvaFenBatchLocalData", "[]");
			ArrayList<BatchEventModel> data = (ArrayList<BatchEventModel>) JSON.parseArray(localData, BatchEventModel.class);
			Iterator<BatchEventModel> it = data.iterator();
			while (it.hasNext()) {
				addData(it.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
			GalvaFenSharedPUtils.putString(mContent, "GalvaFenBatchLocalData", "[]");
		}

	}

	/**
	 * Returns an empty string on failure, which makes addDataToReport skip the send.
	 */
	public String rsaEncryptBase64(String secretKey) {
		String secret = "";
		try {
			byte[] key = EncrypTionUtil.encryptByRSAPublicKey(secretKey.getBytes(),
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5Z5t/8sZI6c8zLnKHrBwGj30Ifb+Z124l2z1/ZheUn6XCFVz5cwVpv8TH8Ls91w8tXohFuSYbaaCp2SGoiNEyFKDuJhJ8KSBMNKri7Oo+a2xQggJi3JxYjbB/lbDNgAUgsDbQl9LHrXasdt1HViXRNVrS6imDYAud1DsuL5uxelbHtahLQNG73Z70RvTjzJZsc8JjetTmtc2SnnIvBPHdr6sOghq8WO0DrjDLrNRTxjo2powZCEvMbLYPArgx+RsLe2hT1X70p5JB81d6bJ0DxTzIBJjjv3sHCcfQjGESQKNOdGaMCVTxcz1NlwUJw0fTWJW4jjqF+wM8AmQdGOZRwIDAQAB");
			secret = Base64Utils.encode(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return secret;

	}

	/**
	 * Overwrites the stored array with the current buffer, even when it is empty, then clears
	 * memory so each event is held in only one place.
	 */
	public void saveDataToLocal() {
		String toJSONString = JSON.toJSONString(datas);
		GalvaFenSharedPUtils.putString(mContent, "GalvaFenBatchLocalData", toJSONString);
		datas.clear();
	}
}
