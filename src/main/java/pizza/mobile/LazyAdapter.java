/*
 * Fills the rows of a ListView from a list of string maps, one map per row, and loads each row's
 * picture in the background. getView inflates or reuses a row, copies the text fields, tags both
 * buttons with the row's id, and hands caricaimmagine any picture not yet in immagini. The task
 * stores the decoded bitmap there and shows it only if the ImageView still carries the same url as
 * its tag. LazyAdapter1 reuses all of this with another layout and another button pair.
 */
package pizza.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the menu (list_item): title, citta, inizio and the thumb_url picture. The two buttons
 * carry the row's "id" as tag, from which the handlers take the array index (tag - 1).
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private int riga;
	private int bottone1;
	private int bottone2;
	/**
	 * Downloaded pictures, keyed by url and kept as long as the adapter lives; a failed download
	 * leaves no entry, so the next getView for that url tries again.
	 */
	private HashMap<String, Bitmap> immagini = new HashMap<String, Bitmap>();

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		this(a, d, R.layout.list_item, R.id.imageButton1, R.id.button1);
	}

	LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d, int riga,
			int bottone1, int bottone2) {
		activity = a;
		data = d;
		this.riga = riga;
		this.bottone1 = bottone1;
		this.bottone2 = bottone2;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the row's map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(riga, null);

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView artist = (TextView) vi.findViewById(R.id.artist);
		TextView duration = (TextView) vi.findViewById(R.id.duration);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

		HashMap<String, String> song = data.get(position);

		title.setText(song.get("title"));
		artist.setText(song.get("citta"));
		duration.setText(song.get("inizio"));
		vi.findViewById(bottone1).setTag(song.get("id"));
		vi.findViewById(bottone2).setTag(song.get("id"));

		String url = song.get("thumb_url");
		// Tagging with the url is what lets onPostExecute tell whether this recycled view still
		// shows the same item.
		thumb_image.setTag(url);
		if (immagini.get(url) != null) {
			thumb_image.setImageBitmap(immagini.get(url));
		} else {
			// The placeholder goes in first so that a reused row never shows the previous item's
			// picture while the download runs.
			thumb_image.setImageResource(R.drawable.noimage_g);
			if (url != null && url.length() > 0) {
				// The thread pool executor lets several rows download at the same time instead of
				// one after another.
				new caricaimmagine(thumb_image, url)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
		return vi;
	}

	/**
	 * Downloads a row's picture off the UI thread; the row keeps the placeholder when it fails.
	 */
	class caricaimmagine extends AsyncTask<String, String, Bitmap> {
		ImageView imageView;
		String url;

		caricaimmagine(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		protected Bitmap doInBackground(String... args) {
			try {
				InputStream is = new URL(url).openStream();
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				return bm;
			} catch (Exception e) {
				return null;
			}
		}

		protected void onPostExecute(Bitmap bm) {
			if (bm != null) {
				immagini.put(url, bm);
				// the row may have been reused for another item meanwhile
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bm);
				}
			}
		}
	}
}
