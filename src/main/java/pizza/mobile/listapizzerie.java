/*
 * Android screen that downloads a list of pizzerias from a web service and shows it in a ListView.
 * It asks for nearby pizzerias by coordinates when the device position is known, and for the full
 * list otherwise. The position comes from GPS and network updates delivered to onLocationChanged
 * and from a last-known fix read in _getLocation, and a lat of -1 means there is no fix. Each load
 * runs Getlista, which fetches and parses XML off the main thread, then fills the adapter rows and
 * a set of parallel per-field arrays using the same index, so row clicks and tagged buttons can
 * build a detail Intent from a position. Button handlers reload the list by keyword, by a place
 * name geocoded in trovaindirizzo, or by the current position; a favourite is saved through
 * DatabaseHandler and, when online, the diversi screen opens.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class listapizzerie extends Activity implements   LocationListener{
	
	/**
	 * Created fresh in each Getlista background run and reused in onPostExecute to read child
	 * values, so both steps use the same parser.
	 */
	XMLParser parser;
	/**
	 * Only assigned "cons" in onCreate's connected branch; until then it is null and the "cons"
	 * entry of each row map goes under a null key.
	 */
	static String KEY_CONS ;
	LazyAdapter1 adapter;
	ArrayList<HashMap<String, String>> songsList;
	/**
	 * Parallel arrays, each reallocated to the node count on every successful load; index i in
	 * every array describes row i of songsList and therefore list position i.
	 */
	String[] desclista;
	String[] titololista;
	String[] cittalista;
	String[] artistalista;
	String[] linklista;
	String[] conslista;
	String[] finelista;
	String[] iniziolista;
	String[] imglista;
	String[] orglista;
	String[] tipolista;
	String[] codlista;
	String[] ordinelista;
	String[] domlista;
	
	/**
	 * Destination coordinates kept as the raw strings from the XML and passed on as the latdest
	 * and lngdest extras.
	 */
	String[] latdest;
	String[] londest;
	
	/**
	 * Tag names read from each XML element; KEY_SONG is the tag of one pizzeria node.
	 */
	static final String KEY_SONG = "elemento"; 
	static final String KEY_ID = "id"; 
	static final String KEY_TITLE = "title";
	static final String KEY_DESC = "desc";
	static final String KEY_FINE = "fine";
	static final String KEY_DURATION = "inizio";
	static final String KEY_LAT = "lat";
	static final String KEY_LON = "lng";
	static final String KEY_ARTIST = "citta";
	static final String KEY_LINK = "link";
	static final String KEY_TIPO = "tipo";
	static final String KEY_COD = "cod";
	static final String KEY_ORDINE= "ordine";
	static final String KEY_DOM= "domicilio";
	static final String KEY_ORG = "org";
	static final String KEY_THUMB_URL = "thumb_url";
	static int  KEY_THUMB_STAR =  0;
	/**
	 * Query address used by the next Getlista run; every reload path sets it just before calling
	 * execute().
	 */
	String URL =  "";
	ListView list;
	ProgressDialog pDialog;
	AlertDialogManager alertcd = new AlertDialogManager();
	ConnectionDetector cd;
	String position1;
	public DatabaseHandler db;
	double lat;
	double lon;
	/**
	 * Set to 1 before the download starts and reset to 0 by any exception, so onPostExecute can
	 * tell whether nl holds fresh data.
	 */
	int xmlcompletato;
	String address;
	NodeList nl;
	/**
	 * Stays null until _getLocation first runs, and onDestroy unregisters it only when it is set.
	 */
	LocationListener loc_listener;
	
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  


	  setContentView(R.layout.main1);

	  cd  = new ConnectionDetector(getApplicationContext());
	  
	    // Without a connection only the alert is shown; no location request is made and no list is
	    // loaded.
	    if (!cd.isConnectingToInternet()) {
		        // Internet Connection is not present
		        alertcd.showAlertDialog(this,
		                    "Errore connessione internet ",
		                    "Connettersi ad internet per utilizzare il software",
		                    false);
		    }
	    
	    else {
	    	
	
	KEY_CONS = "cons";
		
	// Returns false only when the allowed-providers setting is null or empty; the settings dialog
	// then offers configuration or the full list.
	boolean vero =	isLocationServiceAvaiable(this);
	if(!vero){
		
		showSettingsAlert();
		
	
	}
	else{
		// -1 marks a position that is not yet known
		lat = -1.0;
		
		xmlcompletato = 0;

		
		
		if(lat==-1.0){
	    // Registers this activity for GPS fixes at least 1000 ms apart, with no minimum distance.
	    // Fixes arrive later through onLocationChanged, so lat is still -1 immediately after this
	    // call.
	    LocationManager myManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    myManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,0, listapizzerie.this);
	    
	    
	      // lat is still -1 at this point, so the network provider is also registered, with a
	      // 10000 ms interval.
	      if(lat==-1.0){
		    LocationManager myManager1 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    myManager1.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,10000, 0, listapizzerie.this);
	     }
       // Falls back to the last known fix; _getLocation leaves lat at -1 when there is none.
       if(lat==-1.0){
		
			_getLocation();	
			
		}
		
		
		}
		   
		   // Example: a fix at 45.46, 9.19 gives the query lat=45.46&lon=9.19; with no fix the
		   // second branch asks for all pizzerias.
		   if(lat!=-1){
			   
			  
			  URL = "http://www.listing-service.example/applicazione/pizzeriecoord.php?lat="+lat+"&lon="+lon;
		   }
		 
		   if(lat==-1){
			   
			   
			   URL ="http://www.listing-service.example/applicazione/pizzerie.php";
		   }
	   // Loading starts straight away with whatever position is known now; later fixes do not
	   // reload the list until vicine or another reload runs.
	   new Getlista().execute();
	    }
	    }
	 }

