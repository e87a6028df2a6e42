/*
 * Opens a server page inside a WebView that keeps followed links in the app; the page depends on
 * the "evento" extra and on the pizzeria stored in row 1.
 */
package pizza.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the server's page of the favourite pizzeria (row 1) for the "evento" extra.
 */
public class interrogaserver extends Activity {

	public DatabaseHandler db;
	String struttura;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visualizza);
		String evento = getIntent().getStringExtra("evento");
		db = new DatabaseHandler(this);
		// With an empty table struttura stays null, and the URL then ends with idpizza=null.
		if (db.getContactsCount() > 0) {
			struttura = db.getreg(1).getStruttura();
		}
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://www.host.example/applicazione/interrogaserver.php?evento="
				+ evento + "&idpizza=" + struttura);
	}
}
