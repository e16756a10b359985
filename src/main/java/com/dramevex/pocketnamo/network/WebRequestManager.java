/*
 * Downloads the body at the URL held in the server_url string resource and keeps it as text.
 * getJSONResponse returns null until a sendRequest call has completed. The key constants name the
 * fields of each list entry that SpeechServer writes.
 */
package com.dramevex.pocketnamo.network;

import android.content.Context;

import com.dramevex.pocketnamo.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebRequestManager {

	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String FILE_NAME = "file_name";
	public static final String FILE_SIZE = "file_size";

	Context context;
	String response;

	public WebRequestManager(Context context) {
		this.context = context;
	}

	public void sendRequest() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				context.getString(R.string.server_url)).openConnection();
		try {
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = input.read(buffer)) > 0)
				output.write(buffer, 0, length);
			// All bytes are collected before decoding, so a UTF-8 character split across two reads
			// stays whole. If an IOException escapes earlier, response keeps its previous value.
			response = output.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public String getJSONResponse() {
		return response;
	}
}
