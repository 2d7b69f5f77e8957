/*
 * Queries the host update service for hostname-to-IP records over one synchronous HTTP POST. The
 * request body is PROTOCOL_PREFIX followed by a pipe-separated segment per hostname. The reply
 * splits into underscore-separated hostname, IP and TTL records. The static update methods build a
 * HostUpdate, run the request on the calling thread and return it, so getResponse and getResult
 * hold the outcome. Every sent request is timed and reported to TenraiStat.
 */
package cn.uc.gamesdk.lib.network.tenrai.update;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.ok.OkHttpClientCreator;
import cn.uc.gamesdk.lib.network.tenrai.model.DnsRecord;
import cn.uc.gamesdk.lib.network.tenrai.stat.TenraiStat;
import cn.uc.gamesdk.lib.okhttp3.MediaType;
import cn.uc.gamesdk.lib.okhttp3.OkHttpClient;
import cn.uc.gamesdk.lib.okhttp3.Request;
import cn.uc.gamesdk.lib.okhttp3.RequestBody;
import cn.uc.gamesdk.lib.okhttp3.Response;
import cn.uc.gamesdk.utils.base.Check;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class HostUpdate {
    private static final String TAG = HostUpdate.class.getSimpleName();

    private static final long CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final long READ_TIMEOUT_MS = 5 * 1000;
    private static final String PROTOCOL_PREFIX = "505";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private TenraiResponse response;
    private List<DnsRecord> result;
    private UrlSelector urlSelector = null;

    public HostUpdate() {
        response = null;
        result = null;
        setUrlSelector(new TenraiUrlSelector());
    }

    /**
     * An empty or null map short-circuits with error code -1 and a null result, without any
     * network call. Otherwise all hosts' segments are joined into one body and sent as a single
     * request.
     */
    public static HostUpdate update(Map<String, List> domains) {
        HostUpdate updater = new HostUpdate();
        if (domains == null || domains.isEmpty()) {
            updater.response = TenraiResponse.makeErrorResponse(-1);
            updater.result = null;
            return updater;
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List> entry : domains.entrySet()) {
            String hostname = entry.getKey();
            List<String> failedList = entry.getValue();
            sb.append(updater.buildBody(hostname, failedList));
        }
        updater.request(domains.keySet(), sb.toString());
        return updater;
    }

    public static HostUpdate update(String domain, List<String> failedList) {
        HostUpdate updater = new HostUpdate();
        String body = updater.buildBody(domain, failedList);
        updater.request(Arrays.asList(domain), body);
        return updater;
    }

	public TenraiResponse getResponse() {
		return response;
	}

    public List<DnsRecord> getResult() {
        return result;
    }

	/**
	 * Blocks for up to the client's timeouts. On failure result is an empty list rather than null.
	 * The cost is measured and reported even when the request failed.
	 */
	private boolean request(Collection<String> domain, String reqBody) {
        long startTime = System.currentTimeMillis();

        String url = getUrl();
        // Because the prefix is always added, the body passed to syncPost is never empty; only an
        // empty URL triggers its -1 branch.
        final String body = PROTOCOL_PREFIX + reqBody;
        TenraiResponse resp = syncPost(url, body);
        List<DnsRecord> availableList = new ArrayList<DnsRecord>();
        if (resp.success()) {
            UCLog.debug(TAG, "update", "request succ, data=" + resp.getRespData());
            DnsRecordParser parser = new DnsRecordParser(resp.getRespData());
            Iterator<DnsRecord> recordIter = parser.iterator();
            while (recordIter.hasNext()) {
            	availableList.add(recordIter.next());
            }
        } else {
            UCLog.warn(TAG, "update", "request fail, code=" + resp.getCode());
        }

        long costTime = System.currentTimeMillis() - startTime;
        TenraiStat.updateStat(Arrays.toString(domain.toArray()), url, body, costTime, resp.getCode());

        response = resp;
        result = availableList;
        return response.success();
    }

    public void setUrlSelector(UrlSelector selector) {
        urlSelector = selector;
    }

    /**
     * Returns -1 without sending when the URL or body is empty, and -2 when execute throws
     * IOException. Any other outcome, including non-2xx replies, is whatever
     * TenraiResponse.makeResponse derives from the HTTP response.
     */
    private TenraiResponse syncPost(String url, String body) {
        UCLog.debug(TAG, "syncPost", "url=" + url + ", body=" + body);

        TenraiResponse response;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(body)) {
            RequestBody reqBody = RequestBody.create(MediaType.parse(FORM_CONTENT_TYPE), body);
            // A new client per call, with a 10 s connect timeout and a 5 s read timeout.
            OkHttpClient client = OkHttpClientCreator.create(CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
            Request req = new Request.Builder().url(url).post(reqBody).build();
            try {
                Response resp = client.newCall(req).execute();
                response = TenraiResponse.makeResponse(resp);
            } catch (IOException e) {
                response = TenraiResponse.makeErrorResponse(-2);
            }
        } else {
            UCLog.warn(TAG, "syncPost", "params error, url=" + url + ", body=" + body);
            response = TenraiResponse.makeErrorResponse(-1);
        }
        return response;
    }

    public String getUrl() {
        return urlSelector.getUrl();
    }

    private String buildBody(String domain, List<String> failedList) {
        TenraiConfig config = SystemConfig.instance().get(TenraiConfig.class);
    	int ipCount = config.ipCount;

        if (failedList != null && failedList.size() > ipCount) {
        	ipCount = failedList.size();
        }

        Iterator<String> failed = failedList == null ? null : failedList.iterator();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ipCount; i++) {
        	sb.append("|");
        	sb.append(domain);
        	if (failed != null && failed.hasNext()) {
        		sb.append("_").append(failed.next());
        	}
        }

        return sb.toString();
    }

    private static final class DnsRecordParser implements Iterable<DnsRecord> {
        private static final String RECORD_SEPARATOR = "\\|";
        private static final String FIELD_SEPARATOR = "_";
        private static final int FIELD_COUNT = 3;

        /**
         * Keeps records in response order.
         */
        private LinkedHashSet<DnsRecord> records; // 保证有序性

        public DnsRecordParser(String body) {
            Check.d(!TextUtils.isEmpty(body), "should not be empty");
            if (!TextUtils.isEmpty(body)) {
                // A body starting with "|" yields an empty first element, which parseRecord drops.
                String[] recordArray = body.split(RECORD_SEPARATOR);
                int length = recordArray.length;
                records = new LinkedHashSet<DnsRecord>(length);
                for (int i = 0; i < length; i++) {
                    DnsRecord record = parseRecord(recordArray[i]);
                    if (record != null) {
                        records.add(record);
                    }
                }
            }
        }

        private DnsRecord parseRecord(String record) {
            DnsRecord dnsRecord = null;
            if (!TextUtils.isEmpty(record)) {
                String[] parts = record.split(FIELD_SEPARATOR);
                if (parts.length == FIELD_COUNT) {
                    dnsRecord = new DnsRecord();
                    dnsRecord.hostname = parts[0];
                    dnsRecord.ip = parts[1];
                    dnsRecord.ttl = parts[2];
                }
            }
            return dnsRecord;
        }

        @Override
        public Iterator<DnsRecord> iterator() {
            // records stays null when the body was empty, so an empty iterator is returned
            // instead.
            return records != null ? records.iterator() : new ArrayList<DnsRecord>(0).iterator();
        }
    }

}
