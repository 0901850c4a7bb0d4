package com.lannolor.mobile.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lannolor.mobile.application.Application;

import java.lang.reflect.Field;

/**
 * Owns one lazily created SQLiteOpenHelper, shared by both database getters and close.
 */
public class DataBaseHelper {

	private Context context;
	private SQLiteDatabase db;
	DbHelper openHelper = null;

	// Database fields
	private static final String DATABASE_NAME = "infoclima.sqlite3";
	/**
	 * Raising this runs onUpgrade, which drops every table and recreates them empty, so all stored
	 * rows are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Each name must match a class in com.lannolor.mobile.model with public static fields
	 * FIELDS (String[]) and ID (String). onCreate reads both by reflection.
	 */
	private static final String[] TABLE_NAMES = { "Blog", "BlogEntrada", "ClimaActual", "Configuracion", "Foto", "Localidad", "Pais", "Pronostico", "Provincia", "VideoCategoria", "VideoEntrada" };

	/**
	 * Helper clase de Android para manejar la creación/actualización de nuestra
	 * base de datos. Crea la base de datos especificando el nombre, una
	 * `factory` en `null` y el número de versión actual.
	 */
	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Event 'onCreate' que permite definir las tablas y sus columnas.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			for (int i = 0; i < TABLE_NAMES.length; i++) {

				String[] fieldsCopy = null;

				try {

					Class<?> clazz = Class.forName("com.lannolor.mobile.model." + TABLE_NAMES[i]);
					Field fieldsField = clazz.getField("FIELDS");
					String[] fields = (String[]) fieldsField.get(clazz);
					// Column types are appended to a clone, so the model's own FIELDS keeps bare
					// column names.
					fieldsCopy = fields.clone();

					Field autoIncrementField = clazz.getField("ID");
					String autoIncrement = (String) autoIncrementField.get(clazz);

					for (int j = 0; j < fields.length; j++) {

						if (fieldsCopy[j] == "id") {
							// The id column becomes the integer primary key with the class's ID
							// text after it. For example, ID "AUTOINCREMENT" gives "id INTEGER
							// PRIMARY KEY AUTOINCREMENT".
							fieldsCopy[j] += " " + ("INTEGER PRIMARY KEY " + autoIncrement).trim();
						} else {
							// Every other column is created as TEXT.
							fieldsCopy[j] += " TEXT";
						}

					}

				} catch (Exception e) {
					Application.log(e.getMessage());
				}

				String sql = "CREATE TABLE " + TABLE_NAMES[i] + " (" + Strings.join(fieldsCopy, ",") + ")";
				db.execSQL(sql);
			}

		}

		/**
		 * Borra todas las tablas y las vuelve a crear.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example", "Upgrading database, this will drop tables and recreate.");
			// All tables are dropped first so that onCreate can create them again without name
			// clashes.
			for (int i = 0; i < TABLE_NAMES.length; i++) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAMES[i]);
			}
			onCreate(db);
		}
	}

	public DataBaseHelper(Context context) {
		this.context = context;
	}

	public DbHelper getDbHelper() {
		if (openHelper == null) {
			openHelper = new DbHelper(context);
		}
		return openHelper;
	}

	public SQLiteDatabase getDbForWrite() {
		Log.d("INFOCLIMA", "DB FOR WRITE");
		return getDbHelper().getWritableDatabase();
	}

	public SQLiteDatabase getDbForRead() {
		Log.d("INFOCLIMA", "DB FOR READ");
		return getDbHelper().getReadableDatabase();
	}

	/**
	 * A failure while closing is only logged and never propagates to the caller.
	 */
	public void close() {
		Log.d("INFOCLIMA", "DB CLOSING...");
		try {
			getDbHelper().close();
			Log.d("INFOCLIMA", "DB CLOSED");
		} catch (Exception exception) {
			Log.d("INFOCLIMA", "ERROR DB CLOSING: " + exception.getMessage());
		}
	}

}
