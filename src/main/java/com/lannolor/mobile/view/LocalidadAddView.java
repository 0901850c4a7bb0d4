/*
 * Adds a locality to the user's list through a panel with two routes. The GPS route fetches nearby
 * localities in the background and shows them in a dialog sorted by distance. The manual route
 * opens a dialog where picking a country fills the province spinner, and picking a province
 * fetches that province's localities sorted by name. Background tasks store their result in the
 * shared response field, and the dialog builders, spinner listeners and loaders all work on the
 * same dialogLocalidades, so a dialog must be created before anything looks up views inside it. A
 * help overlay is shown until the user taps it once.
 */
package com.lannolor.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.lannolor.mobile.GPSTracker;
import com.lannolor.mobile.InfoclimaFragmentActivity;
import com.lannolor.mobile.R;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;
import com.lannolor.mobile.manager.LocalidadManager;
import com.lannolor.mobile.manager.PaisManager;
import com.lannolor.mobile.manager.ProvinciaManager;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.Pais;
import com.lannolor.mobile.model.Provincia;
import com.lannolor.mobile.restful.client.LocalidadClient;
import com.lannolor.mobile.restful.client.Response;
import com.lannolor.mobile.restful.client.helper.MetricaHelper;
import com.lannolor.mobile.util.DecoratorHelper;
import com.lannolor.mobile.util.Utils;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalidadAddView extends RelativeLayout {

	/**
	 * Last server reply. Each background task writes it in doInBackground and reads it back in its
	 * own onPostExecute; any task can overwrite it.
	 */
	Response response;
	GPSTracker gps;

	/**
	 * Static, so it is shared by every instance. The entry points set it on entry and clear it
	 * before returning, so it only blocks re-entry while a method body runs, not while a
	 * background request is still pending.
	 */
	static boolean addingLocalidad = false;	
	/**
	 * Captured by addLocalidad before openLocalidadList starts the request that reads them.
	 */
	double latitud;
	double longitud;
	private View v;
	
	/**
	 * The dialog currently being built or shown. Each open method replaces it, and the province
	 * and locality loaders look up their views inside whichever dialog is stored here.
	 */
	Dialog dialogLocalidades;
	
	public LocalidadAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
	}
	
	public LocalidadAddView(Context context) {
		super(context);	
		build(context);
	}

	/**
	 * Parses the SVG resource and sets the resulting picture drawable, so the icon is drawn from
	 * vector data rather than a bitmap.
	 */
	private void applyCosmetic(ImageView img, int drawable_img) {
		SVG svg = SVGParser.getSVGFromResource(getResources(), drawable_img);
	    img.setImageDrawable(svg.createPictureDrawable());
	}
	
	/**
	 * Inflates the panel, applies the font, wires both add buttons and, on first use, shows the
	 * help overlay.
	 */
	private void build(Context context){
		v = View.inflate(context, R.layout.localidad_add_view, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/narrow.regular.ttf");
		TextView lblAddLocalidad = (TextView) v.findViewById(R.id.lblAddLocalidad);
		lblAddLocalidad.setTypeface(custom_font);
		TextView txtHlpAddLocalidad = (TextView) v.findViewById(R.id.txtHlpAddLocalidad);
		txtHlpAddLocalidad.setTypeface(custom_font);		
		TextView txtHlpAddLocalidadGeo = (TextView) v.findViewById(R.id.txtHlpAddLocalidadGeo);
		txtHlpAddLocalidadGeo.setTypeface(custom_font);
		ImageView imgAddLocalidadFromLista = (ImageView) v.findViewById(R.id.imgAddLocalidadFromLista);
		applyCosmetic(imgAddLocalidadFromLista, R.drawable.selector_plus_vec);
		
		this.addView(v);
		ViewGroup addLocalidad = (ViewGroup) v.findViewById(R.id.addLocalidad);
		addLocalidad.setOnClickListener(new OnClickListener() {     
	        public void onClick(View v) {
	        	// Each button registers the same metric action before starting its own route.
	        	new MetricaHelper().register(Constants.METRICA_ACCION_ID_ADD_LOCALIDAD);
	            addLocalidad();
	        }
	     });	
		
		ViewGroup addLocalidadFromLista = (ViewGroup) v.findViewById(R.id.addLocalidadFromLista);
		addLocalidadFromLista.setOnClickListener(new OnClickListener() {     
	        public void onClick(View v) {
	        	new MetricaHelper().register(Constants.METRICA_ACCION_ID_ADD_LOCALIDAD);
	        	openLocalidades();
	        }
	     });	
		
		// The overlay fades in from alpha 0 to 1 over 3000 ms with deceleration. A tap hides it
		// and stores the flag, so later builds skip this block.
		if (showHelp()) {
			final View help = v.findViewById(R.id.help);
			
			DecoratorHelper decoratorHelper = new DecoratorHelper();
			decoratorHelper.applyCosmetic((TextView) (help.findViewById(R.id.txtHlpAddLocalidadGeo)));
			decoratorHelper.applyCosmetic((TextView) (help.findViewById(R.id.txtHlpAddLocalidad)));

			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(3000);
			AnimationSet animation = new AnimationSet(false);
			animation.addAnimation(fadeIn);
			help.setAnimation(animation);
			help.setVisibility(VISIBLE);
			help.setOnClickListener(new OnClickListener() {     
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					doNotShowHelpAgain();
				}
			});			
		}				
	}
	
	private boolean showHelp(){
		// A missing key defaults to true, so the help shows until doNotShowHelpAgain has written
		// false.
		SharedPreferences settings = getContext().getSharedPreferences("INFOCLIMA", Context.MODE_PRIVATE);
	    return settings.getBoolean("showHelpAddLocalidad", true);
	}
	
	private void doNotShowHelpAgain(){
		SharedPreferences settings = getContext().getSharedPreferences("INFOCLIMA", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
	    e.putBoolean("showHelpAddLocalidad", false);
	    // commit writes the preference synchronously before returning.
	    e.commit();
	}
	
	/**
	 * GPS route: reads the current position and either asks the user to enable location or starts
	 * the nearby-localities request.
	 */
	private synchronized void addLocalidad() {
		if (!addingLocalidad){
			addingLocalidad = true;
			gps = new GPSTracker(getContext());
			
			if (gps.canGetLocation()){
				latitud = gps.getLatitude();
				longitud = gps.getLongitude();
				
				// A position of exactly 0.0, 0.0 is treated as having no fix, so the settings
				// alert is shown instead of querying with that point.
				if (latitud == 0 && longitud == 0) {
					gps.showSettingsAlert();
				}else{
					openLocalidadList();
				}
			}else{
				gps.showSettingsAlert();
			}
			addingLocalidad = false;
		}
	}	
	
	/**
	 * Does nothing when no network is available; no message is shown on this path.
	 */
	private void openLocalidadList(){
		if (Utils.isNetAvailable(getContext())) {
			((InfoclimaFragmentActivity)getContext()).showMessageInProgress();
			AsyncTask<Void,Void,Void> execute = new AsyncTask<Void,Void,Void>() {		
				@Override
				protected Void doInBackground(Void... params) {
					try {
						response = LocalidadClient.getCercanas(latitud, longitud);
					} catch (Exception e) {
						// Failures become an error Response, so onPostExecute always has a
						// response to test.
						response = Response.buildResponse(e);
					}				
			        return null;
				}
				
			    @Override
			    protected void onPostExecute(Void x) {	
			    	((InfoclimaFragmentActivity)getContext()).closeProgressDialog();		       
			        if (response.isStatusSuccess()) {  
			        	List<Localidad> localidades = LocalidadManager.buildLocalidades(response);	
			        	// Sorts ascending by distance. For example, distances 3.2 and 0.8 put the
			        	// 0.8 locality first. If either value fails to convert, the pair compares
			        	// as equal and keeps its relative order.
			        	Collections.sort(localidades, new Comparator<Localidad>() {
							@Override
							public int compare(Localidad lhs, Localidad rhs) {
								int i = 0;
								try{
									Double ld = Double.valueOf(lhs.getDistancia ());
									Double rd = Double.valueOf(rhs.getDistancia());
									i = ld.compareTo(rd);
								}catch(Exception ex){									
								}								
								return i;
							}
						});
			        	
			        	openLocalidadesCercanasListPerform(localidades);					      
			        } else {
			    		Application.showMessage(response.getMessage());
			        }
			    }			    
			};
	    	execute.execute();							
		}
	}
	
	/**
	 * Manual route: builds the country/province dialog and fills provinces for the first country
	 * in name order. The dialog is shown only when that country has provinces; otherwise an error
	 * message appears.
	 */
	private synchronized void openLocalidades() {	
		if (!addingLocalidad){
			addingLocalidad = true;
			
			dialogLocalidades = new Dialog(getContext());
			dialogLocalidades.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogLocalidades.setContentView(R.layout.localidad_list_custom_view);
			dialogLocalidades.setCanceledOnTouchOutside(true);
			
			ImageView imgClose = (ImageView) dialogLocalidades.findViewById(R.id.imgClose);
			imgClose.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {					
					dialogLocalidades.cancel();					
				}
			});
			
			Spinner paises = (Spinner) dialogLocalidades.findViewById(R.id.listPaises);	
			List<Pais> listPaises = PaisManager.getAllSortedByName(); 	
			ArrayAdapter<Pais> adapter = new MyArraySpinnerAdapter<Pais>(getContext(), R.layout.localidad_list_spinner_custom_view, listPaises);
			paises.setAdapter(adapter);
			// Country selection reloads the province spinner, and each province selection in turn
			// reloads the locality list, so the two listeners chain from country down to
			// localities.
			paises.setOnItemSelectedListener(new SpinnerPaisesAdapter());
			paises.setBackgroundResource(R.drawable.spinner_backgound);
			((TextView)dialogLocalidades.findViewById(R.id.lblLocalidades)).setTypeface(Application.getFont());
			((TextView)dialogLocalidades.findViewById(R.id.lblPaises)).setTypeface(Application.getFont());
			((TextView)dialogLocalidades.findViewById(R.id.lblProvincia)).setTypeface(Application.getFont());
			
			// listPaises must not be empty here, because get(0) selects the initial country.
			if(loadSpinnerProvincias(listPaises.get(0))){
				dialogLocalidades.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				dialogLocalidades.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialogLocalidades.show();
			}else{
				Application.showMessage("No se pueden cargar las ciudades");
			}				
			addingLocalidad = false;
		}
	}	
	
	/**
	 * Fetches every locality of province "1" and shows it in the combined list-and-spinner dialog.
	 */
	@SuppressWarnings("unused")
	private synchronized void openLocalidadListAll() {		
		if (!addingLocalidad){
			addingLocalidad = true;
			if (Utils.isNetAvailable(getContext())) {
				((InfoclimaFragmentActivity)getContext()).showMessageInProgress();
				AsyncTask<Void,Void,Void> execute = new AsyncTask<Void,Void,Void>() {		
					@Override
					protected Void doInBackground(Void... params) {
						try {
							response = LocalidadClient.getAll("1");
						} catch (Exception e) {
							response = Response.buildResponse(e);
						}				
				        return null;
					}
					
				    @Override
				    protected void onPostExecute(Void x) {	
				    	((InfoclimaFragmentActivity)getContext()).closeProgressDialog();	
				        if (response.isStatusSuccess()) {  
				        	openLocalidadListPerform(LocalidadManager.buildLocalidades(response));					      
				        } else {
				    		Application.showMessage(response.getMessage());
				        }
				    }			    
				};
		    	execute.execute();							
			}	
			addingLocalidad = false;
		}
	}
		
	/**
	 * Builds the dialog with the locality list already filled. This variant uses the platform
	 * simple spinner item layout for countries and no close button.
	 */
	private void openLocalidadListPerform(List<Localidad> listLocalidades) {				
		dialogLocalidades = new Dialog(getContext());
		dialogLocalidades.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLocalidades.setContentView(R.layout.localidad_list_custom_view);
		dialogLocalidades.setCanceledOnTouchOutside(true);
		
		ListView clList = (ListView) dialogLocalidades.findViewById(R.id.clList);
		clList.setAdapter(new LocalidadListCustomView(getContext(), listLocalidades, dialogLocalidades));
		
		Spinner paises = (Spinner) dialogLocalidades.findViewById(R.id.listPaises);	
		List<Pais> listPaises = PaisManager.getAllSortedByName(); 
		ArrayAdapter<Pais> adapter = new MyArraySpinnerAdapter<Pais>(getContext(), android.R.layout.simple_spinner_item, listPaises);
		paises.setAdapter(adapter);
		paises.setOnItemSelectedListener(new SpinnerPaisesAdapter());
		((TextView)dialogLocalidades.findViewById(R.id.lblLocalidades)).setTypeface(Application.getFont());
		
		// The return value is ignored here, so the dialog opens even when the first country has no
		// provinces.
		loadSpinnerProvincias(listPaises.get(0));
		
		dialogLocalidades.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialogLocalidades.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogLocalidades.show();
	}	
	
	/**
	 * Shows nearby localities in their own layout. Each row's adapter receives the dialog so it
	 * can dismiss it after a pick.
	 */
	private void openLocalidadesCercanasListPerform(List<Localidad> listLocalidades) {				
		dialogLocalidades = new Dialog(getContext());
		dialogLocalidades.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogLocalidades.setContentView(R.layout.localidades_cercanas_list_custom_view);
		dialogLocalidades.setCanceledOnTouchOutside(true);
		
		ListView clList = (ListView) dialogLocalidades.findViewById(R.id.clList);
		clList.setAdapter(new LocalidadesCercanasListCustomView(getContext(), listLocalidades, dialogLocalidades));
		
		((TextView)dialogLocalidades.findViewById(R.id.lblLocalidades)).setTypeface(Application.getFont());

		ImageView imgClose = (ImageView) dialogLocalidades.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {					
				dialogLocalidades.cancel();					
			}
		});
		
		dialogLocalidades.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		dialogLocalidades.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogLocalidades.show();
	}	
	
	/**
	 * Fills the province spinner of the current dialog for the given country. Returns true only
	 * when at least one province was found and the adapter was set; a null or empty list, or any
	 * exception, yields false and leaves the spinner unchanged.
	 */
	private boolean loadSpinnerProvincias(Pais pais) {
		boolean ok = false;
		try{
			Spinner provincias = (Spinner) dialogLocalidades.findViewById(R.id.listProvincias);
			List<Provincia> listProvincias = ProvinciaManager.getByPaisSortedByName(pais.getId());
			if (!(listProvincias == null || listProvincias.isEmpty())){			
				ArrayAdapter<Provincia> adapter = new MyArraySpinnerAdapter<Provincia>(getContext(), R.layout.localidad_list_spinner_custom_view, listProvincias);
				provincias.setAdapter(adapter);
				provincias.setOnItemSelectedListener(new SpinnerProvinciasAdapter());
				provincias.setBackgroundResource(R.drawable.spinner_backgound);
				ok = true;
			}
		}catch(RuntimeException e){	
		}catch(Exception e){	
		}
		
		return ok;
	}	
	
	/**
	 * Replaces the list with a single non-clickable-looking placeholder row while localities load.
	 */
	private void setLocalidadesListLoadingMessage() {
		ListView clList = (ListView) dialogLocalidades.findViewById(R.id.clList);
		ArrayAdapter<String> adapter = new MyArrayAdapter<String>(getContext(), R.layout.configuracion_localidad_list_loading_item_custom_view, new String[]{"Cargando ciudades..."});
		clList.setAdapter(adapter);
	}			
	
	/**
	 * Static, and read by the background task when it runs, so it holds the most recently selected
	 * province rather than a value captured per task.
	 */
	static String provinciaId = "1";
	private void loadLocalidades(String pProvinciaId) {
		provinciaId = pProvinciaId;
		if (Utils.isNetAvailable(getContext())) {	
			// The placeholder is set before the request, and onPostExecute replaces it on success;
			// on failure it stays and a message is shown.
			setLocalidadesListLoadingMessage();
			AsyncTask<Void,Void,Void> load = new AsyncTask<Void,Void,Void>() {		
				@Override
				protected Void doInBackground(Void... params) {
					try {
						response = LocalidadClient.getAll(provinciaId);
					} catch (Exception e) {
						response = Response.buildResponse(e);
					}				
			        return null;
				}
				
		    	@Override
		    	protected void onPostExecute(Void x) {		
		    		if (response.isStatusSuccess()) {  								
		    			List<Localidad> localidades = LocalidadManager.buildLocalidades(response);
		    			Collections.sort(localidades, new Comparator<Localidad>() {
		    				// Collator gives a locale-aware name order, so accented names sort
		    				// next to their base letters instead of by raw character code.
		    				Collator c = Collator.getInstance();
							@Override
							public int compare(Localidad lhs, Localidad rhs) {			
								return c.compare(lhs.getNombre(), rhs.getNombre());	
							}
						});
		    			ListView clList = (ListView) dialogLocalidades.findViewById(R.id.clList);
		    			clList.setAdapter(new LocalidadListCustomView(getContext(), localidades, dialogLocalidades));
		    		} else {
		    			Application.showMessage(response.getMessage());
		    		}
		    	}			    
		    };
		    load.execute();
		}else{
			Application.showMessage("No hay conexion de Internet disponible.");
		}	
		// Clears the shared guard whether or not a request was started.
		addingLocalidad = false;
	}	
			
	/**
	 * Reloads provinces for the chosen country; nothing happens when the selection is cleared.
	 */
	private class SpinnerPaisesAdapter implements android.widget.AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Pais pais = (Pais) parent.getItemAtPosition(position);
			loadSpinnerProvincias(pais);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}		
	}
	
	/**
	 * Starts the locality fetch for the chosen province.
	 */
	private class SpinnerProvinciasAdapter implements android.widget.AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {			
			Provincia provincia = (Provincia) parent.getItemAtPosition(position);			
			loadLocalidades(provincia.getId());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {		
		}		
	}	
			
	/**
	 * Applies the app font to spinner items. The drop-down rows are built with getView, so they
	 * reuse the closed-item layout, with a black background and 10 px padding added.
	 */
	private class MyArraySpinnerAdapter<T> extends ArrayAdapter<T> {		
		
		public MyArraySpinnerAdapter(Context context, int resource, List<T> objects) {
			super(context, resource, objects);			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(Application.getFont());            
            return v;
        }    
		
		@Override
		public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(Application.getFont());      
            v.setBackgroundColor(Color.BLACK);
            v.setPadding(10, 10, 10, 10);
            return v;
        }	        
    }	
	
	/**
	 * Applies the app font to a plain list of values; here it holds the single loading row.
	 */
	private class MyArrayAdapter<T> extends ArrayAdapter<T> {		
		
		public MyArrayAdapter(Context context, int resource, T[] objects) {
			super(context, resource, objects);			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(Application.getFont());            
            return v;
        }    
		
		@Override
		public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getView(position, convertView, parent);
            v.setTypeface(Application.getFont());            
            return v;
        }	        
    }	
			
}