/**
 * One list load. The main thread shows a dialog, a worker thread downloads the XML into nl, and
 * the main thread then builds the rows from nl.
 */
class Getlista extends AsyncTask<String, String, String> {

	/**
	   * Before starting background thread Show Progress Dialog
	   * */
	  @Override
	  protected void onPreExecute() {
	      super.onPreExecute();
	      // Each run creates a new dialog in the shared pDialog field, and the success and error
	      // paths of onPostExecute both dismiss it.
	      pDialog = new ProgressDialog(listapizzerie.this);
		    pDialog.setMessage("Carico la Lista. Attendere...");
		    pDialog.setIndeterminate(false);
		    pDialog.setCancelable(true);
		    pDialog.show();
	  }

	  /**
	   * Downloads the list from URL and collects its elements
	   * */
	  protected String doInBackground(String... args) {

	      parser = new XMLParser();
	      try {
	    	  // The flag is raised first, so a failure in any of the three steps below, including
	    	  // a null document, leaves it at 0 through the catch.
	    	  xmlcompletato = 1;
	    	  
	    	  
	    	  
	        String xml = parser.getXmlFromUrl(URL); 

	        Document doc = parser.getDomElement(xml);
	       
	          // The node list is kept in a field because onPostExecute runs later on the main
	          // thread and reads it from there.
	          nl = doc.getElementsByTagName(KEY_SONG);
	        
	      	  
	      } catch (Exception e) {
	    	  xmlcompletato = 0;
	      }
	      return null;
	  }

