/*
 * Builds one page of the city pager from the position stored in its arguments. Page 0 is the
 * add-city view. Any other page reads the city at position - 1 from Application and fills in its
 * current weather, last-update time and forecast rows. A tap on the page swaps the temperature
 * block for the forecast and informs Application and, on small screens, the host. The page must
 * live inside ScreenSlideActivity, which it casts to for the temperature display. The
 * weather-confirmation question is answered through ClimaClient on an AsyncTask.
 */
package com.lannolor.mobile;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.ClimaActual;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.Pronostico;
import com.lannolor.mobile.restful.client.ClimaClient;
import com.lannolor.mobile.restful.client.Response;
import com.lannolor.mobile.util.DecoratorHelper;
import com.lannolor.mobile.util.Format;
import com.lannolor.mobile.view.LocalidadAddView;
import com.lannolor.mobile.view.PronosticoItemCustomView;

/**
 * One page of the pager. Page 0 adds cities; page n shows the city at index n - 1, its current
 * weather or, after a tap, its forecast.
 */
public class ScreenSlidePageFragment extends Fragment {

	private int position;
	private Localidad localidad;
	private boolean showingPronostico = false;

	/**
	 * The position goes into the arguments rather than a field, so it is still there when Android
	 * recreates the fragment.
	 */
	public static ScreenSlidePageFragment create(int position) {
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		position = getArguments().getInt("position");
		if (position == 0) {
			// No city is loaded on page 0, so localidad stays null there and the city methods
			// below do not apply to that page.
			return new LocalidadAddView(getActivity());
		}
		// Page 1 shows the city at index 0, page 2 the one at index 1, and so on.
		localidad = Application.getLocalidadByIdx(position - 1);
		final View view = inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
		ClimaActual climaActual = localidad.getClimaActual();
		setText(view, R.id.lblLocalidadNombre, localidad.getNombre());
		setText(view, R.id.lblHumedad, "Humedad " + climaActual.getTemperaturaExtendidaHumedadValor() + "%");
		setText(view, R.id.lblPresion, "Presion " + climaActual.getTemperaturaExtendidaPresionValor() + " hPa");
		setText(view, R.id.lblVientos, "Vientos " + climaActual.getTemperaturaExtendidaVientosValor() + " km/h");
		setText(view, R.id.lblEstado, new DecoratorHelper(climaActual.getTemperaturaExtendidaEstado(),
				climaActual.getMomentoDia()).getEstadoTxt());
		// Reads the time stored under "ultimaActualizacion-" plus the city id; a city that was
		// never updated reads 0.
		long ultimaActualizacion = getActivity().getSharedPreferences("INFOCLIMA", Context.MODE_PRIVATE)
				.getLong("ultimaActualizacion-" + localidad.getId(), 0);
		setText(view, R.id.lblUltimaActualizacion, "Actualizado " + Format.getUltimaActualizacionDate(ultimaActualizacion));

		ViewGroup lyPronostico = (ViewGroup) view.findViewById(R.id.lyPronostico);
		DecoratorHelper decoratorHelper = new DecoratorHelper();
		PronosticoItemCustomView item = null;
		// Rows are added in the order getPronosticosOrdered returns; item ends up holding the last
		// row.
		for (Pronostico pronostico : localidad.getPronosticosOrdered()) {
			item = new PronosticoItemCustomView(getActivity(), pronostico, decoratorHelper.isCosmeticBlack(), decoratorHelper);
			lyPronostico.addView(item);
		}
		// Only the last row loses its separator; with no forecasts item is null and nothing is
		// removed.
		if (item != null) {
			item.removeSeparator();
		}
		((ScreenSlideActivity) getActivity()).updateGradosPerform(localidad, view);

		// A tap anywhere on the page toggles between the temperature and the forecast.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchPronostico();
			}
		});

		final View lblClimaOK = view.findViewById(R.id.lblClimaOK);
		// The question is visible only while the city's current weather is not confirmed.
		lblClimaOK.setVisibility(climaActual.isClimaOK() ? View.GONE : View.VISIBLE);
		lblClimaOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				climaOK(lblClimaOK);
			}
		});
		return view;
	}

	private void setText(View view, int id, String text) {
		TextView txt = (TextView) view.findViewById(id);
		txt.setText(text);
		txt.setTypeface(Application.getFont());
	}

	/**
	 * Tells the service that today's weather is right. Only a success marks the city's current
	 * weather as confirmed, which hides the question.
	 */
	private void climaOK(final View lblClimaOK) {
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				// Any exception is turned into a Response by buildResponse, so onPostExecute
				// always receives one and shows its message on failure.
				try {
					return ClimaClient.climaOK(localidad.getId());
				} catch (Exception e) {
					return Response.buildResponse(e);
				}
			}

			@Override
			protected void onPostExecute(Response response) {
				if (response.isStatusSuccess()) {
					// The flag is saved with update() so the confirmation outlasts this page.
					localidad.getClimaActual().setClimaOK("Y");
					localidad.getClimaActual().update();
					lblClimaOK.setVisibility(View.GONE);
				} else {
					Application.showMessage(response.getMessage());
				}
			}
		}.execute();
	}

	private void switchPronostico() {
		// The flag starts false on each new fragment, so the first tap shows the forecast.
		showingPronostico = !showingPronostico;
		getView().findViewById(R.id.lyTemperatura).setVisibility(showingPronostico ? View.GONE : View.VISIBLE);
		getView().findViewById(R.id.lyPronostico).setVisibility(showingPronostico ? View.VISIBLE : View.GONE);
		// Application is told whether the temperature is showing, which is the opposite of
		// showingPronostico.
		Application.setShowTemperatura(!showingPronostico);
		// Only on small screens does the host activity also get called to match the new state.
		if (Application.isScreenSizeSmall()) {
			if (showingPronostico) {
				((ScreenSlideActivity) getActivity()).showPronostico();
			} else {
				((ScreenSlideActivity) getActivity()).showTemperatura();
			}
		}
	}

	public boolean isShowingPronostico() {
		return showingPronostico;
	}

	/**
	 * Only for city pages whose view has already been created, since it passes getView() to the
	 * host.
	 */
	public void updateGrados() {
		((ScreenSlideActivity) getActivity()).updateGradosPerform(localidad, getView());
	}
}
