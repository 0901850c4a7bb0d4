/*
 * Opens the city whose id arrives in the localidadId extra. It styles the title, back arrow and
 * background from that city's current weather state and time of day, then loads the city's
 * satellite picture. Tapping the header closes the screen, and each opening registers a satellite
 * metric.
 */
package com.lannolor.mobile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.restful.client.helper.MetricaHelper;
import com.lannolor.mobile.util.DecoratorHelper;
import com.lannolor.mobile.util.ImageHelper;

/**
 * Shows the satellite image of one localidad, with the header and background of the videos and
 * blogs screens.
 */
public class SateliteActivity extends InfoclimaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_satelite);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		findViewById(R.id.mainScreen).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// The extra must name a city that Application knows and that has current weather, since
		// both are read straight away.
		String localidadId = getIntent().getStringExtra("localidadId");
		Localidad localidad = Application.getLocalidadById(localidadId);
		// The weather state and moment of day choose both the cosmetic applied to the title and
		// arrow and the background resource.
		DecoratorHelper decoratorHelper = new DecoratorHelper(localidad.getClimaActual().getTemperaturaExtendidaEstado(),
				localidad.getClimaActual().getMomentoDia());

		decoratorHelper.applyCosmetic((TextView) findViewById(R.id.lblSateliteTitulo));
		decoratorHelper.applyCosmetic(getResources(), (ImageView) findViewById(R.id.imgBack), R.drawable.arrow_left_vec);
		findViewById(R.id.sateliteHeader).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.sateliteBackground)).setImageResource(decoratorHelper.getBackgroundResourceId());

		// The satellite image changes over time, so it is always downloaded again.
		new ImageHelper().setImageFromURL((ImageView) findViewById(R.id.imgSatelite), localidad.getSateliteURL(),
				Application.getSatelitePath() + "/" + localidadId, false);

		// Registered on every opening, before the background download finishes and whatever its
		// result.
		new MetricaHelper().register(METRICA_ACCION_ID_SATELITE);
	}
}
