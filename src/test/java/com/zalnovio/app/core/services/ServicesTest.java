/*
 * Checks the service client against a local HTTP server. A hit-and-run request answers again from
 * its first response, while a forced network request sees data changed on the server. An override
 * URL is asked instead of the URL built from the key and params. An unknown key, a PNG body and a
 * stopped server each reach the fail callback.
 */
package com.zalnovio.app.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovio.app.AppTestBase;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;

public class ServicesTest extends AppTestBase {

	/**
	 * Sends one request with params {"id":"gadgets"} and no headers, then blocks in waitFor until
	 * a callback fills the one-slot array. The array lets the anonymous callback hand its value
	 * out: a JSONObject on success, or the message String on fail. Callers cast the result to the
	 * kind they expect.
	 */
	private Object call(IServices services, String key, String overrideUrl, IServices.ExecType type) throws Exception {
		final Object[] answer = new Object[1];
		services.executeService(key, new JSONObject().put("id", "gadgets"), new CallBack<JSONObject>() {
			public void success(JSONObject result) {
				answer[0] = result;
			}

			public void fail(String message) {
				answer[0] = message;
			}
		}, null, type, overrideUrl);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		return answer[0];
	}

	private String firstEntry(Object answer) throws Exception {
		// Reads data.entries[0].name, so a fail answer, which is a String, throws
		// ClassCastException here instead of comparing.
		return ((JSONObject) answer).getJSONObject("data").getJSONArray("entries").getJSONObject(0).getString("name");
	}

	@Test
	public void forceNetworkAsksAgainWhileHitAndRunAnswersFromTheSameRequest() throws Exception {
		Services services = new Services("http://localhost:" + server.getPort());
		assertEquals("Section A", firstEntry(call(services, "catalog", null, IServices.ExecType.HIT_AND_RUN_SILENT)));
		edit("catalogs/gadgets.json", "Section A", "Section Z");
		// Still Section A although the served file now says Section Z, so this hit-and-run call
		// did not reach the server for fresh data.
		assertEquals("Section A", firstEntry(call(services, "catalog", null, IServices.ExecType.HIT_AND_RUN_SILENT)));
		assertEquals("Section Z", firstEntry(call(services, "catalog", null, IServices.ExecType.FORCE_NETWORK)));
		// the override URL is asked instead of the one built from key and params
		String books = "http://localhost:" + server.getPort() + "/catalog?id=books";
		assertEquals("Book 1", firstEntry(call(services, "catalog", books, IServices.ExecType.FORCE_NETWORK)));
	}

	@Test
	public void errorsUnreadableAnswersAndAnUnreachableServiceEndInFail() throws Exception {
		Services services = new Services("http://localhost:" + server.getPort() + "/");
		// Each of the three calls must end in fail with a message; the String cast would throw if
		// a JSONObject came back.
		assertNotNull((String) call(services, "nothing", null, IServices.ExecType.FORCE_NETWORK));
		String image = "http://localhost:" + server.getPort() + "/images/red.png";
		// The server answers this path with 200 and PNG bytes, which cannot be parsed as a JSON
		// answer.
		assertNotNull((String) call(services, "catalog", image, IServices.ExecType.FORCE_NETWORK));
		server.stop();
		assertNotNull((String) call(services, "catalog", null, IServices.ExecType.FORCE_NETWORK));
	}
}
