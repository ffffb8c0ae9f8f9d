package ir.torbemex.hefzmozooi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Scanner;

/**
 * The app's SQLite store: values saved by key (a text and a number each), and the provinces with
 * their cities, loaded from res/raw/ostanha.txt (a province, then its cities, on each line).
 */
public class NodesDataSet extends SQLiteOpenHelper {
	final Context context;

	public NodesDataSet(Context context) {
		super(context, "nodes.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE status (key TEXT PRIMARY KEY, name TEXT, number INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE ostan (_id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
		db.execSQL("CREATE TABLE shahr (_id INTEGER PRIMARY KEY AUTOINCREMENT, ostan_id INTEGER NOT NULL, name TEXT NOT NULL)");
		Scanner lines = new Scanner(context.getResources().openRawResource(R.raw.ostanha), "UTF-8");
		// Provinces are numbered 1..n in the order of the file, as Sms counts them.
		for (int ostanId = 1; lines.hasNextLine(); ostanId++) {
			String[] names = lines.nextLine().split(",");
			db.execSQL("INSERT INTO ostan (_id, name) VALUES (?, ?)", new Object[] { ostanId, names[0] });
			for (int i = 1; i < names.length; i++)
				db.execSQL("INSERT INTO shahr (ostan_id, name) VALUES (?, ?)", new Object[] { ostanId, names[i] });
		}
		lines.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The text (Name) and number (_id) saved under key; null and 0 when nothing is. */
	public classes.nameWithID readStatus(String key) {
		classes.nameWithID status = new classes.nameWithID();
		Cursor c = getReadableDatabase().rawQuery("SELECT number, name FROM status WHERE key = ?", new String[] { key });
		if (c.moveToFirst()) {
			status._id = c.getInt(0);
			status.Name = c.getString(1);
		}
		c.close();
		return status;
	}

	public void setStatus(String key, String text, int number) {
		getWritableDatabase().execSQL("INSERT OR REPLACE INTO status (key, name, number) VALUES (?, ?, ?)",
				new Object[] { key, text, number });
	}

	/** Saves the number alone, keeping the text saved under key. */
	public void setActive(String key, int number) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT OR IGNORE INTO status (key) VALUES (?)", new Object[] { key });
		db.execSQL("UPDATE status SET number = ? WHERE key = ?", new Object[] { number, key });
	}

	public ArrayList<classes.nameWithID> GetOstans() {
		return list("SELECT _id, name FROM ostan ORDER BY _id", new String[0]);
	}

	public ArrayList<classes.nameWithID> GetShahrha(int ostanId) {
		return list("SELECT _id, name FROM shahr WHERE ostan_id = ? ORDER BY _id",
				new String[] { String.valueOf(ostanId) });
	}

	private ArrayList<classes.nameWithID> list(String sql, String[] args) {
		ArrayList<classes.nameWithID> list = new ArrayList<classes.nameWithID>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			classes.nameWithID nid = new classes.nameWithID();
			nid._id = c.getInt(0);
			nid.Name = c.getString(1);
			list.add(nid);
		}
		c.close();
		return list;
	}
}
