/*
 * Keeps the app's shared static state: the user's cities, cached videos, blogs and photos, the
 * database helper, screen sizes, the current activity and log settings. Cities are held twice, in
 * a map keyed by id and in a list sorted by their numeric orden. The add, update and delete
 * methods keep those two views in step and write changes through the Localidad persistence calls.
 * initialize must run before any database access: it reads the properties file, creates the
 * picture subfolders, installs a new DataBaseHelper and seeds countries and provinces once.
 * Messages go out as custom toasts built from the current activity, and log lines go to logcat
 * and, when enabled, to a text file.
 */
package com.lannolor.mobile.application;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lannolor.mobile.R;
import com.lannolor.mobile.manager.ConfiguracionManager;
import com.lannolor.mobile.manager.LocalidadManager;
import com.lannolor.mobile.model.Blog;
import com.lannolor.mobile.model.Configuracion;
import com.lannolor.mobile.model.Foto;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.Pais;
import com.lannolor.mobile.model.Provincia;
import com.lannolor.mobile.model.VideoCategoria;
import com.lannolor.mobile.util.DataBaseHelper;
import com.lannolor.mobile.util.SizeHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Configuration so that load, the server URL fields and LAST_UPDATE_PERIOD can be reached
 * through Application.
 */
public class Application extends Configuration {

	
	public static final String LOG_TAG = "infoclima";
	public static final String APPLICATION_PROPERTIES = "infoclima.properties";
	public static final String WORK_DIRECTORY = "infoclima";
	public static final String CUSTOM_INTENT_APPLICATION_SERVICE = "com.lannolor.mobile.intent.INFOCLIMASERVICE";
	public static String applicationVersion = "";	
	public static Integer screenHeight = 0;
	public static Integer screenWidth = 0;		
	public static Double latitud = 0.0;
	public static Double longitud = 0.0;
	/**
	 * Goes into every log line as "[VERSION]", so a null value prints as "[null]".
	 */
	public static String VERSION = null;
	/**
	 * When true, saveLog also appends each logged line to a file on external storage.
	 */
	public static boolean SAVE_LOG = false;
	/**
	 * Gates log(String), and so every overload that goes through it, and the directory warning in
	 * getExternalDirectory.
	 */
	public static boolean DO_LOG = true;	
	
	/**
	 * Only one helper is held at a time. initialize closes the old one before setting a new one,
	 * and the getDataBaseFor* methods need it to be non-null.
	 */
	private static DataBaseHelper dataBaseHelper = null;
	private static File filesDir;
	
	public static Typeface font;
	
	/**
	 * Derived from localidadSelectedIdx in setLocalidadSelectedIdx and never set on its own.
	 */
	private static String localidadIdSelected;
	/**
	 * One-based position in localidadesByOrden, where 0 means no city is selected.
	 */
	private static int localidadSelectedIdx;
		
	private static Configuracion grado;
	private static boolean showTemperatura = true;
	
    /**
     * Owned here as passed to setLocalidades, not copied. Every change to it must be followed by
     * generateLocalidadesOrdenadas so the sorted list matches.
     */
    private static Map<String,Localidad> localidades;
    private static List<Localidad> localidadesByOrden;
	/**
	 * The clean* methods replace these maps with new empty ones, so a map got earlier from a
	 * getter keeps its old entries.
	 */
	private static Map<String, VideoCategoria> videoCategorias = new HashMap<String, VideoCategoria>();
	private static Map<String, Blog> blogs = new HashMap<String, Blog>();
	private static Map<String, Foto> fotos = new HashMap<String, Foto>();
	
	private static Activity currentActivity;
	
	/**
	 * Filled from SizeHelper by setupSizeHelper. These are separate from the screenHeight and
	 * screenWidth fields above.
	 */
	static int heightPixels;
	static int widthPixels;	
	static int screenSize;
	static String blogCodigo;
	static String gcmId;
	static String deviceId;
	
	/**
	 * Holds the most recent toast so that hideMessage can cancel it.
	 */
	protected static Toast toast;

	public static Double getLatitud(){
		return latitud;
	}
	
