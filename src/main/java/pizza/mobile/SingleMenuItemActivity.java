/*
 * Shows the details of one pizzeria passed in as string intent extras, fills the labels, and loads
 * its picture from the img URL on a background task. The buttons call web, lista, telefona,
 * preferito, home and itinere, and each of these reads the fields that onCreate filled, so they
 * depend on onCreate having run first. lista and itinere choose what to open from the ordine and
 * tipo codes. preferito stores the pizzeria as the favourite and, when online, starts diversi. The
 * image task shares foto1, pDialog and bm with the activity: the background step writes bm and the
 * UI step reads it.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class SingleMenuItemActivity extends Activity {
	   /**
	    * Created in preferito; the dialog's SI handler uses it, so it is only set once the
	    * favourite button has been pressed.
	    */
	   public DatabaseHandler db;
	   String inizio,fine,titolo,descrizione,tipo,ordine; 
       String img,link,citta,org,struttura,domicilio;  
	   /**
	    * Origin and destination coordinates parsed in onCreate; each one stays 0.0 when its parse
	    * does not run or fails.
	    */
	   double latitude,longitute,latitudedest,longitutedest;
	   String id;
	   ImageView foto1;
	   ProgressDialog  pDialog;
	   /**
	    * Written by the image task's background step and read by its UI step; it stays null if the
	    * download throws or cannot be decoded.
	    */
	   Bitmap bm;

      @Override
	  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.single_list_item);
		Intent in = getIntent();
		// Get values from previous intent
		titolo = in.getStringExtra("titolo");
		descrizione = in.getStringExtra("descrizione");
		inizio = in.getStringExtra("inizio");
		fine = in.getStringExtra("fine");
		img = in.getStringExtra("img");
		domicilio = in.getStringExtra("domicilio");
		citta = in.getStringExtra("citta");
		link = in.getStringExtra("link");
		tipo = in.getStringExtra("tipo");
		ordine = in.getStringExtra("ordine");
		id = in.getStringExtra("id");
		
        // The four parses run in order inside one try, so the first failure skips the rest. For
        // example, a missing "lat" extra makes parseDouble throw, and all four values stay 0.0; a
        // bad "latdest" keeps the origin but leaves both destination values at 0.0.
        try {
		latitude = Double.parseDouble(in.getStringExtra("lat"));
		longitute = Double.parseDouble(in.getStringExtra("lng"));
		
		latitudedest = Double.parseDouble(in.getStringExtra("latdest"));
		longitutedest = Double.parseDouble(in.getStringExtra("lngdest"));
		
		}catch (Exception e) {}
	 
		TextView lbltitolo = (TextView) findViewById(R.id.titolo);
		TextView lbldescrizione = (TextView) findViewById(R.id.descrizione);
		TextView lblorg = (TextView) findViewById(R.id.org);
		TextView lblcitta = (TextView) findViewById(R.id.citta);
		TextView lblinizio = (TextView) findViewById(R.id.inizio);
		TextView lblfine = (TextView) findViewById(R.id.fine);
		TextView lblda = (TextView) findViewById(R.id.da);
		TextView lblal = (TextView) findViewById(R.id.al);
		 
		// The title shows the id before the name, so id "12" and titolo "Da Mario" display as "12
		// Da Mario".
		lbltitolo.setText(id+" "+titolo);
		lbldescrizione.setText(descrizione);
		lblinizio.setText(inizio);
		lblfine.setText(fine);
		lblcitta.setText(citta);
	
		   ImageButton bt3 = (ImageButton) findViewById(R.id.button3);
		   bt3.setEnabled(true);
		   ImageButton bt4 = (ImageButton) findViewById(R.id.button4);
		   bt4.setEnabled(true);
		//carico l'immagine in background
		   new connessionesingolo().execute();
        }

/**
 * Opens visualizza with the link and the origin coordinates as strings, e.g. "0.0" when parsing
 * failed in onCreate.
 */
public void web(View v)
{
        Intent i = new Intent(getApplicationContext(), visualizza.class);
        i.putExtra("link", link);
        i.putExtra("lat", Double.toString(latitude));
        i.putExtra("lng", Double.toString(longitute));
        startActivity(i);
}

/**
 * The four checks are separate ifs, but ordine can match only one of them. "1" shows a toast; "2"
 * and "3" open listaeventi with the id, ordine and domicilio; "4" sends only the id and ordine.
 * Any other value does nothing.
 */
public void lista(View v)
{
	if(ordine.equals("1")){
 		Toast.makeText(getApplicationContext(), "La pizzeria non ha fornito un Menu", Toast.LENGTH_LONG).show();

	}
	if(ordine.equals("2")){
		Intent i = new Intent(getApplicationContext(), listaeventi.class);
		i.putExtra("struttura", id);
		i.putExtra("ordine", ordine);
		i.putExtra("domicilio", domicilio);
        startActivity(i);
   }
	if(ordine.equals("3")){
		Intent i = new Intent(getApplicationContext(), listaeventi.class);
		i.putExtra("struttura", id);
		i.putExtra("ordine", ordine);
		i.putExtra("domicilio", domicilio);
        startActivity(i);
		}
	if(ordine.equals("4")){
		Intent i = new Intent(getApplicationContext(), listaeventi.class);
		i.putExtra("struttura", id);
		i.putExtra("ordine", ordine);
        startActivity(i);
		}
}

