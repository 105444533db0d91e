// Stand-in for the SK planet T store / OneStore in-app payment SDK (com.skplanet.dev.guide.helper):
// turns a payment answer's JSON body into a Response.
package com.skplanet.dev.guide.helper;

import com.skplanet.dev.guide.pdu.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConverterFactory {

	private static final Converter CONVERTER = new Converter();

	public static Converter getConverter() {
		return CONVERTER;
	}

	public static class Converter {

		/** Returns null when the body is not a payment answer. */
		public Response fromJson(String json) {
			try {
				JSONObject result = new JSONObject(json).getJSONObject("result");
				Response response = new Response();
				response.result = new Response.Result();
				response.result.code = result.getString("code");
				response.result.txid = result.optString("txid", null);
				response.result.receipt = result.optString("receipt", null);
				return response;
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
