/*
 * Shows a locality's blog entries under three tabs (Tiempo y Ciencia, Agro, Turismo) as a grid of
 * square item views. initialize reads the "localidadId" intent extra and looks up the locality. It
 * styles the header, tab labels and background from that locality's current weather and time of
 * day, and sizes the tab selectors to thirds of the screen. It then opens the first tab and
 * records a metric. showBlog marks the chosen tab's selector, clears the content container, and
 * rebuilds it row by row from the blogs that match both the locality and the tab's code.
 */
package com.lannolor.mobile;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.BlogManager;
import com.lannolor.mobile.model.Blog;
import com.lannolor.mobile.model.BlogEntrada;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.restful.client.helper.MetricaHelper;
import com.lannolor.mobile.util.DecoratorHelper;
import com.lannolor.mobile.util.SizeHelper;
import com.lannolor.mobile.view.BlogListItemCustomView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BlogsActivity extends InfoclimaActivity {

	/**
	 * True when the remainder by 2 is zero. For a negative odd number, -3 % 2 is -1, so the result
	 * is false.
	 */
	public static boolean esPar(int numero){
        return (numero % 2) == 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blogs);
		initialize();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// initialize runs again on every configuration change, so it rereads the intent and
		// restyles the views. It also reopens the first tab and registers the metric again.
		initialize();
	}
	
	/**
	 * Set by initialize. showBlog uses it both to fetch blogs and to filter them.
	 */
	String localidadId;
	Localidad localidad;

	private void initialize() {
		Application.setupSizeHelper(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		findViewById(R.id.mainScreen).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		localidadId = getIntent().getStringExtra("localidadId");
		localidad = Application.getLocalidadById(localidadId);

		// Built from the current weather's extended temperature state and time of day. It supplies
		// the styling for the labels and back arrow and the background image resource.
		DecoratorHelper decoratorHelper = new DecoratorHelper(localidad.getClimaActual().getTemperaturaExtendidaEstado(), localidad.getClimaActual().getMomentoDia());

		TextView lblBlogsMenuTiempoYCiencia = (TextView) findViewById(R.id.lblBlogsMenuTiempoYCiencia);
		lblBlogsMenuTiempoYCiencia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBlog(BLOG_CODIGO_TIEMPO_Y_CIENCIA);
			}
		});
		decoratorHelper.applyCosmetic(lblBlogsMenuTiempoYCiencia);
		RelativeLayout.LayoutParams pLblBlogsMenuTiempoYCiencia = (RelativeLayout.LayoutParams) lblBlogsMenuTiempoYCiencia.getLayoutParams();
		// Left margin is half a third of the screen minus 1.6 times the text size. Only
		// getTextSize is cast to int before the multiply. Example: width 1080 and text size 40
		// give 180 - 64.0 = 116.
		pLblBlogsMenuTiempoYCiencia.setMargins((int) (SizeHelper.getScreenWidth()/3/2 - (int) lblBlogsMenuTiempoYCiencia.getTextSize()*1.6), 0 , 0 , 0);
		lblBlogsMenuTiempoYCiencia.setLayoutParams(pLblBlogsMenuTiempoYCiencia);
		
		TextView lblBlogsMenuAgro = (TextView) findViewById(R.id.lblBlogsMenuAgro);
		lblBlogsMenuAgro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBlog(BLOG_CODIGO_AGRO);
			}
		});
		decoratorHelper.applyCosmetic(lblBlogsMenuAgro);
		
		TextView lblBlogsMenuTurismo = (TextView) findViewById(R.id.lblBlogsMenuTurismo);
		lblBlogsMenuTurismo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBlog(BLOG_CODIGO_TURISMO);
			}
		});
		decoratorHelper.applyCosmetic(lblBlogsMenuTurismo);
		RelativeLayout.LayoutParams pLblBlogsMenuTurismo = (RelativeLayout.LayoutParams) lblBlogsMenuTurismo.getLayoutParams();
		// Same formula as the first label, applied as a right margin so the last label sits
		// symmetrically near its column's centre.
		pLblBlogsMenuTurismo.setMargins(0, 0, (int) (SizeHelper.getScreenWidth()/3/2 - (int) lblBlogsMenuTurismo.getTextSize()*1.6), 0);
		lblBlogsMenuTurismo.setLayoutParams(pLblBlogsMenuTurismo);
		
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		decoratorHelper.applyCosmetic(getResources(), imgBack, R.drawable.arrow_left_vec);

		ViewGroup blogsHeader = (ViewGroup) findViewById(R.id.blogsHeader);
		// Tapping anywhere on the header closes this screen.
		blogsHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView lblBlogsTitle = (TextView) findViewById(R.id.lblBlogsTitle);
		decoratorHelper.applyCosmetic(lblBlogsTitle);
		
		ImageView blogsBackground = (ImageView) findViewById(R.id.blogsBackground);
		blogsBackground.setImageResource(decoratorHelper.getBackgroundResourceId());
		
		// Each selector bar is one third of the screen width, so the three tabs share the width
		// equally (integer division drops any remainder).
		findViewById(R.id.blogsMenuSelectorTiempoYCiencia).getLayoutParams().width = SizeHelper.getScreenWidth()/3;
		findViewById(R.id.blogsMenuSelectorAgro).getLayoutParams().width = SizeHelper.getScreenWidth()/3;
		findViewById(R.id.blogsMenuSelectorTurismo).getLayoutParams().width = SizeHelper.getScreenWidth()/3;
	
		ImageView imgBlogsMenuSelectorTiempoYCiencia = (ImageView) findViewById(R.id.imgBlogsMenuSelectorTiempoYCiencia);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgBlogsMenuSelectorTiempoYCiencia.getLayoutParams();
		// Puts the indicator about at the middle of the first third. For width 1080: 1080/3/2 - 5
		// = 175.
		params.setMargins(SizeHelper.getScreenWidth()/3/2-5 , 0, 0, 0);
		imgBlogsMenuSelectorTiempoYCiencia.setLayoutParams(params);
		
		ImageView imgBlogsMenuSelectorTurismo = (ImageView) findViewById(R.id.imgBlogsMenuSelectorTurismo);
		RelativeLayout.LayoutParams paramsTurismo = (RelativeLayout.LayoutParams) imgBlogsMenuSelectorTurismo.getLayoutParams();
		paramsTurismo.setMargins(0, 0, SizeHelper.getScreenWidth()/3/2-5, 0);
		imgBlogsMenuSelectorTurismo.setLayoutParams(paramsTurismo);
		
		// Opens the first tab on every call, so a configuration change resets the tab choice.
		showBlog(BLOG_CODIGO_TIEMPO_Y_CIENCIA);
		
		new MetricaHelper().register(METRICA_ACCION_ID_BLOGS);
	}
	
	/**
	 * Makes exactly the matching tab's bar and indicator visible. An unknown code hides all three.
	 * INVISIBLE keeps the hidden views' space, so the menu does not shift.
	 */
	private void showHideSelector(String blogCodigo){
		if(blogCodigo.equals(BLOG_CODIGO_TIEMPO_Y_CIENCIA)) {
			findViewById(R.id.blogsMenuSelectorTiempoYCiencia).setVisibility(View.VISIBLE);
			findViewById(R.id.imgBlogsMenuSelectorTiempoYCiencia).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.blogsMenuSelectorTiempoYCiencia).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgBlogsMenuSelectorTiempoYCiencia).setVisibility(View.INVISIBLE);
		}
		if(blogCodigo.equals(BLOG_CODIGO_AGRO)){ // Agro
			findViewById(R.id.blogsMenuSelectorAgro).setVisibility(View.VISIBLE);
			findViewById(R.id.imgBlogsMenuSelectorAgro).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.blogsMenuSelectorAgro).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgBlogsMenuSelectorAgro).setVisibility(View.INVISIBLE);
		}
		if(blogCodigo.equals(BLOG_CODIGO_TURISMO)) {
			findViewById(R.id.blogsMenuSelectorTurismo).setVisibility(View.VISIBLE);
			findViewById(R.id.imgBlogsMenuSelectorTurismo).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.blogsMenuSelectorTurismo).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgBlogsMenuSelectorTurismo).setVisibility(View.INVISIBLE);
		}
	}
	private void showBlog(String blogCodigo) {
		showHideSelector(blogCodigo);
		
		ViewGroup blogContent = (ViewGroup) findViewById(R.id.blogContent);
		// Clears the previous tab's rows. Without this, switching tabs would append below the old
		// content.
		blogContent.removeAllViews();

		Map<String, Blog> blogs = BlogManager.getByLocalidadId(localidadId);
		if (blogs != null) {
			for (Blog blog : blogs.values()) {
				// Keeps blogs whose locality and tab code both match. If several blogs match,
				// their rows are appended one after another, and each restarts idx at 0.
				if (blog.getLocalidadId().equals(localidadId) && blog.getCodigo().equals(blogCodigo)) {
					List<BlogEntrada> blogEntradas = blog.getBlogEntradasOrdenadas();
					int idx = 0;
					LinearLayout llBlog = null;
					int itemWidth = getResources().getDimensionPixelSize(R.dimen.blogListItemWidth);
					// Worked layout: width 1080 and item 300 give 3 per line, with separators of
					// (1080 - 900) / 4 = 45. A row is sep, item, sep, item, sep, item, sep, which
					// totals 1080.
					int itemsByLine = Application.getWidth()/itemWidth;
					int separatorWidth = (Application.getWidth() - itemWidth*itemsByLine)/(itemsByLine+1);
					for (BlogEntrada blogEntrada : blogEntradas) {
						// Start a new row every itemsByLine entries
						if (esMultiplo(idx,itemsByLine)) {
							llBlog = new LinearLayout(this);
							LinearLayout.LayoutParams blogParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							// Puts 20 px above each row.
							blogParams.setMargins(0, 20, 0, 0);
							llBlog.setLayoutParams(blogParams);
							llBlog.setOrientation(LinearLayout.HORIZONTAL);
							blogContent.addView(llBlog);
							llBlog.addView(getSeparator(separatorWidth));
						}
						
						ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
						BlogListItemCustomView item = new BlogListItemCustomView(this, lParams.width, lParams.height, blogEntrada);
						item.setLayoutParams(lParams);
						llBlog.addView(item);
						// A separator follows every item, so each row has one more separator than
						// items.
						llBlog.addView(getSeparator(separatorWidth));
						idx++;
					}
				}
			}
		}
	}
	
	/**
	 * True when numero divides evenly by multiplo. showBlog uses it to detect the first entry of
	 * each row.
	 */
	public static boolean esMultiplo(int numero, int multiplo){
		return (numero % multiplo) == 0;
	}
	
	/**
	 * Same layout as showBlog, but entries come in the iteration order of getBlogEntradas' map
	 * values rather than from getBlogEntradasOrdenadas.
	 */
	private void showBlogOld(String blogCodigo) {
		showHideSelector(blogCodigo);
		
		ViewGroup blogContent = (ViewGroup) findViewById(R.id.blogContent);
		blogContent.removeAllViews();

		Map<String, Blog> blogs = BlogManager.getByLocalidadId(localidadId);
		if (blogs != null) {
			for (Blog blog : blogs.values()) {
				if (blog.getLocalidadId().equals(localidadId) && blog.getCodigo().equals(blogCodigo)) {
					Map<String, BlogEntrada> blogEntradas = blog.getBlogEntradas();
					Iterator<BlogEntrada> blogEntradasIterator = blogEntradas.values().iterator();
					int idx = 0;
					LinearLayout llBlog = null;
					int itemWidth = getResources().getDimensionPixelSize(R.dimen.blogListItemWidth);
					int itemsByLine = Application.getWidth()/itemWidth;
					int separatorWidth = (Application.getWidth() - itemWidth*itemsByLine)/(itemsByLine+1);
					while (blogEntradasIterator.hasNext()) {
						BlogEntrada blogEntrada = blogEntradasIterator.next();
						
						if (esMultiplo(idx,itemsByLine)) {
							llBlog = new LinearLayout(this);
							LinearLayout.LayoutParams blogParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							blogParams.setMargins(0, 20, 0, 0);
							llBlog.setLayoutParams(blogParams);
							llBlog.setOrientation(LinearLayout.HORIZONTAL);
							blogContent.addView(llBlog);
							llBlog.addView(getSeparator(separatorWidth));
						}
						
						ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
						BlogListItemCustomView item = new BlogListItemCustomView(this, lParams.width, lParams.height, blogEntrada);
						item.setLayoutParams(lParams);
						llBlog.addView(item);
						llBlog.addView(getSeparator(separatorWidth));
						idx++;
					}
				}
			}
		}
	}

	/**
	 * An empty square LinearLayout used only as spacing between items and at row ends.
	 */
	private ViewGroup getSeparator(int separatorWidth){
		LinearLayout ll = new LinearLayout(this);
		ViewGroup.LayoutParams llParams = new ViewGroup.LayoutParams(separatorWidth, separatorWidth);
		ll.setLayoutParams(llParams);
		return ll;
	}
	
	/**
	 * A fixed 20 x 20 px spacer that ignores the screen width.
	 */
	private ViewGroup getSeparatorOld(){
		LinearLayout ll = new LinearLayout(this);
		ViewGroup.LayoutParams llParams = new ViewGroup.LayoutParams(20, 20);
		ll.setLayoutParams(llParams);
		return ll;
	}
}