	  /**
	   * After completing background task fill the list, or dismiss the progress dialog on error
	   * **/
		@Override
	  protected void onPostExecute(String result) {
			 // On failure the previous arrays and adapter stay untouched and only a toast is
			 // shown.
			 if(xmlcompletato==1) {
				 
				 try {
	 	    	
					 		songsList = new ArrayList<HashMap<String, String>>();
	 						        
					 		 // Every array gets the same length as nl; with zero elements they are
					 		 // all empty and the list shows no rows.
					 		 desclista = new String[nl.getLength()];
							 
	 					   titololista = new String[nl.getLength()];
	 					   artistalista = new String[nl.getLength()];
	 					  codlista = new String[nl.getLength()];
	 					 ordinelista = new String[nl.getLength()];
	 					domlista = new String[nl.getLength()];
	 					   iniziolista = new String[nl.getLength()];
							  finelista = new String[nl.getLength()];
							   imglista = new String[nl.getLength()];
								  orglista = new String[nl.getLength()];
									cittalista = new String[nl.getLength()];
								linklista = new String[nl.getLength()];
								
								conslista = new String[nl.getLength()];
								tipolista = new String[nl.getLength()];
								
								latdest = new String[nl.getLength()];
								londest = new String[nl.getLength()];
	    	 
	    	// looping through all <elemento> nodes
		    for (int i = 0; i < nl.getLength(); i++) {
		        // creating new HashMap
		        HashMap<String, String> map = new HashMap<String, String>();
		        // Each element is read twice: a few fields go into the row map used by
		        // LazyAdapter1, and every field goes into the arrays used for the detail screen.
		        Element e = (Element) nl.item(i);
		        // adding each child node to HashMap key => value
		        	
		        	 map.put(KEY_ID, parser.getValue(e, KEY_ID));
		         map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
		         map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
		         map.put(KEY_DURATION, parser.getValue(e, KEY_DURATION));
		         
		         map.put(KEY_THUMB_URL,parser.getValue(e, KEY_THUMB_URL));
		         map.put(KEY_CONS,parser.getValue(e, KEY_CONS));
		         
		         
		         // cittalista and artistalista both hold the KEY_ARTIST ("citta") value.
		         titololista[i]=parser.getValue(e, KEY_TITLE); 
		         artistalista[i]=parser.getValue(e, KEY_ARTIST);
		         desclista[i]=parser.getValue(e, KEY_DESC);
		         iniziolista[i]=parser.getValue(e, KEY_DURATION);
		         finelista[i]=parser.getValue(e, KEY_FINE);
		         imglista[i]=parser.getValue(e, KEY_THUMB_URL);
		         orglista[i]=parser.getValue(e, KEY_ORG);
		         cittalista[i]=parser.getValue(e, KEY_ARTIST);
		         linklista[i]=parser.getValue(e, KEY_LINK);
		    		 
		    		 conslista[i]=parser.getValue(e, KEY_CONS);
		    		 tipolista[i]=parser.getValue(e, KEY_TIPO);
		    		 codlista[i]=parser.getValue(e, KEY_COD);
		    		 ordinelista[i]=parser.getValue(e, KEY_ORDINE);
		    		 
		    		 latdest[i]=parser.getValue(e, KEY_LAT);
		    		 londest[i]=parser.getValue(e, KEY_LON);
		    		 domlista[i]=parser.getValue(e, KEY_DOM);
		    		 
		    		 // adding HashList to ArrayList
		    		 songsList.add(map);
		    }
		    
		     // Binds the rows to the list and dismisses the dialog; an exception while filling
		     // falls through to the catch, which dismisses the dialog and shows the connection
		     // toast.
		     vediamo();
		      }
		      
		  	  catch (Exception e) {
		        pDialog.dismiss();
				 Toast.makeText(getApplicationContext(), "Connessione persa o non attiva", Toast.LENGTH_LONG).show();
		     }
		     }
	      else {
	    	  
	    	  pDialog.dismiss();
		      	   Toast.makeText(getApplicationContext(), "Connessione persa o non attiva", Toast.LENGTH_LONG).show();
			 }
		
	  }
	  
	  
	 

}

										   /**
										    * Attaches a new adapter over songsList and a click
										    * handler that maps the clicked position to the
										    * parallel arrays filled by the last successful load.
										    */
										   public void vediamo(){	   

	  list=(ListView)findViewById(R.id.list);
		    
		    // Getting adapter by passing xml data ArrayList
           adapter=new LazyAdapter1(this, songsList);        
		    list.setAdapter(adapter);
		    
		    
		    // Click event for single list row
		    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					
					// getting values from selected ListItem
					String title = ((TextView) view.findViewById(R.id.title)).getText().toString();
					String artist = ((TextView) view.findViewById(R.id.artist)).getText().toString();
					
					
					// Starting new intent
					Intent in = new Intent(getApplicationContext(),
					      SingleMenuItemActivity.class);
					// position matches the array index because the adapter was built from
					// songsList in the same order the arrays were filled.
					in.putExtra("titolo", titololista[position]);
					in.putExtra("descrizione", desclista[position]);
					in.putExtra("inizio", iniziolista[position]);
					in.putExtra("fine", finelista[position]);
					in.putExtra("img", imglista[position]);
					in.putExtra("org", orglista[position]);
					in.putExtra("citta",cittalista[position]);
					in.putExtra("domicilio",domlista[position]);
					in.putExtra("link",linklista[position]);
					in.putExtra("tipo",tipolista[position]);
						// lat and lng carry the user's own position as text, which is "-1.0" when
						// no fix is known; latdest and lngdest carry the pizzeria's coordinates.
						in.putExtra("lat",Double.toString(lat));
						
						in.putExtra("lng",Double.toString(lon));
						// Replaces the earlier "citta" extra with the same KEY_ARTIST value taken
						// from the other array.
						in.putExtra("citta",artistalista[position]);
						
						in.putExtra("ordine",ordinelista[position]);
						
						in.putExtra("id", codlista[position]);
						
						in.putExtra("latdest", latdest[position]);
						in.putExtra("lngdest", londest[position]);
					
					
					startActivity(in);

				}
		    });
		    
		    // Dismisses the dialog shown in onPreExecute on the success path; failure paths
		    // dismiss it in onPostExecute.
		    pDialog.dismiss();
	   }
	    
		 /**
		  * Reads the secure setting that lists allowed location providers; any non-empty value
		  * counts as available, whichever provider it names.
		  */
		 public boolean isLocationServiceAvaiable(Context context){
		        boolean isAvaiable = true;
		        String allowedLocationProviders = 
		        Settings.Secure.getString(context.getContentResolver(),
		                                  Settings.Secure.LOCATION_PROVIDERS_ALLOWED);


		                if(allowedLocationProviders==null || allowedLocationProviders.equals("")){
		            	isAvaiable = false;
		            }

		        return isAvaiable;
		 }
		 
		 
		 /**
		  * Picks the best provider with no criteria, including a disabled one, and keeps it
		  * running through an empty listener. It then copies the last known fix into lat and lon,
		  * or sets both to -1 when there is none.
		  */
		 private void _getLocation() {
		  
		     
		  LocationManager lm;

		     String locationProvider;
		  Location loc;

		     lm = (LocationManager) getSystemService(
		           Context.LOCATION_SERVICE); 

		  // With enabledOnly set to false this can return a provider the user has turned off; its
		  // last known location may then be null.
		  locationProvider = lm.getBestProvider(new Criteria(), false);

		     lm.getLastKnownLocation(locationProvider);

		     // listener that only keeps the provider active
		     // One listener for the screen, so each resume replaces its request instead of adding one.
		     if (loc_listener == null) loc_listener = new LocationListener() {

		         public void onLocationChanged(Location l) {
		         
		         }

		         public void onProviderEnabled(String p) {

		         }

		         public void onProviderDisabled(String p) {
		         
		         }

		         public void onStatusChanged(String p, int status,
		               Bundle extras) {

		         }

		     };

		     // Zero time and distance minimums ask the provider for every update it has; the
		     // listener ignores them, and the fix is read below instead.
		     lm.requestLocationUpdates(
		           locationProvider,
		           0,
		           0,
		           loc_listener);


		     // Returns null when the provider has no cached fix, which the catch below turns into
		     // -1, -1.
		     loc = lm.getLastKnownLocation(locationProvider); 

		  // A null loc throws NullPointerException on the first call, and the handler resets both
		  // coordinates together.
		  try{
		  lat = loc.getLatitude();
		     lon = loc.getLongitude();
		  
		  } catch (NullPointerException e1) {
		  
		  lat =-1 ;
		  lon =-1 ;
		  }
		  }
			
			/**
			 * Shown when no location provider is allowed. Configura opens the system location
			 * settings, and Cancel closes the dialog and loads the full list through italia.
			 */
			public void showSettingsAlert(){
				  AlertDialog.Builder alertDialog = 
				  new AlertDialog.Builder(listapizzerie.this);

				    // Setting Dialog Title
				    alertDialog.setTitle("Geolocalizzazione");
				    
                     

				    // Setting Dialog Message
				    alertDialog.setMessage("Il servizio di posizione non è attivo, vuoi andare alla pagina di configurazione? \nCliccando su Cancel Ti mostro tutte le pizzerie presenti nell'app");

				    // On pressing Settings button
				    alertDialog.setPositiveButton("Configura", 
				    		   
				    		     new DialogInterface.OnClickListener() {
				                    public void onClick(DialogInterface dialog,int which) {
				            	 

				                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				                                        startActivity(intent);
				                    }
				                });
				          
				            // italia ignores its View argument, so passing null is enough.
				            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				            	
				                public void onClick(DialogInterface dialog, int which) {
				                    dialog.cancel();
				                    italia(null);
				                	}
				            	
				            });
				 alertDialog.show();
				 
				  }
			
			/**
			 * Asks for a place name, stores it in address, and starts trovaindirizzo, which
			 * geocodes it and reloads the list for those coordinates.
			 */
			public void trovaind (View v) {
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Cerca eventi per località");
				alert.setMessage("Inserisci una Località");

				// Set an EditText view to get user input 
				final EditText input = new EditText(this);
				alert.setView(input);

				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				 // The raw text is kept here; trovaindirizzo URL-encodes it in place before the
				 // request.
				 address=input.getText().toString();
				  
				  new trovaindirizzo().execute();
				  
				  }
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				}
				});

				alert.show();
				
				
			}




