/*
 * Fetches a URL with GET and returns only the first line of the response body, or null on any I/O
 * failure.
 */
package com.ellatro.beans;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetConnection {

	public String getConnectionInfo(String path) {
		String ret = null;
		BufferedReader bu = null;
		InputStreamReader in = null;
		URL url = null;
		try {
			url = new URL(path);
			HttpURLConnection cn = (HttpURLConnection) url.openConnection();
			// Bounds only the connect phase, to 5000 ms.
			cn.setConnectTimeout(5000);
			cn.setRequestMethod("GET");
			in = new InputStreamReader(cn.getInputStream());
			bu = new BufferedReader(in);
			// Null if the body is empty, so ret stays null in that case too.
			String line = bu.readLine();
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdline========" + line);
			ret = line;
			bu.close();
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the BufferedReader also closes the wrapped reader, so in is closed
				// directly only when bu was never created.
				if (bu != null) {
					bu.close();
				} else if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
