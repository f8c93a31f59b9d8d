/*
 * Sends feedback and crash reports. Each call turns the SnapshotRequest into a form map, adds the
 * account and app keys, and starts a new thread. That thread POSTs the form to basePath plus the
 * WsConst path and parses the JSON answer into a FeedbackResponse. The callback, when given, runs
 * on that sending thread, and every failure reaches it as a response with status Error rather than
 * as an exception. Answers also drive the config's throttle: 429 and 503 start it, and any 2xx
 * stops it. Without setBasePath the URL begins with "null", so every request ends in an Error
 * response.
 */
package privelio.client.transport;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import privelio.client.Hint;
import privelio.client.Privelio;
import privelio.client.entities.FeedbackResponse;
import privelio.client.entities.SnapshotRequest;
import privelio.client.util.ConfigUtil;
import privelio.client.util.DebugUtil;
import privelio.client.util.HttpPostFormUtil;

/**
 * Posts feedback and crash reports to the server as url-encoded forms, each on a thread of its
 * own, and hands the server's JSON answer to the callback on that thread.
 */
public class PriveLioWebClient implements WsConst {

	private static final String TAG = "PriveLioWebClient";

	private final Context context;
	private final String accountKey;
	private final String appApiKey;
	private String basePath;
	private boolean logEnabled;
	private boolean debug;

	/**
	 * Receives the server's answer, or a response with status Error when there is none.
	 */
	public interface PrivelioCallback<T> {
		/**
		 * Called on the sending thread, not the UI thread; UI code must switch threads itself.
		 */
		void onWebClientReceivedResponse(T response);
	}

	private PriveLioWebClient(Context context, String accountKey, String appApiKey) {
		this.context = context;
		this.accountKey = accountKey;
		this.appApiKey = appApiKey;
	}

	/**
	 * Each call makes a new client with default settings; base path, logging and debug must be set
	 * on that instance.
	 */
	public static PriveLioWebClient get(Context context, String accountKey, String appApiKey) {
		return new PriveLioWebClient(context, accountKey, appApiKey);
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void sendFeedback(String email, String subject, String detail, Hint hint, SnapshotRequest report, PrivelioCallback<FeedbackResponse> callback) {
		Map<String, String> form = new HttpPostFormUtil().remapSnapshot(report);
		form.put("email", email);
		form.put("subject", subject);
		form.put("detail", detail);
		// hint must not be null; its enum constant name is what is sent.
		form.put("hint", hint.name());
		post(FEEDBACK_PATH, form, callback);
	}

	/**
	 * @return the thread that sends, for a caller that must wait for it
	 */
	public Thread sendCrashReport(SnapshotRequest report, PrivelioCallback<FeedbackResponse> callback) {
		// callback may be null, as the crash reporter passes it; the answer is then dropped.
		return post(CRASH_PATH, new HttpPostFormUtil().remapSnapshot(report), callback);
	}

	private Thread post(final String path, final Map<String, String> form, final PrivelioCallback<FeedbackResponse> callback) {
		// Written into the caller's map, so they replace any snapshot fields with the same names.
		form.put("accountKey", accountKey);
		form.put("appKey", appApiKey);
		if (debug) {
			DebugUtil.dumpMap(form);
		}
		Thread sender = new Thread(new Runnable() {
			@Override
			public void run() {
				FeedbackResponse response = request(path, form);
				if (callback != null) {
					callback.onWebClientReceivedResponse(response);
				}
			}
		}, TAG);
		// Started before it is returned, so a caller can join it at once.
		sender.start();
		return sender;
	}

	private FeedbackResponse request(String path, Map<String, String> form) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : form.entrySet()) {
				// Null values are left out instead of being sent empty; pairs follow the map's
				// iteration order, joined by '&', for example {a=1, b=null, c=x y} gives
				// a=1&c=x+y.
				if (field.getValue() != null) {
					body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(basePath + path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			if (logEnabled) {
				Privelio.getLogger().d(TAG, "POST " + basePath + path + " -> " + status);
			}
			// 429 and 503 start the throttle and 2xx stops it; other codes leave it as it was.
			if (status == 429 || status == 503) {
				ConfigUtil.startHttpStatusThrottle((Application) context.getApplicationContext());
			} else if (status >= 200 && status < 300) {
				ConfigUtil.stopHttpStatusThrottle((Application) context.getApplicationContext());
			}
			// Codes of 400 and up are read from the error stream, which may be null; read then
			// returns "", and the result is an Error response that names the status.
			String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			connection.disconnect();
			if (text.isEmpty()) {
				return new FeedbackResponse(FeedbackResponse.Status.Error, "HTTP " + status + " without a body");
			}
			// A body that is not JSON throws JsonParseException, which is caught below; a JSON
			// body without a recognised status leaves status null and is reported as Error with
			// the text.
			FeedbackResponse response = new Gson().fromJson(text, FeedbackResponse.class);
			if (response == null || response.getStatus() == null) {
				return new FeedbackResponse(FeedbackResponse.Status.Error, "Unreadable answer, HTTP " + status + ": " + text);
			}
			return response;
		} catch (IOException | JsonParseException e) {
			Privelio.getLogger().w(TAG, "Request to " + path + " failed", e);
			return new FeedbackResponse(FeedbackResponse.Status.Error, e.toString());
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read blocks until it gets at least one byte or reaches end of stream, so the loop stops
		// only at -1.
		for (int n; (n = in.read(buffer)) > 0; ) {
			text.write(buffer, 0, n);
		}
		in.close();
		// The body is decoded as UTF-8, whatever charset the server declares.
		return text.toString("UTF-8");
	}
}
