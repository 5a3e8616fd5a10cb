package com.zalnovio.app.core.services;

import java.util.Map;

import org.json.JSONObject;

/**
 * Runs requests against the content service.
 */
public interface IServices {

	public enum ExecType {
		/** Always asks the service. */
		FORCE_NETWORK,
		/** Answers from the response already held for the same request, if there is one. */
		HIT_AND_RUN_SILENT
	}

	/**
	 * @param serviceKey names the service, and with the params makes the request
	 * @param headers extra request headers, or null
	 * @param overrideUrl when not null, the URL asked instead of the one built from key and params
	 */
	void executeService(String serviceKey, JSONObject params, CallBack<JSONObject> callback,
			Map<String, String> headers, ExecType execType, String overrideUrl);
}