/**
 * Handler for a view whose tag holds the 1-based row number as text; it opens the same detail
 * screen as a row click.
 */
public void scheda (View view) {
	
	
	String positionxml = view.getTag().toString();
	int position = Integer.parseInt(positionxml);
	// Converts to a 0-based array index: tag "3" gives index 2. A tag that is not a number throws
	// NumberFormatException.
	position = position-1;
	
	// Starting new intent
	Intent in = new Intent(getApplicationContext(),
	      SingleMenuItemActivity.class);
	in.putExtra("titolo", titololista[position]);
	in.putExtra("descrizione", desclista[position]);
	in.putExtra("inizio", iniziolista[position]);
	in.putExtra("fine", finelista[position]);
	in.putExtra("img", imglista[position]);
	in.putExtra("org", orglista[position]);
	in.putExtra("citta",cittalista[position]);
	in.putExtra("domicilio",domlista[position]);
	in.putExtra("link",linklista[position]);
	in.putExtra("tipo",tipolista[position]);
	
		in.putExtra("lat",Double.toString(lat));
	
		in.putExtra("lng",Double.toString(lon));
		in.putExtra("citta",artistalista[position]);
		
		in.putExtra("ordine",ordinelista[position]);
		
		in.putExtra("id", codlista[position]);
		
		in.putExtra("latdest", latdest[position]);
		in.putExtra("lngdest", londest[position]);
	
	
	startActivity(in);}



