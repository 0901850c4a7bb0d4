/*
 * Delegates building each row to LocalidadesCercanasListCustomView with the same items and dialog,
 * then hides the cliDistancia view on whatever row the parent returns.
 */
package com.lannolor.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lannolor.mobile.R;
import com.lannolor.mobile.model.Localidad;

import java.util.List;

/**
 * List adapter for a province's localities: the nearby-localities rows without the distance.
 * Tapping a row adds that locality and closes the dialog.
 */
public class LocalidadListCustomView extends LocalidadesCercanasListCustomView {

	public LocalidadListCustomView(Context context, List<Localidad> items, Dialog dialog) {
		super(context, items, dialog);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = super.getView(position, convertView, parent);
		// GONE rather than INVISIBLE, so the label takes no space. It is applied after the parent
		// on every call, recycled rows included, so no returned row shows a distance.
		rowView.findViewById(R.id.cliDistancia).setVisibility(View.GONE);
		return rowView;
	}
}
