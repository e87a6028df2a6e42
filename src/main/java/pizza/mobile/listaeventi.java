/*
 * Shows one pizzeria's product list, downloaded as XML, and lets the user filter it by category,
 * add items to a cart and go on to checkout. onCreate works out the structure id, builds the
 * request URL and starts Getlista. Getlista's onPostExecute parses every elemento node into
 * parallel arrays and row maps for LazyAdapter, fills the category spinner through allafine, then
 * calls vediamo. vediamo shows the list and starts trovaord, which fetches the phone number,
 * ordering mode and delivery flag that selezionapizza, showSettingsAlert and cassa read. The cart
 * lives in the static fields of variabili, which other screens share.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class listaeventi extends Activity {
	// XML node keys
	static final String KEY_SONG = "elemento"; // parent node
	
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_ORG = "org";
	static final String KEY_FINE = "fine";
	static final String KEY_CATEGO = "catego";
	/**
	 * Map key for the cons value; it is not final and gets "cons" only in onCreate, before
	 * Getlista starts, so parsing relies on onCreate having run first.
	 */
	static String KEY_CONS;
	static final String KEY_ARTIST = "citta";
	static final String KEY_DESC = "desc";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_LINK = "link";
	static final String KEY_TIPO = "tipo";
	static final String KEY_DURATION = "inizio";
	static int KEY_THUMB_STAR = 0;
	
	ListView list;
	LazyAdapter adapter;
	ProgressDialog pDialog;
	
	String URL="";
	String URL2="";
    ArrayList<HashMap<String, String>> songsList;
    /**
     * Parallel per-product arrays indexed by the position of the elemento node in the XML;
     * selezionapizza and ingredienti subtract one from a view's tag to index them.
     */
    String[] titololista;
    String[] desclista;
    String[] iniziolista;
    String[] finelista;
    String[] orglista;
    String[] cittalista;
    String[] imglista;
    String[] linklista;
    String[] conslista;
    String[] tipolista;
    String[] bottone;
    /**
     * Pizzeria id, sent to the server as idstr and as idpizza; the value "0" makes onCreate look
     * up the stored registration instead.
     */
    String struttura;
    String telefono;
    /**
     * "1" selects the request that also carries the GCM registration id, "0" the plain list
     * request.
     */
    String devoagg;
    String domicilio;
    String elencocatego;
    /**
     * Ordering mode: "1" offers a phone call, "2" and "3" enable the cart; first read from the
     * intent, then overwritten by trovaord.
     */
    String ordine;
    XMLParser parser;
    String xml;
    /**
     * 1 only when the background fetch and parse finished without an exception; onPostExecute
     * checks it.
     */
    int xmlcompletato;
    public DatabaseHandler db;
 
    AlertDialogManager alertcd = new AlertDialogManager();
	/**
	 * Becomes 1 once vediamo has shown the list; until then xmlrefresh ignores spinner selections.
	 */
	int iniziocra;
	/**
	 * Raw reply body of the trovaord request, split into fields in its onPostExecute.
	 */
	StringBuilder residuo;
	String prodotto;
	String prezzo;
	NodeList nl ;
	ConnectionDetector cd;
	ArrayAdapter<String> adapter1;
	String titolocerca;
	
	double lat;
	double lon;
	String address;
	
	String URL1 = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Without connectivity only an alert is shown and nothing is downloaded, so the arrays and
		// the progress dialog are never created.
		cd = new ConnectionDetector(getApplicationContext());
		
		if (!cd.isConnectingToInternet()) {
			alertcd.showAlertDialog(listaeventi.this, "Errore connessione internet ",
					"Connettersi ad internet per utilizzare il software", false);
		}
		else{
			iniziocra=0;
			devoagg = "0";
			Intent in = getIntent();
			struttura = in.getStringExtra("struttura");
			ordine = in.getStringExtra("ordine");
			domicilio = in.getStringExtra("domicilio");
			
			// A caller value of "0" means the id is read from the first stored registration, and
			// devoagg "1" makes the request carry the GCM registration id.
			if(struttura.equals("0")){ // se nn c e pizzeria vado in home
				devoagg = "1";
				db = new DatabaseHandler(this);
				int registrato = db.getContactsCount();
				
				// With no stored contact the id stays "0" and devoagg stays "1".
				if(registrato >0){
					Contact quanti = db.getreg(1);
					struttura = quanti.getStruttura();
					// A stored id that is also "0" sets variabili.errore to 1 and opens
					// MainActivity; execution still continues to the download below.
					if(struttura.equals("0")){
						devoagg = "0";
						variabili.errore = 1;
						Intent i = new Intent(getApplicationContext(),MainActivity.class);
						startActivity(i);
					}
				}
			}
			
			// Each visit starts with an empty cart: the counter and the "+title--inizio+" list in
			// variabili are reset.
			variabili.totpro = 0;
		
			variabili.lista = "";
			
			KEY_CONS = "cons";
			// lista riepilogo inizializza
	
			prodotto = "";
			variabili.lista = "";
			// Spinner entries build up as a dash-separated string whose first entry is the
			// placeholder Seleziona.
			elencocatego = "Seleziona-";
			
			if(devoagg.equals("1")){ // se e' la prima volta o se lo devo aggiornare
				
		        GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		        
		        GCMRegistrar.setRegisterOnServerLifespan(this, 5000);
		        // GCMRegistrar.register works asynchronously, so this id can still be empty the
		        // first time through.
		        final String regId = GCMRegistrar.getRegistrationId(this);
		        
		        URL = "http://www.ordini.example/applicazione/apppizza2.php?idstr="+struttura + "&devoagg="+ devoagg+"&regid="+regId;
		        
			}
			else{
				URL = "http://www.ordini.example/applicazione/apppizza1.php?idstr="+struttura;
			}
			
			 GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		        
		        GCMRegistrar.setRegisterOnServerLifespan(this, 5000);
			
			
		    // Getlista fetches from URL; its onPostExecute drives the rest of the setup.
		    new Getlista().execute();
			
		}
		
	}
	
	
	
	/**
	 * Called after every parse. It binds songsList to the ListView, closes the progress dialog,
	 * fetches the pizzeria details again through trovaord and enables category filtering. Because
	 * xmlrefresh also calls it, each category change sends another trovaord request.
	 */
	public void vediamo(){
		list=(ListView)findViewById(R.id.list);
        adapter=new LazyAdapter(listaeventi.this, songsList);        
        list.setAdapter(adapter);
        pDialog.dismiss();
        new trovaord().execute();		
        iniziocra = 1;
	}	
	/**
	 * Checks whether the secure setting that lists allowed location providers is non-null and
	 * non-empty; for example "gps,network" gives true.
	 */
	public boolean isLocationServiceAvaiable(Context context){

        String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if(provider != null && !provider.equals(""))

           return true;
        else
           return false;
    }
	
	
 
	
    /**
     * Used when ordine is "1": explains that online ordering is off and offers to phone the
     * pizzeria at telefono, the number trovaord parsed.
     */
    public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        
        // Setting Dialog Title
        alertDialog.setTitle("Informazione");
 
        // Setting Dialog Message
        alertDialog.setMessage("Funzione ecommerce non attiva per questa pizzeria, Se vuoi ordinare telefonicamente compongo il numero di telefono?");
 
        // On pressing SI button: call the pizzeria
        alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) { 
            try {
				// ACTION_CALL starts the call directly; if no activity handles it, the
				// ActivityNotFoundException is ignored and nothing happens.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				 callIntent.setData(Uri.parse("tel:" + telefono));
		            startActivity(callIntent);
			} catch (ActivityNotFoundException e) {
			}
            
            }
        });
        
        // on pressing cancel button
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                }
        });
 
        // Showing Alert Message
        alertDialog.show();
    }
	
	/**
	 * Click handler for a row's add button. With ordine "1" it offers a call; with "2" or "3" it
	 * either opens the detail screen for OFFERTA items or adds the product to the cart; any other
	 * value does nothing.
	 */
	public void selezionapizza(View v) {
		if(ordine.equals("1")){
			showSettingsAlert();
		}
		if(ordine.equals("3") || ordine.equals("2")){
		// The tag holds a one-based position, so the arrays are read at indice-1.
		int indice = Integer.parseInt(v.getTag().toString());
		// A first title of Nessun prodotto marks an empty menu, so nothing is added.
		if(titololista[0].equals("Nessun prodotto")){
			   Toast.makeText(getApplicationContext(), "Nessun prodotto da inserire nel carrello", Toast.LENGTH_LONG).show();
		}
	    else{
	    	
		// Items whose inizio was 999 were relabelled OFFERTA during parsing; they open the detail
		// screen instead of going into the cart.
		if(iniziolista[indice-1].equals("OFFERTA")){
			int position = indice-1;
			/*
			 * view singolo prodotto
			 */
			Intent in = new Intent(getApplicationContext(),
					 SingleMenuItemActivity1.class);
					 in.putExtra("titolo", titololista[position]);
					 // The nnn-to-newline conversion is written back into desclista, so later
					 // opens reuse the already converted text.
					 desclista[position] = desclista[position].replace("nnn", "\n");
					 // Encodes with the platform default charset and decodes the bytes as UTF-8
					 // before passing the description on.
					 String newString = new String(desclista[position].getBytes(), Charset.forName("UTF-8"));
					 in.putExtra("descrizione", newString);
					 in.putExtra("inizio", iniziolista[position]);
					 in.putExtra("fine", finelista[position]);
					 in.putExtra("img", imglista[position]);
					 in.putExtra("org", orglista[position]);
					 in.putExtra("citta", cittalista[position]);
					 in.putExtra("link", linklista[position]);
					 in.putExtra("tipo", tipolista[position]);
					 in.putExtra("lat", Double.toString(lat));
					 in.putExtra("lng", Double.toString(lon));
					 
					 startActivity(in);
				
		}
		else{
		/*
		 * aggiungiamo alla lista
		*/
		
		variabili.totpro = variabili.totpro + 1;
	
		TextView miot = (TextView) findViewById(R.id.textView1);
		miot.setText(" " + Integer.toString(variabili.totpro));
		// Each add appends one +title--inizio+ block; adding Margherita with inizio 5 to an empty
		// list gives +Margherita--5+, and a second add appends another block.
		variabili.lista= variabili.lista + "+" + titololista[indice-1]+ "--" + iniziolista[indice-1] +"+";

		  Toast.makeText(getApplicationContext(), titololista[indice-1] + "\nInserita nel carrello", Toast.LENGTH_SHORT).show();	
		               
		}
	    }
		}
	}
	/**
	 * Opens the detail screen for the tapped row, passing the raw description without the nnn
	 * conversion that selezionapizza applies.
	 */
	public void ingredienti(View view) {
		int position = Integer.parseInt(view.getTag().toString())-1;
		if(titololista[0].equals("Nessun prodotto")){
			   Toast.makeText(getApplicationContext(), "Nessun ingrediente da mostrare", Toast.LENGTH_LONG).show();
		}
		else{
			Intent in = new Intent(getApplicationContext(),
					 SingleMenuItemActivity1.class);
					 in.putExtra("titolo", titololista[position]);
					 in.putExtra("descrizione", desclista[position]);
					 in.putExtra("inizio", iniziolista[position]);
					 in.putExtra("fine", finelista[position]);
					 in.putExtra("img", imglista[position]);
					 in.putExtra("org", orglista[position]);
					 in.putExtra("citta", cittalista[position]);
					 in.putExtra("link", linklista[position]);	 
					 in.putExtra("tipo", tipolista[position]);
					 in.putExtra("lat", Double.toString(lat));
					 in.putExtra("lng", Double.toString(lon));
					
					 startActivity(in);
		}
	
	}

	/**
	 * Checkout needs at least one cart entry, then passes the structure id, phone, delivery flag
	 * and ordering mode to quantita; the cart contents travel through variabili.
	 */
	public void cassa(View v) {
		if(variabili.lista.equals("")){
			   Toast.makeText(getApplicationContext(), "Seleziona almeno un prodotto", Toast.LENGTH_LONG).show();
		}
		else{
		Intent i = new Intent(getApplicationContext(),
				quantita.class);
		i.putExtra("struttura", struttura);
		i.putExtra("telefono", telefono);
		i.putExtra("domicilio", domicilio);
		i.putExtra("ordine", ordine);
		
		
		startActivity(i);
		}

	}
	
	public void home(View v) {
		Intent i = new Intent(getApplicationContext(),
				MainActivity.class);
		
		startActivity(i);
	}
	
	
	/**
	 * Refreshes the cart counter on return, since other screens can change the shared
	 * variabili.totpro.
	 */
	public void onResume() {
		super.onResume();
		
		
		TextView miot = (TextView) findViewById(R.id.textView1);
		miot.setText(" " + Integer.toString(variabili.totpro));
		
		
	}
	
	
	
	/**
	 * readLine drops line terminators, so a multi-line body is joined without separators; the
	 * reader uses the platform default charset.
	 */
	private StringBuilder inputStreamToString(InputStream is) throws IOException {
	    String line = "";
	    StringBuilder total = new StringBuilder();
	    
	    // Wrap a BufferedReader around the InputStream
	    BufferedReader rd = new BufferedReader(new InputStreamReader(is));

	    // Read response until the end
	    while ((line = rd.readLine()) != null) { 
	        total.append(line); 
	    }
	    
	    // Return full string
	    return total;
	}
	
	/**
	 * Rebuilds the list from the cached xml string for the category in titolocerca. The arrays
	 * keep one slot per elemento node and slots of other categories stay null, while songsList
	 * holds only matching rows. It does nothing until the first vediamo has set iniziocra.
	 */
	public void xmlrefresh(){
        // rebuilds the list keeping only the products of the selected category
        if(iniziocra==1)
        {
         nl=parser.getDomElement(xml).getElementsByTagName(KEY_SONG);
        songsList = new ArrayList<HashMap<String, String>>();
        titololista = new String[nl.getLength()];
        titololista[0] = "";
        desclista = new String[nl.getLength()];
        iniziolista = new String[nl.getLength()];
        finelista = new String[nl.getLength()];
        imglista = new String[nl.getLength()];   
        orglista = new String[nl.getLength()];
        cittalista = new String[nl.getLength()];
        
        linklista = new String[nl.getLength()];
        conslista = new String[nl.getLength()];
        tipolista = new String[nl.getLength()];
        bottone = new String[nl.getLength()];
        for (int i = 0; i < nl.getLength(); i++) {
			   // creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(i);
				bottone[i] = "0";
				
				if(parser.getValue(e, KEY_CATEGO).equals(titolocerca)){
					map.put(KEY_ID, parser.getValue(e, KEY_ID));
					map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
					map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
					map.put(KEY_DURATION, parser.getValue(e, KEY_DURATION));
					map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
					map.put(KEY_CONS, parser.getValue(e, KEY_CONS));
					
					titololista[i] = parser.getValue(e, KEY_TITLE);
					desclista[i] = parser.getValue(e, KEY_DESC);
					iniziolista[i] = parser.getValue(e, KEY_DURATION);
					// Same 999-to-OFFERTA substitution as the first parse, applied here to the
					// array only.
					if(iniziolista[i].equals("999")){
						iniziolista[i] = "OFFERTA";
					}
					finelista[i] = parser.getValue(e, KEY_FINE);
					
					
					imglista[i] = parser.getValue(e, KEY_THUMB_URL);
					orglista[i] = parser.getValue(e, KEY_ORG);
					cittalista[i] = parser.getValue(e, KEY_ARTIST);
					linklista[i] = parser.getValue(e, KEY_LINK);
					
					conslista[i] = parser.getValue(e, KEY_CONS);
					
					tipolista[i] = parser.getValue(e, KEY_TIPO);
					
					// adding HashList to ArrayList
					songsList.add(map);
				}
        } 
         
        // Shows the filtered rows and starts another trovaord request.
        vediamo();
	}	
}
		
