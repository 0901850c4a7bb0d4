/*
 * Builds one forecast row as a LinearLayout: the constructor stores the forecast and the
 * black/white flag, then build inflates pronostico_item_custom_view and adds it as a child. The
 * inflated root is kept in v, so removeSeparator and updateGrados can reach its sub-views later;
 * both rely on build having run in the constructor. Labels get the app font from Application, and
 * cosmeticBlack switches text and separator colour to black instead of white. Weather state codes
 * are mapped to SVG drawables, which are parsed and set as picture drawables on the day and night
 * icons.
 */
package com.lannolor.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.lannolor.mobile.R;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Pronostico;
import com.lannolor.mobile.util.DecoratorHelper;

public class PronosticoItemCustomView extends LinearLayout {

	private Pronostico pronostico;
	private DecoratorHelper decoratorHelper;
	private boolean cosmeticBlack;
	/**
	 * Root of the inflated row layout, set in build; the labels, icons and separators are all
	 * looked up through it afterwards.
	 */
	private View v;
	
	public Pronostico getPronostico() {
		return pronostico;
	}

	public void setPronostico(Pronostico pronostico) {
		this.pronostico = pronostico;
	}
	
	/**
	 * GONE rather than INVISIBLE makes the row give up the line's space instead of leaving a blank
	 * gap; this needs v, which the constructor fills.
	 */
	public void removeSeparator()
	{
		v.findViewById(R.id.separatorLine).setVisibility(View.GONE);
	}

	public PronosticoItemCustomView(Context context, Pronostico pronostico, boolean cosmeticBlack, DecoratorHelper decoratorHelper) {
		super(context);
		this.pronostico=pronostico;
		this.cosmeticBlack=cosmeticBlack;
		this.decoratorHelper=decoratorHelper;
		// build has to run after the fields are assigned, because it reads pronostico and
		// cosmeticBlack while filling the layout.
		build(context);
	}
	
	private void applyCosmetic(TextView txt){
		applyCosmetic(txt, true);
	}
	/**
	 * When applyColor is false the text keeps the colour set in the layout; otherwise
	 * cosmeticBlack chooses black over white.
	 */
	private void applyCosmetic(TextView txt, boolean applyColor){
		if(applyColor)
		{
			if(cosmeticBlack)
			{
				txt.setTextColor(Color.parseColor("#000000"));
			}else
			{
				txt.setTextColor(Color.parseColor("#ffffff"));
			}
		}
			// The font is set in both cases, whether or not the colour changes.
			txt.setTypeface(Application.getFont());		
	}
	
	/**
	 * Uses F = 9C/5 + 32, and the int cast truncates toward zero: "20" gives 68, and "-17.5" gives
	 * 0.5 and so 0. A non-numeric string makes Float.parseFloat throw NumberFormatException.
	 */
	public String getFahrenheit(String celsius)
	{
		int ret = (int)(9*Float.parseFloat(celsius)/5+32);
		return String.valueOf(ret);
	}
	
	/**
	 * Rewrites only the min and max labels from the current pronostico, so after setPronostico the
	 * day label and icons still show what build set; blank values give empty text, as in build.
	 */
	public void updateGrados()
	{
		TextView lblGradosMinima = (TextView)v.findViewById(R.id.lblGradosMinima);
		// The getters must return non-null strings because trim is called on them; a blank value
		// such as " " clears the label instead of going through Application.getGrados.
		if(!pronostico.getGradosMinima().trim().equals(""))
			lblGradosMinima.setText(String.valueOf(Application.getGrados(pronostico.getGradosMinima()))+"\u00ba");
		else
			lblGradosMinima.setText("");
		TextView lblGradosMaxima = (TextView)v.findViewById(R.id.lblGradosMaxima);
		if(!pronostico.getGradosMaxima().trim().equals(""))
			lblGradosMaxima.setText(String.valueOf(Application.getGrados(pronostico.getGradosMaxima()))+"\u00ba");
		else
			lblGradosMaxima.setText("");
	}

