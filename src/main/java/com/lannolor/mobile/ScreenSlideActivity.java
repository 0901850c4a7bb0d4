/*
 * Runs the app's main screen. It shows each selected locality as a page in a pager, with page 0
 * kept apart from the localities, and hosts the toolbar actions for photos, videos, blogs,
 * satellite and sharing. Startup loads the localities off the UI thread, and only after that does
 * it decorate, wire events and build the pager, because those steps read the loaded data. Screen
 * state is shared in three places: static holders on Application, the "INFOCLIMA" shared
 * preferences (running flag, pending photo, help and alarm flags, GCM ids, screenshot path) and
 * fields read later by background tasks and timers. Page selection drives photo loading through a
 * single Timer, and it also drives a lazy redraw of temperatures after the unit changes. Adding or
 * deleting a locality updates local state and rebuilds the pager first, then talks to the server
 * in the background.
 */
package com.lannolor.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ScreenSlideActivity extends InfoclimaFragmentActivity implements
CustomViewPager.OnSwipeOutListener, SelectShareDialogFragment.OnSelectShareListener {

	/**
	 * Tag that removeFotos and showFotos both use to find the single photo grid fragment; both
	 * must use the same value or stale grids would pile up in the container.
	 */
	private static final String IMAGE_GRID_ACTIVITY_TAG = "ImageGridActivity";
	/**
	 * Receiver used only by initializeService to schedule the recurring alarm the first time the
	 * app runs.
	 */
	AlarmReceiver alarm = new AlarmReceiver();
	/**
	 * Ids of localities whose page already redrew its temperatures after the last unit change.
	 * updateGrados clears this list and adds the current page; onPageSelected adds each other page
	 * the first time it is visited, so every page is redrawn at most once per change.
	 */
	private List<String> localidadIdGradosUpdated = new ArrayList<String>();
	/**
	 * Set to true by updateGrados and never set back to false in this class, so after one unit
	 * change every page not yet in the list is checked on selection.
	 */
	private boolean updateGradosPending = false;
	Localidad localidadToDelete = null;
	/**
	 * Request code given to startActivityForResult and checked in onActivityResult; both sides
	 * read this same field.
	 */
	int TAKE_PHOTO_CODE = 0;
	/**
	 * Guards against a second tap starting the camera screen twice; onResume clears it when the
	 * user comes back.
	 */
	private boolean openingCamara = false;
	/**
	 * True only while a unit change is pending and this id has not redrawn yet. Example: pending
	 * is true and the list is [A]; B gives true and A gives false. With pending false, every id
	 * gives false.
	 */
	public boolean needUpdateGrados(String localidadId) {
		return isUpdateGradosPending()
				&& !localidadIdGradosUpdated.contains(localidadId);
	}

	/**
	 * Duplicates are kept as separate entries, which does not change the result of contains.
	 */
	public void setLocalidadIdGradosUpdated(String localidadId) {
		localidadIdGradosUpdated.add(localidadId);
	}

	public void cleanLocalidadIdGradosUpdated() {
		localidadIdGradosUpdated.clear();
	}

	/**
	 * Marks the app as not running ("appIsRunning" = "no") whenever the screen leaves the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		checkOut();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the running flag back to "yes"; onPause and onDestroy set it to "no".
		checkIn();
		// Retries a photo that was taken but not yet uploaded; its details survive in preferences
		// until an upload succeeds.
		savePendingPicture();
		// Cleared here so the camera button works again after returning from the picture screen.
		openingCamara = false;
	}

	/**
	 * Rebuilds a photo record from the three "pictureToSave*" preference keys and acts only when
	 * all three are non-empty. The file name doubles as the record's id and date. The record is
	 * saved with FOTO_ESTADO_LOCAL and then handed to publishFoto, which clears the pending key
	 * only after a successful upload. A failed upload therefore leaves the key in place, and the
	 * same photo is retried on the next resume.
	 */
	private void savePendingPicture() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		String fotoNombre = settings.getString("pictureToSave", "");
		String fotoLocalidadId = settings.getString(
				"pictureToSaveLocalidadId", "");
		String fotoLocalidadNombre = settings.getString(
				"pictureToSaveLocalidadNombre", "");

		if (!fotoNombre.equals("") && !fotoLocalidadId.equals("")
				&& !fotoLocalidadNombre.equals("")) {
			Application.log("fotoNombre:" + fotoNombre);
			Application.log("fotoLocalidad:" + fotoLocalidad);
			Application.log("fotoLocalidadId:" + fotoLocalidadId);
			Foto foto = new Foto();
			foto.setEstado(FOTO_ESTADO_LOCAL);
			foto.setDeviceId(Application.getGcmId());
			// The file name is used as both date and id, and publishFoto builds the upload path
			// from the locality id and this id.
			foto.setFecha(fotoNombre);
			foto.setId(fotoNombre);
			foto.setLocalidadId(fotoLocalidadId);
			foto.setLocalidadNombre(fotoLocalidadNombre);
			foto.save();
			publishFoto(foto);
		}
	}

	/**
	 * Removes only "pictureToSave". That is enough to stop savePendingPicture, because it needs
	 * all three keys non-empty; the two locality keys remain.
	 */
	private void checkOutPictureToSave() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		Editor e = settings.edit();
		e.remove("pictureToSave");
		// commit writes synchronously; this runs on the background thread of publishFoto, not on
		// the UI thread.
		e.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the app as running already on creation, before onResume runs.
		checkIn();
		setContentView(R.layout.activity_screen_slide);
		// Renders the main screen and its children with a software layer instead of a hardware
		// one.
		findViewById(R.id.mainScreen).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The help overlay stays hidden until showLocalidades decides whether it is still wanted.
		findViewById(R.id.helpLocalidad).setVisibility(View.GONE);
		// Must follow setContentView, because initialize and the steps it schedules look up views
		// from this layout.
		initialize();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	private void viewSpecifications() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Application.setHeight(displaymetrics.heightPixels);
		Application.setWidth(displaymetrics.widthPixels);
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			break;
		default:
		}
		Application.setScreenSize(screenSize);

		switch (getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			break;
		default:
		}

	}

	/**
	 * Sets up the size helper and the font, then records the screen metrics. Loading the
	 * localities runs in doInBackground. Every step that touches views runs afterwards in
	 * onPostExecute on the UI thread. loadLocation runs right away without waiting for the
	 * background load.
	 */
	private void initialize() {
		Application.setupSizeHelper(this);
		Application.setFont(Typeface.createFromAsset(getAssets(), Application.getFontDefinition()));
		viewSpecifications();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				// Fills Application's locality map, which getCount, showLocalidades and the page
				// callbacks all read; it must finish before the pager is built.
				loadLocalidades();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Loads the temperature unit before the pager is shown, since the pages and
				// updateGradosPerform read Application.getGrado.
				loadGrado();
				applyCosmetic();
				initializeGCM();
				// Listeners are attached only after applyCosmetic has set the same five icons.
				defineEvents();
				// Builds the pager once localities, unit and decorations are ready; this is also
				// where the splash is hidden.
				showLocalidades();
				// Last step: schedules the alarm only if the "alarmIsConfigured" flag is not yet
				// "yes", so it is set once and not on every start.
				initializeService();
			}

		}.execute();
		loadLocation();

	}

	private void loadLocation() {
	}

	/**
	 * Defaults to true, so the help overlay keeps appearing until the user taps it once.
	 */
	private boolean showHelp() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		return settings.getBoolean("showHelpLocalidad", true);
	}

	private void doNotShowHelpAgain() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		Editor e = settings.edit();
		e.putBoolean("showHelpLocalidad", false);
		e.commit();
	}

	private void initializeService() {
		if (!isAlarmConfigured()) {
			alarm.setAlarm(this);
			alarmConfigured();
		}
	}

	/**
	 * For each selected locality, a weather flag that is "OK" but not "OK today" is reset to "N"
	 * and saved. This makes an earlier day's status count as not current. The adjusted map is then
	 * published to Application.
	 */
	private void loadLocalidades() {
		Map<String, Localidad> localidades = LocalidadManager
				.getSeleccionadas();
		for (Localidad localidad : localidades.values()) {
			ClimaActual climaActual = localidad.getClimaActual();
			if (climaActual.isClimaOK() && !climaActual.isClimaOKToday()) {
				climaActual.setClimaOK("N");
				climaActual.update();
			}
		}
		Application.setLocalidades(localidades);
	}

	/**
	 * Any failure reading the unit is printed and ignored; Application's unit is then left
	 * unchanged.
	 */
	private void loadGrado() {
		try {
			Application.setGrado(ConfiguracionManager.getGrado());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives each of the five toolbar icons its drawable through DecoratorHelper, using the default
	 * drawable set.
	 */
	private void applyCosmetic() {
		DecoratorHelper decoratorHelper = new DecoratorHelper();
		boolean cosmeticBlack = false;
		ImageView imgBlog = (ImageView) findViewById(R.id.imgBlog);
		ImageView imgVideo = (ImageView) findViewById(R.id.imgVideo);
		ImageView imgSatellite = (ImageView) findViewById(R.id.imgSatellite);
		ImageView imgShare = (ImageView) findViewById(R.id.imgShare);
		ImageView imgCamera = (ImageView) findViewById(R.id.imgCamera);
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

		decoratorHelper.applyCosmetic(getResources(), imgBlog,
				imgBlogDrawableResource);
		decoratorHelper.applyCosmetic(getResources(), imgVideo,
				imgVideoDrawableResource);
		decoratorHelper.applyCosmetic(getResources(), imgSatellite,
				imgSatelliteDrawableResource);
		decoratorHelper.applyCosmetic(getResources(), imgShare,
				imgShareDrawableResource);
		decoratorHelper.applyCosmetic(getResources(), imgCamera,
				imgCameraDrawableResource);
	}

	/**
	 * Holds the running server-registration task and is set to null in its onPostExecute.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	private String cloudMessageId;

	/**
	 * Skips GCM entirely when a DEVICE_ID is stored and copies the stored ids into Application.
	 * Otherwise it checks the device and reads the GCM registration id, then takes one of three
	 * paths. With no id it asks GCM to register. With an id not yet known to the app server it
	 * registers on the server in the background and unregisters from GCM if that fails. With an id
	 * already known to the server it registers on the server again and stores the id under
	 * "GCM_ID". A device without GCM support throws UnsupportedOperationException, which is only
	 * logged.
	 */
	private void initializeGCM() {
		// CLOUD-MESSAGE
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("INFOCLIMA", Context.MODE_PRIVATE);

		cloudMessageId = settings.getString("GCM_ID", "");
		String deviceId = settings.getString("DEVICE_ID", "");
		if (!deviceId.equals("")) {
			// cloudMessageId here is whatever was stored under "GCM_ID", or an empty string if
			// that key was never written.
			Application.setGcmId(cloudMessageId);
			Application.setDeviceId(deviceId);
		} else {
			try {

				GCMRegistrar.checkDevice(this);
				cloudMessageId = GCMRegistrar.getRegistrationId(this);
				final Activity activity = this;
				// An empty id means the device is not registered with GCM. GCMRegistrar.register
				// is asynchronous, so the new id does not arrive in this method.
				if (cloudMessageId.equals("")) {
					GCMRegistrar.register(this,
							Application.CLOUD_MESSAGE_SENDER_ID);
				} else if (!GCMRegistrar.isRegisteredOnServer(this)) {

					// Server registration runs off the UI thread because
					// GCMServerUtilities.register does network work.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							boolean registered = GCMServerUtilities.register(
									activity, cloudMessageId);
							// Registration with the app server failed, so
							// unregister the device from GCM.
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
					mRegisterTask.execute(null, null, null);
				} else {

					// This path runs when the id is already registered on the server; it sends the
					// registration again and does not check the result.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							GCMServerUtilities.register(activity,
									cloudMessageId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
					// The id is stored right away, without waiting for the background registration
					// above.
					Application.setGcmId(cloudMessageId);
					Editor e = settings.edit();
					e.putString("GCM_ID", cloudMessageId);
					e.commit();
				}
			} catch (UnsupportedOperationException e) {
				Application.log(e);
			}
		}

	}

	/**
	 * Attaches the click handlers for the five toolbar icons; each handler reads the selected
	 * locality when it is clicked, not when it is attached.
	 */
	private void defineEvents() {
		ImageView imgBlog = (ImageView) findViewById(R.id.imgBlog);
		ImageView imgVideo = (ImageView) findViewById(R.id.imgVideo);
		ImageView imgSatellite = (ImageView) findViewById(R.id.imgSatellite);
		ImageView imgShare = (ImageView) findViewById(R.id.imgShare);
		ImageView imgCamera = (ImageView) findViewById(R.id.imgCamera);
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
	 * Index chosen in the share dialog: 0, 1 and 2 each capture or share through their own path;
	 * any other index falls back to a plain-text share.
	 */
	@Override
	public void onItemSelectShare(int idx) {

		switch (idx) {
			case 0: openShareActivityWhatsapp(); break;
			case 1: openShareActivityFacebook();       break;
			case 2: openShareActivityTwitter();break;
			default: openShareActivity();

		}
	}

	private void showSelectShareDialog() {
		FragmentManager fm = getFragmentManager();
		SelectShareDialogFragment.newInstance(this).show(fm, "fragment_select_share");
	}

	private CustomViewPager mPager;
	private PagerAdapter mPagerAdapter;

	/**
	 * Builds a new adapter on each call, and reShowLocalidades relies on that so the page count
	 * follows the current locality map. An offscreen limit of 5 keeps up to five pages on each
	 * side of the current one alive. This keeps their weak references in the adapter resolvable
	 * through getFragment. The method ends by choosing the start page, hiding the splash and
	 * possibly showing the help overlay.
	 */
	public void showLocalidades() {
		mPager = (CustomViewPager) findViewById(R.id.pager);
		mPager.setOffscreenPageLimit(5);
		mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		mPager.setOnSwipeOutListener(this);	
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int pos, float posoff, int posoffp) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Stores the raw pager index; page 0 is not a locality, so the selected locality
				// is at pos - 1 in Application's order.
				Application.setLocalidadSelectedIdx(pos);
				// Drops the previous locality's photo grid at once; loadFotos adds a new grid
				// later only if the user is still on this locality.
				removeFotos();
				// Page 0 has no locality, so the toolbar and photo strip are hidden there.
				if (pos == 0) {
					hideComponents();
				} else {
					showComponents();
					loadFotos();
					try {
						// On small screens the side buttons are hidden while the page shows its
						// forecast, so their visibility follows whichever view the page currently
						// shows.
						if (Application.isScreenSizeSmall()) {

							// getFragment gives null when no live reference is held for pos; the
							// resulting exception is printed and the buttons keep their current
							// visibility.
							if (((ScreenSlidePagerAdapter) mPagerAdapter)
									.getFragment(pos).isShowingPronostico()) {
								showPronostico();
							} else {
								showTemperatura();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Maps the page to a locality, for example pos 3 to getLocalidadByIdx(2).
						Localidad localidad = Application
								.getLocalidadByIdx(pos - 1);
						// Redraws temperatures only on the first visit after a unit change, then
						// records the id so later visits skip it.
						if (needUpdateGrados(localidad.getId())) {
							((ScreenSlidePagerAdapter) mPagerAdapter)
									.getFragment(pos).updateGrados();
							setLocalidadIdGradosUpdated(localidad.getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// With no localities the pager stays on page 0 with the controls hidden; otherwise it
		// jumps to page 1, the first locality.
		if (Application.getLocalidades().size() == 0) {
			hideComponents();
		} else {
			showFirstLocalidad();
		}
		hideSplash();
		// The help overlay is shown only when at least one locality exists and the
		// "showHelpLocalidad" flag is still true.
		if (Application.getLocalidades().size() > 0 && showHelp()) {
			View help = findViewById(R.id.helpLocalidad);
			DecoratorHelper decoratorHelper = new DecoratorHelper();

			decoratorHelper.applyCosmetic((TextView) help
					.findViewById(R.id.txtHlpGestionarLocalidades));
			decoratorHelper.applyCosmetic((TextView) help
					.findViewById(R.id.txtHlpShowPronostico));
			decoratorHelper.applyCosmetic((TextView) help
					.findViewById(R.id.txtHlpFotos));
			decoratorHelper.applyCosmetic((TextView) help
					.findViewById(R.id.txtHlpSwipe));

			// The help overlay fades from transparent to opaque over 3000 ms, slowing as it ends.
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(3000);

			AnimationSet animation = new AnimationSet(false);
			animation.addAnimation(fadeIn);

			help.setAnimation(animation);
			help.setVisibility(View.VISIBLE);
			// One tap hides the overlay and saves the flag, so it is not shown again on later
			// starts.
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
	 * Adapter with one page per locality plus page 0. instantiateItem creates a fresh page
	 * fragment, records a weak reference to it under its position and then calls super. super in
	 * turn calls getItem, which returns that same fragment from the map. The map also lets the
	 * activity reach a live page by position.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak references keep the map from holding page fragments alive; entries are also removed
		 * in destroyItem.
		 */
		private SparseArray<WeakReference<ScreenSlidePageFragment>> mPageReferenceMap = new SparseArray<WeakReference<ScreenSlidePageFragment>>();

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Depends on instantiateItem having stored the fragment for this position just before
		 * super asked for it; when no entry exists, getFragment returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			// One extra page for index 0. For example, 3 localities give 4 pages, with the
			// localities at positions 1 to 3.
			return Application.getLocalidades().size() + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ScreenSlidePageFragment f = ScreenSlidePageFragment
					.create(position);
			mPageReferenceMap.put(position, new WeakReference<ScreenSlidePageFragment>(
					f));

			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Removed after super so getFragment returns null for a page the pager has released.
			mPageReferenceMap.remove(position);
		}

		/**
		 * Makes the pager recompute getCount; deleteLocalidad then calls reShowLocalidades, which
		 * replaces the adapter.
		 */
		public void updateViews() {
			notifyDataSetChanged();
		}

		/**
		 * Returns null either when no entry exists for the key or when the fragment has already
		 * been collected.
		 */
		public ScreenSlidePageFragment getFragment(int key) {
			WeakReference<ScreenSlidePageFragment> weakReference = mPageReferenceMap
					.get(key);
			return weakReference != null ? weakReference.get() : null;
		}
	}

	/**
	 * Uses GONE, so the hidden bars take no layout space; compare hideItemsToShare, which keeps
	 * their space.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Marks the app as not running when the screen is destroyed, in addition to onPause.
		checkOut();

	}

	private void checkIn() {
		checkInOut("yes");
	}

	private void checkOut() {
		checkInOut("no");
	}

	/**
	 * Only the exact string "yes" counts as configured; a missing key reads as "no".
	 */
	private boolean isAlarmConfigured() {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				MODE_PRIVATE);
		return settings.getString("alarmIsConfigured", "no").equals("yes");
	}

	private void alarmConfigured() {
		setupAlarm("yes");

	}

	private void alarmCancel() {
		setupAlarm("no");
	}

	private void setupAlarm(String setup) {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				MODE_PRIVATE);
		Editor e = settings.edit();
		e.putString("alarmIsConfigured", setup);
		e.commit();
	}

	/**
	 * Writes "appIsRunning" with commit so the flag is on disk at once. Only the exact value "no"
	 * is logged as a checkout.
	 */
	private void checkInOut(String chk) {
		Application.log(chk.equals("no") ? "Checkout" : "Checkin");
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				MODE_PRIVATE);
		Editor e = settings.edit();
		e.putString("appIsRunning", chk);
		e.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.configuration:
			openConfiguracion();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	Dialog dialogConfiguracion;

	/**
	 * Finishes this screen after starting the settings screen, so coming back builds a new
	 * instance that runs initialize again.
	 */
	public void openConfiguracion() {
		Intent intent = new Intent(this, ConfiguracionActivity.class);
		startActivity(intent);
		this.finish();
	}

	public void openConfiguracionOld() {
		dialogConfiguracion = new Dialog(this);
		dialogConfiguracion.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogConfiguracion.setContentView(R.layout.configuracion_custom_view);
		dialogConfiguracion.setCanceledOnTouchOutside(true);

		ListView clList = (ListView) dialogConfiguracion
				.findViewById(R.id.clList);

		clList.setAdapter(new ConfiguracionLocalidadListCustomView(this,
				new ArrayList<Localidad>(Application.getLocalidades()
						.values()), dialogConfiguracion));

		RadioGroup radioGrado = (RadioGroup) dialogConfiguracion
				.findViewById(R.id.radioGrado);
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
				updateGradoCelsius();
			}
		});
		radioGradoCelsius.setTypeface(Application.getFont());
		RadioButton radioGradoFahrenheit = (RadioButton) dialogConfiguracion
				.findViewById(R.id.radioGradoFahrenheit);
		radioGradoFahrenheit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateGradoFahrenheit();
			}
		});
		radioGradoFahrenheit.setTypeface(Application.getFont());
		((TextView) dialogConfiguracion.findViewById(R.id.lblConfLblGrados))
				.setTypeface(Application.getFont());
		((TextView) dialogConfiguracion
				.findViewById(R.id.lblConfLblLocalidades))
				.setTypeface(Application.getFont());
		dialogConfiguracion.show();
	}

	/**
	 * Computes C × 9 / 5 + 32 in float and truncates toward zero. Example: "21.5" gives 193.5 / 5
	 * + 32 = 70.7, returned as "70"; "-17.9" gives -0.22, returned as "0". Non-numeric input
	 * throws NumberFormatException, and null throws NullPointerException.
	 */
	public String getFahrenheit(String celsius) {
		int ret = (int) ((9 * Float.parseFloat(celsius)) / 5 + 32);
		return String.valueOf(ret);
	}

	/**
	 * Computes (F − 32) × 5 / 9 and truncates toward zero. Example: "70" gives 38 × 5 / 9 = 21.1,
	 * returned as "21".
	 */
	public String getCelsius(String fahrenheit) {
		int ret = (int) ((Float.parseFloat(fahrenheit) - 32) * 5 / 9);
		return String.valueOf(ret);
	}

	private void updateGradoFahrenheit() {
		Configuracion grado = Application.getGrado();
		if (!grado.getValor().equals("FAHRENHEIT")) {
			grado.setValor("FAHRENHEIT");
			grado.update();
			updateGrados();
		}
	}

	private void updateGradoCelsius() {
		Configuracion grado = Application.getGrado();
		if (!grado.getValor().equals("CELSIUS")) {
			grado.setValor("CELSIUS");
			grado.update();
			updateGrados();
		}
	}

	/**
	 * The four stored temperatures are treated as Celsius and converted only when the unit is not
	 * "CELSIUS"; each is then written with a degree sign. Every child of lyPronostico is cast to
	 * PronosticoItemCustomView and asked to redraw itself. The background image is then chosen
	 * from the weather state and the time of day.
	 */
	public void updateGradosPerform(Localidad localidad, View view) {
		boolean celsius = Application.getGrado().getValor().equals("CELSIUS");
		String val = localidad.getClimaActual().getTemperaturaGradosMaxima();
		if (!celsius) {
			val = getFahrenheit(val);
		}
		TextView lblTemperaturaMaxima = (TextView) view
				.findViewById(R.id.lblTemperaturaMaxima);
		lblTemperaturaMaxima.setText(val + "º");
		val = localidad.getClimaActual().getTemperaturaGradosMinima();
		if (!celsius) {
			val = getFahrenheit(val);
		}
		TextView lblTemperaturaMinima = (TextView) view
				.findViewById(R.id.lblTemperaturaMinima);
		lblTemperaturaMinima.setText(val + "º");

		val = localidad.getClimaActual()
				.getTemperaturaExtendidaSensacionTermincaValor();
		if (!celsius) {
			val = getFahrenheit(val);
		}
		TextView lblTemperaturaExtendidaSensacionTermincaValor = (TextView) view
				.findViewById(R.id.lblTemperaturaExtendidaSensacionTermincaValor);
		lblTemperaturaExtendidaSensacionTermincaValor.setText(val + "º");
		val = localidad.getClimaActual()
				.getTemperaturaGrados();
		if (!celsius) {
			val = getFahrenheit(val);
		}
		TextView lblTemperaturaGrados = (TextView) view
				.findViewById(R.id.lblTemperaturaGrados);
		lblTemperaturaGrados.setText(val + "º");

		ViewGroup lyPronostico = (ViewGroup) view
				.findViewById(R.id.lyPronostico);

		for (int idx = 0; idx < lyPronostico.getChildCount(); idx++) {
			((PronosticoItemCustomView) lyPronostico.getChildAt(idx))
					.updateGrados();
		}
		DecoratorHelper decoratorHelper = new DecoratorHelper(localidad
				.getClimaActual().getTemperaturaExtendidaEstado(), localidad
				.getClimaActual().getMomentoDia());
		int estadoId = decoratorHelper.getBackgroundResourceId();

		ImageView localidadBackground = (ImageView) view
				.findViewById(R.id.localidadBackground);
		localidadBackground.setImageResource(estadoId);
	}

	/**
	 * Marks a unit change as pending, clears the redrawn list and redraws the current page at
	 * once; other pages redraw on their next selection through onPageSelected. If the current
	 * page's fragment is missing, the exception is printed after the list was cleared. The current
	 * locality is then not marked, so it is redrawn on its next selection.
	 */
	public void updateGrados() {

		try {
			Localidad localidad = Application.getLocalidadSelected();
			setUpdateGradosPending(true);
			cleanLocalidadIdGradosUpdated();
			((ScreenSlidePagerAdapter) mPagerAdapter).getFragment(
					mPager.getCurrentItem()).updateGrados();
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

	/**
	 * Holds the photo being uploaded so the background task can read it; each publishFoto call
	 * overwrites it.
	 */
	Foto fotoToPublish;

	/**
	 * The locality and file name of the last photo taken; both are saved in onSaveInstanceState so
	 * onActivityResult can still use them after the activity is recreated.
	 */
	Localidad fotoLocalidad;
	String fotoNombre;
	String fotoPath;

	/**
	 * Handles only a successful result for TAKE_PHOTO_CODE. It builds the same record as
	 * savePendingPicture from the saved fields and needs fotoLocalidad to be non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved so a result that arrives after the activity was recreated can still be matched to
		// its file and locality.
		savedInstanceState.putString("fotoNombre", fotoNombre);
		// putSerializable needs Localidad to be Serializable, and onRestoreInstanceState casts it
		// back.
		savedInstanceState.putSerializable("fotoLocalidad", fotoLocalidad);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		fotoNombre = savedInstanceState.getString("fotoNombre");
		fotoLocalidad = (Localidad) savedInstanceState
				.getSerializable("fotoLocalidad");
	}

	/**
	 * Uploads the file at fotoPath/localityId/photoId on a background thread. Example: a locality
	 * id "7" and a photo id "1400" give "<fotoPath>/7/1400". Only a successful upload clears the
	 * pending-photo key and schedules a photo reload. An exception or a false result leaves the
	 * key set, so the photo is retried on the next resume.
	 */
	public void publishFoto(Foto foto) {
		fotoToPublish = foto;
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {

				try {
					if (FotoClient.publish(fotoToPublish,
							Application.getFotoPath() + "/"
									+ fotoToPublish.getLocalidadId() + "/"
									+ fotoToPublish.getId())) {
						checkOutPictureToSave();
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

	/**
	 * Read by the background fetch started in addLocalidad, which runs after this method returns.
	 */
	String localidadIdToAdd;

	/**
	 * A locality already selected only shows a message. Without network nothing happens and no
	 * message is shown. Otherwise a progress dialog is shown and the locality is fetched by id off
	 * the UI thread; exceptions are turned into a Response, so onPostExecute always has one to
	 * check. On success the locality is built from the response and added; on failure the response
	 * message is shown.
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
					protected Void doInBackground(Void... arg0) {
						try {
							response = LocalidadClient
									.getById(localidadIdToAdd);
						} catch (Exception e) {
							response = Response.buildResponse(e);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						closeProgressDialog();
						if (response.isStatusSuccess()) {
							Localidad localidad = LocalidadManager
									.buildLocalidad(response, localidadIdToAdd);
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
	 * Stores the current time in milliseconds under "ultimaActualizacion-" plus the locality id,
	 * one key per locality.
	 */
	private void updateTimestampUltimaActualizacion(String localidadId) {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				Context.MODE_PRIVATE);
		Editor e = settings.edit();
		e.putLong("ultimaActualizacion-" + localidadId,
				System.currentTimeMillis());
		e.commit();
	}

	Localidad localidadToAdd;

	/**
	 * Records the update time, adds the locality to Application, creates its video and photo
	 * folders and rebuilds the pager on the UI thread. Registration, video categories and blogs
	 * then run one after another in the background. Each of them catches its own exceptions, so a
	 * failure in one does not stop the next.
	 */
	private void addLocalidadPerform(Localidad localidad) {
		localidadToAdd = localidad;
		updateTimestampUltimaActualizacion(localidad.getId());
		Application.addLocalidad(localidad);
		// mkdir creates only the last folder and returns false if it already exists; the result is
		// not checked.
		new File(Application.getVideoPath() + "/" + localidad.getId()).mkdir();
		new File(Application.getFotoPath() + "/" + localidad.getId()).mkdir();
		reShowLocalidades();
		proccessInBackground(new Callable<Object>() {
			public Object call() throws Exception {
				registerLocalidadToServer(localidadToAdd);
				loadVideoCategorias(localidadToAdd);
				loadBlogs(localidadToAdd);
				return null;
			}
		});

	}

	/**
	 * The locality is marked "REGISTRADO" and saved only when the server reports success;
	 * otherwise its state stays unchanged.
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

	private void loadVideoCategorias(Localidad localidad) {
		try {

			VideoCategoriaManager.updateByLocalidadId(localidad.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadVideoCategoriasOld(Localidad localidad) {
		try {
			Collection<Localidad> localidades = new Vector<Localidad>();
			localidades.add(localidad);
			VideoCategoriaManager.loadByLocalidades(localidades);
			Application.addVideoCategorias(VideoCategoriaManager
					.getByLocalidadId(localidad.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadBlogsOld(Localidad localidad) {
		try {
			Collection<Localidad> localidades = new Vector<Localidad>();
			localidades.add(localidad);
			BlogManager.loadByLocalidades(localidades);
			Application.addBlogs(BlogManager
					.getByLocalidadId(localidad.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadBlogs(Localidad localidad) {
		try {
			BlogManager.updateByLocalidadId(localidad.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String localidadIdToDelete;

	/**
	 * Does nothing when the id is not a selected locality. Otherwise it marks the locality
	 * "NO_REGISTRADO" and saves that before removing it from Application and rebuilding the pager.
	 * Unregistering on the server runs in the background, and the progress dialog is closed right
	 * away without waiting for it.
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
			((ScreenSlidePagerAdapter) mPagerAdapter).updateViews();
			reShowLocalidades();
			proccessInBackground(new Callable<Object>() {
				public Object call() throws Exception {
					unregisterLocalidadToServer(localidadToDelete);
					return null;
				}
			});
			closeProgressDialog();
			dialogConfiguracion.show();
		}
	}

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
	 * The local record is deleted only after the server confirms; otherwise it stays stored with
	 * state "NO_REGISTRADO".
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

	public void openCameraActivityOld() {
		fotoLocalidad = Application.getLocalidadSelected();
		if (fotoLocalidad == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			fotoPath = Application.getFotoPath() + "/"
					+ fotoLocalidad.getId();
			File newdir = new File(fotoPath);
			if (!newdir.exists()) {
				newdir.mkdirs();
			}
			fotoNombre = String.valueOf(System.currentTimeMillis());
			String file = fotoPath + "/" + fotoNombre;
			File newfile = new File(file);
			try {
				newfile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Uri outputFileUri = Uri.fromFile(newfile);
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

		}

	}
	/**
	 * Shows a message, then starts the picture screen 500 ms later from a Timer thread. The
	 * locality id is read again when the timer fires, not when the button is tapped.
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
					public void run() {
						Intent intent = new Intent(ScreenSlideActivity.this, TakeSoundPictureActivity.class);
						intent.putExtra("localidadId", Application.getLocalidadSelected().getId());
						startActivity(intent);
					}
				}, 500);

			}
		}
	}

	private void openSateliteActivity() {
		Intent intent = new Intent(this, SateliteActivity.class);
		// Passes the selected locality's id as "localidadId", the same extra name the other
		// screens opened here receive.
		intent.putExtra("localidadId", Application.getLocalidadSelected()
				.getId());
		startActivity(intent);
	}

	/**
	 * Like the blog, video and social launchers, this one only logs when no locality is selected
	 * and opens nothing.
	 */
	private void openVideoActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {

			Intent intent = new Intent(this, VideosActivity.class);
			intent.putExtra("localidadId", loc.getId());
			startActivity(intent);
		}
	}

	private void openFacebookActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent intent = new Intent(this, FacebookActivity.class);
			intent.putExtra("localidadId", loc.getId());
			startActivity(intent);
		}
	}

	/**
	 * Does not open a screen of its own; it starts the social authorization flow in
	 * initSocialAdapter.
	 */
	private void openTwitterActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			initSocialAdapter();
		}
	}

	/**
	 * Needs a connection; offline it only shows a toast. It reads the screenshot path and the
	 * description prefix written by savePrintScreenTwitter and decodes the image. It then shows a
	 * progress dialog and starts authorization with the TWITTER provider. Once authorized,
	 * ResponseListener uploads the image with the prefix followed by the locality name, and its
	 * callbacks close the progress dialog.
	 */
	private void initSocialAdapter() {
		if (Utils.isOnline(getApplicationContext())) {
			SharedPreferences settings = getSharedPreferences("INFOCLIMA",
					MODE_PRIVATE);
			String mPath = settings.getString("printScreenFilePath", "");
			// The default prefix is used only when no screenshot description was ever saved.
			String psDescripcion = settings.getString("printScreenDescripcion",
					"Clina en ");
			Bitmap image = BitmapFactory.decodeFile(mPath);
			Localidad loc = Application.getLocalidadSelected();
			showMessageInProgress();
			socialAuthAdapter = new SocialAuthAdapter(new ResponseListener(
					image, psDescripcion + loc.getNombre()));
			socialAuthAdapter.addProvider(Provider.TWITTER, R.drawable.twitter);
			socialAuthAdapter.authorize(this, Provider.TWITTER);
		} else {
			Toast.makeText(getApplicationContext(),
					"Check your internet connection..", Toast.LENGTH_LONG)
					.show();
		}
	}

	private SocialAuthAdapter socialAuthAdapter;

	private void openTwitterActivityOld() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent intent = new Intent(this, TwitterActivity.class);
			intent.putExtra("localidadId", loc.getId());
			startActivity(intent);
		}
	}

	private void openBlogsActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent intent = new Intent(this, BlogsActivity.class);
			intent.putExtra("localidadId", loc.getId());
			startActivity(intent);
		}
	}

	private void openShareActivityFacebook() {
		// Sharing goes ahead only if the screenshot was written and its path saved; otherwise a
		// message is shown.
		if (savePrintScreen()) {
			openFacebookActivity();
		} else {
			Application.showMessage("No se puede capturar pantalla!!");
		}
	}
	private void openShareActivityTwitter() {
		if (savePrintScreenTwitter()) {
			openTwitterActivity();
		} else {
			Application.showMessage("No se puede capturar pantalla!!");
		}
	}

	private void openShareActivityTwitterOld() {
		if (savePrintScreen()) {
			openTwitterActivity();
		} else {
			Application.showMessage("No se puede capturar pantalla!!");
		}
	}

	private void openShareActivityOld() {
		String mPath = Environment.getExternalStorageDirectory().toString()
				+ "/screenshare.jpg";
		View v1 = findViewById(R.id.mainScreen).getRootView();
		v1.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);
		File imageFile = new File(mPath);
		try {
			OutputStream fout = new FileOutputStream(imageFile);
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
	 * INVISIBLE rather than GONE keeps the layout's geometry, so the captured screen shows the
	 * content where it normally sits, just without the controls and the ad.
	 */
	private  void hideItemsToShare(){
		findViewById(R.id.lyFotos).setVisibility(View.INVISIBLE);
		findViewById(R.id.lyBtnsLeft).setVisibility(View.INVISIBLE);
		findViewById(R.id.lyBtnsRight).setVisibility(View.INVISIBLE);
		findViewById(R.id.adFragment).setVisibility(View.INVISIBLE);

	}
	private  void showItemsToShare(){
		findViewById(R.id.lyFotos).setVisibility(View.VISIBLE);
		findViewById(R.id.lyBtnsLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.lyBtnsRight).setVisibility(View.VISIBLE);
		findViewById(R.id.adFragment).setVisibility(View.VISIBLE);
	}
	/**
	 * Hides the controls, copies the root view's drawing cache into a bitmap and shows the
	 * controls again before any file work. The bitmap is written as JPEG at quality 90 to a fixed
	 * file on external storage. It is then offered through an ACTION_SEND chooser limited to a
	 * fixed target package. A write failure shows a message and returns without sharing.
	 */
	private void openShareActivityWhatsapp() {
		String mPath = Environment.getExternalStorageDirectory().toString()
				+ "/screenshare.jpg";
		View v1 = findViewById(R.id.mainScreen).getRootView();
		hideItemsToShare();
		v1.setDrawingCacheEnabled(true);
		// createBitmap copies the cache, so the cache can be disabled on the next line without
		// affecting the copy.
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);
		showItemsToShare();
		File imageFile = new File(mPath);

		try {
			OutputStream fout = new FileOutputStream(imageFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.flush();
			} finally {
				// The stream is closed even when compress or flush throws; the outer catch then
				// handles the error.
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
	 * Shares plain text naming the selected locality and a link built from its id, through a
	 * chooser.
	 */
	private void openShareActivity() {
		Localidad loc = Application.getLocalidadSelected();
		if (loc == null) {
			Application.log("No hay localidad seleccionada");
		} else {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Te comparto el clima de "
					+ loc.getNombre() + ": http://m.forecast.example/?l="
					+ loc.getId());
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent, "Compartir clima..."));
		}
	}

	/**
	 * Captures a region from the top-left corner of the root view. Its width s is the smaller side
	 * of the view, and its height is s × 1.1. Example: 720 × 1280 gives s = 720 and a 720 × 792
	 * crop. On success it saves the file path and a description prefix that depends on whether
	 * temperature or forecast is shown. Any exception removes the path key and returns false.
	 */
	private boolean savePrintScreen() {
		boolean ret = true;
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				MODE_PRIVATE);
		Editor e = settings.edit();
		String mPath = Environment.getExternalStorageDirectory().toString()
				+ "/icps.jpg";
		View v1 = findViewById(R.id.mainScreen).getRootView();
		hideItemsToShare();

		v1.setDrawingCacheEnabled(true);
		// s is the shorter side, so the crop width always fits inside the view.
		int s = v1.getWidth();
		if (v1.getWidth() > v1.getHeight()) {
			s = v1.getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache(), 0, 0, s,
				(int) (s * 1.1));

		v1.setDrawingCacheEnabled(false);
		showItemsToShare();
		File imageFile = new File(mPath);
		try {
			OutputStream fout = new FileOutputStream(imageFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.flush();
			} finally {
				fout.close();
			}
			e.putString("printScreenFilePath", mPath);
			if (Application.isShowTemperatura()) {
				e.putString("printScreenDescripcion", "Ultimo estado del tiempo en ");
			} else {
				e.putString("printScreenDescripcion", "Pronostico extendido de ");
			}
			e.commit();
		} catch (Exception ex) {

			e.remove("printScreenFilePath");
			e.commit();
			ret = false;
		}
		v1.findViewById(R.id.adFragment).setVisibility(View.VISIBLE);
		return ret;
	}
	/**
	 * Same flow as savePrintScreen with a square crop starting 10 pixels down. Example: 720 × 1280
	 * gives 720 × 720, covering rows 10 to 729. It writes the same file and preference keys, so
	 * whichever capture ran last decides what initSocialAdapter uploads.
	 */
	private boolean savePrintScreenTwitter() {
		boolean ret = true;
		SharedPreferences settings = getSharedPreferences("INFOCLIMA",
				MODE_PRIVATE);
		Editor e = settings.edit();
		String mPath = Environment.getExternalStorageDirectory().toString()
				+ "/icps.jpg";
		View v1 = findViewById(R.id.mainScreen).getRootView();
		hideItemsToShare();

		v1.setDrawingCacheEnabled(true);
		int s = v1.getWidth();
		if (v1.getWidth() > v1.getHeight()) {
			s = v1.getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache(), 0, 10, s,
				s);

		v1.setDrawingCacheEnabled(false);
		showItemsToShare();
		File imageFile = new File(mPath);
		try {
			OutputStream fout = new FileOutputStream(imageFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.flush();
			} finally {
				fout.close();
			}
			e.putString("printScreenFilePath", mPath);
			if (Application.isShowTemperatura()) {
				e.putString("printScreenDescripcion", "Ultimo estado del tiempo en ");
			} else {
				e.putString("printScreenDescripcion", "Pronostico extendido de ");
			}
			e.commit();
		} catch (Exception ex) {

			e.remove("printScreenFilePath");
			e.commit();
			ret = false;
		}
		v1.findViewById(R.id.adFragment).setVisibility(View.VISIBLE);
		return ret;
	}
	private void showSplash() {
		findViewById(R.id.mainScreenWraper).setVisibility(View.VISIBLE);
		ImageView splash = ((ImageView) findViewById(R.id.imgSplash));
		splash.setVisibility(View.VISIBLE);
	}

	/**
	 * Clearing the image drops the view's reference to the splash bitmap once it is hidden.
	 */
	private void hideSplash() {
		findViewById(R.id.mainScreenWraper).setVisibility(View.VISIBLE);
		ImageView splash = ((ImageView) findViewById(R.id.imgSplash));
		splash.setVisibility(View.GONE);
		splash.setImageBitmap(null);
	}

	/**
	 * Clears the pager's views before attaching a new adapter, so pages of the old adapter are not
	 * left in the container.
	 */
	public void reShowLocalidades() {
		mPager.removeAllViews();
		showLocalidades();
	}

	/**
	 * Sets the index in Application explicitly, because setCurrentItem calls onPageSelected only
	 * when the page actually changes.
	 */
	private void showAddLocalidad() {
		mPager.setCurrentItem(0);
		Application.setLocalidadSelectedIdx(0);
	}

	private void showFirstLocalidad() {
		// Page 1 is the first locality; Application's index is set here too, because the pager may
		// already be on this page and then fires no selection event.
		mPager.setCurrentItem(1);
		Application.setLocalidadSelectedIdx(1);
	}

	/**
	 * A single timer thread, so the scheduled photo loads run one at a time in the order they were
	 * scheduled.
	 */
	Timer fotosTimer = new Timer();

	/**
	 * The photo fetch runs 5000 ms later on the screen's one Timer thread. The task checks the
	 * selected localidad again when it runs, so a task scheduled for a page the user has already
	 * left does nothing.
	 */
	public void loadFotos() {
		// The locality id is captured now and compared again by the task when it runs; a locality
		// must be selected at this point.
		fotosTimer.schedule(new LoadFotosTask(ScreenSlideActivity.this, Application.getLocalidadSelected().getId()), LOAD_FOTOS_PERIOD);
	}

	/**
	 * Removes before adding, so at most one grid fragment carries the tag in the container.
	 */
	public void updateFotos() {
		removeFotos();

		showFotos();
	}

	/**
	 * Any exception from finding or removing the grid, for example a commit after the state was
	 * saved, is swallowed.
	 */
	public void removeFotos() {
		try {
			if (getSupportFragmentManager().findFragmentByTag(
					IMAGE_GRID_ACTIVITY_TAG) != null) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentByTag(
						IMAGE_GRID_ACTIVITY_TAG));
				ft.commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a new photo grid into lyFotosContent under the shared tag; like removeFotos, it
	 * swallows any exception.
	 */
	public void showFotos() {
		try {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.lyFotosContent, new ImageGridFragment(),
					IMAGE_GRID_ACTIVITY_TAG);
			ft.commit();
		} catch (Exception e) {
		}

	}

	/**
	 * Hides the side buttons while the forecast is shown; showTemperatura makes them visible
	 * again.
	 */
	public void showPronostico() {
		findViewById(R.id.lyBtnsLeft).setVisibility(View.GONE);
		findViewById(R.id.lyBtnsRight).setVisibility(View.GONE);
	}

	public void showTemperatura() {
		findViewById(R.id.lyBtnsLeft).setVisibility(View.VISIBLE);
		findViewById(R.id.lyBtnsRight).setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the timer thread. It first removes any photo grid. It then fetches photos only if
	 * the same locality is still selected and a network is available. After the call it checks the
	 * selection once more, so a response for a locality the user has left is dropped. On a match
	 * it fills the image provider and swaps in a new grid.
	 */
	private class LoadFotosTask extends TimerTask {
		ScreenSlideActivity screenSlideActivity;
		String localidadId;

		public LoadFotosTask(ScreenSlideActivity screenSlideActivity,
						String localidadId) {
			this.screenSlideActivity = screenSlideActivity;
			this.localidadId = localidadId;

		}

		@Override
		public void run() {
			removeFotos();
			if (Application.isLocalidadSelected()
					&& Application.getLocalidadSelected().getId()
					.equals(localidadId)) {
				// Without a network the grid stays removed, so the photo strip stays empty for
				// this locality.
				if (Utils.isNetAvailable(screenSlideActivity)) {
					boolean updateFotos = false;
					try {

						Response responseFotos = FotoClient
								.getByLocalidad(localidadId);
						if (responseFotos.isStatusSuccess()
								&& Application.getLocalidadSelected().getId()
								.equals(localidadId)) {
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

	}

	@Override
	public void onSwipeOutAtStart() {
		System.err.println("START=============");

	}

	@Override
	public void onSwipeOutAtEnd() {
		System.err.println("END=============");

	}

	/**
	 * Treats upload statuses 200, 201 and 204 as success and any other status as failure. A null
	 * status causes a NullPointerException, which is caught and reported as failure. Every path
	 * closes the progress dialog opened in initSocialAdapter.
	 */
	private final class UploadImageListener implements
			SocialAuthListener<Integer> {
		@Override
		public void onExecute(String arg0, Integer arg1) {
			Integer status = arg1;
			try {
				if (status.intValue() == 200 || status.intValue() == 201
						|| status.intValue() == 204) {
					closeProgressDialog();
					Application.showMessage("La publicación se realizo con éxito!!!");
				} else {
					closeProgressDialog();
					Application.showMessage("No se pudo realizar la publicación. Por favor intente mas tarde.");

				}

			} catch (NullPointerException e) {
				closeProgressDialog();
				Application.showMessage("No se pudo realizar la publicación. Por favor intente mas tarde.");

			}

		}

		@Override
		public void onError(SocialAuthError arg0) {
			closeProgressDialog();
			Application.showMessage("No se pudo realizar la publicación. Por favor intente mas tarde.");
		}
	}

	/**
	 * Keeps the bitmap and message until authorization completes, then uploads them at quality 100
	 * with UploadImageListener handling the result. An error, a cancel or the back key closes the
	 * progress dialog and logs the reason.
	 */
	private class ResponseListener implements DialogListener {

		Bitmap bitmap;
		String message;

		public ResponseListener(Bitmap bitmap, String message) {
			this.bitmap = bitmap;
			this.message = message;

		}

		@Override
		public void onComplete(Bundle values) {
			try {
				socialAuthAdapter.uploadImageAsync(message, "The AppGuruz.png",
						bitmap, 100, new UploadImageListener());
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		@Override
		public void onError(SocialAuthError error) {
			closeProgressDialog();
			Log.d("ShareTwitter", "Authentication Error: " + error.getMessage());
		}

		@Override
		public void onCancel() {
			closeProgressDialog();
			Log.d("ShareTwitter", "Authentication Cancelled");
		}

		@Override
		public void onBack() {
			closeProgressDialog();
			Log.d("ShareTwitter", "Dialog Closed by pressing Back Key");

		}

	}

}
