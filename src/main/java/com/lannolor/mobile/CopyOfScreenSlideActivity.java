/*
 * Runs the main weather screen: a horizontal pager whose first page adds a localidad and whose
 * other pages each show one selected localidad, with toolbar icons that open videos, satellite,
 * blogs, sharing and a camera screen for the localidad on the current page. onCreate calls
 * initialize, which loads the selected localidades off the UI thread and only then, back on it,
 * applies the unit, icons, GCM registration, click handlers, pager and alarm. Shared state lives
 * in Application's statics (localidades, selected page index, grado, ids) and in the INFOCLIMA
 * shared preferences, which also record the running flag, the alarm flag, a photo still to publish
 * and the last screenshot path. Adding or deleting a localidad changes Application's list,
 * rebuilds the pager, then does the server work in the background; photos for the current page are
 * fetched later on a Timer thread and shown in an ImageGridFragment.
 */
package com.lannolor.mobile;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.BlogManager;
import com.lannolor.mobile.manager.ConfiguracionManager;
import com.lannolor.mobile.manager.FotoManager;
import com.lannolor.mobile.manager.LocalidadManager;
import com.lannolor.mobile.manager.VideoCategoriaManager;
import com.lannolor.mobile.model.ClimaActual;
import com.lannolor.mobile.model.Configuracion;
import com.lannolor.mobile.model.Foto;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.restful.client.FotoClient;
import com.lannolor.mobile.restful.client.LocalidadClient;
import com.lannolor.mobile.restful.client.Response;
import com.lannolor.mobile.scheduler.AlarmReceiver;
import com.lannolor.mobile.util.DecoratorHelper;
import com.lannolor.mobile.util.GCMServerUtilities;
import com.lannolor.mobile.util.Utils;
import com.lannolor.mobile.view.ConfiguracionLocalidadListCustomView;
import com.lannolor.mobile.view.CustomViewPager;
import com.lannolor.mobile.view.PronosticoItemCustomView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Callable;

/**
 * Besides driving the pager, the activity listens for swipes past either end of it and receives
 * the index chosen in the share dialog.
 */