/**
 * Same 1-based tag rule as scheda; it keeps the pizzeria code in position1 for the confirmation
 * dialog, which reads it later.
 */
public void preferito (View v) {
	
	
	String positionxml = v.getTag().toString();
	int position = Integer.parseInt(positionxml);
	position = position-1;
	
	position1=codlista[position];
	
	
	 // db is created before the dialog so its SI handler can write through it.
	 db = new DatabaseHandler(this);
 
showSettingsAlert1();


	
	}


/**
 * Confirmation dialog for the favourite. SI stores position1 and may open diversi, and NO just
 * closes the dialog.
 */
public void showSettingsAlert1(){
	  AlertDialog.Builder alertDialog = 
	  new AlertDialog.Builder(listapizzerie.this); 

	    // Setting Dialog Title
	    alertDialog.setTitle("Configurazione");
	    
     

	    // Setting Dialog Message
	    alertDialog.setMessage("Vuoi che questa Pizzeria sia impostata come la tua preferita?");

	    // On pressing the confirm button
	    alertDialog.setPositiveButton("SI", 
	    		   
	    		     new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,int which) {
	            	
	            	 // Overwrites record 1 with the chosen code, so only one favourite is kept.
	            	 db.updateContactreg1(1,new Contact(1,position1));
	                    
	                   ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
	            	    
	            	    if (cd.isConnectingToInternet()) {
	            	    
	            	    
	            	      String regId = GCMRegistrar.getRegistrationId(getBaseContext());
	            	     String name = "vuoto";
	            	     String email= "vuoto";
	            	     String number= "vuoto";
	            	     String indirizzo= "vuoto";
	            	     
	            	      // name and email are fixed non-empty strings, so whenever a connection
	            	      // is present the diversi screen opens with these placeholder details and
	            	      // the pizzeria code.
	            	      if(name.trim().length() > 0 && email.trim().length() > 0){
	            	       
	            	    Intent i = new Intent(getApplicationContext(), diversi.class);
	            	    i.putExtra("telefono",number);
	            	    i.putExtra("name",name);
	            	    i.putExtra("email",email);
	            	    i.putExtra("indirizzo",indirizzo);
	                    i.putExtra("struttura",position1);
	                    i.putExtra("macwlan","0");
	                    i.putExtra("maceth","0");
	            	     startActivity(i);
	            	    
	            	      }
	            	    }
	            	 
	                    }
	                    
	                });
	          
	            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	            	
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                	}
	            	
	            });
	 alertDialog.show();
	 
	  }


