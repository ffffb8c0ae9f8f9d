package ir.torbemex.hefzmozooi;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Sends a registration record to the registration server (R.string.register_url). */
public class DataService {
	/** Posts kham as UTF-8 text on a thread of its own, since the caller is the UI thread. */
	public DataService(Context context, final String kham) {
		final String url = context.getString(R.string.register_url);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(kham.getBytes("UTF-8"));
					out.close();
					Scanner answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
					Log.d("DataService", answer.hasNext() ? answer.next() : "");
					answer.close();
				} catch (Exception e) {
					Log.d("ExceptionInternet", "" + e.getMessage());
				}
			}
		}.start();
	}
}
