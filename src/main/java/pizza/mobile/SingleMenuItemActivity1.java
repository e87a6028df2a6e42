/*
 * Shows a pizzeria's details from string intent extras, using the single_list_item1 layout. Its
 * buttons open the web page, the favourite pizzeria's menu, a phone call or the map, and each
 * reads the fields that onCreate filled. The picture is downloaded on a background task that
 * shares foto1, pDialog and bm with the activity, and the placeholder image is only set after the
 * download.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SingleMenuItemActivity1 extends Activity {
	String inizio,fine;
	String titolo,descrizione;
    String img,link,citta,org,tipo,ordine;  
	/**
	 * Both values stay 0.0 if the "lat" parse fails, because "lng" is parsed after it in the same
	 * try.
	 */
	double latitude,longitute;
	String id;
	ImageView foto1;
	ProgressDialog  pDialog;
	Bitmap bm;

private static final int MENUITEM_COMANDO_1 = 1;
private static final int MENUITEM_COMANDO_2 = 2;
private static final int MENUITEM_COMANDO_3 = 3;
private static final int MENUITEM_COMANDO_4 = 4;


       @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.single_list_item1);
		Intent in = getIntent();
		// Get values from previous intent
		titolo = in.getStringExtra("titolo");
		descrizione = in.getStringExtra("descrizione");
		inizio = in.getStringExtra("inizio");
		fine = in.getStringExtra("fine");
		img = in.getStringExtra("img");
		citta = in.getStringExtra("citta");
		link = in.getStringExtra("link");
		id = in.getStringExtra("id");
        // A missing extra makes parseDouble throw, and the empty catch leaves the coordinates at
        // 0.0.
        try {
		latitude = Double.parseDouble(in.getStringExtra("lat"));
		longitute = Double.parseDouble(in.getStringExtra("lng"));
		}catch (Exception e) {}
	 
		TextView lbltitolo = (TextView) findViewById(R.id.titolo);
		TextView lbldescrizione = (TextView) findViewById(R.id.descrizione);
		TextView lblorg = (TextView) findViewById(R.id.org);
		TextView lblcitta = (TextView) findViewById(R.id.citta);
		TextView lblinizio = (TextView) findViewById(R.id.inizio);
		TextView lblfine = (TextView) findViewById(R.id.fine);
		TextView lblda = (TextView) findViewById(R.id.da);
		TextView lblal = (TextView) findViewById(R.id.al);
		 
		lbltitolo.setText(titolo);
		lbldescrizione.setText(descrizione);
		lblinizio.setText(inizio);
		lblfine.setText(fine);
		lblcitta.setText(citta);
	
		//carico l'immagine in background
		
		   new connessionesingolo().execute();

        }

/**
 * Sends the link and the origin coordinates as strings, e.g. "0.0" when parsing failed.
 */
public void web(View v)
{
        Intent i = new Intent(getApplicationContext(), visualizza.class);
        i.putExtra("link", link);
        i.putExtra("lat", Double.toString(latitude));
        i.putExtra("lng", Double.toString(longitute));
        startActivity(i);
}

public void lista(View v)
{
	    // "0" opens the menu of the favourite pizzeria.
	    Intent i = new Intent(getApplicationContext(), listaeventi.class);
	    i.putExtra("struttura", "0");
        startActivity(i);
}

/**
 * Dials the number held in inizio; if no activity handles it, the call is ignored without an
 * error.
 */
public void telefona(View v)
{
	try {  
        Intent callIntent = new Intent(Intent.ACTION_CALL);   
            callIntent.setData(Uri.parse("tel:" + inizio));   
        startActivity(callIntent);  }  
        catch (ActivityNotFoundException e) {  
        }
}

/**
 * Starts a new mappa screen instead of going back.
 */
public void home(View v)
{
	    Intent i = new Intent(getApplicationContext(), mappa.class);
        startActivity(i);
}

class connessionesingolo extends AsyncTask<String, String, String> {

	/**
	 * Before starting background thread Show Progress Dialog
	 * */
@Override
protected void onPreExecute() {
      super.onPreExecute();
      // Unlike SingleMenuItemActivity, no placeholder is set first, so the image view shows the
      // layout's own content until the download ends.
      pDialog = new ProgressDialog(SingleMenuItemActivity1.this);
	  pDialog.setMessage("Carico Immagine. Attendere...");
	  pDialog.setIndeterminate(false);
	  pDialog.setCancelable(true);
	  pDialog.show();
    }

	/**
	 * Downloads the image from img
	 * */
   protected String doInBackground(String... arg0) {
          try {
          // An I/O or URL failure is only printed and leaves bm unset.
          URL aurl = new URL(img);
          URLConnection conn = aurl.openConnection();
          conn.connect();
          InputStream is = conn.getInputStream();
          BufferedInputStream bis = new BufferedInputStream(is);
		  bm = BitmapFactory.decodeStream(bis);
		  bis.close();
		  is.close();
          } catch (MalformedURLException e) {
          e.printStackTrace();
          } catch (IOException e) {
          e.printStackTrace();
          }
		  return null;
	}

	/**
	 * After completing background task Dismiss the progress dialog
	 * **/
	@SuppressWarnings("deprecation")
	protected void onPostExecute(String file_url) {
	       // show the downloaded image, then dismiss the dialog
		    foto1 = (ImageView) findViewById(R.id.img1);
			// The downloaded bitmap is applied first and then replaced when the URL is short. A
			// 27-character img falls back to noimage_g, while 28 characters or more keeps bm.
			foto1.setImageBitmap(bm);
	        if (img.length() <= 27)
			{
			 	foto1 = (ImageView) findViewById(R.id.img1);
			 	foto1.setImageDrawable(getResources().getDrawable(R.drawable.noimage_g)); 
			}
			pDialog.dismiss();
	}

}
}
