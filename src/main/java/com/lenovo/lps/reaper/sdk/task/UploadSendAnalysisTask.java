/*
 * Uploads stored analysis events once at least five are waiting. All pending events become lines
 * that are compressed, encrypted with a key from Crypto, checksummed with CRC32 and posted as
 * binary to the analysis URL. Events leave the store only when the post returns 200.
 * setAnalysisStore must be called before execute, which reads the store.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.store.AnalysisStore;
import com.lenovo.lps.reaper.sdk.http.HttpClient;
import com.lenovo.lps.reaper.sdk.http.HttpRequestBuilder;
import com.lenovo.lps.reaper.sdk.http.HttpResult;
import com.lenovo.lps.reaper.sdk.server.ServerConfig;
import com.lenovo.lps.reaper.sdk.util.Compressor;
import com.lenovo.lps.reaper.sdk.util.Crypto;
import com.lenovo.lps.reaper.sdk.util.DebugMode;

import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.CRC32;

public final class UploadSendAnalysisTask extends BaseTask {

	/**
	 * Cleared at the start of each buildPayload and then reused; 4096 is only its initial
	 * capacity.
	 */
	private static final StringBuilder sharedBuilder = new StringBuilder(4096);

	private static final CRC32 crc = new CRC32();

	private AnalysisStore analysisStore;

	public UploadSendAnalysisTask(boolean force) {
		super(force);
	}

	private int uploadAnalyses(Event[] pendingAnalyses) {
		int result = 0;

		// Null or empty input returns 0 without a request, which dispatchPending treats as nothing
		// sent.
		if (pendingAnalyses == null || pendingAnalyses.length == 0)
			return result;

		try {
			String payload = buildPayload(pendingAnalyses);
			sendPayload(payload.getBytes("UTF-8"));
			// The whole array counts, because sendPayload either succeeds for every event or
			// throws. Any exception leaves result at 0.
			result = pendingAnalyses.length;
			DebugMode.info("UploadSendAnalysisTask", (new StringBuilder(String
					.valueOf(result))).append(" analysis(s) send success!")
					.toString());
		} catch (Exception e) {
			DebugMode.logException("UploadSendAnalysisTask", "", e);
		}
		return result;
	}

	private void sendPayload(byte bytes[]) throws Exception {
		if (bytes == null || bytes.length == 0)
			throw new Exception("bytes empty!");

		// The order is compress, then encrypt with the first key, then checksum the encrypted
		// bytes, so the CRC header covers exactly the body sent. The second key goes out in a
		// header.
		byte[] compressBytes = Compressor.compress(bytes);
		String keys[] = Crypto.getKeys();
		byte[] encryptBytes = Crypto.encrypt(compressBytes, keys[0].getBytes("UTF-8"));
		crc.reset();
		crc.update(encryptBytes);
		try {
			HttpRequestBuilder httpRequest = new HttpRequestBuilder();
			httpRequest.setMethod(1);
			httpRequest.setConnectTimeout(ServerConfig.getInstance().getConnectTimeout());
			httpRequest.setReadTimeout(ServerConfig.getInstance().getReadTimeout());
			httpRequest.setUrl(new URL(SdkConfig.getInstance().getAnalysisUrl()));
			httpRequest.setContentType("binary/octet-stream");
			httpRequest.addHeader("keypreHead", keys[1]);
			httpRequest.addHeader("", String.valueOf(crc.getValue()));
			httpRequest.setBody(encryptBytes);
			HttpResult response = HttpClient.execute(httpRequest.build());
			int httpResponseCode = response.getStatusCode();
			// A non-200 status becomes an IOException, so uploadAnalyses returns 0 and nothing is
			// removed.
			if (httpResponseCode != 200) {
				throw new IOException("response is not ok! reponse code = "
						+ httpResponseCode);
			}
		} catch (UnknownHostException e) {
			// An unknown host is flagged in SdkConfig, then rethrown so the caller still sees the
			// failure.
			SdkConfig.getInstance().setUnknownHost(true);
			throw e;
		}
	}

	private String buildPayload(Event[] analyses) {
		String pid = SdkConfig.getInstance().getPid();
		String cid = SdkConfig.getInstance().getCid();
		String appKey = SdkConfig.getInstance().getAppKey();
		String analysisTemplate = "";
		sharedBuilder.delete(0, sharedBuilder.length());
		for (Event analysis : analyses) {
			// Each event yields one formatted line followed by a newline, so N events produce N
			// newline-terminated lines.
			String payload = String.format(analysisTemplate, pid, cid, appKey,
					analysis.getCategory(), analysis.getAction(), analysis.getLabel(), analysis.getValue(),
					analysis.getTimestamp(), analysis.getUniqueId(), analysis.getParams());
			sharedBuilder.append(payload);
			sharedBuilder.append("\n");
		}
		return sharedBuilder.toString();
	}

	private boolean hasEnoughAnalyses() {
		int number = analysisStore.getCount();
		// Fewer than five stored events skips the upload: with 4 stored, nothing is sent until a
		// later run.
		return number >= 5;
	}

	private void dispatchPending() {
		try {
			Event[] pendingAnalyses = analysisStore.getPending();
			int resultNumber = uploadAnalyses(pendingAnalyses);
			if (resultNumber == 0) {
				DebugMode.debug("UploadSendAnalysisTask",
						"no reported analysis.");
				return;
			} else
				analysisStore.remove(pendingAnalyses);
		} catch (Exception e) {
			DebugMode.error("UploadSendAnalysisTask",
					"some error occured when dispatch. " + e.getMessage());
		}
	}

	@Override
	protected void execute() {
		if (hasEnoughAnalyses()) {
			dispatchPending();
		} else {
			DebugMode.info("UploadSendAnalysisTask",
					"analysis number is not enough!");
		}
	}

	public void setAnalysisStore(AnalysisStore analysisStore) {
		this.analysisStore = analysisStore;
	}
}