	public static void setLatitud(Double pLatitud){
		latitud = pLatitud;
	}
	
	public static Double getLongitud(){
		return longitud;
	}
	
	public static void setLongitud(Double pLongitud){
		longitud = pLongitud;
	}	
	
	public static Integer getScreenHeight(){
		return screenHeight;
	}
	
	public static void setScreenHeight(Integer pScreenHeight){
		screenHeight = pScreenHeight;
	}
	
	public static Integer getScreenWidth(){
		return screenWidth;
	}
	
	public static void setScreenWidth(Integer pScreenWidth){
		screenWidth = pScreenWidth;
	}
	
	public static String getApplicationVersion(){
		return applicationVersion;
	}
	
	public static void setApplicationVersion(String pApplicationVersion){
		applicationVersion = pApplicationVersion;
	}
	
	/**
	 * An id that is not loaded is ignored. A known id keeps its old orden, and the new object
	 * takes the old one's slot in the sorted list, so no re-sort is needed.
	 */
	public static void updateLocalidad(Localidad newLocalidad){
		Localidad localidad = localidades.get(newLocalidad.getId());
		if(localidad != null){
			newLocalidad.setOrden(localidad.getOrden());
			localidades.put(newLocalidad.getId(), newLocalidad);
			localidadesByOrden.set(localidadesByOrden.indexOf(localidad), newLocalidad);
		}
	}
	
	public static Map<String,Localidad> getLocalidades(){
		return localidades;
	}
	
	/**
	 * Rebuilds the sorted list right away, so the two views never disagree after a bulk load.
	 */
	public static void setLocalidades(Map<String,Localidad> pLocalidades){
		localidades = pLocalidades;
		generateLocalidadesOrdenadas();
	}
	
	/**
	 * Compares orden as parsed integers, not as strings, so "10" sorts after "9". A null or
	 * non-numeric orden makes parseInt throw out of Collections.sort.
	 */
	public static void generateLocalidadesOrdenadas(){
		localidadesByOrden = new ArrayList<Localidad>(localidades.values());
		Collections.sort(localidadesByOrden, new Comparator<Localidad>() {
		    @Override
		    public int compare(Localidad lhs, Localidad rhs) {
		    	Integer ordenLhs = Integer.parseInt(lhs.getOrden());
		    	Integer ordenRhs = Integer.parseInt(rhs.getOrden());
		    	return ordenLhs.compareTo(ordenRhs);
		    }
		});
	}
	
	/**
	 * Despite the name, this only checks that the id is among the loaded cities, not that it is
	 * the selected one.
	 */
	public static boolean isLocalidadSelected(String localidadId){
		return getLocalidadById(localidadId) != null;
	}
	
	public static Localidad getLocalidadById(String localidadId){
		return localidades.get(localidadId);
	}
	
	public static void addLocalidad(Localidad localidad){
		// The new city goes last. With three cities at orden 0, 1 and 2, it gets "3".
		localidad.setOrden(String.valueOf(localidades.size()));
		// A row already stored for this id is updated with its estado cleared, rather than saved a
		// second time.
		if(new Localidad().findById(localidad.getId()) == null){
			LocalidadManager.save(localidad);
		} else {
			localidad.setEstado("");
			localidad.update();
		}
		localidades.put(localidad.getId(), localidad);
		generateLocalidadesOrdenadas();
		// Shows a toast, which needs a current activity. Without one, the error is logged and no
		// message appears.
		showMessage("Ciudad agregada");
	}
	
	/**
	 * Removes the city from the in-memory map only, then renumbers the rest. For example, with
	 * orden 0, 1 and 2, deleting 1 leaves the others as 0 and 1, and each is written through
	 * update().
	 */
	public static void deleteLocalidad(Localidad localidad){
		localidades.remove(localidad.getId());
		generateLocalidadesOrdenadas();
		updateLocalidadesOrden();
	}	
	
	private static void updateLocalidadesOrden(){
        for(int i=0; i<localidadesByOrden.size();i++){
        	Localidad loc = localidadesByOrden.get(i);
        	loc.setOrden(String.valueOf(i));
        	loc.update();
        }
	}
	