/**
 * Opens MainActivity on top of this screen without finishing this one.
 */
public void home (View v) {
	
	Intent i = new Intent(getApplicationContext(), MainActivity.class);
	startActivity(i);
	
	}



/**
 * Resets the query to the full list regardless of the known position and reloads it; the View
 * argument is unused.
 */
public void italia (View v) {
	
	
	URL ="http://www.listing-service.example/applicazione/pizzerie.php";
	new Getlista().execute();
	
	}

/**
 * Reloads using the latest position, including fixes that arrived through onLocationChanged after
 * the first load.
 */
public void vicine (View v) {
	
	
	
	
	  if(lat!=-1){
		  
		 
		  URL = "http://www.listing-service.example/applicazione/pizzeriecoord.php?lat="+lat+"&lon="+lon;
	   }
	 
	  else {
		   
		   
		   URL ="http://www.listing-service.example/applicazione/pizzerie.php";
	   }
	
	new Getlista().execute();
	}

/**
 * Asks for a keyword and reloads the list with the search query.
 */
public void cercaparola (View v) {
	
	AlertDialog.Builder alert = new AlertDialog.Builder(this);

	alert.setTitle("Cerca Pizzeria");
	alert.setMessage("Inserisci una parola");

	// Set an EditText view to get user input 
	final EditText input = new EditText(this);
	alert.setView(input);

	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton) {
	  address=input.getText().toString();
	  
	  // Spaces become hyphens before encoding: "forno a legna" is sent as "forno-a-legna", which
	  // Uri.encode leaves unchanged.
	  address=address.replace(" ", "-");
	  
	  
	        URL = "http://www.listing-service.example/applicazione/cercalista.php?pchiave="+Uri.encode(address);
			  
			  new Getlista().execute();
	  
	  }
	});

	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int whichButton) {
	// Canceled.
	}
	});

	alert.show();
	
	
	
}






