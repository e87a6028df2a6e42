/*
 * Shows the cart held in variabili.lista as one row per item, each with its price, its name and a
 * delete button, laid out in a RelativeLayout inside the screen's ScrollView. Deleting removes the
 * item from variabili.lista and restarts this activity so the rows are rebuilt. okca reads the
 * prices and names back from the row views. It passes them to finecalcolo as a "price-1-name--"
 * list, together with the phone, structure, delivery and order extras this activity received.
 */
package pizza.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class quantita extends Activity implements View.OnClickListener {
	String prodotto;
	int idaltrotesto;
	int iddecorazionitesto;
	int idaltroval;
	int iddecorazionival;
	String alt;
	String dec;

	int tv1p;

	int tv2p;
	
	int tvp;
	ImageButton iv;
	RelativeLayout.LayoutParams lp1;
	RelativeLayout.LayoutParams lp2;
	RelativeLayout.LayoutParams lp;
	TextView tv;
	EditText tv1;
	TextView tv2;
	/**
	 * View ids per row index: numele0 holds the price view, numele the delete button and numele1
	 * the name; okca looks rows up through them.
	 */
	int[] numele0;
	int[] numele1;
	int[] numele;
	private RelativeLayout main;
	private RelativeLayout main1;
	private int id = 0;
	private int indice = -1;// indice degli elementi della lista
	private List<EditText> editTexts = new ArrayList<EditText>();
	String umon;
	String uvol;
	String struttura;
	String telefono;
	String domicilio;
	String ordine;
	public DatabaseHandler db;
	 String[] miastr1 ;
	 String elementicc;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quantita);
		Intent in = getIntent();
		telefono = in.getStringExtra("telefono");
		struttura = in.getStringExtra("struttura");
		domicilio = in.getStringExtra("domicilio");
		ordine = in.getStringExtra("ordine");
		final TextView view = (TextView) findViewById(R.id.textView2);
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		main = new RelativeLayout(quantita.this);
		// Entries are stored as "+name--price+", so adjacent entries meet at "++", which becomes
		// the separator; leftover "+" and any "null" text are then removed. For example,
		// "+Margherita--4.5++Diavola--6+" yields "Margherita--4.5" and "Diavola--6".
		String  miastr[] = variabili.lista.replace("++", "&")
				 .replace("+", "").replace("null","")
				.split("&");
		miastr1 =miastr;
		sv.addView(main);
		numele0=new int[miastr.length+2];
		numele=new int[miastr.length+2];
		numele1=new int[miastr.length+2];
		 
		// Empty pieces are skipped without advancing indice, so row indices stay contiguous; okca
		// filters the same way to match them.
		for (String ele : miastr) {
			if (ele.length() > 0) {
				indice++;
				String[] prod = ele.split("--");
				uvol=prod[1];
				prodotto=prod[0];
	
				tv = new TextView(this);
				// Ids are handed out from 0 in steps of one, three per row.
				tv.setId(id++);
				tv.setTextColor(getResources().getColor(R.color.nero));
				tv.setText("Euro " + uvol + "\t    ");
				tv2 = new TextView(this);
				tv2.setId(id++);
				tv2.setTextColor(getResources().getColor(R.color.nero));
				tv2.setText(prodotto);

			
				// pulsante per togliere il prodotto dalla lista
				iv = new ImageButton(this);
				iv.setId(id++);
				iv.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_delete));
				iv.setTag(prodotto+"--"+uvol);
				iv.setOnClickListener(this);
				if (indice == 0) {

					lp1 = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					
					lp2= new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.BELOW,tv2.getId());
					lp2.addRule(RelativeLayout.RIGHT_OF,iv.getId());

					lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.BELOW, tv2.getId());
					lp.addRule(RelativeLayout.RIGHT_OF, iv.getId());

				} else {
				
					// For later rows the button goes below the previous row's button, whose id is
					// still in tv1p because tv1p is only updated further down.
					lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.BELOW, tv2.getId());
					lp.addRule(RelativeLayout.RIGHT_OF, iv.getId());
					lp1 = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp1.addRule(RelativeLayout.BELOW, tv1p);
					lp2= new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.BELOW, tv1p);
					lp2.addRule(RelativeLayout.RIGHT_OF, iv.getId());
				}
				// Updated only after the rules above have used the previous row's ids.
				tvp = tv.getId();
				tv1p = iv.getId();
				tv2p=tv2.getId();

				// Margine

				lp1.setMargins(5, 2, 5, 2);

				main.addView(tv, lp);
				main.addView(iv, lp1);
                 main.addView(tv2, lp2);
				numele0[indice]=tvp;
				numele[indice]=tv1p;
				numele1[indice]=tv2p;

			}
		}

	}

	 // invio ordine
	public void okca(View v) {
		indice=-1;
		elementicc="";

		// Walks miastr1 with the same empty-piece filter as onCreate, so indice matches the stored
		// view ids.
		for (String ele : miastr1) {
			if (ele.length() > 0) {
				indice++;
				TextView ee0=(TextView) findViewById(numele0[indice]);
				TextView ee1=(TextView) findViewById(numele1[indice]);
				tv.setText("Euro " + uvol + "\t    ");
				// The price is recovered by stripping the "Euro " prefix and the tab padding that
				// onCreate added.
				String stringaprel0= ee0.getText().toString().replace("Euro ","").replace("\t    ","");
				// Each row is sent with quantity 1.
				String stringaprel="1";
				String stringaprel1=ee1.getText().toString().replace("\n","");
				// Prepending reverses the order. Rows Margherita 4.5 and Diavola 6 give
				// "6-1-Diavola--4.5-1-Margherita--", the price-quantity-product form that ordine
				// splits on "--" and "-".
				elementicc=stringaprel0+"-"+stringaprel+"-"+stringaprel1+"--"+elementicc;

				
			
			}
		}
		
		
		
		
		Intent intent = new Intent(getApplicationContext(),
				finecalcolo.class);
		// With no rows nothing is started and the screen stays as it is.
		if (elementicc.length() != 0) {
			intent.putExtra(".lista", elementicc);
			intent.putExtra("telefono", telefono);
			intent.putExtra("struttura", struttura);
			intent.putExtra("domicilio", domicilio);
			intent.putExtra("ordine", ordine);
			startActivity(intent);
		}
	}

	/**
	 * Returns to MainActivity without passing any extras.
	 */
	public void home(View v) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// totpro drops by one for each delete click.
		variabili.totpro--;
	
		// Pattern.quote keeps "+" literal, and only the first matching entry is removed, so with
		// two identical items one remains. Removing "Margherita--4.5" from
		// "+Margherita--4.5++Diavola--6+" leaves "+Diavola--6+".
		variabili.lista=variabili.lista.replaceFirst(Pattern.quote("+"+v.getTag().toString()+"+"), "");
		
		// Restarts with the same extras so onCreate rebuilds the rows from the updated list.
		Intent in = new Intent(getApplicationContext(),
				quantita.class);
		in.putExtra("struttura", struttura);
		in.putExtra("telefono", telefono);
		in.putExtra("domicilio", domicilio);
		in.putExtra("ordine", ordine);
		startActivity(in);
		// Back must not bring back the list that still holds the deleted item.
		finish();


	}

}