	private void build(Context context){
		
		// Inflated with a null parent, so it is attached only at the end, by addView.
		v = View.inflate(context, R.layout.pronostico_item_custom_view, null);
		
		TextView lblDia = (TextView)v.findViewById(R.id.lblDia);
		
		String dia=pronostico.getDia();
		
		lblDia.setText(dia);

		TextView lblGradosMinima = (TextView)v.findViewById(R.id.lblGradosMinima);
		if(!pronostico.getGradosMinima().trim().equals(""))
			lblGradosMinima.setText(String.valueOf(Application.getGrados(pronostico.getGradosMinima()))+"\u00ba");
		else
			lblGradosMinima.setText("");
			
		// The min label keeps its layout colour; only the max label and the day label get the
		// black or white text colour.
		applyCosmetic(lblGradosMinima, false);
		
		TextView lblGradosMaxima = (TextView)v.findViewById(R.id.lblGradosMaxima);
		if(!pronostico.getGradosMaxima().trim().equals(""))
			lblGradosMaxima.setText(String.valueOf(Application.getGrados(pronostico.getGradosMaxima()))+"\u00ba");
		else
			lblGradosMaxima.setText("");

		applyCosmetic(lblGradosMaxima);
		applyCosmetic(lblDia);
		
		ImageView imgEstadoNoche = (ImageView)v.findViewById(R.id.imgEstadoNoche);
		ImageView imgEstado = (ImageView)v.findViewById(R.id.imgEstado);

		// Defaults to the state-4 icons, so any code other than "0" to "8" shows state 4. Day and
		// night are mapped separately: estado "2" with estadoNoche "9" gives estado_a_2d_vec and
		// estado_a_4n_vec.
		int estadoId=R.drawable.estado_a_4d_vec;
		int estadoNocheId = R.drawable.estado_a_4n_vec;
		if(pronostico.getEstado().equals("0"))
		{
					estadoId = R.drawable.estado_a_0d_vec;
		}else if(pronostico.getEstado().equals("1"))
		{
					estadoId =  R.drawable.estado_a_1d_vec;
		}else if(pronostico.getEstado().equals("2"))
		{
					estadoId =R.drawable.estado_a_2d_vec;
		}else if(pronostico.getEstado().equals("3"))
		{
					estadoId = R.drawable.estado_a_3d_vec;
		}else if(pronostico.getEstado().equals("4"))
		{
					estadoId = R.drawable.estado_a_4d_vec;
		}else if(pronostico.getEstado().equals("5"))
		{
					estadoId =  R.drawable.estado_a_5d_vec;
		}else if(pronostico.getEstado().equals("6"))
		{
					estadoId= R.drawable.estado_a_6d_vec;
		}else if(pronostico.getEstado().equals("7"))
		{
					estadoId= R.drawable.estado_a_7d_vec;
		}else if(pronostico.getEstado().equals("8"))
		{
					estadoId= R.drawable.estado_a_8d_vec;
		}
		/// Noche
		if(pronostico.getEstadoNoche().equals("0"))
		{
					estadoNocheId= R.drawable.estado_a_0n_vec;
		}else if(pronostico.getEstadoNoche().equals("1"))
		{
					estadoNocheId= R.drawable.estado_a_1n_vec;
		}else if(pronostico.getEstadoNoche().equals("2"))
		{
					estadoNocheId= R.drawable.estado_a_2n_vec;
		}else if(pronostico.getEstadoNoche().equals("3"))
		{
					estadoNocheId= R.drawable.estado_a_3n_vec;
		}else if(pronostico.getEstadoNoche().equals("4"))
		{
					estadoNocheId= R.drawable.estado_a_4n_vec;
		}else if(pronostico.getEstadoNoche().equals("5"))
		{
					estadoNocheId= R.drawable.estado_a_5n_vec;
		}else if(pronostico.getEstadoNoche().equals("6"))
		{
					estadoNocheId= R.drawable.estado_a_6n_vec;
		}else if(pronostico.getEstadoNoche().equals("7"))
		{
					estadoNocheId= R.drawable.estado_a_7n_vec;
		}else if(pronostico.getEstadoNoche().equals("8"))
		{
			estadoNocheId= R.drawable.estado_a_8n_vec;
		}
			
		// The (ImageView, int) overload of applyCosmetic is picked by parameter types, so these
		// calls load SVGs rather than styling text.
		applyCosmetic(imgEstado, estadoId);
		applyCosmetic(imgEstadoNoche, estadoNocheId);
	
		// Only separator1 is recoloured here; without the black flag it keeps its layout
		// background.
		if(cosmeticBlack)
		{
			View s1 = v.findViewById(R.id.separator1);
			s1.setBackgroundColor(Color.parseColor("#000000"));
		}

		this.addView(v);
	}
	