public class CopyOfScreenSlideActivity extends InfoclimaFragmentActivity
		implements CustomViewPager.OnSwipeOutListener, SelectShareDialogFragment.OnSelectShareListener {
	/**
	 * Tag under which the photo grid fragment is added by showFotos and later found again by
	 * removeFotos.
	 */
	private static final String IMAGE_GRID_ACTIVITY_TAG = "ImageGridActivity";
	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * between the pages.
	 */
	private CustomViewPager mPager;
	/**
	 * Used by initializeService to schedule the alarm; the "alarmIsConfigured" preference keeps it
	 * from being scheduled again on later launches.
	 */
	AlarmReceiver alarm = new AlarmReceiver();
	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;
	/**
	 * Holds the running GCM app-server registration task; each such task sets it back to null in
	 * onPostExecute.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * GCM registration id, first read from the "GCM_ID" preference and replaced by GCMRegistrar's
	 * id when no DEVICE_ID is stored.
	 */
	private String cloudMessageId;
	/**
	 * Ids of localidades whose page already shows the current unit; updateGrados clears it at the
	 * start of each unit change.
	 */
	private List<String> localidadIdGradosUpdated = new ArrayList<String>();
	/**
	 * Only set to true in this class (by updateGrados), so once a unit change has happened,
	 * needUpdateGrados here depends on the id list alone.
	 */
	private boolean updateGradosPending = false;

	/**
	 * True only while a unit change is pending and this localidad's id is not yet in
	 * localidadIdGradosUpdated, the ids already refreshed, so each page is redrawn at most once per
	 * change.
	 */
	public boolean needUpdateGrados(String localidadId) {
		return isUpdateGradosPending() && !localidadIdGradosUpdated.contains(localidadId);
	}

	/**
	 * Marks a page as redrawn for the current unit; a repeated id is simply appended again, which
	 * contains() treats the same as one entry.
	 */
	public void setLocalidadIdGradosUpdated(String localidadId) {
		localidadIdGradosUpdated.add(localidadId);
	}

	public void cleanLocalidadIdGradosUpdated() {
		localidadIdGradosUpdated.clear();
	}

	/**
	 * Writes "appIsRunning" = "no" after the platform pause; onResume writes "yes" again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		checkOut();
	}

	/**
	 * After marking the app running, publishes any photo left in preferences, and clears
	 * openingCamara so the camera icon responds again after coming back from the camera screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		checkIn();
		savePendingPicture();
		openingCamara = false;
	}

	/**
	 * Rebuilds a Foto from the three "pictureToSave" preferences, stores it with state
	 * FOTO_ESTADO_LOCAL and hands it to publishFoto. The photo name serves as both id and fecha,
	 * and the GCM id as device id. If any of the three strings is empty, which is also the default
	 * for a missing key, nothing happens.
	 */
	private void savePendingPicture() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		String fotoNombre = settings.getString("pictureToSave", "");
		String fotoLocalidadId = settings.getString("pictureToSaveLocalidadId", "");
		String fotoLocalidadNombre = settings.getString("pictureToSaveLocalidadNombre", "");
		// check if we have the localidad and do not have saved the picture yet,
		// if the app had finished abruptly
		if (!fotoNombre.equals("") && !fotoLocalidadId.equals("") && !fotoLocalidadNombre.equals("")) {
			Application.log("fotoNombre:" + fotoNombre);
			Application.log("fotoLocalidad:" + fotoLocalidad);
			Application.log("fotoLocalidadId:" + fotoLocalidadId);
			Foto foto = new Foto();

			foto.setEstado(FOTO_ESTADO_LOCAL);
			foto.setDeviceId(Application.getGcmId());
			foto.setFecha(fotoNombre);
			foto.setId(fotoNombre);
			foto.setLocalidadId(fotoLocalidadId);
			foto.setLocalidadNombre(fotoLocalidadNombre);
			foto.save();

			// Upload runs in the background; the preference stays set until the server accepts it,
			// so after a failed upload the next onResume builds, saves and publishes the Foto
			// again.
			publishFoto(foto);
		}
	}

	/**
	 * Removes only the photo name; the two localidad keys remain, but savePendingPicture needs all
	 * three non-empty, so clearing this one key is enough to stop it.
	 */
	private void checkOutPictureToSave() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.remove("pictureToSave");
		e.commit();
	}

	/**
	 * Marks the app running first, then inflates the layout, forces software rendering on the main
	 * screen view, hides the help overlay until showLocalidades decides to show it, starts
	 * initialize and locks portrait orientation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkIn();
		setContentView(R.layout.activity_screen_slide);
		findViewById(R.id.mainScreen).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		findViewById(R.id.helpLocalidad).setVisibility(View.GONE);
		initialize();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Stores the display's pixel height and width and the screen-size bucket in Application for
	 * other code to size against.
	 */
	private void viewSpecifications() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		Application.setHeight(height);
		Application.setWidth(width);
		// Masking keeps only the size bits of screenLayout, so a large screen gives
		// SCREENLAYOUT_SIZE_LARGE whatever its other layout flags are.
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:

			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:

			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:

			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:

			break;

		default:
			break;
		}
		Application.setScreenSize(screenSize);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:

			break;
		case DisplayMetrics.DENSITY_LOW:

			break;
		case DisplayMetrics.DENSITY_MEDIUM:

			break;
		case DisplayMetrics.DENSITY_XHIGH:

			break;

		default:
			break;
		}
	}

	/**
	 * The size helper and font are set on the UI thread before anything reads them.
	 * loadLocalidades runs in doInBackground because it reads and may update stored ClimaActual
	 * data; onPostExecute then continues on the UI thread. showLocalidades must come after
	 * loadLocalidades, since the adapter's page count comes from Application.getLocalidades().
	 */
	private void initialize() {
		Application.setupSizeHelper(this);
		Application.setFont(Typeface.createFromAsset(getAssets(), Application.getFontDefinition()));

		viewSpecifications();

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				loadLocalidades();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				loadGrado();
				applyCosmetic();
				initializeGCM();
				defineEvents();
				showLocalidades();
				initializeService();
			}
		}.execute();
	}

	/**
	 * Defaults to true, so the help overlay appears until the user taps it once.
	 */
	private boolean showHelp() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		return settings.getBoolean("showHelpLocalidad", true);
	}

	private void doNotShowHelpAgain() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putBoolean("showHelpLocalidad", false);
		e.commit();
	}
	/**
	 * Schedules the alarm only while "alarmIsConfigured" is not "yes", then writes "yes", so later
	 * launches skip this.
	 */
	private void initializeService() {
		if (!isAlarmConfigured()) {
			alarm.setAlarm(CopyOfScreenSlideActivity.this);
			alarmConfigured();
		}
	}

	/**
	 * Runs off the UI thread from initialize and publishes the map through
	 * Application.setLocalidades once every entry has been checked.
	 */
	private void loadLocalidades() {
		Map<String, Localidad> localidades = LocalidadManager.getSeleccionadas();
		for (Localidad localidad : localidades.values()) {
			ClimaActual climaActual = localidad.getClimaActual();
			// Weather marked OK on an earlier day passes isClimaOK but fails isClimaOKToday, so it
			// is reset to "N" and saved; weather marked OK today is left alone.
			if (climaActual.isClimaOK() && !climaActual.isClimaOKToday()) {
				climaActual.setClimaOK("N");
				climaActual.update();
			}
		}
		Application.setLocalidades(localidades);
	}

	/**
	 * A failure reading the unit is only printed and Application's grado is not set here, so later
	 * getGrado() readers see whatever value it already held.
	 */
	private void loadGrado() {
		try {
			Application.setGrado(ConfiguracionManager.getGrado());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the five toolbar icons' drawables through DecoratorHelper; defineEvents, which runs
	 * next in initialize, attaches their click handlers.
	 */
	private void applyCosmetic() {
		DecoratorHelper decoratorHelper = new DecoratorHelper();
		boolean cosmeticBlack = false;
		ImageView imgBlog = ((ImageView) findViewById(R.id.imgBlog));
		ImageView imgVideo = ((ImageView) findViewById(R.id.imgVideo));
		ImageView imgSatellite = ((ImageView) findViewById(R.id.imgSatellite));
		ImageView imgShare = ((ImageView) findViewById(R.id.imgShare));
		ImageView imgCamera = ((ImageView) findViewById(R.id.imgCamera));

		int imgBlogDrawableResource = R.drawable.blog_vec;
		int imgVideoDrawableResource = R.drawable.video_vec;
		int imgSatelliteDrawableResource = R.drawable.satellite_vec;
		int imgShareDrawableResource = R.drawable.share_vec;
		int imgCameraDrawableResource = R.drawable.camera_vec;
		if (cosmeticBlack) {
			imgBlogDrawableResource = R.drawable.blog_black_vec;
			imgVideoDrawableResource = R.drawable.video_black_vec;
			imgSatelliteDrawableResource = R.drawable.satellite_black_vec;
			imgShareDrawableResource = R.drawable.share_black_vec;
		}
		decoratorHelper.applyCosmetic(getResources(), imgBlog, imgBlogDrawableResource);
		decoratorHelper.applyCosmetic(getResources(), imgVideo, imgVideoDrawableResource);
		decoratorHelper.applyCosmetic(getResources(), imgSatellite, imgSatelliteDrawableResource);
		decoratorHelper.applyCosmetic(getResources(), imgShare, imgShareDrawableResource);
		decoratorHelper.applyCosmetic(getResources(), imgCamera, imgCameraDrawableResource);
	}

	/**
	 * With no DEVICE_ID stored there are three paths: without a GCM id it asks GCM to register,
	 * and the id arrives asynchronously outside this method; with an id not yet registered on the
	 * app server it registers there in the background and unregisters from GCM if that fails; with
	 * an id already registered it registers with the server again and stores the id in Application
	 * and "GCM_ID". With DEVICE_ID stored, the saved ids are copied into Application without
	 * contacting GCM. UnsupportedOperationException from the GCM calls is logged and registration
	 * is left undone.
	 */
	private void initializeGCM() {
		SharedPreferences settings = getApplicationContext().getSharedPreferences(
				"INFOCLIMA", Context.MODE_PRIVATE);
		cloudMessageId = settings.getString("GCM_ID", "");
		String deviceId = settings.getString("DEVICE_ID", "");
		if (deviceId.equals("")) {
			try {
				// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(this);
				// Get GCM registration id
				cloudMessageId = GCMRegistrar.getRegistrationId(this);
				if (cloudMessageId.equals("")) {
					// Not registered yet: register the app on the GCM servers.
					GCMRegistrar.register(this, Application.CLOUD_MESSAGE_SENDER_ID);
				} else if (!GCMRegistrar.isRegisteredOnServer(this)) {
					// Here we register the application on our application's
					// server
					final Context activity = this;
					// The final local Context gives the anonymous task a reference to this
					// activity for the register and unregister calls.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							boolean registered = GCMServerUtilities.register(activity, cloudMessageId);
							// At this point all attempts to register with the
							// app server failed, so we need to unregister the
							// device from GCM - the app will try to register
							// again when it is restarted.
							if (!registered) {
								GCMRegistrar.unregister(activity);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					// The three nulls are the Void parameters, which doInBackground ignores.
					mRegisterTask.execute(null, null, null);
				} else {
					// Device is already registered on the server, register again.
					final Context activity = this;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// Try to register again, but not on the UI thread.
							GCMServerUtilities.register(activity, cloudMessageId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
					// Only this branch stores the id; the other branches leave Application's GCM
					// id and the "GCM_ID" preference unchanged.
					Application.setGcmId(cloudMessageId);
					SharedPreferences.Editor e = settings.edit();
					e.putString("GCM_ID", cloudMessageId);
					e.commit();
				}
			} catch (UnsupportedOperationException e) {
				Application.log(e);
			}
		} else {
			Application.setGcmId(cloudMessageId);
			Application.setDeviceId(deviceId);
		}
	}

	/**
	 * Each handler that opens a localidad screen reads Application's selected localidad when
	 * clicked, so it follows whatever page is current at that moment.
	 */
	private void defineEvents() {
		ImageView imgBlog = ((ImageView) findViewById(R.id.imgBlog));
		ImageView imgVideo = ((ImageView) findViewById(R.id.imgVideo));
		ImageView imgSatellite = ((ImageView) findViewById(R.id.imgSatellite));
		ImageView imgShare = ((ImageView) findViewById(R.id.imgShare));
		ImageView imgCamera = ((ImageView) findViewById(R.id.imgCamera));

		imgVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVideoActivity();

			}
		});

		imgSatellite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSateliteActivity();
			}
		});

		imgBlog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openBlogsActivity();
			}
		});

		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectShareDialog();

			}
		});

		imgCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCameraActivity();

			}
		});
	}

	/**
	 * Index 0 calls openShareActivityWhatsapp; 1 and 2 save a screenshot through savePrintScreen
	 * before opening their screen; any other index, negatives included, shares a text link through
	 * openShareActivity.
	 */
	@Override
	public void onItemSelectShare(int idx) {
		switch (idx) {
		case 0:
			openShareActivityWhatsapp();
			break;
		case 1:
			openShareActivityFacebook();
			break;
		case 2:
			openShareActivityTwitter();
			break;

		default:
			openShareActivity();
			break;
		}
	}

	/**
	 * Passes this activity, which implements OnSelectShareListener, so the chosen index comes back
	 * through onItemSelectShare.
	 */
	private void showSelectShareDialog() {
		FragmentManager fm = getFragmentManager();
		SelectShareDialogFragment.newInstance(this).show(fm, "fragment_select_share");
	}

	/**
	 * Page 0 is the add page and page n shows localidad n-1; the page listener keeps Application's
	 * selected index equal to the pager position. It builds a new adapter on every call, both from
	 * initialize and from reShowLocalidades after an add or delete.
	 */
	public void showLocalidades() {
		// Instantiate a ViewPager and a PagerAdapter.
		mPager = (CustomViewPager) findViewById(R.id.pager);
		// Keeps up to five pages on each side of the current one attached, so getFragment can find
		// their fragments; pages farther away are destroyed and leave the reference map.
		mPager.setOffscreenPageLimit(5);
		mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnSwipeOutListener(this);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Stores the pager position, not a localidad index; getLocalidadByIdx(position -
				// 1) below maps it, so position 3 is the localidad at index 2.
				Application.setLocalidadSelectedIdx(position);
				// The previous page's photo grid is removed first; on the add page, position 0,
				// the toolbar and photo area are hidden and no photos are loaded.
				removeFotos();
				if (position == 0) {// add
					hideComponents();
				} else {
					showComponents();
					loadFotos();
					try {
						// On small screens the button bars follow whether this page's fragment is
						// showing its pronostico; getFragment returns null for a page with no
						// entry, and the resulting exception is caught and printed.
						if (Application.isScreenSizeSmall()) {
							if (((ScreenSlidePagerAdapter) mPagerAdapter).getFragment(position)
									.isShowingPronostico()) {
								showPronostico();
							} else {
								showTemperatura();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Redraws this page in the new unit at most once per unit change; pages
					// already redrawn, including the one that was current when the unit changed,
					// are skipped through the id list.
					try {
						Localidad localidad = Application.getLocalidadByIdx(position - 1);
						if (needUpdateGrados(localidad.getId())) {
							((ScreenSlidePagerAdapter) mPagerAdapter).getFragment(position)
									.updateGrados();
							setLocalidadIdGradosUpdated(localidad.getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// With no localidades only the add page exists and the toolbar stays hidden; otherwise the
		// pager opens on page 1, the first localidad.
		if (Application.getLocalidades().size() == 0) {
			hideComponents();
		} else {
			showFirstLocalidad();
		}
		hideSplash();
		
		// The help overlay fades in over 3000 ms when at least one localidad exists and the
		// preference still allows it; tapping it hides it and writes showHelpLocalidad=false so it
		// is not shown again.
		if (Application.getLocalidades().size() > 0 && showHelp()) {
			View help = findViewById(R.id.helpLocalidad);
			DecoratorHelper decoratorHelper = new DecoratorHelper();
			decoratorHelper.applyCosmetic((TextView)help.findViewById(R.id.txtHlpGestionarLocalidades));
			decoratorHelper.applyCosmetic((TextView)help.findViewById(R.id.txtHlpShowPronostico));
			decoratorHelper.applyCosmetic((TextView)help.findViewById(R.id.txtHlpFotos));
			decoratorHelper.applyCosmetic((TextView)help.findViewById(R.id.txtHlpSwipe));
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(3000);

			AnimationSet animation = new AnimationSet(false);
			animation.addAnimation(fadeIn);
			help.setAnimation(animation);
			help.setVisibility(View.VISIBLE);
			help.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					doNotShowHelpAgain();
				}
			});
		}
	}

	/**
	 * Hides both button bars and the photo area together; showPronostico and showTemperatura
	 * toggle only the bars.
	 */
	private void hideComponents() {
		findViewById(R.id.lyBtnsLeft).setVisibility(View.GONE);
		findViewById(R.id.lyBtnsRight).setVisibility(View.GONE);
		findViewById(R.id.lyFotos).setVisibility(View.GONE);
	}

	private void showComponents() {
		findViewById(R.id.lyBtnsLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.lyBtnsRight).setVisibility(View.VISIBLE);
		findViewById(R.id.lyFotos).setVisibility(View.VISIBLE);
	}

	/**
	 * Writes "no" again after destroy; onPause has normally written it already.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		checkOut();
	}

	private void checkIn() {
		checkInOut("yes");
	}

	private void checkOut() {
		checkInOut("no");
	}
	
	/**
	 * Any stored value other than "yes", including the default "no" for a missing key, counts as
	 * not configured.
	 */
	private boolean isAlarmConfigured() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		return settings.getString("alarmIsConfigured", "no").equals("yes") ? true : false;
	}

	private void alarmConfigured() {
		setupAlarm("yes");
	}

	@SuppressWarnings("unused")
	private void alarmCancel() {
		setupAlarm("no");
	}

	/**
	 * commit writes the flag synchronously, so it is on disk before initializeService returns.
	 */
	private void setupAlarm(String setup) {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putString("alarmIsConfigured", setup);
		e.commit();
	}

	/**
	 * Writes "appIsRunning" as "yes" or "no" with a synchronous commit; any value other than "no"
	 * is logged as a check-in.
	 */
	private void checkInOut(String chk) {
		Application.log((chk.equals("no") ? "Checkout" : "Checkin"));
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putString("appIsRunning", chk);
		e.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Only the configuration item is handled here; any other item goes to the superclass, whose
	 * result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.configuration:
			openConfiguracion();

			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	};

	/**
	 * Finishes this activity after starting ConfiguracionActivity, so this screen does not stay on
	 * the back stack behind it.
	 */
	public void openConfiguracion() {
		Intent intent = new Intent(this, ConfiguracionActivity.class);
		startActivity(intent);
		finish();
	}

	Dialog dialogConfiguracion;
	
	@SuppressWarnings("unused")
	public void openConfiguracionOld() {
		dialogConfiguracion = new Dialog(this);
		dialogConfiguracion.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogConfiguracion.setContentView(R.layout.configuracion_custom_view);
		dialogConfiguracion.setCanceledOnTouchOutside(true);
		ListView clList = ((ListView) dialogConfiguracion.findViewById(R.id.clList));
		clList.setAdapter(new ConfiguracionLocalidadListCustomView(this, new ArrayList<Localidad>(
				Application.getLocalidades().values()), dialogConfiguracion));

		RadioGroup radioGrado = (RadioGroup) dialogConfiguracion.findViewById(R.id.radioGrado);
		if (Application.getGrado().getValor().equals("CELSIUS")) {
			radioGrado.check(R.id.radioGradoCelsius);
		} else {
			radioGrado.check(R.id.radioGradoFahrenheit);
		}

		RadioButton radioGradoCelsius = (RadioButton) dialogConfiguracion
				.findViewById(R.id.radioGradoCelsius);
		radioGradoCelsius.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CopyOfScreenSlideActivity.this.updateGradoCelsius();
			}
		});
		radioGradoCelsius.setTypeface(Application.getFont());

		RadioButton radioGradoFahrenheit = (RadioButton) dialogConfiguracion
				.findViewById(R.id.radioGradoFahrenheit);
		radioGradoFahrenheit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CopyOfScreenSlideActivity.this.updateGradoFahrenheit();
			}
		});
		radioGradoFahrenheit.setTypeface(Application.getFont());

		((TextView) dialogConfiguracion.findViewById(R.id.lblConfLblGrados)).setTypeface(Application
				.getFont());
		((TextView) dialogConfiguracion.findViewById(R.id.lblConfLblLocalidades))
				.setTypeface(Application.getFont());
		dialogConfiguracion.show();
	}

	/**
	 * Applies F = 9C/5 + 32 and the int cast truncates toward zero: "21" gives 69.8 and returns
	 * "69"; "-1" gives 30.2 and returns "30". A string that does not parse as a float throws
	 * NumberFormatException.
	 */
	public String getFahrenheit(String celsius) {
		int ret = (int) ((9 * Float.parseFloat(celsius) / 5) + 32);
		return String.valueOf(ret);
	}

	/**
	 * Applies C = (F - 32) * 5/9, truncated toward zero: "70" gives 21.1 and returns "21"; "30"
	 * gives -1.1 and returns "-1".
	 */
	public String getCelsius(String fahrenheit) {
		int ret = (int) ((Float.parseFloat(fahrenheit) - 32) * 5 / 9);
		return String.valueOf(ret);
	}

	/**
	 * Saves the unit and redraws only when it actually changes, so choosing the unit already set
	 * does nothing.
	 */
	private void updateGradoFahrenheit() {
		Configuracion grado = Application.getGrado();
		if (!grado.getValor().equals("FAHRENHEIT")) {
			grado.setValor("FAHRENHEIT");
			grado.update();
			this.updateGrados();
		}
	}

	/**
	 * Same rule as updateGradoFahrenheit, for Celsius.
	 */
	private void updateGradoCelsius() {
		Configuracion grado = Application.getGrado();
		if (!grado.getValor().equals("CELSIUS")) {
			grado.setValor("CELSIUS");
			grado.update();
			this.updateGrados();
		}
	}

	@SuppressWarnings("unused")
	public void updateGradosPerform(Localidad localidad, View view) {
		boolean celsius = Application.getGrado().getValor().equals("CELSIUS");

		String val = localidad.getClimaActual().getTemperaturaGradosMaxima();
		if (!celsius) {
			val = getFahrenheit(val);
		}
		TextView lblTemperaturaMaxima = (TextView) view.findViewById(R.id.lblTemperaturaMaxima);
		lblTemperaturaMaxima.setText(val + "º");

		val = localidad.getClimaActual().getTemperaturaGradosMinima();
		if (!celsius) {
			val = getFahrenheit(val);
		}
		TextView lblTemperaturaMinima = (TextView) view.findViewById(R.id.lblTemperaturaMinima);
		lblTemperaturaMinima.setText(val + "º");

		val = localidad.getClimaActual().getTemperaturaExtendidaSensacionTermincaValor();
		if (!celsius) {
			val = getFahrenheit(val);
		}
		TextView lblTemperaturaExtendidaSensacionTermincaValor = (TextView) view
				.findViewById(R.id.lblTemperaturaExtendidaSensacionTermincaValor);
		lblTemperaturaExtendidaSensacionTermincaValor.setText(val + "º");

		val = localidad.getClimaActual().getTemperaturaGrados();
		if (!celsius) {
			val = getFahrenheit(val);
		}
		TextView lblTemperaturaGrados = (TextView) view.findViewById(R.id.lblTemperaturaGrados);
		lblTemperaturaGrados.setText(val + "º");

		ViewGroup lyPronostico = (ViewGroup) view.findViewById(R.id.lyPronostico);
		for (int idx = 0; idx < lyPronostico.getChildCount(); idx++) {
			((PronosticoItemCustomView) lyPronostico.getChildAt(idx)).updateGrados();
		}
		DecoratorHelper decoratorHelper = new DecoratorHelper(localidad.getClimaActual()
				.getTemperaturaExtendidaEstado(), localidad.getClimaActual().getMomentoDia());
		int estadoId = decoratorHelper.getBackgroundResourceId();
		ImageView localidadBackground = (ImageView) view.findViewById(R.id.localidadBackground);
		localidadBackground.setImageResource(estadoId);
	}

	/**
	 * Starts a unit change: marks it pending, forgets which pages were redrawn, redraws the
	 * current page at once and records its localidad; other pages are redrawn when onPageSelected
	 * reaches them. An exception, for example a null fragment for the current page, is printed and
	 * skips the remaining steps.
	 */
	public void updateGrados() {
		try {
			final Localidad localidad = Application.getLocalidadSelected();
			// The flag is set and the list cleared before the redraw, so needUpdateGrados treats
			// every other page as stale.
			setUpdateGradosPending(true);
			cleanLocalidadIdGradosUpdated();
			((ScreenSlidePagerAdapter) mPagerAdapter).getFragment(mPager.getCurrentItem())
					.updateGrados();
			setLocalidadIdGradosUpdated(localidad.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateGradosOld() {
	}

	public void setUpdateGradosPending(boolean updateGradosPending) {
		this.updateGradosPending = updateGradosPending;
	}

	public boolean isUpdateGradosPending() {
		return updateGradosPending;
	}

	// **************************************************
	// Photo
	// **************************************************
	Localidad fotoLocalidad;
	String fotoNombre;
	String fotoPath;

	/**
	 * Request code for the camera result; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	int TAKE_PHOTO_CODE = 0;

	/**
	 * On a successful photo result, stores a Foto named fotoNombre for fotoLocalidad and publishes
	 * it; both fields must have been set before the camera started, or restored by
	 * onRestoreInstanceState if the activity was recreated meanwhile.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (Debug.isDebuggerConnected()) {
			Debug.waitForDebugger();
			Log.d("debug", "started");
		}
		if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
			Application.log("fotoNombre:" + fotoNombre);
			Application.log("fotoLocalidad:" + fotoLocalidad);
			Application.log("fotoLocalidad.getId():" + fotoLocalidad.getId());
			Foto foto = new Foto();

			foto.setEstado(FOTO_ESTADO_LOCAL);
			foto.setDeviceId(Application.getGcmId());
			foto.setFecha(fotoNombre);
			foto.setId(fotoNombre);
			foto.setLocalidadId(fotoLocalidad.getId());
			foto.setLocalidadNombre(fotoLocalidad.getNombre());
			foto.save();

			publishFoto(foto);
		}
	}

	/**
	 * Keeps the photo name and localidad across recreation while the camera is open;
	 * putSerializable requires Localidad to be Serializable.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("fotoNombre", fotoNombre);
		savedInstanceState.putSerializable("fotoLocalidad", fotoLocalidad);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fotoNombre = savedInstanceState.getString("fotoNombre");
		fotoLocalidad = (Localidad) savedInstanceState.getSerializable("fotoLocalidad");
	}

	/**
	 * Held in a field so the anonymous background task can read the Foto it must upload.
	 */
	Foto fotoToPublish;

	/**
	 * Uploads the file at the photo path plus "/localidadId/id"; for localidad "7" and photo "42"
	 * that is <fotoPath>/7/42. Only when publish returns true is the pending preference cleared
	 * and the photos reloaded; false or an exception leaves the preference for the next onResume.
	 */
	public void publishFoto(Foto foto) {
		fotoToPublish = foto;
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// publishFotoToServer
					if (FotoClient.publish(fotoToPublish, Application.getFotoPath() + "/"
							+ fotoToPublish.getLocalidadId() + "/" + fotoToPublish.getId())) {
						// forget the pending picture
						checkOutPictureToSave();
						// loadFotos only schedules a delayed task on the Timer and does not touch
						// views here.
						loadFotos();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}
		}.execute();

	}

	// **************************************************
	// Localidad -> Add
	// **************************************************
	String localidadIdToAdd;
	/**
	 * Kept in a field so the background Callable in addLocalidadPerform can read the localidad
	 * being added.
	 */
	Localidad localidadToAdd;
	/**
	 * An id already selected is rejected with a message. Otherwise, only when the network is
	 * available, a progress dialog is shown, the localidad is fetched by id in the background, and
	 * on the UI thread the dialog is closed and the built localidad added or the response message
	 * shown. Without network nothing happens.
	 */
	public void addLocalidad(String localidadId) {
		if (Application.isLocalidadSelected(localidadId)) {
			Application.showMessage("La localidad ya se encontraba seleccioanda.");
		} else {
			localidadIdToAdd = localidadId;
			if (Utils.isNetAvailable(this)) {
				showMessageInProgress();
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							response = LocalidadClient.getById(localidadIdToAdd);
						} catch (Exception e) {
							// A thrown exception becomes an error Response, so onPostExecute
							// always has a response to read.
							response = Response.buildResponse(e);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						closeProgressDialog();
						if (response.isStatusSuccess()) {
							Localidad localidad = LocalidadManager.buildLocalidad(response,
									localidadIdToAdd);
							addLocalidadPerform(localidad);
						} else {
							Application.showMessage(response.getMessage());
						}
					}

				}.execute();
			}
		}
	}

	/**
	 * Stores the current time under "ultimaActualizacion-" plus the id, for example
	 * "ultimaActualizacion-7" for localidad 7.
	 */
	private void updateTimestampUltimaActualizacion(String localidadId) {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putLong("ultimaActualizacion-" + localidadId, System.currentTimeMillis());
		e.commit();
	}
	
	/**
	 * Updates the timestamp and Application's list first, then creates this localidad's video and
	 * photo folders (mkdir makes only the last level and returns false if it already exists), then
	 * rebuilds the pager so the new page appears. Server registration, video categories and blogs
	 * follow in the background through proccessInBackground, in that order.
	 */
	private void addLocalidadPerform(Localidad localidad) {
		localidadToAdd = localidad;
		updateTimestampUltimaActualizacion(localidad.getId());
		Application.addLocalidad(localidad);
		new File(Application.getVideoPath() + "/" + localidad.getId()).mkdir();
		new File(Application.getFotoPath() + "/" + localidad.getId()).mkdir();

		reShowLocalidades();
		proccessInBackground(new Callable<Object>() {

			@Override
			public Object call() throws Exception {
				registerLocalidadToServer(localidadToAdd);
				loadVideoCategorias(localidadToAdd);
				loadBlogs(localidadToAdd);
				return null;
			}

		});
	}

	/**
	 * On success marks the localidad REGISTRADO and saves it; a non-success response or an
	 * exception leaves its state unchanged, and the exception is only printed.
	 */
	private void registerLocalidadToServer(Localidad localidad) {
		try {
			Response response = LocalidadClient.register(localidad.getId());
			if (response.isStatusSuccess()) {
				localidad.setEstado("REGISTRADO");
				localidad.update();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes this localidad's video categories from the server; errors are printed and
	 * otherwise ignored.
	 */
	private void loadVideoCategorias(Localidad localidad) {
		try {
			VideoCategoriaManager.updateByLocalidadId(localidad.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void loadVideoCategoriasOld(Localidad localidad) {
		try {
			Collection<Localidad> localidades = new Vector<Localidad>();
			localidades.add(localidad);
			VideoCategoriaManager.loadByLocalidades(localidades);
			Application.addVideoCategorias(VideoCategoriaManager.getByLocalidadId(localidad.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void loadBlogsOld(Localidad localidad) {
		try {
			Collection<Localidad> localidades = new Vector<Localidad>();
			localidades.add(localidad);
			BlogManager.loadByLocalidades(localidades);
			Application.addBlogs(BlogManager.getByLocalidadId(localidad.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes this localidad's blogs from the server; errors are printed and otherwise ignored.
	 */
	private void loadBlogs(Localidad localidad) {
		try {
			BlogManager.updateByLocalidadId(localidad.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String localidadIdToDelete;
	Localidad localidadToDelete = null;

	/**
	 * Does nothing for an unknown id. Otherwise it hides the configuration dialog, marks the
	 * localidad NO_REGISTRADO, removes it from Application, tells the adapter the count changed,
	 * rebuilds the pager and starts unregistering in the background. The progress dialog closes
	 * and the configuration dialog reappears right away, without waiting for the server.
	 */
	public void deleteLocalidad(String localidadId) {
		localidadIdToDelete = localidadId;
		localidadToDelete = Application.getLocalidadById(localidadIdToDelete);
		if (localidadToDelete != null) {
			dialogConfiguracion.hide();
			showMessageInProgress();

			localidadToDelete.setEstado("NO_REGISTRADO");
			localidadToDelete.update();
			Application.deleteLocalidad(localidadToDelete);
			((ScreenSlidePagerAdapter)mPagerAdapter).updateViews();
			reShowLocalidades();
			proccessInBackground(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					unregisterLocalidadToServer(localidadToDelete);
					return null;
				}

			});
			closeProgressDialog();
			dialogConfiguracion.show();
		}
	}
	@SuppressWarnings("unused")
	public void deleteLocalidadOld(String localidadId) {
		localidadIdToDelete = localidadId;
		localidadToDelete = Application.getLocalidadById(localidadIdToDelete);
		if (localidadToDelete != null) {
			dialogConfiguracion.hide();
			showMessageInProgress();

			localidadToDelete.setEstado("NO_REGISTRADO");
			localidadToDelete.update();
			Application.deleteLocalidad(localidadToDelete);
			showAddLocalidad();
			reShowLocalidades();
			proccessInBackground(new Callable<Object>() {

				@Override
				public Object call() throws Exception {
					unregisterLocalidadToServer(localidadToDelete);
					return null;
				}

			});
			closeProgressDialog();
			dialogConfiguracion.show();
		}
	}

	/**
	 * The local record is deleted only once the server confirms; otherwise it stays with state
	 * NO_REGISTRADO.
	 */
	private void unregisterLocalidadToServer(Localidad localidad) {
		try {
			Response response = LocalidadClient.unregister(localidad.getId());
			if (response.isStatusSuccess()) {
				LocalidadManager.delete(localidad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unused")
	public void openCameraActivityOld() {
		fotoLocalidad = Application.getLocalidadSelected();
		if (fotoLocalidad == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			// path to store the photo taken here
			fotoPath = Application.getFotoPath() + "/" + fotoLocalidad.getId();
			File newdir = new File(fotoPath);
			if (!newdir.exists()) {
				newdir.mkdirs();
			}
			fotoNombre = String.valueOf(System.currentTimeMillis());
			String file = fotoPath + "/" + fotoNombre;
			// create an empty file at the path
			File newfile = new File(file);
			try {
				newfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// create a file Uri for the new file
			Uri outputFileUri = Uri.fromFile(newfile);
			// launch camera and give path to save image
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
		}
	}

	/**
	 * Blocks repeated taps from opening the camera screen twice; set on the first tap and cleared
	 * in onResume.
	 */
	private boolean openingCamara = false;
	
	/**
	 * After a message, TakeSoundPictureActivity is started 500 ms later from a Timer thread.
	 */
	public void openCameraActivity() {
		if (!openingCamara) {
			openingCamara = true;
		
			fotoLocalidad = Application.getLocalidadSelected();
			if (fotoLocalidad == null) {
				Application.log("No hay localidad seleccionada");
			} else {
				Application.showMessage("Habilitando camara...");
					new Timer().schedule(new TimerTask() {
					
					@Override
					public void run() {
						Intent intent = new Intent(CopyOfScreenSlideActivity.this,TakeSoundPictureActivity.class);
						// The localidad id is read when the timer fires, not when the icon was
						// tapped.
						intent.putExtra("localidadId", Application.getLocalidadSelected().getId()); // send the arg
						CopyOfScreenSlideActivity.this.startActivity(intent);
					}
				}, 500);
			}
		}
	}

	/**
	 * Passes the selected localidad's id under "localidadId", the same extra the other screen
	 * openers use.
	 */
	private void openSateliteActivity() {
		Intent intent = new Intent(this, SateliteActivity.class);
		intent.putExtra("localidadId", Application.getLocalidadSelected().getId()); // send the arg
		startActivity(intent);
	}
	
	/**
	 * With no localidad selected only a log line is written and no screen opens.
	 */
	private void openVideoActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent intent = new Intent(this, VideosActivity.class);
			intent.putExtra("localidadId", loc.getId()); // send the arg
			startActivity(intent);
		}
		
	}
	/**
	 * Same pattern as openVideoActivity, for FacebookActivity.
	 */
	private void openFacebookActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent intent = new Intent(this, FacebookActivity.class);
			intent.putExtra("localidadId", loc.getId()); // send the arg
			startActivity(intent);
		}
		
	}
	/**
	 * Same pattern as openVideoActivity, for TwitterActivity.
	 */
	private void openTwitterActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent intent = new Intent(this, TwitterActivity.class);
			intent.putExtra("localidadId", loc.getId()); // send the arg
			startActivity(intent);
		}
		
	}
	
	/**
	 * Same pattern as openVideoActivity, for BlogsActivity.
	 */
	private void openBlogsActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent intent = new Intent(this, BlogsActivity.class);
			intent.putExtra("localidadId", loc.getId()); // send the arg
			startActivity(intent);
		}
		
	}

	/**
	 * The screenshot is saved and its path stored under "printScreenFilePath" before the screen
	 * opens; if saving fails that screen is not opened.
	 */
	private void openShareActivityFacebook() {
		if (savePrintScreen()) {
			openFacebookActivity();
		} else {
			Application.showMessage("No se puede capturar pantalla!!");
		}
		
	}
	private void openShareActivityTwitter() {
		if (savePrintScreen()) {
			openTwitterActivity();
		} else {
			Application.showMessage("No se puede capturar pantalla!!");
		}
	}
	
	@SuppressWarnings("unused")
	private void openShareActivityOld() {//Screenshot
		String mPath = Environment.getExternalStorageDirectory().toString() + "/screenpedro.jpg";
		View rootView = findViewById(R.id.mainScreen).getRootView();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);
		File imageFile = new File(mPath);
		FileOutputStream fout;
		try {
			fout = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.fromFile(new File(mPath));
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.setPackage("com.whatsapp");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "share_via"));
	}

	/**
	 * Writes a JPEG screenshot to external storage and offers it only to the com.whatsapp package.
	 * When the screenshot cannot be written nothing is shared and a message says so.
	 */
	private void openShareActivityWhatsapp() {
		String mPath = Environment.getExternalStorageDirectory().toString() + "/screenpedro.jpg";
		View rootView = findViewById(R.id.mainScreen).getRootView();
		// The drawing cache is turned on only to read the root view's current pixels, then turned
		// off again.
		rootView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);
		File imageFile = new File(mPath);
		FileOutputStream fout;
		try {
			fout = new FileOutputStream(imageFile);
			// The inner finally closes the stream even if compress or flush throws; the outer
			// catch then shows the message and returns without sharing.
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.flush();
			} finally {
				fout.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Application.showMessage("No se puede capturar pantalla!!");
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Application.showMessage("No se puede capturar pantalla!!");
			return;
		}
		Uri uri = Uri.fromFile(new File(mPath));
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.setPackage("com.whatsapp");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "share_via"));
	}

	/**
	 * Shares a plain-text message with the selected localidad's name and a link ending in its id
	 * through the system chooser; with none selected only a log line is written.
	 */
	private void openShareActivity() { // Open sharing
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					"Te comparto el clima de " + loc.getNombre() + ": http://m.weather.example/?l="
							+ loc.getId());
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Compartir clima..."));
		}
	}

	/**
	 * Captures the screen like the share path but to icps.jpg. On success its path goes to
	 * "printScreenFilePath"; on any exception while writing, the key is removed and false
	 * returned, so the key is present only after a successful write.
	 */
	private boolean savePrintScreen() { //Screenshot
		boolean saved = true;
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		String mPath = Environment.getExternalStorageDirectory().toString() + "/icps.jpg";
		View rootView = findViewById(R.id.mainScreen).getRootView();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);
		File imageFile = new File(mPath);
		FileOutputStream fout;

		try {
			fout = new FileOutputStream(imageFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.flush();
			} finally {
				fout.close();
			}

			e.putString("printScreenFilePath", mPath);
			e.commit();
		} catch (Exception ex) {
			e.remove("printScreenFilePath");
			e.commit();
			saved = false;
		}

		return saved;
	}

	private void showSplash() {
		findViewById(R.id.mainScreenWraper).setVisibility(View.VISIBLE);
		ImageView splash = (ImageView) findViewById(R.id.imgSplash);
		splash.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the main wrapper and hides the splash, dropping the ImageView's reference to its
	 * image.
	 */
	private void hideSplash() {
		findViewById(R.id.mainScreenWraper).setVisibility(View.VISIBLE);
		ImageView splash = (ImageView) findViewById(R.id.imgSplash);
		splash.setVisibility(View.GONE);
		splash.setImageBitmap(null);
	}

	/**
	 * Removes the pager's child views and runs showLocalidades again, which installs a new adapter
	 * and moves to page 1, or hides the toolbar when no localidades are left.
	 */
	public void reShowLocalidades() {
		mPager.removeAllViews();
		showLocalidades();
	}

	/**
	 * Page 0 is the add page; Application's index is set along with the pager.
	 */
	private void showAddLocalidad() {
		mPager.setCurrentItem(0);
		Application.setLocalidadSelectedIdx(0);
	}

	/**
	 * Page 1 is the first localidad; both indexes are set so Application matches the page right
	 * away.
	 */
	private void showFirstLocalidad() {
		mPager.setCurrentItem(1);
		Application.setLocalidadSelectedIdx(1);
	}

	Timer fotosTimer = new Timer();

	/**
	 * Photos load 5000 ms later on the screen's one Timer thread. A localidad must be selected
	 * when this is called.
	 */
	public void loadFotos() {
		fotosTimer.schedule(
				new LoadFotosTask(this, Application.getLocalidadSelected().getId()), LOAD_FOTOS_PERIOD);
	}

	/**
	 * Captures the localidad id when scheduled. When it runs it first clears the grid, fetches
	 * only if that localidad is still selected and the network is up, and checks the selection
	 * again after the fetch. For example, swiping from A to B within the delay makes A's task find
	 * B selected and only remove the grid.
	 */
	private class LoadFotosTask extends TimerTask {
		CopyOfScreenSlideActivity screenSlideActivity;
		String localidadId;

		public LoadFotosTask(final CopyOfScreenSlideActivity screenSlideActivity,
				final String localidadId) {
			this.screenSlideActivity = screenSlideActivity;
			this.localidadId = localidadId;
		}

		@Override
		public void run() {
			removeFotos();
			// only if the selected localidad is the same as this task's
			if (Application.isLocalidadSelected()
					&& Application.getLocalidadSelected().getId().equals(localidadId)
					&& Utils.isNetAvailable(screenSlideActivity)) {
				boolean updateFotos = false;
				try {
					Response responseFotos = FotoClient.getByLocalidad(localidadId);
					if (responseFotos.isStatusSuccess()
							&& Application.getLocalidadSelected().getId().equals(localidadId)) {
						updateFotos = true;
					}
					if (updateFotos) {
						FotoManager.populateImagesProvider(responseFotos);
						updateFotos();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes before adding, so only one grid fragment carries the tag at a time.
	 */
	public void updateFotos() {
		removeFotos();
		showFotos();
	}

	/**
	 * Looks up the grid by its tag in the support fragment manager and removes it if present; any
	 * exception is swallowed.
	 */
	public void removeFotos() {
		try {
			if (getSupportFragmentManager().findFragmentByTag(IMAGE_GRID_ACTIVITY_TAG) != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentByTag(IMAGE_GRID_ACTIVITY_TAG));
				ft.commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a fresh ImageGridFragment into lyFotosContent under the tag; any exception is
	 * swallowed.
	 */
	public void showFotos() {
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.lyFotosContent, new ImageGridFragment(), IMAGE_GRID_ACTIVITY_TAG);
			ft.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Hides only the two button bars, leaving the photo area as it is.
	 */
	public void showPronostico() {
		findViewById(R.id.lyBtnsLeft).setVisibility(View.GONE);
		findViewById(R.id.lyBtnsRight).setVisibility(View.GONE);
	}

	/**
	 * Shows only the two button bars, leaving the photo area as it is.
	 */
	public void showTemperatura() {
		findViewById(R.id.lyBtnsLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.lyBtnsRight).setVisibility(View.VISIBLE);
	}

	// *********************************************************************************
	// Inner classes
	// *********************************************************************************

	/**
	 * A pager adapter with the "add localidad" page followed by one
	 * {@link ScreenSlidePageFragment} per selected localidad.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps pager position to a weak reference to the fragment made for it, so the activity can
     * reach a page's fragment without keeping it alive; destroyItem drops the entry.
     */
    private SparseArray<WeakReference<ScreenSlidePageFragment>> mPageReferenceMap = new SparseArray<>();	
    
	public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return getFragment(index);
		}

		@Override
		public int getCount() {
			// One more than the number of localidades for the add page: 3 localidades give 4
			// pages, positions 0 to 3.
			return Application.getLocalidades().size() + 1;
		}
		
	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // The fragment is recorded before calling the superclass, because the superclass calls
	        // getItem, which reads it back through getFragment.
	        ScreenSlidePageFragment fragment = ScreenSlidePageFragment.create(position);
	        mPageReferenceMap.put(position, new WeakReference<ScreenSlidePageFragment>(fragment));
	        return super.instantiateItem(container, position);
	    }
	    
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        super.destroyItem(container, position, object);
	        mPageReferenceMap.remove(position);
	    }
	    
	    /**
	     * Tells the ViewPager to re-read getCount after a localidad is removed.
	     */
	    public void updateViews(){
	    	notifyDataSetChanged();
	    }
	    
	    /**
	     * Returns null when the position has no entry or its fragment has been collected.
	     */
	    public ScreenSlidePageFragment getFragment(int key) {
	        WeakReference<ScreenSlidePageFragment> weakReference = mPageReferenceMap.get(key);
	        return weakReference == null ? null : weakReference.get();
	    }
	}

	@Override
	public void onSwipeOutAtStart() {
		System.err.println("START=============");
	}

	@Override
	public void onSwipeOutAtEnd() {
		System.err.println("END=============");
	}

}