/**
 * Calls the number held in inizio; if no activity handles the call intent, the exception is
 * swallowed and nothing happens.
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

public void preferito(View v)
{
	db = new DatabaseHandler(this);
    showSettingsAlert();
}

/**
 * Asks for confirmation. SI writes a Contact with key 1 and this pizzeria's id through
 * updateContactreg1, so only one favourite is kept, in record 1.
 */
public void showSettingsAlert()
{
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
	// Setting Dialog Title
	alertDialog.setTitle("Configurazione");
 
	// Setting Dialog Message
	alertDialog.setMessage("Vuoi che questa Pizzeria sia impostata come la tua preferita?");
 
	// Setting Positive "Yes" Btn
	alertDialog.setPositiveButton("SI",
            new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which)
				{
					       db.updateContactreg1(1, new Contact(1,id));
					       // The registration id and device id are read here, but their results
					       // are not stored.
					       ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					      		// Check if Internet present
					      		if (cd.isConnectingToInternet()) {
					      	        GCMRegistrar.getRegistrationId(SingleMenuItemActivity.this.getBaseContext());
					      	        Settings.Secure.getString(SingleMenuItemActivity.this.getBaseContext().getContentResolver(),
					      	                Settings.Secure.ANDROID_ID); 
					                String name = "vuoto";
					              	String email = "vuoto";
					          	    String number = "vuoto";
					          	    String indirizzo = "vuoto";
					          		      
					                // All four values are the fixed "vuoto", so this check passes,
					                // and diversi always opens whenever a connection was detected.
					                if(name.trim().length() > 0 && email.trim().length() > 0){
						              Intent i = new Intent(getApplicationContext(), diversi.class);
						              i.putExtra("telefono", number);
						              i.putExtra("name", name);
						              i.putExtra("email", email);
						              i.putExtra("indirizzo", indirizzo);
						              i.putExtra("struttura", id);
						              // Both mac extras are sent as the string "0".
						              i.putExtra("macwlan", "0");
						              i.putExtra("maceth", "0");
						              startActivity(i);
					                }
					      		
					      		}
	}
});
 
	// Setting Negative "NO" Btn
	alertDialog.setNegativeButton("NO",
		new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
	});
 
	// Showing Alert Message
	alertDialog.show();
	}

public void home(View view) {
	// Behaves like the back button, so the user returns to the screen that started this one.
	super.onBackPressed();
	}	

/**
 * A tipo of "3" blocks the route. Otherwise the route screen opens only if a location provider is
 * enabled; if none is, showSettingsAlert1 offers the location settings instead.
 */
public void itinere(View v)
{
	if(tipo.equals("3"))
	{
		Toast.makeText(getApplicationContext(), "Servizio percorso stradale non disponibile per questa Pizzeria", Toast.LENGTH_LONG).show();
	}
	
	else
		{
		boolean vero = isLocationServiceAvaiable(this);
		if (vero)
		{
		Intent i = new Intent(getApplicationContext(), mappaitinere.class);
        // The route screen gets descrizione as the address and every coordinate as a string, so a
        // failed parse sends "0.0".
        i.putExtra("indirizzo", descrizione);
        i.putExtra("latitude", String.valueOf(latitude));
        i.putExtra("longitute", String.valueOf(longitute));
        i.putExtra("latitudedest", String.valueOf(latitudedest));
        i.putExtra("longitutedest", String.valueOf(longitutedest));
        startActivity(i);
		}
  		else
  		{
			showSettingsAlert1();
  		}
		}	

}

/**
 * Returns true when the allowed-providers setting is neither null nor empty. For example,
 * "gps,network" gives true and "" gives false.
 */
public boolean isLocationServiceAvaiable(Context context)
{
    String provider = Settings.Secure.getString(
          context.getContentResolver(),
          Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    if (provider != null && !provider.equals(""))
          return true;
    else
          return false;
}
public void showSettingsAlert1(){
	
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
	// Setting Dialog Title
	alertDialog.setTitle("Geolocalizzazione");
 
	// Setting Dialog Message
	alertDialog.setMessage("Il servizio di posizione non è attivo, vuoi andare alla pagina di configurazione?");
 
	// On pressing Settings button
	alertDialog.setPositiveButton("Configura",
		new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog,int which)
	{
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    startActivity(intent);
	}
});
 
	// on pressing cancel button
	alertDialog.setNegativeButton("Cancel",
		new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            }
	});
 
	// Showing Alert Message
	alertDialog.show();
	
}
/**
 * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground between them
 * on a worker thread. That order is what lets bm be read safely after it is written.
 */
class connessionesingolo extends AsyncTask<String, String, String> {

	/**
	 * Before starting background thread Show Progress Dialog
	 * */
  @SuppressWarnings("deprecation")
@Override
protected void onPreExecute() {
      super.onPreExecute();
	  //prima mostro l'immagine predefinita
	  foto1 = (ImageView) findViewById(R.id.img1);
	  // Shows the placeholder image and a cancellable progress dialog while the download runs.
	  foto1.setImageDrawable(getResources().getDrawable(R.drawable.noimage_g));
      pDialog = new ProgressDialog(SingleMenuItemActivity.this);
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
          // Any failure while opening, connecting or reading is only printed, which leaves bm as
          // it was.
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
			foto1.setImageDrawable(getResources().getDrawable(R.drawable.noimage_g));
	        // The placeholder is kept for a URL of 23 characters or fewer; a URL of 24 or more
	        // replaces it with bm.
	        if (img.length() > 23){			
			foto1.setImageBitmap(bm);
			}
              pDialog.dismiss();
	}

}
}