	/**
	 * Alternative builder with a single icon: it reads getMomentoDia, treating "d" as day and any
	 * other value as night, and under cosmeticBlack picks the _black_vec drawables instead of the
	 * plain ones. Labels and the separator are filled as in build.
	 */
	private void buildOld(Context context){
		
		v = View.inflate(context, R.layout.pronostico_item_custom_view, null);
		
		TextView lblDia = (TextView)v.findViewById(R.id.lblDia);
		
		String dia=pronostico.getDia();
		
		lblDia.setText(dia);

		TextView lblGradosMinima = (TextView)v.findViewById(R.id.lblGradosMinima);
		if(!pronostico.getGradosMinima().trim().equals(""))
			lblGradosMinima.setText(String.valueOf(Application.getGrados(pronostico.getGradosMinima()))+"\u00ba");
		else
			lblGradosMinima.setText("");
			
		applyCosmetic(lblGradosMinima, false);
		
		TextView lblGradosMaxima = (TextView)v.findViewById(R.id.lblGradosMaxima);
		if(!pronostico.getGradosMaxima().trim().equals(""))
			lblGradosMaxima.setText(String.valueOf(Application.getGrados(pronostico.getGradosMaxima()))+"\u00ba");
		else
			lblGradosMaxima.setText("");

		applyCosmetic(lblGradosMaxima);
		applyCosmetic(lblDia);
		
		ImageView imgEstado = (ImageView)v.findViewById(R.id.imgEstado);

		// This id is kept when the code is outside "0" to "8".
		int estadoId=R.drawable.estado_a_4d;
								  
		if(pronostico.getEstado().equals("0"))
		{
			// Each else pairs with the nearest if: the outer else belongs to the momentoDia check
			// and the inner ones to cosmeticBlack, so a black night row with code "0" gets
			// estado_a_0n_black_vec.
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_0d_black_vec;
				else
					estadoId=R.drawable.estado_a_0d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_0n_black_vec;
				else
					estadoId=R.drawable.estado_a_0n_vec;
		}else if(pronostico.getEstado().equals("1"))
		{
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_1d_black_vec;
				else
					estadoId=R.drawable.estado_a_1d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_1n_black_vec;
				else
					estadoId=R.drawable.estado_a_1n_vec;
		}else if(pronostico.getEstado().equals("2"))
		{
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_2d_black_vec;
				else
					estadoId=R.drawable.estado_a_2d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_2n_black_vec;
				else
					estadoId=R.drawable.estado_a_2n_vec;
		}else if(pronostico.getEstado().equals("3"))
		{
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_3d_black_vec;
				else
					estadoId=R.drawable.estado_a_3d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_3n_black_vec;
				else
					estadoId=R.drawable.estado_a_3n_vec;
		}else if(pronostico.getEstado().equals("4"))
		{
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_4d_black_vec;
				else
					estadoId=R.drawable.estado_a_4d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_4n_black_vec;
				else
					estadoId=R.drawable.estado_a_4n_vec;
		}else if(pronostico.getEstado().equals("5"))
		{
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_5d_black_vec;
				else
					estadoId=R.drawable.estado_a_5d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_5n_black_vec;
				else
					estadoId=R.drawable.estado_a_5n_vec;
		}else if(pronostico.getEstado().equals("6"))
		{
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_6d_black_vec;
				else
					estadoId=R.drawable.estado_a_6d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_6n_black_vec;
				else
					estadoId=R.drawable.estado_a_6n_vec;
		}else if(pronostico.getEstado().equals("7"))
		{
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_7d_black_vec;
				else
					estadoId=R.drawable.estado_a_7d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_7n_black_vec;
				else
					estadoId=R.drawable.estado_a_7n_vec;
		}else if(pronostico.getEstado().equals("8"))
		{
			if(pronostico.getMomentoDia().equals("d"))
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_8d_black_vec;
				else
					estadoId=R.drawable.estado_a_8d_vec;
			else
				if(cosmeticBlack)
					estadoId=R.drawable.estado_a_8n_black_vec;
				else
					estadoId=R.drawable.estado_a_8n_vec;
		}
			
		applyCosmetic(imgEstado, estadoId);
	
		if(cosmeticBlack)
		{
			View s1 = v.findViewById(R.id.separator1);
			s1.setBackgroundColor(Color.parseColor("#000000"));
		}

		this.addView(v);
	}
	/**
	 * Reads the resource as SVG through SVGParser and shows it as the PictureDrawable created from
	 * the parsed picture; the id must point at SVG data the parser can read.
	 */
	private void applyCosmetic(ImageView img,int drawable_img){

		SVG svg = SVGParser.getSVGFromResource(getResources(), drawable_img);
		img.setImageDrawable(svg.createPictureDrawable());
	}
}