/**
 * Geocodes address off the main thread into lat and lon, then reloads the list for those
 * coordinates.
 */
class trovaindirizzo extends AsyncTask<String, String, String> {

	/**
	 * Before starting background thread Show Progress Dialog
	 * */
	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    pDialog = new ProgressDialog(listapizzerie.this);
	    pDialog.setMessage("Sto cercando la località. Please wait...");
	    pDialog.setIndeterminate(false);
	    // Unlike the list dialog, this one cannot be dismissed while the lookup runs.
	    pDialog.setCancelable(false);
	    pDialog.show();
	}

	/**
	 * Geocodes the entered address into lat and lon
	 * */
	protected String doInBackground(String... args) {
	   
	    StringBuilder stringBuilder = new StringBuilder();
	    try {
	  // Encodes in place, so address holds the encoded form after this task.
	  address = Uri.encode(address);

	    HttpPost httppost = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" +
	    address + "&sensor=false");
	    HttpClient client = new DefaultHttpClient();
	    HttpResponse response;
	   stringBuilder = new StringBuilder();


	    response = client.execute(httppost);
	    HttpEntity entity = response.getEntity();
	    InputStream stream = entity.getContent();
	    int b;
	    // Reads the response one byte at a time; each byte becomes one char of the JSON text.
	    while ((b = stream.read()) != -1) {
	  stringBuilder.append((char) b);
	    }
	    client.getConnectionManager().shutdown();
	  } catch (ClientProtocolException e) {
	  } catch (IOException e) {
	  }

	    // If the download failed, stringBuilder is empty, parsing throws, and this empty object
	    // stays; the lookups below then throw JSONException and lat and lon keep their previous
	    // values.
	    JSONObject jsonObject = new JSONObject();
	    try {
	  jsonObject = new JSONObject(stringBuilder.toString());
	  } catch (JSONException e) {

	    e.printStackTrace();
	  }

	    try {

	  // Only the first geocoding result is used.
	  lon = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
	        .getJSONObject("geometry").getJSONObject("location")
	        .getDouble("lng");

	  } catch (JSONException e) {

	  e.printStackTrace();
	  }
	try {


	  lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
	        .getJSONObject("geometry").getJSONObject("location")
	        .getDouble("lat");

	  } catch (JSONException e) {

	   e.printStackTrace();
	 
	  }
	
	    return null;
	}

	 /**
	  * Runs on the main thread; it closes the dialog first because Getlista opens its own.
	  */
	 @Override
	protected void onPostExecute(String result) {
	   
		pDialog.dismiss();
		
		// A failed lookup keeps the old coordinates, so the list reloads for the previous
		// position, or for all pizzerias if lat is still -1.
		if(lat!=-1){
			   
			   
			   URL = "http://www.listing-service.example/applicazione/pizzeriecoord.php?lat="+lat+"&lon="+lon;
		   }
		
		
		 if(lat==-1){
			   
			   
			   URL ="http://www.listing-service.example/applicazione/pizzerie.php";
		 }
	
		 new Getlista().execute();
	
	}

	}



	/**
	 * Retries the last-known-fix lookup while no position is known, for example after returning
	 * from the location settings; it does not reload the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(lat == -1){
		_getLocation();}
		
	}

	/**
	 * Removes the activity's GPS and network requests and the empty listener's request.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The requests would keep the location running and this screen in memory.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
		if (loc_listener != null) lm.removeUpdates(loc_listener);
	}

	/**
	 * Stores each new fix for later URL building; it does not refresh the list by itself.
	 */
	@Override
	public void onLocationChanged(Location location) {

		try{
		
		lat =  location.getLatitude();
    	lon = location.getLongitude();
		} catch (Exception e) {}
		
	}

	/**
	 * The provider and status callbacks are required by LocationListener and are left empty.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}


	}
