/*
 * Builds one forecast row showing the day, the minimum and maximum temperatures, and a weather
 * icon drawn from an SVG resource. The flag passed to the constructor picks black or white text,
 * the black or plain icon variant, and whether the first separator is painted black. The icon is
 * chosen from the forecast's state code "0" to "8" and its moment of day. The constructor inflates
 * the layout into v, which removeSeparator and updateGrados later read. updateGrados refreshes
 * only the two temperature labels from the current forecast, so setPronostico followed by
 * updateGrados changes temperatures, not the day or icon.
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

public class CopyOfPronosticoItemCustomView extends LinearLayout {

	private View v;
	private Pronostico pronostico;
	/**
	 * True gives black text, black icon variants and a black separator1; false gives white text
	 * and the plain icons and leaves separator1 as laid out.
	 */
	private boolean cosmeticBlack;
	private DecoratorHelper decoratorHelper;
	
	public Pronostico getPronostico() {
		return pronostico;
	}

	public void setPronostico(Pronostico pronostico) {
		this.pronostico = pronostico;
	}

	/**
	 * GONE hides the line and also removes the space it took in the layout.
	 */
	public void removeSeparator(){
		
		View separatorLine = v.findViewById(R.id.separatorLine);
		separatorLine.setVisibility(View.GONE);
		
	}
	
	public CopyOfPronosticoItemCustomView(Context context, Pronostico pronostico,boolean cosmeticBlack,DecoratorHelper decoratorHelper) {
		super(context);

		this.pronostico = pronostico;
		this.cosmeticBlack = cosmeticBlack;
		this.decoratorHelper = decoratorHelper;
		
		build(context);
	}
	
	

	private void applyCosmetic(TextView txt){
		// Default form that sets both color and font.
		applyCosmetic(txt, true);
	}

	/**
	 * With applyColor false only the font is set, so the label keeps the text color from the
	 * layout.
	 */
	private void applyCosmetic(TextView txt, boolean applyColor){

		if(applyColor){
			if(cosmeticBlack){
				txt.setTextColor(Color.parseColor("#000000"));
			}
			else{
				txt.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		
		txt.setTypeface(Application.getFont());

	}
	
	public String getFahrenheit(String celsius) {

		// "25" gives 25*9/5+32 = 77. "-3.5" gives -6.3+32 = 25.7, and the int cast truncates it to
		// 25. Text that is not a number throws NumberFormatException.
		int ret = (int) ((Float.parseFloat(celsius) * 9 / 5) + 32);

		return String.valueOf(ret);

	}
	
	public void updateGrados(){

		
		TextView lblGradosMinima = (TextView) v.findViewById(R.id.lblGradosMinima);
		// A blank or whitespace-only value leaves the label empty instead of showing a lone "º"; a
		// null value would throw here.
		if(!pronostico.getGradosMinima().trim().equals(""))
			lblGradosMinima.setText(Application.getGrados(pronostico.getGradosMinima()) + "º");
		else
			lblGradosMinima.setText("");


		TextView lblGradosMaxima = (TextView) v.findViewById(R.id.lblGradosMaxima);

		if(!pronostico.getGradosMaxima().trim().equals(""))
			lblGradosMaxima.setText(Application.getGrados(pronostico.getGradosMaxima()) + "º");
		else
			lblGradosMaxima.setText("");
		
		
		
	}
	
	private void build(Context context) {
		v = View.inflate(context,R.layout.pronostico_item_custom_view, null);


		TextView lblDia = (TextView) v.findViewById(R.id.lblDia);

		// The day text is shown as given, without formatting.
		String dia = pronostico.getDia();
		
		lblDia.setText(dia);

		TextView lblGradosMinima = (TextView) v.findViewById(R.id.lblGradosMinima);
		
		if(!pronostico.getGradosMinima().trim().equals(""))
			lblGradosMinima.setText(Application.getGrados(pronostico.getGradosMinima()) + "º");
		else
			lblGradosMinima.setText("");


		// Only the minimum skips the color, so it keeps its layout color while the maximum and the
		// day get black or white.
		applyCosmetic(lblGradosMinima,false);
		
		TextView lblGradosMaxima = (TextView) v.findViewById(R.id.lblGradosMaxima);

		if(!pronostico.getGradosMaxima().trim().equals(""))
			lblGradosMaxima.setText(Application.getGrados(pronostico.getGradosMaxima()) + "º");
		else
			lblGradosMaxima.setText("");

		applyCosmetic(lblGradosMaxima);

		applyCosmetic(lblDia);

		ImageView imgEstado = (ImageView)v.findViewById(R.id.imgEstado);
		
		// Initial value, kept when the state code matches none of the branches below.
		int estadoId = R.drawable.estado_a_4d;
		
		// In each state branch, "d" selects the day icon and any other moment value selects the
		// night ("n") icon; cosmeticBlack then picks the black or the plain variant. For example,
		// state "3", moment "n" and cosmeticBlack true give estado_a_3n_black_vec.
		if (pronostico.getEstado().equals("0")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_0d_black_vec;
				else
					estadoId = R.drawable.estado_a_0d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_0n_black_vec;
				else
					estadoId = R.drawable.estado_a_0n_vec;
				
				
			}
		}else if (pronostico.getEstado().equals("1")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_1d_black_vec;
				else
					estadoId = R.drawable.estado_a_1d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_1n_black_vec;
				else
					estadoId = R.drawable.estado_a_1n_vec;
				
				
			}
		}else if (pronostico.getEstado().equals("2")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_2d_black_vec;
				else
					estadoId = R.drawable.estado_a_2d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_2n_black_vec;
				else
					estadoId = R.drawable.estado_a_2n_vec;
				
				
			}
		}else if (pronostico.getEstado().equals("3")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_3d_black_vec;
				else
					estadoId = R.drawable.estado_a_3d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_3n_black_vec;
				else
					estadoId = R.drawable.estado_a_3n_vec;
				
				
			}
		}else if (pronostico.getEstado().equals("4")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_4d_black_vec;
				else
					estadoId = R.drawable.estado_a_4d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_4n_black_vec;
				else
					estadoId = R.drawable.estado_a_4n_vec;
				
				
			}
		}else if (pronostico.getEstado().equals("5")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_5d_black_vec;
				else
					estadoId = R.drawable.estado_a_5d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_5n_black_vec;
				else
					estadoId = R.drawable.estado_a_5n_vec;
				
				
			}
		}else if (pronostico.getEstado().equals("6")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_6d_black_vec;
				else
					estadoId = R.drawable.estado_a_6d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_6n_black_vec;
				else
					estadoId = R.drawable.estado_a_6n_vec;
				
				
			}
		}else if (pronostico.getEstado().equals("7")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_7d_black_vec;
				else
					estadoId = R.drawable.estado_a_7d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_7n_black_vec;
				else
					estadoId = R.drawable.estado_a_7n_vec;
				
				
			}
		}else if (pronostico.getEstado().equals("8")){
			if (pronostico.getMomentoDia().equals("d")){
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_8d_black_vec;
				else
					estadoId = R.drawable.estado_a_8d_vec;
				
				
			}else{
				
				if (cosmeticBlack)
					estadoId = R.drawable.estado_a_8n_black_vec;
				else
					estadoId = R.drawable.estado_a_8n_vec;
				
				
			}
		}		
		
		// Calls the ImageView overload, which parses the chosen resource as SVG instead of loading
		// it as an ordinary drawable.
		applyCosmetic(imgEstado,estadoId);
		
		
		// In the white scheme separator1 keeps the color from the layout.
		if (cosmeticBlack){
			View s1 = v.findViewById(R.id.separator1);
			s1.setBackgroundColor(Color.parseColor("#000000"));
		}
		
			
		
		this.addView(v);
	}


	private void applyCosmetic(ImageView img,int drawable_img){
		
		// The resource is parsed as SVG and shown as a picture drawable built from it.
		SVG svg = SVGParser.getSVGFromResource(getResources(), drawable_img);
		img.setImageDrawable(svg.createPictureDrawable());
		
	}
}
