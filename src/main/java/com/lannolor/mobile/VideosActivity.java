/*
 * Builds a portrait screen that lists a location's videos for one category as rows of square
 * tiles, styled after the location's current weather. initialize reads the "localidadId" extra,
 * looks up the location, styles the header, menu labels, back arrow and background through one
 * DecoratorHelper, and sizes the three menu selectors to a third of the screen each. It then shows
 * the clima category and records a metric. showVideoCategoria moves the selector through
 * showHideSelector and rebuilds the tile grid from VideoCategoriaManager. Only the clima label
 * switches category; the other two labels show a message. localidadId must be set before
 * showVideoCategoria runs, because it filters by that field.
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
import com.lannolor.mobile.application.Constants;
import com.lannolor.mobile.manager.VideoCategoriaManager;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.VideoCategoria;
import com.lannolor.mobile.model.VideoEntrada;
import com.lannolor.mobile.restful.client.helper.MetricaHelper;
import com.lannolor.mobile.util.DecoratorHelper;
import com.lannolor.mobile.util.SizeHelper;
import com.lannolor.mobile.view.VideoCategoriaListItemCustomView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideosActivity extends InfoclimaActivity
{
    /**
     * Both fields are filled on each initialize call; localidad supplies the current weather that
     * drives all the header styling.
     */
    Localidad localidad;
    String localidadId;

    /**
     * True when numero divides evenly by multiplo, e.g. (6, 3) is true and (7, 3) is false;
     * multiplo must not be zero, since the remainder by zero throws ArithmeticException.
     */
    public static boolean esMultiplo(int numero, int multiplo) {
        return (numero % multiplo == 0);
    }

    public static boolean esPar(int numero) {
        return (numero % 2 == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        initialize();

    }

    /**
     * Every configuration change delivered here reruns the whole setup: listeners are set again,
     * the grid is rebuilt from scratch and the metric is registered once more.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initialize();
    }

    /**
     * Sets up the whole screen and leaves the clima category selected; safe to repeat because
     * showVideoCategoria clears its container before adding tiles.
     */
    private void initialize() {

        // Must run first, since the margins and widths below read SizeHelper.getScreenWidth().
        Application.setupSizeHelper(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.mainScreen).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        localidadId = getIntent().getStringExtra("localidadId");
        localidad = Application.getLocalidadById(localidadId);

        //decorar header
        DecoratorHelper decoratorHelper = new DecoratorHelper(
            localidad.getClimaActual().getTemperaturaExtendidaEstado(),
            localidad.getClimaActual().getMomentoDia()
        );

        TextView lblVideosTitulo = (TextView) findViewById(R.id.lblVideosTitulo);
        decoratorHelper.applyCosmetic(lblVideosTitulo);

        TextView lblVideosMenuClima = (TextView) findViewById(R.id.lblVideosMenuClima);
        lblVideosMenuClima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoCategoria(Constants.VIDEO_CATEGORIA_CODIGO_CLIMA);
            }
        });
        decoratorHelper.applyCosmetic(lblVideosMenuClima);
        // Offsets the label so it sits near the middle of the first third of the screen: with a
        // 1080 px screen and 40 px text, 1080/3/2 = 180, minus 40*1.5 = 60, gives a left margin of
        // 120 px.
        RelativeLayout.LayoutParams pLblVideosMenuClima = (RelativeLayout.LayoutParams) lblVideosMenuClima.getLayoutParams();
        pLblVideosMenuClima.setMargins(
            (int) ((SizeHelper.getScreenWidth() / 3 / 2) - ((int)lblVideosMenuClima.getTextSize()*1.5)),
            0,
            0,
            0
        );
        lblVideosMenuClima.setLayoutParams(pLblVideosMenuClima);

        TextView lblVideosMenuHangouts = (TextView) findViewById(R.id.lblVideosMenuHangouts);
        // Unlike the clima label, this one never changes the selected category; it only shows a
        // message.
        lblVideosMenuHangouts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.showMessage("Proximanente charlas del clima...");
            }
        });
        decoratorHelper.applyCosmetic(lblVideosMenuHangouts);

        TextView lblVideosMenuEducacion = (TextView) findViewById(R.id.lblVideosMenuEducacion);
        lblVideosMenuEducacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Application.showMessage("Proximanente videos educativos...");
            }
        });
        decoratorHelper.applyCosmetic(lblVideosMenuEducacion);
        RelativeLayout.LayoutParams pLblVideosMenuEducacion = (RelativeLayout.LayoutParams) lblVideosMenuEducacion.getLayoutParams();
        // Mirrors the clima label from the right edge with a larger factor: for a 1080 px screen
        // and 40 px text, 180 minus 40*2.3 = 92 gives a right margin of 88 px.
        pLblVideosMenuEducacion.setMargins(
                0,
                0,
                (int) ((SizeHelper.getScreenWidth() / 3 / 2) - ((int) lblVideosMenuEducacion.getTextSize()*2.3)),
                0
        );
        lblVideosMenuEducacion.setLayoutParams(pLblVideosMenuEducacion);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        decoratorHelper.applyCosmetic(getResources(),imgBack,R.drawable.arrow_left_vec);

        ViewGroup videosHeader = (ViewGroup) findViewById(R.id.videosHeader);
        // Tapping anywhere on the header closes the activity and returns to the previous screen.
        videosHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView videosBackground = (ImageView) findViewById(R.id.videosBackground);
        videosBackground.setImageResource(decoratorHelper.getBackgroundResourceId());

        // Each selector bar takes exactly a third of the screen width, so the three tabs split the
        // row evenly (1080 px gives 360 px each).
        findViewById(R.id.videosMenuSelectorClima).getLayoutParams().width = SizeHelper.getScreenWidth()/3;
        findViewById(R.id.videosMenuSelectorHangouts).getLayoutParams().width = SizeHelper.getScreenWidth()/3;
        findViewById(R.id.videosMenuSelectorEducacion).getLayoutParams().width = SizeHelper.getScreenWidth()/3;

        ImageView imgVideosMenuSelectorClima = (ImageView) findViewById(R.id.imgVideosMenuSelectorClima);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgVideosMenuSelectorClima.getLayoutParams();
        // Places the clima arrow 5 px left of the centre of the first third (180 - 5 = 175 px on a
        // 1080 px screen); the educacion arrow below mirrors this from the right edge.
        params.setMargins(SizeHelper.getScreenWidth()/3/2 -5 , 0, 0, 0);
        imgVideosMenuSelectorClima.setLayoutParams(params);

        ImageView imgVideosMenuSelectorEducacion = (ImageView) findViewById(R.id.imgVideosMenuSelectorEducacion);
        RelativeLayout.LayoutParams paramsEducacion = (RelativeLayout.LayoutParams) imgVideosMenuSelectorEducacion.getLayoutParams();
        paramsEducacion.setMargins(0, 0, SizeHelper.getScreenWidth()/3/2 -5 , 0);
        imgVideosMenuSelectorEducacion.setLayoutParams(paramsEducacion);

        // Clima is the initial tab; this also sets the selector visibility, which the layout alone
        // does not.
        showVideoCategoria(Constants.VIDEO_CATEGORIA_CODIGO_CLIMA);

        new MetricaHelper().register(Constants.METRICA_ACCION_ID_VIDEOS);
    }

    /**
     * Shows the bar and arrow of the tab matching the code and hides the other two; a code
     * matching none hides all three. INVISIBLE keeps the hidden views' space so the menu does not
     * shift.
     */
    private void showHideSelector(String videoCategoriaCodigo) {

        if (videoCategoriaCodigo.equals(Constants.VIDEO_CATEGORIA_CODIGO_CLIMA)) {
            findViewById(R.id.videosMenuSelectorClima).setVisibility(View.VISIBLE);
            findViewById(R.id.imgVideosMenuSelectorClima).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.videosMenuSelectorClima).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgVideosMenuSelectorClima).setVisibility(View.INVISIBLE);
        }

        if (videoCategoriaCodigo.equals(Constants.VIDEO_CATEGORIA_CODIGO_HANGOUTS)) {
            findViewById(R.id.videosMenuSelectorHangouts).setVisibility(View.VISIBLE);
            findViewById(R.id.imgVideosMenuSelectorHangouts).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.videosMenuSelectorHangouts).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgVideosMenuSelectorHangouts).setVisibility(View.INVISIBLE);
        }

        if (videoCategoriaCodigo.equals(Constants.VIDEO_CATEGORIA_CODIGO_EDUCACION)) {
            findViewById(R.id.videosMenuSelectorEducacion).setVisibility(View.VISIBLE);
            findViewById(R.id.imgVideosMenuSelectorEducacion).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.videosMenuSelectorEducacion).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgVideosMenuSelectorEducacion).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Rebuilds the tile grid for one category code of the current location, after first updating
     * the tab selector.
     */
    private void showVideoCategoria(String videoCategoriaCodigo) {

        showHideSelector(videoCategoriaCodigo);

        ViewGroup videoCategoriaContent = (ViewGroup) findViewById(R.id.videoCategoriaContent);
        // Clearing first keeps repeated calls, such as switching tabs or rerunning initialize,
        // from stacking old tiles under the new ones.
        videoCategoriaContent.removeAllViews();

        // A null map leaves the content area empty; otherwise every category matching both this
        // location and the code is drawn, each appending its rows after the previous one.
        Map<String, VideoCategoria> videoCategorias = VideoCategoriaManager.getByLocalidadId(localidadId);
        if(videoCategorias != null )
        {
            for (VideoCategoria videoCategoria : videoCategorias.values())
            {
                if (videoCategoria.getLocalidadId().equals(localidadId)
                        && videoCategoria.getCodigo().equals(videoCategoriaCodigo))
                {
                    // Uses the ordered entries so tiles appear in a stable sequence across
                    // rebuilds.
                    List<VideoEntrada> videoEntradas = videoCategoria.getVideoEntradasOrdenadas();
                    {
                        int idx=0;

                        LinearLayout llVideoCategoria = null;
                        int itemWidth = getResources().getDimensionPixelSize(R.dimen.videoListItemWidth);
                        // Whole tiles that fit in one row; this must be at least one, because
                        // esMultiplo takes the remainder by it.
                        final int itemsByLine = Application.getWidth() / itemWidth;
                        //para espaciar un poco más entre items, coloco entre items hijos con el ancho calculado.
                        final int separatorWidth = (Application.getWidth() - (itemWidth * itemsByLine)) / (itemsByLine + 1);

                        for(VideoEntrada videoEntrada: videoEntradas)
                        {
                            //al entrar al primer ciclo, el primer elemento está bien.
                            //Luego si la cantidad de videos > items x linea, creo un nuevo nodo de linea de item.
                            if(esMultiplo(idx,itemsByLine)){
                                llVideoCategoria = new LinearLayout(this);
                                LinearLayout.LayoutParams videoCategoriaParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                                // The 20 px top margin separates consecutive rows; setMargins
                                // takes raw pixels, not density-independent units.
                                videoCategoriaParams.setMargins(0, 20, 0, 0);
                                llVideoCategoria.setLayoutParams(videoCategoriaParams);
                                llVideoCategoria.setOrientation(LinearLayout.HORIZONTAL);
                                videoCategoriaContent.addView(llVideoCategoria);

                                //al empezar una nueva linea, siempre coloco un separador al principio.
                                llVideoCategoria.addView(getSeparator(separatorWidth));
                            }

                            // Tiles are square, using the same dimension for width and height that
                            // set itemsByLine.
                            ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
                            final VideoCategoriaListItemCustomView item = new VideoCategoriaListItemCustomView(this,lParams.width,lParams.height,videoEntrada);
                            item.setLayoutParams(lParams);

                            llVideoCategoria.addView(item);
                            //siempre luego de crear un item, coloco un separador.
                            llVideoCategoria.addView(getSeparator(separatorWidth));

                            // Counts tiles within this category only, so row breaks restart for
                            // each matching category.
                            idx++;
                        }

                    }
                }
            }
        }

    }

    private void showVideoCategoriaOld(String videoCategoriaCodigo) {

        showHideSelector(videoCategoriaCodigo);

        ViewGroup videoCategoriaContent = (ViewGroup) findViewById(R.id.videoCategoriaContent);
        videoCategoriaContent.removeAllViews();

        Map<String, VideoCategoria> videoCategorias = VideoCategoriaManager.getByLocalidadId(localidadId);
        if(videoCategorias != null )
        {
            for (VideoCategoria videoCategoria : videoCategorias.values())
            {
                if (videoCategoria.getLocalidadId().equals(localidadId)
                        && videoCategoria.getCodigo().equals(videoCategoriaCodigo))
                {
                    Map<String, VideoEntrada> videoEntradas = videoCategoria.getVideoEntradas();
                    Iterator<VideoEntrada> videoEntradasIterator = videoEntradas.values().iterator();
                    int idx=0;

                    LinearLayout llVideoCategoria = null;
                    int itemWidth = getResources().getDimensionPixelSize(R.dimen.videoListItemWidth);
                    final int itemsByLine = Application.getWidth() / itemWidth;
                    //para espaciar un poco más entre items, coloco entre items hijos con el ancho calculado.
                    final int separatorWidth = (Application.getWidth() - (itemWidth * itemsByLine)) / (itemsByLine + 1);

                    while (videoEntradasIterator.hasNext())
                    {
                        VideoEntrada videoEntrada = videoEntradasIterator.next();

                        //al entrar al primer ciclo, el primer elemento está bien.
                        //Luego si la cantidad de videos > items x linea, creo un nuevo nodo de linea de item.
                        if(esMultiplo(idx,itemsByLine)){
                            llVideoCategoria = new LinearLayout(this);
                            LinearLayout.LayoutParams videoCategoriaParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            videoCategoriaParams.setMargins(0, 20, 0, 0);
                            llVideoCategoria.setLayoutParams(videoCategoriaParams);
                            llVideoCategoria.setOrientation(LinearLayout.HORIZONTAL);
                            videoCategoriaContent.addView(llVideoCategoria);

                            //al empezar una nueva linea, siempre coloco un separador al principio.
                            llVideoCategoria.addView(getSeparator(separatorWidth));
                        }

                        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
                        final VideoCategoriaListItemCustomView item = new VideoCategoriaListItemCustomView(this,lParams.width,lParams.height,videoEntrada);
                        item.setLayoutParams(lParams);

                        llVideoCategoria.addView(item);
                        //siempre luego de crear un item, coloco un separador.
                        llVideoCategoria.addView(getSeparator(separatorWidth));

                        idx++;

                    }
                }
            }
        }

    }

    /**
     * An empty square LinearLayout used purely as spacing; in a horizontal row only its width
     * affects placement.
     */
    private ViewGroup getSeparator(int separatorWidth)
    {
        LinearLayout ll = new LinearLayout(this);
        ViewGroup.LayoutParams llParams = new ViewGroup.LayoutParams(separatorWidth, separatorWidth);
        ll.setLayoutParams(llParams);
        return ll;
    }

    private ViewGroup getSeparatorOld()
    {
        LinearLayout ll = new LinearLayout(this);
        ViewGroup.LayoutParams llParams = new ViewGroup.LayoutParams(20,20);
        ll.setLayoutParams(llParams);
        return ll;
    }
}
