/*
 * Shows an order summary built from a list passed in the starting Intent, totals it with a
 * delivery charge, and lets the user place the order or phone the shop. onCreate parses each item
 * as "price-quantity-product" from a "--" separated list and fills the summary and total views. It
 * keeps the raw extras in fields that the button handlers okca and telefona reuse later. okca
 * either forwards the list to the ordine activity or, when ordine is "1" or "2", offers to dial
 * telefono.
 */
package pizza.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.math.BigDecimal;

public class finecalcolo extends Activity { 

	 public DatabaseHandler db;
	    String valore;
	    String telefono;
	    String domicilio;
	    String ordine;
	    String struttura;
	    String riga;
	   
	    String uvol;
    	String umon;
    	String dec;String alt;
	public void onCreate(Bundle savedInstanceState) { 
		
		// Passing -1 as the value sets every bit selected by the mask, so both fullscreen and
		// keep-screen-on are turned on.
		getWindow() .setFlags(-1,WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Title removal has to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				

		
	    super.onCreate(savedInstanceState); 
	    
	    db= new DatabaseHandler(this);	    
	    	
	    // tot is a Double field that starts as null, so it must be set here before the loop adds
	    // to it.
	    tot=0.00; 
		setContentView(R.layout.finecalcolo); 
		
		//layout elementi
		 TextView textView2 = (TextView) findViewById(R.id.textView2);
	    	
		 TextView textView4 = (TextView) findViewById(R.id.textView4);
		
		 textView2.setText("Riepilogo ");
		 textView4.setText("Costo totale ");
		 
		 
		 valore=(String)getIntent().getExtras().get(".lista");
		 telefono=(String)getIntent().getExtras().get("telefono");
		 struttura=(String)getIntent().getExtras().get("struttura");
		 domicilio=(String)getIntent().getExtras().get("domicilio");
		 ordine=(String)getIntent().getExtras().get("ordine");
		 
		 
		 
		 String[] elementi = valore.split("--");
		 	
		 
		 
		    	 riga="";
		    	 
		    for( String ele : elementi )
		    { 
		    	
		    	// An empty list splits into one empty item, which is skipped.
		    	if (ele.length() == 0) continue;
		    	// Index 0 is the unit price, 1 the quantity and 2 the product name, as in
		    	// "2.5-3-Margherita".
		    	String[] subele = ele.split("-");
		    	
		    	 int quantita = Integer.parseInt(subele[1]);
		    	 String prodotto=subele[2];
		    	 
		    	 	// The unit price is rounded half-up to cents before it is multiplied, so
		    	 	// "2.5-3-Margherita" gives 2.50*3 = 7.5. An unparsable price counts as 0.00
		    	 	// for that item.
		    	 	try { prezzo = Double.parseDouble(subele[0]);
		    	 	
		    	 	
		    	 BigDecimal   originalvalue = BigDecimal.valueOf(prezzo);
		    	 BigDecimal   roundedvalue = originalvalue.setScale(2, BigDecimal.ROUND_HALF_UP); 
		    	 double roundedperc=roundedvalue.doubleValue(); 
		    	 prezzo=roundedperc*quantita;} catch (Exception e) { prezzo=0.00;}
		    	 
		    	 tot=tot+prezzo;

		    	   // Each line is prepended, so the last item in the list is shown first.
		    	   riga=quantita + " "+prodotto+"\n             Euro "+prezzo+"\n\n"+riga;
		    	 
		    }
		    
		    TextView lista = (TextView) findViewById(R.id.textView3);
		 
		    lista.setText(riga+"\n Consegna a domicilio euro "+domicilio);
		    TextView totale = (TextView) findViewById(R.id.textView5);
		    
		    	   BigDecimal   originalvaluet = BigDecimal.valueOf(tot);
		    	   tot = originalvaluet.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); 
		    	   // domicilio is both shown as text above and added to the total. With items
		    	   // summing to 7.5 and domicilio "1.50", the total label reads 9.0.
		    	   double cdom = Double.parseDouble(domicilio);
		    	   double tot1=BigDecimal.valueOf(cdom+tot).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); 
		    	   
		   
		   
		   
		    totale.setText(Double.toString(tot1));
		    
	   
	}
	
	
	
	
	
	
	
	Double prezzo;
	Double tot;
	
	public void okca(View v)
	
	{
		// The values "1" and "2" take the phone path instead of opening the ordine activity.
		if (ordine.equals("1")|| ordine.equals("2")  ){
			
			showSettingsAlert() ;
			
		}
		else {
			
			 if(valore.length()!=0){
					  Intent in = new Intent(getApplicationContext(), ordine.class);
					  in.putExtra("lista", valore);  
					  in.putExtra("telefono", telefono);
					  in.putExtra("struttura", struttura);
					 startActivity(in);}
		}
				  
	};
	
	
	
	
	/**
	 * "SI" dials telefono directly with ACTION_CALL and ignores a missing dialer, while "NO" only
	 * closes the dialog.
	 */
	private void showSettingsAlert() {
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	 
	    // Setting Dialog Title
	    alertDialog.setTitle("Informazione");
	 
	    // Setting Dialog Message
	    alertDialog.setMessage("Funzione ecommerce non attiva per questa pizzeria, Se vuoi ordinare telefonicamente compongo il numero di telefono?");
	 
	    // Setting Positive "Yes" Button
	    alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	  try {
	            	        Intent callIntent = new Intent(Intent.ACTION_CALL);
	            	        callIntent.setData(Uri.parse("tel:"+telefono));
	            	        startActivity(callIntent);
	            	    } catch (android.content.ActivityNotFoundException ex) {
	            	    }
	            }
	    });
	    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	            }
	    });
	 
	    // Showing Alert Message
	    alertDialog.show();
	}
	
	
	
	
	public void home(View v){

		  Intent i = new Intent(getApplicationContext(), MainActivity.class);
		  startActivity(i);
   
};


/**
 * Makes the same direct call as the dialog's "SI" button, without asking first.
 */
public void telefona(View v)
{
	 try {
	        Intent callIntent = new Intent(Intent.ACTION_CALL);
	        callIntent.setData(Uri.parse("tel:"+telefono));
	        startActivity(callIntent);
	        
	    } catch (android.content.ActivityNotFoundException ex) {
	    	
	    }
};
}
