package pizza.mobile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the pizzeria list (list_item_parziale), whose buttons are scheda and preferito.
 */
public class LazyAdapter1 extends LazyAdapter {

	public LazyAdapter1(Activity a, ArrayList<HashMap<String, String>> d) {
		super(a, d, R.layout.list_item_parziale, R.id.but4, R.id.but5);
	}
}
