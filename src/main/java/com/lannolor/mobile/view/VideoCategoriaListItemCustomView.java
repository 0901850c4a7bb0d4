/*
 * Shows one video entry as a clickable list row: build inflates
 * video_categoria_list_item_custom_view, fills the date and the shortened locality name in the app
 * font, starts the thumbnail through ImageHelper and adds the layout as a child. Tapping the row
 * opens the video's URL through a vnd.youtube intent.
 */
package com.lannolor.mobile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.mobile.R;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.VideoEntrada;
import com.lannolor.mobile.util.Format;
import com.lannolor.mobile.util.ImageHelper;
import com.lannolor.mobile.util.SizeHelper;

public class VideoCategoriaListItemCustomView  extends LinearLayout {

	VideoEntrada videoEntrada;

	private View v;
	int height,width;
	AnimationDrawable animation;
	
	public VideoCategoriaListItemCustomView(Context context, int width, int height, VideoEntrada videoEntrada) {
		super(context);
		this.height=height;
		this.width=width;
		this.videoEntrada=videoEntrada;
		build(context);
	}
	
	private void build(Context context){
		
		v = View.inflate(context, R.layout.video_categoria_list_item_custom_view, null);
		
		TextView lblVideoEntradaFecha = (TextView)v.findViewById(R.id.lblVideoItemFecha);
		// getFecha must hold a number Long.parseLong accepts, or NumberFormatException stops build
		// before the row is added.
		lblVideoEntradaFecha.setText(Format.getVideoDate(Long.parseLong(videoEntrada.getFecha())));
		lblVideoEntradaFecha.setTypeface(Application.getFont());
		
		TextView lblVideoItemLocalidad = (TextView)v.findViewById(R.id.lblVideoItemLocalidad);
		// Both helpers make the same cut, so the second pass changes nothing: with a limit of 20,
		// a 25-character name becomes its first 20 characters plus "...", and that 23-character
		// result is cut back to the same 20 characters plus "...".
		lblVideoItemLocalidad.setText(getTitulo(getLocalidad(videoEntrada.getLocalidadNombre())));
		lblVideoItemLocalidad.setTypeface(Application.getFont());
		
		// Joins the video folder, the selected locality id and the video id; ImageHelper receives
		// it together with the image URL.
		String filePath = Application.getVideoPath()+"/"+Application.getLocalidadSelected().getId()+"/"+videoEntrada.getId();
		
		ImageView imgVideoEntradaFondo = (ImageView)v.findViewById(R.id.imgVideoEntradaFondo);		
		new ImageHelper().setImageFromURL(imgVideoEntradaFondo, videoEntrada.getImagenUrl(), filePath ,true);

		this.addView(v);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openVideo();				
			}
		});
	}
	
	private void openVideo(){
		// Any exception from building or starting the intent, such as ActivityNotFoundException
		// when no app handles the vnd.youtube scheme, is caught and shown as a message instead of
		// escaping the click handler.
		try{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoEntrada.getVideoUrl()));
		getContext().startActivity(intent);
		}catch(Exception ex)
		{
			Application.showMessage("No se puede visualizar el video.\nPor favor intente mas tarde.");
		}
		
	}
	
	private String getLocalidad(String titulo)
	{
		return titulo.length()>SizeHelper.getVideoItemDescriptionLength()?titulo.substring(0, SizeHelper.getVideoItemDescriptionLength())+"...":titulo;
	}
	
	private String getTitulo(String titulo)
	{
		return titulo.length()>SizeHelper.getVideoItemDescriptionLength()?titulo.substring(0, SizeHelper.getVideoItemDescriptionLength())+"...":titulo;
	}
	
}
