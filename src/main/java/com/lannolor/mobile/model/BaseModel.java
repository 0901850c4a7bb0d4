package com.lannolor.mobile.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.util.ModelFactory;
import com.lannolor.mobile.util.Strings;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists subclasses by reflection. Each subclass declares a static String[] FIELDS and a String
 * TABLE_NAME. Each field in FIELDS needs a String getter and setter named "get" or "set" plus the
 * camelized field name. Every column is read and written as text.
 */
public class BaseModel implements Persistence {

	public static final String YES = "Y";
	public static final String NO = "N";

	protected String id;
	/**
	 * New objects start with action "I", a creation-time timestamp in milliseconds, and sync "N".
	 */
	protected String action = "I";
	protected String timestamp = String.valueOf(System.currentTimeMillis());
	protected String sync = "N";

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(final String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the sync
	 */
	public String getSync() {
		return sync;
	}

	/**
	 * @param sync
	 *            the sync to set
	 */
	public void setSync(String sync) {
		this.sync = sync;
	}

	public boolean isEmpty() {
		return Strings.isNullOrEmpty(getId());
	}

	/**
	 * Load object from JSONObject.
	 * 
	 * @param object
	 *            Persistence object.
	 */
	public void load(JSONObject object) {
		// A null object leaves this instance unchanged.
		if (object != null) {
			try {
				// "act" is read separately because it is not among FIELDS.
				if (object.has("act")) {
					this.setAction((String) object.get("act"));
				}

				Class<?> clazz = getClazz();
				String methodName;
				String[] fields = getFieldsName();
				for (int i = 0; i < fields.length; i++) {
					try {

						// Only keys present in the JSON are set, so absent fields keep their
						// current values. A field that fails is logged and skipped, and the rest
						// still load.
						if (object.has(fields[i])) {
							methodName = "set"
									+ Strings.camelize(fields[i], false);
							executeStringSetterMethod(clazz, methodName,
									object.getString(fields[i]));
						}
					} catch (Exception e) {
						Application.log(e.getMessage());
					}
				}
			} catch (JSONException e) {
				Application.log(e.getMessage());
			}

		}
	}

	/**
	 * Returns the JSONObject from Persistence object.
	 * 
	 * @return the JSONObject from Persistence object.
	 */
	public JSONObject getJSONObjec() {
		JSONObject object = new JSONObject();
		Class<?> clazz = getClazz();
		String methodName;
		String[] fields = getFieldsName();

		for (int i = 0; i < fields.length; i++) {
			try {
				methodName = "get" + Strings.camelize(fields[i], false);
				// A field whose getter fails is logged and left out of the object.
				object.put(fields[i],
						Strings.addToJson(executeStringGetterMethod(clazz,
								methodName)));
			} catch (Exception e) {
				Application.log(e.getMessage());
			}
		}

		return object;
	}

	/**
	 * Find value from string id.
	 * 
	 * @param id
	 *            value.
	 * @return object with id filled.
	 */
	public BaseModel findById(String id) {
		// A non-numeric id throws NumberFormatException.
		return (Strings.isNullOrEmpty(id)) ? null : findById(Integer
				.parseInt(id));
	}

	/**
	 * Find value from int id.
	 * 
	 * @param id
	 *            value.
	 * @return object with id filled.
	 */
	public BaseModel findById(int id) {
		List<BaseModel> r = find("where id = " + id);
		// Returns null unless exactly one row matches, so zero or duplicate ids both give null.
		return (r.size() == 1) ? r.get(0) : null;
	}

	/**
	 * Returns all persistence.
	 * 
	 * @return the list found.
	 */
	public List<BaseModel> find() {
		return find("");
	}

	/**
	 * Returns all persistence with extra parameter.
	 * 
	 * @param extra
	 *            SQL statement.
	 * @return the list found.
	 */
	public List<BaseModel> find(String extra) {
		String tableName;
		String[] fields = getFieldsName();
		List<BaseModel> records = new ArrayList<BaseModel>();
		Cursor c;

		// Columns are selected in FIELDS order, so cursor column i always maps to fields[i].
		String sql = "SELECT " + Strings.join(fields, ",") + " FROM "
				+ getTableName();

		// extra is appended as written, so it must carry its own "where" or other keywords.
		if (!Strings.isNullOrEmpty(extra)) {
			sql += " " + extra;
		}

		c = Application.getDataBaseForRead().rawQuery(sql, null);
		try {
			tableName = Strings.capitalize(getTableName());
			Class<?> clazz = getClazz();

			String methodName;
			if (c.getCount() > 0) {
				c.moveToFirst();
				BaseModel data;
				while (!c.isAfterLast()) {
					// A fresh instance is built for every row.
					data = ModelFactory.getClass(tableName);
					for (int i = 0; i < fields.length; i++) {
						methodName = "set" + Strings.camelize(fields[i], false);
						
						executeStringSetterMethod(data, clazz, methodName,
								c.getString(i));
					}
					records.add(data);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			// An exception ends the scan, and the rows read before it are still returned.
			e.printStackTrace();
		} finally {
			c.close();
		}

		return records;
	}

	/**
	 * Returns all data entities.
	 * 
	 * @return a map with all entities.
	 */
	public Map getAll() {
		return getAll("");
	}

	/**
	 * Returns one entity filtered by where, or null if none is found.
	 * 
	 * @param where
	 *            sql statement.
	 * @return the first entity found.
	 */
	public BaseModel getOneEntity(String where) {
		Map<String, BaseModel> models = getAll(where);
		// Map order is unspecified, so with several matches any one of them may be returned.
		return (models != null && !models.isEmpty()) ? models.values()
				.iterator().next() : null;
	}

	/**
	 * Returns all data entities filtered by where if parameter is not empty.
	 * 
	 * @param where
	 *            sql statement.
	 * @return a map with all entities.
	 */
	public Map getAll(String where) {
		String sql;
		Map<String, BaseModel> records = new HashMap<String, BaseModel>();
		Cursor c;
		String tableName;

		String[] fields = getFieldsName();
		sql = "SELECT " + Strings.join(fields, ",") + " FROM "
				+ getTableName();
		if (!Strings.isNullOrEmpty(where)) {
			// Unlike find, the WHERE keyword is added here.
			sql += " WHERE " + where;
		}

		c = Application.getDataBaseForRead().rawQuery(sql, null);
		try {
			tableName = Strings.capitalize(getTableName());
			Class<?> clazz = getClazz();

			String methodName;
			if (c.getCount() > 0) {
				c.moveToFirst();
				BaseModel data;
				while (!c.isAfterLast()) {
					data = ModelFactory.getClass(tableName);
					for (int i = 0; i < fields.length; i++) {
						methodName = "set" + Strings.camelize(fields[i], false);
						executeStringSetterMethod(data, clazz, methodName,
								c.getString(i));
					}
					// Rows are keyed by id, so a repeated id keeps only the last row read.
					records.put(data.getId(), data);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		return records;
	}

	/**
	 * Insert entity into database.
	 * 
	 * @return true if execute transaction is ok, false if not.
	 */
	public boolean save() {

		String[] fields = getFieldsName();
		String methodName;
		String value;
		Class<?> clazz = getClazz();
		ContentValues values = new ContentValues();
		for (int i = 0; i < fields.length; i++) {
			value = null;
			try {
				methodName = "get" + Strings.camelize(fields[i], false);
				value = executeStringGetterMethod(clazz, methodName);
			} catch (NoSuchMethodException e) {
				Application.log(e.getMessage());
			}
			
			// An empty id is left out of the row. Any other null or empty value is stored as "".
			if (fields[i].equals("id") && Strings.isNullOrEmpty(value)) {
				continue;
			}

			if (Strings.isNullOrEmpty(value)) {
				value = "";
			}

			values.put(fields[i], value);
		}

		// Insert into database
		long r = -1;
		try {
			r = Application.getDataBaseForWrite().insert(getTableName(), null,
					values);
		} catch (Exception e) {
			Application.log(e.getMessage());
		}

		// SQLiteDatabase.insert returns -1 on failure.
		return (r < 0) ? false : true;
	}

	/**
	 * Update entity into database.
	 * 
	 * @return true if execute transaction is ok, false if not.
	 */
	public boolean update() {

		String[] fields = getFieldsName();
		Class<?> clazz = getClazz();
		String methodName;
		String value;
		ContentValues values = new ContentValues();
		for (int i = 0; i < fields.length; i++) {
			value = null;
			try {
				methodName = "get" + Strings.camelize(fields[i], false);
				value = executeStringGetterMethod(clazz, methodName);
			} catch (NoSuchMethodException e) {
				Application.log(e.getMessage());
			}
			
			if (fields[i].equals("id") && Strings.isNullOrEmpty(value)) {
				continue;
			}

			if (Strings.isNullOrEmpty(value)) {
				value = "";
			}

			values.put(fields[i], value);
		}

		long r = -1;
		try {
			// Rows are matched by id. Updating zero rows still returns true.
			r = Application.getDataBaseForWrite().update(getTableName(),
					values, "id=?", new String[] { getId() });
		} catch (Exception e) {
			Application.log(e.getMessage());
		}

		return (r < 0) ? false : true;
	}

	/**
	 * Delete all records into data base filtered by whereClause and whereArgs.
	 * 
	 * @param whereClause
	 *            sql where statement.
	 * @param whereArgs
	 *            values for where statement.
	 * @return true if execute transaction is ok, false if not.
	 */
	public boolean deleteAll(String whereClause, String[] whereArgs) {
		long r = -1;
		try {
			// A null whereClause deletes every row in the table.
			r = Application.getDataBaseForWrite().delete(getTableName(),
					whereClause, whereArgs);
		} catch (Exception e) {
			Application.log(e.getMessage());
		}

		return (r < 0) ? false : true;
	}

	/**
	 * Remove current entity into data base.
	 * 
	 * @return true if execute transaction is ok, false if not.
	 */
	public boolean delete() {
		long r = -1;
		try {
			String[] whereArgs = { getId() };
			r = Application.getDataBaseForWrite().delete(getTableName(),
					"id=?", whereArgs);
		} catch (Exception e) {
			Application.log(e.getMessage());
		}
		return (r < 0) ? false : true;
	}

	/**
	 * Returns the current Class object from base entity.
	 * 
	 * @return Class object.
	 */
	private Class<?> getClazz() {
		// Package.toString() starts with "package ", and substring(8) strips it. For example,
		// "package com.x" gives "com.x".
		String className = this.getClass().getPackage().toString()
				.substring(8)
				+ "." + this.getClass().getSimpleName();

		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Application.log(e.getMessage());
		}

		return clazz;
	}

	/**
	 * Executes setter method using Reflection.
	 * 
	 * @param clazz
	 *            Class object.
	 * @param methodName
	 *            setter's name by reflection.
	 * @param value
	 *            to assign.
	 * @throws NoSuchMethodException
	 *             if method doesn't exists.
	 */
	protected void executeStringSetterMethod(Class<?> clazz,
			String methodName, String value) throws NoSuchMethodException {
		executeStringSetterMethod(this, clazz, methodName, value);
	}
	
	/**
	 * Executes setter method using Reflection.
	 * 
	 * @param clazz
	 *            Class object.
	 * @param methodName
	 *            setter's name by reflection.
	 * @param value
	 *            to assign.
	 * @throws NoSuchMethodException
	 *             if method doesn't exists.
	 */
	protected void executeStringSetterMethod(BaseModel data, Class<?> clazz,
			String methodName, String value) throws NoSuchMethodException {
		try {
			Method m = clazz.getDeclaredMethod(methodName,
					new Class[] { String.class });

			try {
				m.invoke(data, new Object[] { value });
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			// Lookup walks up the superclasses and throws only after reaching Object without a
			// match.
			if (clazz == Object.class) {
				throw e;
			}
			executeStringSetterMethod(data, clazz.getSuperclass(), methodName, value);
		}
	}

	/**
	 * Executes getter method using Reflection.
	 * 
	 * @param clazz
	 *            Class object.
	 * @param methodName
	 *            getter's name by reflection.
	 * @return getter's result.
	 * @throws NoSuchMethodException
	 *             if method doesn't exists.
	 */
	protected String executeStringGetterMethod(Class<?> clazz,
			String methodName) throws NoSuchMethodException {
		// Returns "" if invocation fails, and null if the getter itself returns null.
		String r = "";
		try {
			Method m = clazz.getDeclaredMethod(methodName);
			try {
				r = (String) m.invoke(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (NoSuchMethodException e) {
			if (clazz == Object.class) {
				throw e;
			}
			r = executeStringGetterMethod(clazz.getSuperclass(), methodName);
		}

		return r;
	}

	/**
	 * Loads and saves all objects from JSONArray parameter.
	 * 
	 * @param objectsArray
	 *            json data.
	 * @return true if execute transaction is ok, false if not.
	 */
	public boolean loadAndSave(JSONArray objectsArray) {
		boolean errors = false;
		JSONObject object;
		BaseModel model;
		try {
			for (int i = 0; i < objectsArray.length(); i++) {
				object = objectsArray.getJSONObject(i);

				// Every element is loaded into a fresh instance before it is saved, so a key
				// missing from a later element does not keep the value from an earlier one.
				model = ModelFactory.getClass(Strings.capitalize(getTableName()));
				model.load(object);
				if (!model.save()) {
					errors = true;
				}
			}
		} catch (JSONException e) {
			// A JSON error stops the loop, but rows saved before it stay in the database.
			errors = true;
			Application.log(e.getMessage());
		}

		return !errors;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String[] getFieldsName() {
		String[] fields = null;
		try {
			// getDeclaredField only sees the concrete class, so FIELDS must be declared there. The
			// result is null when it is absent.
			Field field = getClazz().getDeclaredField("FIELDS");
			field.setAccessible(true);
			fields = (String[]) field.get(getClazz());
		} catch (Exception e) {
			Application.log(e.getMessage());
		}
		return fields;
	}

	@Override
	public String getTableName() {
		String tableName = null;
		try {
			Field field = getClazz().getDeclaredField("TABLE_NAME");
			// TABLE_NAME must also be declared on the concrete class itself.
			tableName = (String) field.get(this);
		} catch (Exception e) {
			Application.log(e.getMessage());
		}
		return tableName;
	}
}
