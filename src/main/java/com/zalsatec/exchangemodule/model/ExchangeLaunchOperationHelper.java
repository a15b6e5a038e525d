/*
 * Starts an exchange send for one or more files and reports the outcome through a toast and an
 * optional listener. getInstance lazily creates one shared helper that holds no state of its own.
 * launchExchangeRequest uses the single-file operation for a one-item list and the batch operation
 * for a longer list. It submits that operation to AsyncOperationEngine, and when the result
 * arrives it shows a toast before calling onSuccess or onError.
 */
package com.zalsatec.exchangemodule.model;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExchangeLaunchAO;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExchangeLaunchBatchAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeLaunchOperationHelper {

	private static ExchangeLaunchOperationHelper mInstance;

	private ExchangeLaunchOperationHelper() {
	}

	public static ExchangeLaunchOperationHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ExchangeLaunchOperationHelper();
		}
		return mInstance;
	}

	public interface OnExchangeLaunchOperationListener {
		void onSuccess();
		void onError();
	}

	public void launchExchangeRequest(List<FileEntity> mFileEntities, String send_id, String receiver, String approve_desc, OnExchangeLaunchOperationListener listener) {
		// An empty list matches neither branch, so nothing is submitted and neither callback runs.
		if (mFileEntities.size() == 1) {
			long neid = mFileEntities.get(0).neid;
			String nsid = mFileEntities.get(0).nsid;
			// neid is sent as its decimal string. Success shows a fixed string resource, while
			// failure shows the server's message, which optString turns into an empty string when
			// the key is missing.
			AsyncOperationEngine.submitOperation(new ExchangeLaunchAO(send_id, String.valueOf(neid), nsid, receiver, approve_desc, new ExchangeLaunchAO.OnExchangeLaunchListener() {
				@Override
				public void onExchangeLaunchResult(int code, JSONObject body) {
					if (code == 200) {
						ContextBase.getInstance().showToastShort(R.string.exchange_launch_successful);
						if (listener != null) {
							listener.onSuccess();
						}
					} else {
						String message = body.optString("message");
						ContextBase.getInstance().showToastShort(message);
						if (listener != null) {
							listener.onError();
						}
					}
				}
			}));
		} else if (mFileEntities.size() > 1) {
			Map<String, Object> itemMap = new HashMap<>();
			itemMap.put("send_id", send_id);
			JSONArray contentJsonArray = new JSONArray();
			JSONObject jsonObject;
			// Each entity becomes an object with neid and nsid. If a put throws, that entity is
			// left out and the batch still goes ahead with the rest.
			for (FileEntity entity : mFileEntities) {
				try {
					jsonObject = new JSONObject();
					jsonObject.put("neid", entity.neid);
					jsonObject.put("nsid", entity.nsid);
					contentJsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// content is sent as the array's JSON text rather than as a JSONArray, alongside
			// send_id, receiver and approve_desc.
			itemMap.put("content", contentJsonArray.toString());
			itemMap.put("receiver", receiver);
			itemMap.put("approve_desc", approve_desc);
			AsyncOperationEngine.submitOperation(new ExchangeLaunchBatchAO(itemMap, new ExchangeLaunchBatchAO.OnExchangeLaunchBatchListener() {
				@Override
				public void onExchangeLaunchBatch(int code, JSONObject body) {
					if (code == 200) {
						ContextBase.getInstance().showToastShort(R.string.exchange_launch_successful);
						if (listener != null) {
							listener.onSuccess();
						}
					} else {
						String message = body.optString("message");
						ContextBase.getInstance().showToastShort(message);
						if (listener != null) {
							listener.onError();
						}
					}
				}
			}));
		}
	}
}
