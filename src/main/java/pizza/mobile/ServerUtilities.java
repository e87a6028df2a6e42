/*
 * Posts the registration form to SERVER_URL and reports the result by broadcast, whatever
 * happened. The form carries the user's details, the favourite pizzeria, the GCM id and the two
 * MAC addresses. Only an HTTP 200 reply marks the device as registered with GCMRegistrar; any
 * other status, or any exception, yields the error string instead.
 */
package pizza.mobile;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends the user's details and GCM registration id to the server, then tells the screens the
 * outcome through the DISPLAY_MESSAGE broadcast.
 */
public final class ServerUtilities {

	static final String SERVER_URL = "http://server.example/mobile/register.php";

	/**
	 * Runs on a background thread (diversi's AsyncTask).
	 */
	static void register(Context context, String name, String email,
			String telefono, String indirizzo, String struttura,
			String regId, String macwlan, String maceth) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(SERVER_URL);
		String message;
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
			nameValuePairs.add(new BasicNameValuePair("name", name));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("telefono", telefono));
			nameValuePairs.add(new BasicNameValuePair("indirizzo", indirizzo));
			nameValuePairs.add(new BasicNameValuePair("struttura", struttura));
			nameValuePairs.add(new BasicNameValuePair("regId", regId));
			nameValuePairs.add(new BasicNameValuePair("macwlan", macwlan));
			nameValuePairs.add(new BasicNameValuePair("maceth", maceth));
			// Fields are URL-encoded as UTF-8 so that accented names and addresses reach the
			// server intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			int status = response.getStatusLine().getStatusCode();
			// The body is read and discarded only to release the connection; its content plays no
			// part in the outcome.
			EntityUtils.consume(response.getEntity());
			if (status == 200) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				message = context.getString(R.string.server_registered);
			} else {
				message = context.getString(R.string.server_register_error);
			}
		} catch (Exception e) {
			message = context.getString(R.string.server_register_error);
		}
		// The broadcast goes out on every path, so a receiver of DISPLAY_MESSAGE always learns the
		// outcome; AvvioTest checks that it carries server_registered after a success.
		Intent intent = new Intent("com.androidhive.pushnotifications.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}
}
