/*
 * Shows a start screen. On creation it may first ask for a pizzeria code and save it in the local
 * database. It then checks for an internet connection. When online, it reads the launching
 * intent's extras, replaces the pizzeria code with the stored record if one exists, shows that
 * pizzeria's image from external storage, and registers with GCM and a push-message broadcast
 * receiver. Android calls onResume after onCreate and on every return to the screen, and it
 * repeats the database lookup and image load. The public View handlers open other screens, and
 * onDestroy undoes the receiver registration.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

public class MainActivity extends Activity {
	  
	
     
    TextView lblMessage;
    
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Set only by _getLocation, which stores -1.0 in both when no last known position is
     * available.
     */
    double latitude,longitute;
    ConnectionDetector cd;
    AlertDialogManager alert = new AlertDialogManager();
    // flag per la registrazione
    int registrato;
    /**
     * Static, so these values are shared by every instance and stay readable from other classes
     * after this screen is gone.
     */
    public static String telefono;
    public static String email;
    public static String name;
    String idtelefono;
    /**
     * Pizzeria code that selects the image file; null or "0" means no image is loaded.
     */
    public static String struttura; 
    /**
     * A new handler is created in onCreate, in the dialog's Ok click and in every onResume.
     */
    public DatabaseHandler db;
    Editable value;
 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        
       
        
       
      
       		// The dialog only shows when this shared flag is 1. show() does not block, so the flag
       		// is reset to 0 below before the user answers.
       		if (variabili.errore==1) {
       			
       			 
   			// This local builder hides the alert field inside this block only; the no-connection
   			// message below uses the AlertDialogManager field.
   			AlertDialog.Builder alert = new AlertDialog.Builder(this);

   			alert.setTitle("Codice Pizzeria");
   			alert.setMessage("Inserisci il codice della tua pizzeria preferita o cercala nella Lista pizzerie o sulla mappa");

   			// Set an EditText view to get user input 
   			final EditText input = new EditText(this);
   			alert.setView(input);

   			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
   			public void onClick(DialogInterface dialog, int whichButton) {
   			 value = input.getText();
   		   		  
   		   		  db = new DatabaseHandler(getApplicationContext());
   		   	
   	  // Writes the typed code into the record with id 1, the same id that getreg(1) reads in
   	  // onCreate and onResume. The image is not refreshed here; it appears on the next onResume.
   	  db.updateContactreg1(1, new Contact(1, value.toString()));
   		   		  
   			}
   			});

   			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
   			  public void onClick(DialogInterface dialog, int whichButton) {
   			    // Canceled.
   			  }
   			});

   			alert.show();  
       			
       			
       			variabili.errore=0;
       		}
      
    	  
    	 
          cd = new ConnectionDetector(getApplicationContext());
     
  	       // With no connection only the message is shown: the extras, the image and GCM are
  	       // skipped, and the receiver is never registered.
  	       if (!cd.isConnectingToInternet()) {
          		  

  				   alert.showAlertDialog(MainActivity.this,"Errore connessione Internet", "Abilitare la connessione internet per utilizzare l'APP", false);
  			     
  				
          	 
  			} else {
  				
                Intent i = getIntent();
                // getStringExtra returns null for any extra the caller did not send.
                telefono = i.getStringExtra("telefono");
                name = i.getStringExtra("name");
                email = i.getStringExtra("email");
               
                struttura = i.getStringExtra("struttura");
                
                db = new DatabaseHandler(this);
                registrato = db.getContactsCount();
                // A stored record takes priority over the intent's struttura, so a code saved from
                // the first-run dialog wins over what the caller passed.
                if (registrato>0) {
                	Contact quanti = db.getreg(1);
                	struttura=quanti.getStruttura();
                } 
                
                  	if (struttura != null && !struttura.equals("0")) {
    				// For example, struttura "12" resolves to <external
    				// storage>/appmenupizza/12.jpg; a missing file leaves the ImageView as laid
    				// out.
    				File miopath=new File(Environment.getExternalStorageDirectory().toString() + File.separator + "appmenupizza" + File.separator + struttura + ".jpg");
    				if (miopath.exists()) {
    				Bitmap miaimg=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + File.separator + "appmenupizza" + File.separator + struttura + ".jpg");
        	        ImageView foto1=(ImageView)findViewById(R.id.imageView1);
        	        foto1.setImageBitmap(miaimg);
        	        // These 90x120 sizes do not last, because onResume runs right after onCreate
        	        // and sets 100x200 on the same view.
        	        foto1.getLayoutParams().height = 90;
        	        foto1.getLayoutParams().width =120;
    				
    				}	
        	           	  
        	           	  
        	           	   }
    				
                  	 // GCMRegistrar throws if the device cannot use GCM or the manifest lacks the
                  	 // required declarations, which ends onCreate at this point.
                  	 GCMRegistrar.checkDevice(this);
               
                     GCMRegistrar.checkManifest(this);

                    
                     // This action string must be the one that the message broadcasts are sent
                     // with; onDestroy unregisters this same receiver object.
                     registerReceiver(mHandleMessageReceiver,
                             new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE"));

                     GCMRegistrar.getRegistrationId(this);

                     Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                     
                     GCMRegistrar.isRegisteredOnServer(this);

                     boolean ereg = false;

                     if (ereg) {
                         GCMRegistrar.setRegisteredOnServer(this, true);
                     }
                    
              

                	
              }	 
                
	    	

               
           
          
      }
        
        



	
	

	/**
	 * Sends struttura "0", the same value this screen treats as no pizzeria chosen.
	 */
	public void lista(View v) {
		 
		   Intent i = new Intent(getApplicationContext(), listaeventi.class);
		   i.putExtra("struttura", "0");
		    startActivity(i); 
		   
	    	}   




 /**
  * Like the other navigation methods here, it has the public void (View) signature that
  * android:onClick handlers in a layout need.
  */
 public void mappa(View v) {
		    
	    	Intent i = new Intent(getApplicationContext(), mappa1.class);
      
	   
       startActivity(i);
       }


 
 public void confi(View v) {
	    
	    	Intent i = new Intent(getApplicationContext(), configura.class);
   
	   
       startActivity(i);
       }

 public void segnala(View v) {
	   
 	Intent i = new Intent(getApplicationContext(), segnala.class);
 
   
  startActivity(i);
  }
 
 public void lipi(View v) {
	    
 	   Intent i = new Intent(getApplicationContext(), listapizzerie.class);
  
	   
   startActivity(i);
   }
 
 public void azi(View v) {
	    
 	   Intent i = new Intent(getApplicationContext(), azienda.class);
  
	   
   startActivity(i);
  }	

   @Override
   protected void onDestroy() {
	   
       if (mRegisterTask != null) {
           mRegisterTask.cancel(true);
       }
       // unregisterReceiver throws IllegalArgumentException when the receiver was never
       // registered, for example after the no-connection path in onCreate; the catch logs it so
       // super.onDestroy still runs.
       try {
           unregisterReceiver(mHandleMessageReceiver);
           GCMRegistrar.onDestroy(this);
       } catch (Exception e) {
           Log.e("UnRegister Receiver Error", "> " + e.getMessage());
       }
       super.onDestroy();
   }
    

   private final BroadcastReceiver mHandleMessageReceiver =
           new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {
           intent.getExtras().getString("message");
          
           // The wake lock is acquired and released right away inside onReceive.
           WakeLocker.acquire(getApplicationContext());
         
           WakeLocker.release();
       }
   };

   private void _getLocation(){
       // Creo oggetto Locazione
       LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); // costante per accedere servizi di base del device
       
       // Getting the name of the best provider
       Criteria criteria = new Criteria();
       // With an empty Criteria and enabledOnly false, the best provider may be one the user has
       // turned off.
       String provider = locationManager.getBestProvider(criteria, false);
       
       // Prelevo posizione corrente
       Location location = locationManager.getLastKnownLocation(provider);
       
       // Inizializzo il locationListner
       LocationListener loc_listener = new LocationListener() {

           @Override
           public void onLocationChanged(Location l) {}

           @Override
           public void onProviderEnabled(String p) {}

           @Override
           public void onProviderDisabled(String p) {}

           @Override
           public void onStatusChanged(String p, int status, Bundle extras) {}    
       };
       
       // richiedo aggiornamenti della posizione senza intervallo minimo di tempo e distanza (0,0)
       locationManager.requestLocationUpdates(provider, 0, 0, loc_listener);
       
       // Dopo la richiesta posizione corrente
       location = locationManager.getLastKnownLocation(provider);
       
       // getLastKnownLocation returns null when the provider has no fix. The catch turns that into
       // the -1.0 pair.
       try{
           // Update informazioni Lat & Lng 
           latitude = location.getLatitude();
           longitute = location.getLongitude();
           
       }catch(NullPointerException e){
           latitude = -1.0;
           longitute = -1.0;
       }
   }
   
   
   
	/**
	 * Gives the user two paths: open the system location settings, or continue to listaeventi with
	 * no position.
	 */
	public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        
        alertDialog.setTitle("Geolocalizzazione");
        alertDialog.setMessage("Il servizio di posizione non è attivo, vuoi andare alla pagina di configurazione?");
     
        alertDialog.setPositiveButton("Configura", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                }
        });
    
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                {
                  	  // Starting A new Intent
                  	  Intent i = new Intent(getApplicationContext(), listaeventi.class);
                  	  // Sends the no-position marker as the strings "-1", matching the -1.0 that
                  	  // _getLocation stores when it has no fix.
                  	  i.putExtra("lat", "-1");
                      i.putExtra("lng", "-1");
                      i.putExtra("struttura", "0");
                      startActivity(i);
                    }
                }
        });
     
        alertDialog.show();
}


	

	
	
	
	 @Override
	 public void onResume() {
	        super.onResume();
	      
	          // Rereads the stored code on every resume, so a code saved while away from this
	          // screen shows its image on return, even without an internet connection.
	          db = new DatabaseHandler(this);
             registrato = db.getContactsCount();
             if (registrato>0) {
             	Contact quanti = db.getreg(1);
             	struttura=quanti.getStruttura();
             } 
	              if (struttura != null && !struttura.equals("0")) {
				File miopath=new File(Environment.getExternalStorageDirectory().toString() + File.separator + "appmenupizza" + File.separator + struttura + ".jpg");
				if (miopath.exists()) {
				Bitmap miaimg=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + File.separator + "appmenupizza" + File.separator + struttura + ".jpg");
    	        ImageView foto1=(ImageView)findViewById(R.id.imageView1);
    	        foto1.setImageBitmap(miaimg);
    	        // These sizes replace the 90x120 set in onCreate, since this method runs after it.
    	        foto1.getLayoutParams().height = 100;
    	        foto1.getLayoutParams().width =200;
				
				}	
    	           	  
    	           	  
    	           	   }
			
	 	  
	    }	


}
