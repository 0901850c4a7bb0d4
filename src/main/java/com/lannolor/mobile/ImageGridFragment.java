/*
 * Inflates one item per entry of Images.imageThumbUrls into lyImageGrid, each with a thumbnail,
 * its city label and a tap that opens the full picture. Thumbnails are kept in a folder per
 * selected city under Application.getFotoPath(), and ImageHelper reuses them on later views.
 */
package com.lannolor.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.provider.Images;
import com.lannolor.mobile.util.ImageHelper;

/**
 * The strip of published photos of the selected city, as held by provider.Images. A tap opens the
 * full picture.
 */
public class ImageGridFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_grid_fragment, container, false);
		ViewGroup lyImageGrid = (ViewGroup) view.findViewById(R.id.lyImageGrid);
		String fotoPath = Application.getFotoPath() + "/" + Application.getLocalidadSelected().getId() + "/";
		// Images.imageLocalidades and Images.imageUrls are read with the same index, so each needs
		// at least as many entries as imageThumbUrls.
		for (int i = 0; i < Images.imageThumbUrls.length; i++) {
			View item = inflater.inflate(R.layout.image_grid_item, lyImageGrid, false);
			ImageView imgFoto = (ImageView) item.findViewById(R.id.imgFoto);
			// The kept file name comes from the URL's hashCode, which can be negative, as in
			// "thumb-1234"; passing true reuses that file instead of downloading again.
			new ImageHelper().setImageFromURL(imgFoto, Images.imageThumbUrls[i],
					fotoPath + "thumb" + Images.imageThumbUrls[i].hashCode(), true);
			TextView lblFotoLocalidad = (TextView) item.findViewById(R.id.lblFotoLocalidad);
			lblFotoLocalidad.setText(Images.imageLocalidades[i]);
			lblFotoLocalidad.setTypeface(Application.getFont());
			// Copied into a final local so that each item's listener opens its own picture.
			final String imageUrl = Images.imageUrls[i];
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(imageUrl), "image/*");
					startActivity(intent);
				}
			});
			lyImageGrid.addView(item);
		}
		return view;
	}
}
