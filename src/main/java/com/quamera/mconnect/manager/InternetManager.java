/*
 * Wraps HttpURLConnection for form posts, PDF checks and raw downloads. post builds and sends a
 * form-encoded body, readAll drains a reply stream, and every opened connection is disconnected in
 * a finally block. The constructor's url serves the two download methods, while commonPostData
 * takes its own url.
 */
package com.quamera.mconnect.manager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * HTTP calls to the mobile API. Failures are thrown to the caller.
 */
public class InternetManager {

	String url;

	public InternetManager(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Posts the name/value pairs form-encoded and returns the reply body; pairs with an empty
	 * name are left out.
	 */
	public String commonPostData(String url, String[] names, String[] values) throws Exception {
		HttpURLConnection connection = post(url, names, values);
		try {
			// getInputStream throws for an HTTP error status, so such replies reach the caller as
			// exceptions.
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * "000" when the PDF already lies in the folder, "101" when the server has it to fetch, else
	 * the server's result code.
	 */
	public String URLRequestDownloader(Context context, String folder, String fileName, String merchantId,
			String session, String invoiceId, String type) throws Exception {
		// type must be numeric text because it is parsed to choose FileCache's location; a file
		// already present skips the network.
		if (new FileCache(context, folder, Integer.parseInt(type)).getFileWithPdf(fileName).exists())
			return "000";
		HttpURLConnection connection = post(url, new String[] { "merchant_id", "session_tx", "invoice_id" },
				new String[] { merchantId, session, invoiceId });
		try {
			String contentType = connection.getContentType();
			// A PDF reply is not read here; only its content type is checked.
			if (contentType != null && contentType.startsWith("application/pdf"))
				return "101";
			// Any other reply is parsed as JSON, and its result field is returned, or an empty
			// string when absent.
			return new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8")).optString("result");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Saves what the URL serves to the folder's FileCache.getFile(url) and gives "000".
	 */
	public String URLRequestcache(Context context, String folder, String type) throws Exception {
		File file = new FileCache(context, folder, Integer.parseInt(type)).getFile(url);
		// A plain GET whose body is written whole, overwriting any earlier file for the same URL.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				os.write(readAll(connection.getInputStream()));
			} finally {
				os.close();
			}
		} finally {
			connection.disconnect();
		}
		return "000";
	}

	private HttpURLConnection post(String url, String[] names, String[] values) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			// Empty names are skipped: names {"", "a"} with values {"x", "1 2"} give the body
			// "a=1+2".
			if (names[i].length() == 0)
				continue;
			// Each pair after the first is joined with '&'.
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(names[i], "UTF-8")).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = connection.getOutputStream();
		os.write(body.toString().getBytes("UTF-8"));
		// Closing sends the body before the caller reads the response.
		os.close();
		return connection;
	}

	private byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		try {
			// Reads in 1024-byte chunks until end of stream; the stream is closed even if reading
			// fails.
			while ((count = is.read(buffer)) != -1)
				out.write(buffer, 0, count);
		} finally {
			is.close();
		}
		return out.toByteArray();
	}
}
