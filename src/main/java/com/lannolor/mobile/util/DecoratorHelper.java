/*
 * Maps a weather state and a day/night flag to a background drawable, a display label and a choice
 * of dark or light text styling, then applies that styling to views. The two-argument constructor
 * computes all three results at once through proccess. The getters and the first two applyCosmetic
 * overloads only read those results afterwards. The no-argument constructor leaves the fields at
 * zero, false and null.
 */
package com.lannolor.mobile.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.lannolor.mobile.R;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;

public class DecoratorHelper {
	
	/**
	 * estado is compared against the ESTADO_ constants in Constants. Both estado and momentoDia
	 * must be non-null, because equals is called on them.
	 */
	String estado;
	/**
	 * Only "d" selects the day drawable; any other value picks the night one.
	 */
	String momentoDia;
	int backgroundResourceId;
	/**
	 * When true, applyCosmetic sets black text and the blur_white background. When false, it sets
	 * white text and the blur background.
	 */
	boolean cosmeticBlack;
	String estadoTxt;
	
	public DecoratorHelper(){
		
	}
	
	public DecoratorHelper(String estado, String momentoDia){
		this.estado = estado;
		this.momentoDia = momentoDia;
		proccess();
	}
	
	/**
	 * A null view is ignored. Besides the colour, the text also gets the typeface from
	 * Application.getFont().
	 */
	public void applyCosmetic(TextView txt){
		if (txt != null){
			if (cosmeticBlack){
				txt.setTextColor(Color.parseColor("#000000"));
			}else{
				txt.setTextColor(Color.parseColor("#ffffff"));
			}
			txt.setTypeface(Application.getFont());
		}
	}
	
	public void applyCosmetic(ViewGroup vg){
		if (vg != null){
			if (cosmeticBlack){
				vg.setBackgroundResource(R.color.blur_white);
			}else{
				vg.setBackgroundResource(R.color.blur);
			}
		}
	}
	
	/**
	 * Does not depend on the weather state: it renders the SVG found under drawable_img in
	 * resources and sets it as the image. Only img is null-checked.
	 */
	public void applyCosmetic(Resources resources, ImageView img, int drawable_img){
		if (img != null){
			SVG svg = SVGParser.getSVGFromResource(resources, drawable_img);
			
			img.setImageDrawable(svg.createPictureDrawable());
		}
	}
	
	/**
	 * Uses the same state-to-drawable and label mapping as proccess. It differs in setting
	 * cosmeticBlack to true for the despejado, nublado parcial, nieve and helada states, and it
	 * never resets the flag for the others.
	 */
	private void proccessOriginal(){
		if (estado.equals(Constants.ESTADO_DESPEJADO)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_1d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_1n;
			}
			cosmeticBlack = true;
			estadoTxt = "Despejado";
		}else if (estado.equals(Constants.ESTADO_NUBLADO_PARCIAL)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_2d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_2n;
			}
			estadoTxt = "Nublado Parcial";
			cosmeticBlack = true;
		}else if (estado.equals(Constants.ESTADO_NUBLADO)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_3d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_3n;
			}
			estadoTxt = "Nublado";
		}else if (estado.equals(Constants.ESTADO_LLOVIZNA)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_4d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_4n;
			}
			estadoTxt = "Llovizna";
		}else if (estado.equals(Constants.ESTADO_LLUVIA)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_5d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_5n;
			}
			estadoTxt = "Lluvia";
		}else if (estado.equals(Constants.ESTADO_TORMENTA)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_6d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_6n;
			}
			estadoTxt = "Tormenta";
		}else if (estado.equals(Constants.ESTADO_NIEVE)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_7d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_7n;
			}
			cosmeticBlack = true;
			estadoTxt = "Nieve";
		}else if (estado.equals(Constants.ESTADO_HELADA)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_8d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_8n;
			}
			cosmeticBlack = true;
			estadoTxt = "Helada";
		}
	}
	
	/**
	 * cosmeticBlack is reset first, so in this mapping every state ends with white text. Each
	 * recognised state picks fondo_a_Nd or fondo_a_Nn; for example, a nublado state at night gives
	 * fondo_a_3n with the label "Nublado". When called from the constructor, an unrecognised
	 * estado leaves backgroundResourceId at 0 and estadoTxt null.
	 */
	private void proccess(){
		cosmeticBlack = false;
		if (estado.equals(Constants.ESTADO_DESPEJADO)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_1d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_1n;
			}
			estadoTxt = "Despejado";
		}else if (estado.equals(Constants.ESTADO_NUBLADO_PARCIAL)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_2d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_2n;
			}
			estadoTxt = "Nublado Parcial";
		}else if (estado.equals(Constants.ESTADO_NUBLADO)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_3d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_3n;
			}
			estadoTxt = "Nublado";
		}else if (estado.equals(Constants.ESTADO_LLOVIZNA)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_4d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_4n;
			}
			estadoTxt = "Llovizna";
		}else if (estado.equals(Constants.ESTADO_LLUVIA)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_5d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_5n;
			}
			estadoTxt = "Lluvia";
		}else if (estado.equals(Constants.ESTADO_TORMENTA)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_6d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_6n;
			}
			estadoTxt = "Tormenta";
		}else if (estado.equals(Constants.ESTADO_NIEVE)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_7d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_7n;
			}
			estadoTxt = "Nieve";
		}else if (estado.equals(Constants.ESTADO_HELADA)){
			if (momentoDia.equals("d")){
				backgroundResourceId = R.drawable.fondo_a_8d;
			}else{
				backgroundResourceId = R.drawable.fondo_a_8n;
			}
			estadoTxt = "Helada";
		}
	}

	public int getBackgroundResourceId() {
		return backgroundResourceId;
	}

	public boolean isCosmeticBlack() {
		return cosmeticBlack;
	}
	
	public String getEstadoTxt() {
		return estadoTxt;
	}
}
