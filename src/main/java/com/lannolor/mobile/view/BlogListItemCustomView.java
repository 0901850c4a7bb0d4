/*
 * Builds one tappable row for a blog entry by inflating a layout and filling a date label, a title
 * label and a background image from the entry. The date label shows the entry's date string parsed
 * as a long and formatted by Format.getBlogDate. The title is cut to a limit taken from a
 * dimension resource. The image is requested through ImageHelper using the entry's image URL and a
 * local path built from the blog path, the selected locality id and the entry id. Tapping the row
 * opens the entry's URL.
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
import com.lannolor.mobile.model.BlogEntrada;
import com.lannolor.mobile.util.Format;
import com.lannolor.mobile.util.ImageHelper;

public class BlogListItemCustomView extends LinearLayout {

	private View v;
	int width;
	int height;
	BlogEntrada blogEntrada;

	AnimationDrawable animation;
	public BlogListItemCustomView(Context context, int width, int height, BlogEntrada blogEntrada) {
		super(context);

		this.height = height;
		this.width = width;
		this.blogEntrada = blogEntrada;

		build(context);
	}

	private void build(Context context) {
		v = View.inflate(context,R.layout.blog_list_item_custom_view, null);

		TextView lblBlogEntradaFecha = (TextView)v.findViewById(R.id.lblBlogItemFecha);
		// Long.parseLong throws NumberFormatException if the stored date is not a whole number.
		lblBlogEntradaFecha.setText(Format.getBlogDate(Long.parseLong(blogEntrada.getFecha())));
		lblBlogEntradaFecha.setTypeface(Application.getFont());

		TextView lblBlogEntradaTitulo = (TextView)v.findViewById(R.id.lblBlogItemTitulo);
		lblBlogEntradaTitulo.setText(getTitulo(this.blogEntrada.getTitulo()));
		lblBlogEntradaTitulo.setTypeface(Application.getFont());
		
		// Segments are joined with "/", giving blogPath/localityId/entryId, so each entry of each
		// locality gets its own path.
		String filePath = Application.getBlogPath() + "/" + Application.getLocalidadSelected().getId() + "/" + this.blogEntrada.getId();
		ImageView imgBlogEntradaFondo = (ImageView)v.findViewById(R.id.imgBlogEntradaFondo);		

		new ImageHelper().setImageFromURL(imgBlogEntradaFondo, this.blogEntrada.getImagenUrl(), filePath,true);
		
		
		
		// The inflated layout becomes this LinearLayout's child; the click listener is set on that
		// child, so taps land on the inflated content.
		this.addView(v);
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openBlog();
			}
		});
	}
	
	private void openBlog(){
		// ACTION_VIEW with the parsed URI hands the link to whatever activity handles it, such as
		// a browser for an http URL.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(this.blogEntrada.getUrl()));
		getContext().startActivity(intent);
	}

	private String getTitulo(String titulo){

		// The limit is read with getDimensionPixelSize, so the resource value is converted to
		// pixels for the current display before being used as a character count.
		int tituloLength = getResources().getDimensionPixelSize(R.dimen.blogListItemTituloLength);

		// With a limit of 20, a 25-character title becomes its first 20 characters plus "...", 23
		// in all; a title of 20 or fewer characters is returned unchanged.
		return (titulo.length() > tituloLength) ? (titulo.substring(0,tituloLength) + "...") : titulo;

	}
}
