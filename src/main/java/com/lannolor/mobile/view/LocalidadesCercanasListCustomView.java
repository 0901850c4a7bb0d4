/*
 * Backs the nearby-localities dialog: each row shows a locality's name, shortened if too long, and
 * its distance in km. Tapping a row passes that locality's id to the hosting ScreenSlideActivity
 * and dismisses the dialog. The list, context and dialog come from the constructor; the context
 * must be a ScreenSlideActivity for the click to work.
 */
package com.lannolor.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannolor.mobile.R;
import com.lannolor.mobile.ScreenSlideActivity;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Localidad;

import java.util.List;

public class LocalidadesCercanasListCustomView extends BaseAdapter {
        
        private List<Localidad> items;
        
        private Context context;
        private Dialog dialog;
        
        public LocalidadesCercanasListCustomView(Context context, List<Localidad> items, Dialog dialog) {
            this.items = items;
            this.context = context;
            this.dialog = dialog;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * The row position serves as the id; the locality id travels in the row tag instead.
         */
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Uses a dimension resource's pixel size as a character limit. For example, with a limit
         * of 20, a 25-character name becomes its first 20 characters plus "...", which is 23
         * characters.
         */
        private String getItemSize(String item){	
        	int listaLocalidadesItemLength = context.getResources().getDimensionPixelSize(R.dimen.listaLocalidadesItemLength);
        	if (item.length() > listaLocalidadesItemLength){
        		return new StringBuilder(item.substring(0, listaLocalidadesItemLength)).append("...").toString();
        	}else{
        		return item;
        	}        	
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            View rowView = inflater.inflate(R.layout.localidades_cercanas_list_item_custom_view, parent, false);
            
            // The tag carries the locality id read back by the click handler.
            rowView.setTag(items.get(position).getId());
            TextView txt = (TextView)rowView.findViewById(R.id.cliNombre);
           	txt.setTypeface(Application.getFont());
           	txt.setText(getItemSize(items.get(position).getNombre()));
           	          	
           	TextView distancia = (TextView)rowView.findViewById(R.id.cliDistancia);
           	distancia.setTypeface(Application.getFont());
           	// Distance is shown as its string value followed by " km".
           	distancia.setText(new StringBuilder(String.valueOf(items.get(position).getDistancia())).append(" km").toString());

           	rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ScreenSlideActivity)context).addLocalidad(v.getTag().toString());	
					dialog.dismiss();
				}
			});

            return rowView;
        }
    }
