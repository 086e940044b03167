/*
 * Uploads a byte array with an HTTP POST and collects the response body as text. uploadImage wraps
 * upLoadFile and turns its boolean result into either the collected body or the string "error".
 * The target URL is the given path with m_data's "fileName" value appended, and no other map entry
 * is read.
 */
package com.example.wisdomhouse.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UploadUtil {
	private static final String TAG = "UploadUtil";

	public String uploadImage(String path, byte[] file,Map<String, Object> m_data) {
		StringBuffer res = new StringBuffer();
		String ret = "";
		// upLoadFile fills res line by line. On failure, any partly collected text is discarded.
		if (upLoadFile(path,file,m_data, res)) {
			ret = res.toString();
		} else {
			ret = "error";
		}
		return ret;
	}


	public boolean upLoadFile(String urlpath, byte[] file,Map<String, Object> m_data,
			StringBuffer res_value) {

		String BOUNDARY = "----WebKitFormBoundarydAriUnjRbDS2AxGA";
		String LINE_END = "\r\n";
		HttpURLConnection con = null;
		BufferedReader in = null;

		// For example, a path ending in /upload/ with fileName a.jpg posts to /upload/a.jpg. A
		// missing fileName throws here, outside the try, so the exception escapes instead of
		// returning false.
		urlpath += m_data.get("fileName").toString();
		
		try {
			URL url = new URL(urlpath);
			con = (HttpURLConnection) url.openConnection();

			
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + BOUNDARY);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(file,0,file.length);
			ds.writeBytes(LINE_END);
			ds.flush();
			// getResponseCode sends the request and reads the status. For an error status,
			// getInputStream then throws, which ends in the catch and returns false.
			Log.i(TAG, "ResponseCode----->" + con.getResponseCode());

		    in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			// Lines are appended without separators, so the response's line breaks are dropped.
			while (true) {
				String line = in.readLine();
				if (line == null) {
					break;
				} else {
					res_value.append(line);
				}
			}
			Log.i(TAG, "BufferedReader----->" + in.toString());
			ds.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Exception----->" + e.getMessage());
			return false;
		} finally {
			// Releases the connection and its streams, whether the upload worked or not.
			if (con != null) {
				con.disconnect();
			}
		}
		return true;
	}

}
