/*
 * Keeps the user's details in one SQLite table and reads and writes them as Contact objects, each
 * row addressed by its id. Every method opens its own database handle and closes it before
 * returning, so callers hold no connection between calls. valori builds the column map shared by
 * the insert and the full update. updateContactreg1 writes only struttura and leaves the other
 * columns as they are.
 */
package pizza.mobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table holding the user's row; every screen reads and writes the row with id 1.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "pizzamobile";
	private static final String TABLE_CONTACTS = "contacts";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS
				+ "(id INTEGER PRIMARY KEY, nome TEXT, email TEXT, telefono TEXT,"
				+ " indirizzo TEXT, struttura TEXT, registrato TEXT)");
	}

	/**
	 * Any version change drops the table and recreates it empty, so the stored row is lost and
	 * addreg has to run again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	/**
	 * id is left out, so on insert SQLite assigns the INTEGER PRIMARY KEY itself; a Contact built
	 * with id 0 still gets id 1 in an empty table.
	 */
	private ContentValues valori(Contact contact) {
		ContentValues values = new ContentValues();
		values.put("nome", contact.nome);
		values.put("email", contact.email);
		values.put("telefono", contact.telefono);
		values.put("indirizzo", contact.indirizzo);
		values.put("struttura", contact.struttura);
		values.put("registrato", contact.registrato);
		return values;
	}

	// la prima riga prende id 1
	public void addreg(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_CONTACTS, null, valori(contact));
		db.close();
	}

	public Contact getreg(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_CONTACTS, new String[] { "id", "nome",
				"email", "telefono", "indirizzo", "struttura", "registrato" },
				"id=?", new String[] { String.valueOf(id) }, null, null, null);
		Contact contact = null;
		// When no row has that id the method returns null, which is why interrogaserver checks
		// getContactsCount before calling getreg.
		if (cursor.moveToFirst()) {
			contact = new Contact(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6));
		}
		cursor.close();
		db.close();
		return contact;
	}

	public int getContactsCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_CONTACTS, null);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	// tutti i campi
	public void updateContactreg(int id, Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Updating an id that has no row changes nothing and raises no error.
		db.update(TABLE_CONTACTS, valori(contact), "id=?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	// solo la pizzeria preferita
	public void updateContactreg1(int id, Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("struttura", contact.struttura);
		db.update(TABLE_CONTACTS, values, "id=?",
				new String[] { String.valueOf(id) });
		db.close();
	}
}
