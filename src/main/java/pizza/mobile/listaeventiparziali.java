/*
 * Lists a set of events that the previous screen passes as &&&-joined strings, one string per
 * field, and opens the detail screen for the tapped row. onCreate strips null&&& markers and
 * splits each field into an array. It then builds one row map per title for LazyAdapter1 and keeps
 * the arrays for the click listener, which looks up the remaining fields by row position.
 */
package pizza.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class listaeventiparziali extends Activity {
	// XML node keys
	static final String KEY_SONG = "elemento"; // parent node
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_ORG = "org";
	static final String KEY_FINE = "fine";
	static String KEY_CONS;
	static final String KEY_ARTIST = "citta";
	static final String KEY_DESC = "desc";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_LINK = "link";
	static final String KEY_TIPO = "tipo";
	static final String KEY_DURATION = "inizio";
	static int KEY_THUMB_STAR = 0;
	
	ListView list;
	LazyAdapter1 adapter;
	
	
	String URL="";
	
	double lat;
	double lon;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main1);
		
		// getting intent data 
		Intent in = getIntent();
		// Get XML values from previous intent
		String gtitolo = in.getStringExtra("titolo");
		// Removes null&&& wherever it occurs; for example null&&&Pizza&&&Bibita becomes
		// Pizza&&&Bibita.
		gtitolo = gtitolo.replace("null&&&", "");
		String gtipo = in.getStringExtra("tipo");
		gtipo = gtipo.replace("null&&&", "");
		String gordine = in.getStringExtra("ordine");
		gordine = gordine.replace("null&&&", "");
		String ginizio = in.getStringExtra("inizio");
		ginizio = ginizio.replace("null&&&", "");
		String gfine = in.getStringExtra("fine");
		gfine = gfine.replace("null&&&", "");
		String gcitta = in.getStringExtra("citta");
		gcitta = gcitta.replace("null&&&", "");
		String gimg = in.getStringExtra("img");
		gimg = gimg.replace("null&&&", "");
		String gdesc = in.getStringExtra("desc");
		gdesc = gdesc.replace("null&&&", "");
		String gid = in.getStringExtra("id");
		gid = gid.replace("null&&&", "");
		
		// values arrive joined with "&&&"; -1 keeps empty last values, so each array has a value per event
		String[] arrtitolo = gtitolo.split("&&&", -1);
		String[] arrinizio = ginizio.split("&&&", -1);
		String[] arrfine = gfine.split("&&&", -1);
		String[] arrcitta = gcitta.split("&&&", -1);
		String[] arrimg = gimg.split("&&&", -1);
		String[] arrdesc = gdesc.split("&&&", -1);
		String[] arrtipo = gtipo.split("&&&", -1);
		String[] arrordine = gordine.split("&&&", -1);
		String[] arrid = gid.split("&&&", -1);
		
		 ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		 
		 // Rows follow the title array, and every other array is read at the same i, so each needs
		 // at least as many entries.
		 for(int i=0; i<arrtitolo.length;i++){
			 HashMap<String, String> map = new HashMap<String, String>();
			 // The row id is the list position as text; the id from the intent goes under idp.
			 map.put(KEY_ID, String.valueOf(i));
			 map.put(KEY_TITLE, arrtitolo[i]);
			 map.put(KEY_ARTIST, arrcitta[i]);
			 
			 map.put(KEY_DURATION, arrinizio[i]);
			 
			 
			 map.put(KEY_THUMB_URL, arrimg[i]);
			 map.put("idp", arrid[i]);
				
			 // adding HashList to ArrayList
			 songsList.add(map);
		 }
		 
		list=(ListView)findViewById(R.id.list);
        adapter=new LazyAdapter1(listaeventiparziali.this, songsList);        
        list.setAdapter(adapter);
        
        
        // Title and city come from the tapped row's views; the other fields come from the arrays
        // at the clicked position.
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
				in.putExtra("titolo", title);
				in.putExtra("citta", artist);
				in.putExtra("tipo", arrtipo[position]);
				in.putExtra("inizio", arrinizio[position]);
				in.putExtra("ordine", arrordine[position]);
				in.putExtra("fine", arrfine[position]);
				in.putExtra("img", arrimg[position]);
				in.putExtra("descrizione", arrdesc[position]);
				in.putExtra("id", arrid[position]);
				
				startActivity(in);
			}
		});
		
	}
	
	/**
	 * True when the allowed-providers secure setting is non-null and non-empty, e.g. "gps" gives
	 * true.
	 */
	public boolean isLocationServiceAvaiable(Context context){

        String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if(provider != null && !provider.equals(""))

           return true;
        else
           return false;
    }
	
}
