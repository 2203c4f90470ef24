package ru.valdania.valdania;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request body built by the screens ("type=N&&key=value&&...") to the app's server as a
 * POST and returns the body of the reply.
 */
public class HttpConection {
	static String SERVER_URL = "http://127.0.0.1:8080/";  // адрес сервера приложения

	/**
	 * Returns "Server does not respond" when the server can't be reached or doesn't answer.
	 */
	public String getDataFromServer(String data) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; )
				reply.write(buffer, 0, n);
			in.close();
			return reply.toString("UTF-8");
		}
		catch (IOException e) {
			return "Server does not respond";
		}
	}
}
