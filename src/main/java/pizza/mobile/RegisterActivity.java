/*
 * Decides where the user goes on start. It first checks connectivity and server configuration. It
 * then reads any stored registration from DatabaseHandler, and either asks for a pizzeria code or
 * forwards straight to the diversi activity. Every exit builds an Intent to diversi carrying
 * placeholder "vuoto" name, email, phone and address extras plus a struttura code. The dialog's Ok
 * button leads to registro and its Cancel button to saltato, and the fields struttura, number and
 * value carry data between onCreate, the listeners and those methods.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;

public class RegisterActivity extends Activity {
	// Alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	// Internet detector
	ConnectionDetector cd;
	/**
	 * MAC addresses of the wlan0 and eth0 interfaces, read once in onCreate and forwarded only by
	 * registro.
	 */
	String miomacwlan;
	String miomaceth;
	// UI elements
	EditText txtName;
	EditText txtEmail;
	EditText txtnumero;
	EditText txtindirizzo;
	EditText txtstruttura;
	Button btnRegister;
	Button btnsalta;
	 public DatabaseHandler db;
      /**
       * Pizzeria code sent as the struttura extra: "0" by default, replaced by the stored record's
       * value or by the code typed in the dialog.
       */
      String struttura;
    
    String number;
/**
 * Text captured by the dialog's Ok listener, because registro takes no arguments and reads it from
 * here.
 */
Editable value;
    /**
     * Taken from the stored record's getRegistrato; it stays empty when the table has no records,
     * which makes onCreate show the code prompt.
     */
    String idtelefono;
    AlertDialog.Builder alert2;
    int registrato;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presentazione);
		// Defaults: struttura "0", no registration id, and an empty idtelefono so the prompt
		// appears unless a stored record supplies one.
		struttura="0";
		variabili.varregid="";
		idtelefono="";
		        	// Read before any branch, so they are already set if the dialog's Ok is
		        	// pressed later.
		        	miomacwlan= Utilsrete.getMACAddress("wlan0");
	        	miomaceth= Utilsrete.getMACAddress("eth0");
		
		
		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtindirizzo = (EditText) findViewById(R.id.txtindirizzo);
		txtnumero = (EditText) findViewById(R.id.txtnumero);

		// Internet Connection Detector
		cd = new ConnectionDetector(getApplicationContext());
			// Check if Internet present
				if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(RegisterActivity.this,
				"Errore connessione internet ",
				"Connettersi ad internet per utilizzare il software", false);
		} else if (ServerUtilities.SERVER_URL != null && "YOUR_GCM_SENDER_ID" != null
				&& ServerUtilities.SERVER_URL.length() != 0 && "YOUR_GCM_SENDER_ID".length() != 0) {

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(this);
    // GCMRegistrar returns an empty string when the device is not yet registered, so varregid can
    // be empty here.
    variabili.varregid=regId;
					final String androidId = Settings.Secure.getString(
		                    getContentResolver(), Settings.Secure.ANDROID_ID);
					 db = new DatabaseHandler(this);
					 
					 // getreg(1) is read only when the count is positive, so with an empty table
					 // idtelefono and struttura keep their defaults.
					 registrato=db.getContactsCount();
				
					 if (  registrato>0){
						 
						 Contact quanti= db.getreg(1);
						 
						idtelefono= quanti.getRegistrato();
						struttura= quanti.getStruttura();
						
					}
					 
					 
						// Empty idtelefono means no stored registration, so ask for a pizzeria
						// code; otherwise skip the prompt and continue with the stored struttura.
						if (idtelefono.length()==0){

					 
					 alert2 = new AlertDialog.Builder(this);


					alert2.setTitle("Codice Pizzeria");

					
					alert2.setMessage("Conosci il codice della tua pizzeria preferita? inseriscilo ora o cerca in seguito la pizzeria nella lista o sulla mappa");

					// Set an EditText view to get user input 
					final EditText input = new EditText(this);
					 alert2.setView(input);

					alert2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					  value = input.getText();
				
					  registro();
					  
					  }
					});

					alert2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
					    // Canceled.
						  saltato();
					  }
					});

alert2.show();	
					
					}
						
						else {
						
							// Already registered: forward placeholders with the stored struttura,
							// send "0" for both MAC extras, and close this screen.
							String name="vuoto";
                            String email="vuoto";
                            number ="vuoto";  
                           String  indirizzo="vuoto";
							Intent i = new Intent(getApplicationContext(), diversi.class);
							i.putExtra("telefono", number);
							i.putExtra("name", name);
							i.putExtra("email", email);
							i.putExtra("indirizzo", indirizzo);
							i.putExtra("struttura", struttura);
							            
							        	i.putExtra("macwlan", "0");
							        	i.putExtra("maceth", "0");
							        	
								
							            startActivity(i);
								    	finish();
						}
				} else {
			alert.showAlertDialog(RegisterActivity.this,
				"Configuration Error!",
				"Please set your Server URL and GCM Sender ID", false);
		}
	} // on create end
	
	/**
	 * Skip path: forwards placeholder details with struttura "0" and no MAC extras, and does not
	 * call finish, so this activity stays on the back stack.
	 */
	private void saltato() {
		                   String name = "vuoto";
                            String email="vuoto";
                            number ="vuoto";

            // Check if user filled the form
        				if (name.trim().length() > 0 && email.trim().length() > 0) {
        				    	Intent i = new Intent(getApplicationContext(),
        				    			diversi.class);
        	                     i.putExtra("telefono", number);
        	                    i.putExtra("name", name);
        						i.putExtra("email", email);
        					    i.putExtra("indirizzo", "vuoto" );
        					    i.putExtra("struttura", "0" );
        						startActivity(i);
        				} else {
        					
        					// Prompt user to enter credintials
        					alert.showAlertDialog(RegisterActivity.this,
        							"Registration Error!", "Please enter your details",
        							false);
        				}
		
		
	}

	/**
	 * Code-entered path: like saltato, but sends the typed code and both MAC addresses, then
	 * finishes this activity.
	 */
	private void registro() {
	
                        String name = "vuoto";
                            String email="vuoto";
                            number ="vuoto";
                         
                            String indirizzo="vuoto";
                    // Example: typing 12 sends struttura "12"; confirming an empty field sends an
                    // empty string.
                    struttura =value.toString();
  
            // Check if user filled the form
        				if (name.trim().length() > 0 && email.trim().length() > 0) {
        				    	Intent i = new Intent(getApplicationContext(),
        				    			diversi.class);
        	                     i.putExtra("telefono", number);
        	                    i.putExtra("name", name);
        						i.putExtra("email", email);
        					    i.putExtra("indirizzo", indirizzo);
        					    i.putExtra("struttura", struttura );
        	         	        i.putExtra("macwlan", miomacwlan);
        	        	        i.putExtra("maceth", miomaceth);
        						startActivity(i);
        						finish();	
        				} else {
        					
        					// Prompt user to enter credintials
        					alert.showAlertDialog(RegisterActivity.this,
        							"Registration Error!", "Please enter your details",
        							false);
        				}
	
}
	/**
	 * Public with a single View parameter, the signature a layout onClick handler needs; it takes
	 * the same skip path as Cancel.
	 */
	public void avanti(View v) {
	
		saltato(); 
		
	}
	
	
	}