	/**
	 * idx 2 selects localidadesByOrden.get(1). Any idx of 0 or less clears the id but is still
	 * stored as given.
	 */
	public static void setLocalidadSelectedIdx(int idx){
		localidadSelectedIdx = idx;
		if (idx > 0){
			localidadIdSelected = localidadesByOrden.get(idx -1).getId();
		} else {
			localidadIdSelected = null;
		}
	}
	
	/**
	 * Uses the same one-based mapping, and throws if the index is past the end of the list, unlike
	 * isLocalidadSelected().
	 */
	public static Localidad getLocalidadSelected(){
		return localidadSelectedIdx == 0 ? null : localidadesByOrden.get(localidadSelectedIdx - 1);
	}
	
	/**
	 * Returns false when the list is missing, when nothing is selected, or when the lookup throws,
	 * for example an index left out of range after a delete.
	 */
	public static boolean isLocalidadSelected(){
		boolean ok = false;
		try{
			if(localidadesByOrden != null && localidadSelectedIdx != 0){
				ok = localidadesByOrden.get(localidadSelectedIdx - 1) != null;
			}
		} catch (Exception e){}
		return ok;
	}
	
	/**
	 * Here idx is zero-based, unlike the selection index. The list is built lazily, which needs
	 * localidades to be set.
	 */
	public static Localidad getLocalidadByIdx(int idx){
		if(localidadesByOrden == null){
			generateLocalidadesOrdenadas();
		}
		return localidadesByOrden.get(idx);
	}
	
	public static Configuracion getGrado() {
		return grado;
	}

	public static void setGrado(Configuracion pGrado) {
		grado = pGrado;
	}	
	
	public static void cleanVideoCategorias(){
		videoCategorias = new HashMap<String, VideoCategoria>();		
	}
	
	public static Map<String, VideoCategoria> getVideoCategorias() {
		return videoCategorias;
	}

	/**
	 * Keyed by getId, so a second entry with the same id replaces the first. addBlog and addFoto
	 * work the same way.
	 */
	public static void addVideoCategoria(VideoCategoria pVideoCategoria){
		videoCategorias.put(pVideoCategoria.getId(), pVideoCategoria);
	}
	
	public static void addVideoCategorias(Map<String,VideoCategoria> pVideoCategorias){
		videoCategorias.putAll(pVideoCategorias);
	}
	

	public static void cleanBlogs(){
		blogs = new HashMap<String, Blog>();
	}
	
	public static Map<String, Blog> getBlogs() {
		return blogs;
	}	
	
	public static void addBlog(Blog pBlog){
		blogs.put(pBlog.getId(), pBlog);
	}
	
	public static void addBlogs(Map<String,Blog> pBlogs){
		blogs.putAll(pBlogs);
	}	
	
	public static void setFilesDir(File pFilesDir){
		filesDir = pFilesDir;
	}
	
	public static File getFilesDir(){
		return filesDir;
	}

	
	public static void cleanFotos(){
		fotos = new HashMap<String, Foto>();		
	}
	
	public static Map<String, Foto> getFotos() {
		return fotos;
	}

	public static void addFoto(Foto pFoto){
		fotos.put(pFoto.getId(), pFoto);
	}
	
	public static void addFotos(Map<String,Foto> pFotos){
		fotos.putAll(pFotos);
	}
	
	/**
	 * Order matters here. The server settings (infoclima.properties in the external work
	 * directory) are loaded first, then work directories are created. Any earlier helper is closed before
	 * the new one replaces it. Provinces are loaded only after the helper is in place, and only
	 * when none are stored, so a repeated start does not insert them twice.
	 */
	public static void initialize(Context applicationContext){
		File externalDirectory = getExternalDirectory();
		if(externalDirectory != null){
			// load creates the properties file empty when it is absent, so on a first start
			// SERVER_URL keeps its built-in value.
			load(new File(externalDirectory, APPLICATION_PROPERTIES).getPath());
		}
		createWorkDirectories();
		ensureCloseDataBaseHelper();
		Application.setDataBaseHelper(new DataBaseHelper(applicationContext));
		if(!Application.isProvinciasLoaded()){
			createProvinciasFromJson(applicationContext);
		}
	}
	