/**
 * Fills the category spinner from elencocatego and installs the listener that filters the list.
 */
public void allafine(){


	// split drops the trailing empty piece: Seleziona-Pizze-Bibite- gives Seleziona, Pizze and
	// Bibite.
	String[] separated = elencocatego.split("-");
	
	 Spinner spinner = (Spinner) findViewById(R.id.spinner1);

        spinner.setSelection(0);
        
        
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, separated);
        spinner.setAdapter(adapter1);
        //set listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Choosing Seleziona or a one-character entry leaves the list unchanged; any other
			// entry becomes titolocerca and filters the list through xmlrefresh.
			public void onItemSelected(
				     AdapterView<?> remote,
				     View view, int selezionato,
				     long id) {
				
				
				titolocerca = " ";
				
				String selectedf = (String) remote.getItemAtPosition(selezionato);
				if(selectedf.length()>1){
				titolocerca = selectedf;
				if(!titolocerca.equals("Seleziona")){
				xmlrefresh();
				}
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			});
}
	
	/**
	 * Fetches and parses the menu XML off the UI thread, then builds all lists in onPostExecute on
	 * the UI thread.
	 */
	class Getlista extends AsyncTask<String, String, String>	{
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog cannot be cancelled and blocks the screen until vediamo or an error path
			// dismisses it.
			pDialog = new ProgressDialog(listaeventi.this);		
		    pDialog.setMessage("Carico la Lista. Attendere...");
		    pDialog.setIndeterminate(false);
		    pDialog.setCancelable(false);
		    xmlcompletato = 0;
		    pDialog.show();
		}

		
		protected String doInBackground(String... arg0) {
				parser = new XMLParser();
		        
		        try{  
		        	// Set before fetching and reset by any exception, so 1 means the XML was
		        	// fetched and parsed.
		        	xmlcompletato=1;
		        	 // getting XML from URL
		            xml = parser.getXmlFromUrl(URL); 
		           
		            // getting DOM element
		            Document doc = parser.getDomElement(xml); 
		            
		            // nl is kept for onPostExecute, and xml stays cached for later category
		            // filtering in xmlrefresh.
		            nl  = doc.getElementsByTagName(KEY_SONG);
		        }
		        catch(Exception e){  
		        	xmlcompletato=0;
		    	}
		        
				return null;
		        }

		
		protected void onPostExecute(String file_url) {
		
			
			// Any failure, including an exception while building the lists, closes the dialog and
			// shows the connection toast.
			if(xmlcompletato == 1){
				try{
		         songsList = new ArrayList<HashMap<String, String>>();
		         titololista = new String[nl.getLength()];
		         // With zero elemento nodes this index is out of range, so an empty response also
		         // ends in the connection toast.
		         titololista[0] = "";
		         desclista = new String[nl.getLength()];
		         iniziolista = new String[nl.getLength()];
		         finelista = new String[nl.getLength()];
		         imglista = new String[nl.getLength()];   
		         orglista = new String[nl.getLength()];
		         cittalista = new String[nl.getLength()];
		         
		         linklista = new String[nl.getLength()];
		         conslista = new String[nl.getLength()];
		         tipolista = new String[nl.getLength()];
		         bottone = new String[nl.getLength()];
		        
		         for (int i = 0; i < nl.getLength(); i++) {
				   // creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					bottone[i] = "0";
					map.put(KEY_ID, parser.getValue(e, KEY_ID));
					map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
					map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
					// Substitutes OFFERTA here too, so the row map carries the same label as
					// iniziolista.
					String inizio = parser.getValue(e, KEY_DURATION);
					if(inizio.equals("999")){
						inizio="OFFERTA";
					}
					map.put(KEY_DURATION, inizio);
					map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
					map.put(KEY_CONS, parser.getValue(e, KEY_CONS));
					
					titololista[i] = parser.getValue(e, KEY_TITLE);
					desclista[i] = parser.getValue(e, KEY_DESC);
					iniziolista[i] = parser.getValue(e, KEY_DURATION);
					if(iniziolista[i].equals("999")){
						iniziolista[i]="OFFERTA";
					}
					finelista[i] = parser.getValue(e, KEY_FINE);
					
					
					imglista[i] = parser.getValue(e, KEY_THUMB_URL);
					orglista[i] = parser.getValue(e, KEY_ORG);
					cittalista[i] = parser.getValue(e, KEY_ARTIST);
					linklista[i] = parser.getValue(e, KEY_LINK);
					
					conslista[i] = parser.getValue(e, KEY_CONS);
					
					tipolista[i] = parser.getValue(e, KEY_TIPO);
					String miacate = parser.getValue(e, KEY_CATEGO);
					
					// collect each category once for the spinner
					if(!elencocatego.contains(miacate+"-")){
						elencocatego = elencocatego + miacate + "-";
					}
					
					// adding HashList to ArrayList
					songsList.add(map);
		        } 
		         
		        // Spinner first, then vediamo, which sets iniziocra so that later selections can
		        // filter.
		        allafine();	
			vediamo();
				}
				catch(Exception e){
					pDialog.dismiss();
					Toast.makeText(getApplicationContext(), "Connessione persa o assente", Toast.LENGTH_LONG).show();
				}
			}
			else{
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Connessione persa o assente", Toast.LENGTH_LONG).show();
			}
		}

		
	}
	
	
	
	/**
	 * Posts the pizzeria id to the server, keeps the raw reply, and then extracts the phone
	 * number, ordering mode and delivery flag from it.
	 */
	class trovaord extends AsyncTask<String, String, String>	{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			 URL1 = "http://www.ordini.example/applicazione/preferita.php";
		}

		
		protected String doInBackground(String... args) {
			HttpClient httpclient = new DefaultHttpClient();

			    	// Creo un client http 
	            HttpPost  httppost= new HttpPost (URL1);  
			    // Every exception is caught and residuo keeps its earlier value; the connection
			    // manager is shut down afterwards either way.
			    try {
			        // Aggiungo dati
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			        nameValuePairs.add(new BasicNameValuePair("idpizza", struttura));
			        
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			        // Eseguo la richiesta
			        HttpResponse response = httpclient.execute(httppost);
			        InputStream mia = response.getEntity().getContent();
			        
			        residuo = inputStreamToString(mia);
			    } catch (ClientProtocolException e) {
			    } catch (UnsupportedEncodingException e) {
			    	e.printStackTrace();
			    	
			    } catch (IOException e) {
			    	e.printStackTrace();
			    	
			    }
			httpclient.getConnectionManager().shutdown();
			
			return null;
		        }

		
		protected void onPostExecute(String file_url) {
			// fields of the response are separated by "--"
			try{
				// Fields are read by position: the first space-separated token of field 3 is the
				// phone number, field 7 the ordering mode and field 10 the delivery flag. A reply
				// with fewer than 11 fields, or no reply at all, ends in the catch and its toast.
				String[] miastr = residuo.toString().split("--");
				
			    String[] telex = miastr[3].split(" ");
			    telefono = telex[0];
			    ordine = miastr[7];
			    domicilio = miastr[10];
			}
			catch(Exception e){
				Toast.makeText(getApplicationContext(), "Connessione persa o assente", Toast.LENGTH_LONG).show();
			}
		}

		
	}
	
}
