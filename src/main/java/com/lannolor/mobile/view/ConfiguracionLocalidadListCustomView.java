/*
 * Adapter that lists localities, one row per list item, each showing the locality name and a
 * delete icon. Each getView call inflates a new row; the row and the icon are both tagged with the
 * locality id. Clicking the icon casts the adapter's context to LocalidadOperations and passes
 * that id to deleteLocalidad, then dismisses the dialog if one was given. The context must
 * implement LocalidadOperations, or the cast fails on click.
 */
package com.lannolor.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.mobile.LocalidadOperations;
import com.lannolor.mobile.R;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.util.DecoratorHelper;

import java.util.List;

public class ConfiguracionLocalidadListCustomView extends BaseAdapter {
	private List<Localidad> items;
	private Context context;
	/**
	 * May be null; the delete handler then skips dismissing.
	 */
	private Dialog dialog;
	
	public ConfiguracionLocalidadListCustomView(Context context, List<Localidad> items,Dialog dialog) {
		super();
		this.items = items;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the locality id; the locality id is carried in the view
		// tags.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call builds a new row.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.configuracion_localidad_list_item_custom_view, parent, false);

		// Switches this row to a software rendering layer instead of a hardware one.
		rowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		rowView.setTag(items.get(position).getId());

		TextView txt = (TextView) rowView.findViewById(R.id.cliNombre);
		txt.setTypeface(Application.getFont());
		
		String loc = items.get(position).getNombre();
		
		// Same cut as the name limit: with a limit of 15, a 22-character name shows its first 15
		// characters plus "...".
		int locLength = context.getResources().getDimensionPixelSize(R.dimen.configuracionLocalidadNombreLength);
		
		if (loc.length() > locLength)
			loc  = loc.substring(0,locLength) + "...";
		
		txt.setText(loc);
		
		ImageView deleteLocalidad = (ImageView) rowView.findViewById(R.id.deleteLocalidad);
		// The icon carries the id so the shared listener can read it back through getTag without
		// knowing the row position.
		deleteLocalidad.setTag(items.get(position).getId());
		deleteLocalidad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LocalidadOperations)context).deleteLocalidad(v.getTag().toString());
				
				// Deletion runs first; the dialog is closed afterwards only when the adapter was
				// given one.
				if (dialog != null)
					dialog.dismiss();
			}
		});
		
		DecoratorHelper decoratorHelper = new DecoratorHelper();
		decoratorHelper.applyCosmetic(context.getResources(),deleteLocalidad, R.drawable.minus);
		
		return rowView;
	}
}