	/**
	 * The field is set to null in the finally block, so it is cleared even if close throws. Any
	 * such exception still reaches initialize.
	 */
	private static void ensureCloseDataBaseHelper() {
		if (dataBaseHelper != null) {
			try {
				dataBaseHelper.close();
			} finally {
				dataBaseHelper = null;
			}
		}
	}

	
	/**
	 * Sizes the buffer from available() and fills it with a single read, then decodes it as
	 * ISO-8859-1. Returns null on any IOException.
	 */
	private static String loadJSONFromAsset(Context context, String pNameFile) {
		String json = null;
		try {
		    InputStream is = context.getAssets().open(pNameFile);
		    int size = is.available();
		    byte[] buffer = new byte[size];
		    is.read(buffer);
		    is.close();
		    json = new String(buffer, "ISO-8859-1");
		} catch (IOException ex) {
		    ex.printStackTrace();
		    return null;
		}
		return json;
	}	
	
	/**
	 * Expects {"locs":{"pais":[{"id","nombre","prov":[{"id","nombre"}]}]}}. Each country is saved
	 * before its provinces, and each province is linked to it by paisId. A JSONException ends the
	 * loop with the rows saved so far kept, and once any province is stored, isProvinciasLoaded
	 * stops later retries.
	 */
	private static void createProvinciasFromJson(Context applicationContext) {
		try {
			JSONObject obj = new JSONObject(loadJSONFromAsset(applicationContext, "provincias.json"));
			JSONArray locs = obj.getJSONObject("locs").getJSONArray("pais");
		    for (int i = 0; i < locs.length(); i++) {
			    JSONObject jsonObject = locs.getJSONObject(i);
			    Pais pais = new Pais();
			    pais.setId(jsonObject.getString("id"));
			    pais.setNombre(jsonObject.getString("nombre"));
			    pais.save();
			    JSONArray provincias = jsonObject.getJSONArray("prov");
			    for (int j = 0; j < provincias.length(); j++) {
			    	JSONObject provincia = provincias.getJSONObject(j);
			    	Provincia provinciaP = new Provincia();
			    	provinciaP.setId(provincia.getString("id"));
			    	provinciaP.setNombre(provincia.getString("nombre"));
			    	provinciaP.setPaisId(pais.getId());
			    	provinciaP.save();
			    }
		    }
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads all stored Provincia rows and returns true when there is at least one.
	 */
	public static boolean isProvinciasLoaded() {
		return !(new Provincia().getAll().isEmpty());
	}
	
	/**
	 * pContext must really be an Activity, or the cast throws ClassCastException.
	 */
	public static void setupSizeHelper(Context pContext) {
		SizeHelper.proccess(((Activity) pContext).getResources(),((Activity) pContext));
		Application.setHeight(SizeHelper.getScreenHeight());
		Application.setWidth(SizeHelper.getScreenWidth());
	}	
	
	public static DataBaseHelper getDataBaseHelper() {
		return dataBaseHelper;
	}

	public static void setDataBaseHelper(DataBaseHelper pDataBaseHelper) {
		dataBaseHelper = pDataBaseHelper;
	}
	
	/**
	 * Needs initialize to have run first, or dataBaseHelper is null. closeDataBase has the same
	 * need.
	 */
	public static SQLiteDatabase getDataBaseForWrite(){
		return dataBaseHelper.getDbForWrite();
	}
	
	public static SQLiteDatabase getDataBaseForRead(){
		return dataBaseHelper.getDbForRead();
	}
	
	public static void closeDataBase(){
		dataBaseHelper.close();
	}

	
	/**
	 * Goes through toString, and a null argument logs nothing.
	 */
	public static void log(Object pObject){
		if (pObject != null){
			log(pObject.toString());
		}
	}
	
	public static void log(String msg){
		try{
			if (DO_LOG && msg != null){
				// On Android, frames 0 to 2 are the stack-trace calls and this method, so index 3
				// is the caller. When the call comes through log(Object) or log(Exception), that
				// overload is named instead.
				String className = Thread.currentThread().getStackTrace()[3].getClassName();
				className="["+className.substring(className.lastIndexOf(".")+1,className.length())+"]";
				String methodName="["+Thread.currentThread().getStackTrace()[3].getMethodName()+"]";
				String lineNumber="["+Thread.currentThread().getStackTrace()[3].getLineNumber()+"]";
				msg ="[" + VERSION + "]"+className+methodName+lineNumber+ " " + msg;
				Log.d(LOG_TAG, msg);
				saveLog(msg);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the full trace to logcat, then logs a braced summary of the exception's top frame
	 * between separator lines. Those lines go through log(String), so they also reach the file
	 * when SAVE_LOG is set.
	 */
	public static void log(Exception exception){
		if (exception != null){
			log("[ERROR]==============================================");
			Log.e(LOG_TAG, "exception", exception);
			
			int numberLine = 0;
			String className = exception.getStackTrace()[numberLine].getClassName();
			className="{"+className.substring(className.lastIndexOf(".")+1,className.length())+"}";
			String methodName="{"+exception.getStackTrace()[numberLine].getMethodName()+"}";
			String lineNumber="{"+exception.getStackTrace()[numberLine].getLineNumber()+"}";
			String msg =className+methodName+lineNumber+ " " + (exception.toString() != null ? exception.toString() : "nullpointer");
			log("[ERROR]"+msg);
			log("[ERROR]==============================================");
		}
	}
	
	/**
	 * Appends "dd/mm/yyyy HH:mm:ss - msg" as one line to infoclima_log.txt at the root of external
	 * storage. Any IOException is dropped silently.
	 */
	private static void saveLog(String msg) {
		if (msg != null && SAVE_LOG){
	        File dir = Environment.getExternalStorageDirectory();
	        String logFileName = dir.getAbsolutePath() + "/infoclima_log.txt";
	        File logFile = new File( logFileName );
	        if (!logFile.exists()){
	            try{
	                logFile.createNewFile();
	            }
	            catch (IOException e)
	            {
	            }
	        }
	        try{
	            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
	            buf.append(getCurrentDate() + " " + getTime() + " - " + msg);
	            buf.newLine();
	            buf.close();
	        }
	        catch (IOException e)
	        {
	        }
		}
	}

	/**
	 * Pads each field to two digits, so 7:05:09 becomes "07:05:09".
	 */
	private static String getTime(){
		int hour;
		int minute;
		int second;
		String hourString;
		String minuteString;
		String secondString;
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
		// Hour
		if (hour <= 9)
			hourString = "0" + hour;
		else
			hourString = hour + "";
		// Minute
		if (minute <= 9)
			minuteString = "0" + minute;
		else
			minuteString = minute + "";
		// Second
		if (second <= 9)
			secondString = "0" + second;
		else
			secondString = second + "";
		return hourString + ":" + minuteString + ":" + secondString;

	}
	
	
	private static String getCurrentDate() {
		// Vars
		int currentYear;
		int currentMonth;
		int currentDay;
		String dateStringWithoutTime;
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and getDate adds 1 to it.
		currentMonth = c.get(Calendar.MONTH);
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		dateStringWithoutTime = getDate(currentYear, currentMonth,
				currentDay, "dd/mm/yyyy");
		return dateStringWithoutTime;
	}

	/**
	 * This method returns a date on the specified format
	 * 
	 * @param year
	 * @param month
	 *            zero-based month, as returned by {@link Calendar}
	 * @param day
	 * @param format
	 *            The only accepted format is: <br>
	 *            dd/mm/yyyy
	 * @return the formatted date, or null for any other format
	 */
	public static String getDate(int year, int month, int day, String format) {
		String sDay;
		String sMonth;
		String sYear;

		if (day <= 9)
			sDay = "0" + String.valueOf(day);
		else
			sDay = String.valueOf(day);

		// month + 1 turns the zero-based month into a calendar one, so March (2) becomes "03".
		if ((month + 1) <= 9)
			sMonth = "0" + String.valueOf(month + 1);
		else
			sMonth = String.valueOf(month + 1);

		sYear = String.valueOf(year);

		String date = null;
		if (format.equals("dd/mm/yyyy"))
			date = sDay + "/" + sMonth + "/" + sYear;
		return date;
	}


	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity pCurrentActivity) {
		currentActivity = pCurrentActivity;
	}	
	
	/**
	 * These folders sit under the public Pictures directory. The properties file is elsewhere, in
	 * the infoclima folder at the root of external storage.
	 */
	public static String getFotoPath() {
        return Application.getBaseDirectory() + "/infoclima/foto";
    }	
	
	/**
	 * The results of mkdirs are ignored, so this returns true even when a folder could not be
	 * created.
	 */
	public static boolean createWorkDirectories() {
		final File applicationFotoDirectory = new File(Application
				.getFotoPath());
		applicationFotoDirectory.mkdirs();
		final File applicationBlogDirectory = new File(Application
				.getBlogPath());
		applicationBlogDirectory.mkdirs();
		
		final File applicationVideoDirectory = new File(Application
				.getVideoPath());
		applicationVideoDirectory.mkdirs();
		
		final File applicationSateliteDirectory = new File(Application
				.getSatelitePath());
		applicationSateliteDirectory.mkdirs();
		
		return true;
	}
	
	public static String getBlogPath() {
        return Application.getBaseDirectory() + "/infoclima/blog";
    }	
	
	public static String getVideoPath() {
        return Application.getBaseDirectory() + "/infoclima/video";
    }	
	
	public static String getSatelitePath() {
        return Application.getBaseDirectory() + "/infoclima/satelite";
    }
	
	public static File getBaseDirectory() {
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}	
	
	/**
	 * Return true if it can create the directory if it doesn't exists.
	 */
	public static boolean canCreateWorkDirectory() {
		final File directory = getBaseDirectory();
		boolean ret = true;
		if (!directory.exists()) {
			ret = directory.mkdirs();
		}
		Application.log("Work directory: " + directory.getAbsolutePath() + ". Can create:" + ret);
		return ret;
	}	
	
	/**
	 * Shows a long toast with the message
	 * 
	 * @param resId
	 *            the string resource of the message
	 */
	public static void showMessage(int resId) {
		try {
			Application.showMessage(Application.getText(resId),
					Toast.LENGTH_LONG);
		} catch (final Exception e) {e.printStackTrace();
		}
	}
    public static void showMessage(String message) {
        showMessage(message, Toast.LENGTH_LONG);
    }	
	
	/**
	 * Shows a short toast with the message
	 * 
	 * @param resId
	 *            the string resource of the message
	 */
	public static void showMessageShortDuration(int resId) {
		showMessage(Application.getText(resId), Toast.LENGTH_SHORT);
	}

	/**
	 * Inflates R.layout.toast_layout from the current activity, puts the message in its toastText
	 * view and shows it centred vertically. A missing activity throws a RuntimeException, which is
	 * logged, and no toast is shown. The toast is stored in the field so hideMessage can find it.
	 */
	private static void showMessage(CharSequence message,
			int duration) {
		try{
	         // Create layout inflater object to inflate the toast layout
	         LayoutInflater inflater = Application.getCurrentActivity().getLayoutInflater();;
	 
	         // Inflate the custom toast layout
	         View toastRoot = inflater.inflate(R.layout.toast_layout, (ViewGroup) (Application.getCurrentActivity().findViewById(R.id.toast_layout_root))); 
	         
	 
	         TextView toastText = (TextView) toastRoot.findViewById(R.id.toastText); 
	         toastText.setText(message); 
	 
	         toast = new Toast(Application.getCurrentActivity().getApplicationContext()); 
	       
	         
	         toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); 
	         toast.setDuration(duration); 
	         toast.setView(toastRoot); 
	         toast.show();
		}
		catch (RuntimeException re){
			Application.log(re);
		}	
	}
    /**
     * Cancels only the most recent toast, and does nothing before the first one is shown.
     */
    public static void hideMessage(){
		try{
			if (toast != null){
				toast.cancel();
			}
		}
		catch (RuntimeException re){
			Application.log(re);
		}
    }
	
	/**
	 * Returns "Mensaje generico (" + resId + ")" when there is no current activity or the resource
	 * lookup fails.
	 */
	private static CharSequence getText(int resId) {
		CharSequence text;
		try {
			text = Application.getCurrentActivity().getText(resId);
		} catch (final Exception error) {
			text = "Mensaje generico (" + resId + ")";
		}
		return text;
	}
	
    /**
     * Return the external directory if it exists, or try to create it and
     * return it. Return null if it cannot be created.
     */
    public static File getExternalDirectory() {
        final File externalDir = Environment.getExternalStorageDirectory();
        File directory = new File(externalDir, WORK_DIRECTORY);
        if (!directory.exists() && !directory.mkdirs()) {
        	if (DO_LOG) Log.d(LOG_TAG, "Can't create work directory.");
            directory = null;
        }
        return directory;
    }

	public static Typeface getFont() {
		return font;
	}

	public static void setFont(Typeface font) {
		Application.font = font;
	}
	
	/**
	 * Asset path of the font file. The Typeface loaded from it is kept with setFont.
	 */
	public static String getFontDefinition(){
		return "fonts/narrow.regular.ttf";
	}

	public static void setHeight(int pHeightPixels) {
		heightPixels = pHeightPixels;		
	}
	
	public static void setWidth(int pWidthPixels) {
		widthPixels = pWidthPixels;
	}

	/**
	 * Compares against the value given to setScreenSize. The default of 0 never matches
	 * SCREENLAYOUT_SIZE_SMALL.
	 */
	public static boolean isScreenSizeSmall() {
		return screenSize == android.content.res.Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
	
	public static int getScreenSize() {
		return screenSize;
	}

	public static void setScreenSize(int pScreenSize) {
		screenSize = pScreenSize;
	}
	
	public static int getHeight(){
		return heightPixels;
	}
	
	public static int getWidth(){
		return widthPixels;
	}

	public static String getBlogCodigo() {
		return blogCodigo;
	}

	public static void setBlogCodigo(String blogCodigo) {
		Application.blogCodigo = blogCodigo;
	}
	
	public static void setGcmId(String pGcmId) {
		Application.gcmId = pGcmId;
	}	
	
	public static String getGcmId() {
		return gcmId;
	}
	
	public static void setDeviceId(String pDeviceId) {
		Application.deviceId = pDeviceId;
	}		
	
	public static String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * Treats the input as Celsius and converts it only when the grado setting is "FAHRENHEIT",
	 * cutting off the fraction. For example, "21" gives 21 * 9 / 5 + 32 = 69.8, which becomes
	 * "69". Any failure, such as a null grado or non-numeric text, returns the input unchanged.
	 */
	public static String getGrados(String grados){
		try{
			if(Application.getGrado().getValor().equals(
					"FAHRENHEIT")) {
				float num = (Float.parseFloat(grados) * 9 / 5) + 32f;
				grados = String.valueOf((int) num);
			}
		} catch (Exception exception){	}
		return grados;
	}
	
	/**
	 * True only when strictly more than LAST_UPDATE_PERIOD milliseconds have passed, so a
	 * lastUpdate in the future gives false.
	 */
	public static boolean needUpdateLocalidades(){
		// lastUpdate must hold epoch milliseconds as text; a missing or non-numeric value throws.
		long lastUpdate = Long.parseLong(ConfiguracionManager.getLastUpdate().getValor());
		// Four hours
		return System.currentTimeMillis() - lastUpdate > LAST_UPDATE_PERIOD;
	}
	
    /**
     * Defaults to true. It is only stored and read here.
     */
    public static void setShowTemperatura(boolean b) {
    	showTemperatura = b;
	}
    
    public static boolean isShowTemperatura() {
		return showTemperatura;
	}
	
}
