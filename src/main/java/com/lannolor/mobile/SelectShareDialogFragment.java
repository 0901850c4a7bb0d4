/*
 * Shows a titleless dialog that lists four share targets, reports the tapped row's position to a
 * listener and then dismisses itself. The listener comes from the constructor or newInstance. When
 * none was given, onActivityCreated casts the hosting activity instead, so that activity must
 * implement OnSelectShareListener. The layout is inflated in onCreateView, and the adapter and
 * click handler are attached in onActivityCreated, once the list exists.
 */
package com.lannolor.mobile;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lint's check for fragments with a non-default constructor is silenced because the listener is
 * passed in through the constructor. A dialog that the framework re-creates has its activity as
 * listener.
 */
@SuppressLint("ValidFragment")
public class SelectShareDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	String[] listitems = { "Whatsapp", "Facebook", "Twitter", "Otras..." };
	ListView mylist;
	/**
	 * Null after the no-argument constructor until onActivityCreated fills it from the activity.
	 */
	OnSelectShareListener onSelectShareListener;

	public SelectShareDialogFragment(OnSelectShareListener onSelectShareListener) {
		super();
		this.onSelectShareListener = onSelectShareListener;
	}

	public SelectShareDialogFragment() {
		super();
	}

	public interface OnSelectShareListener {
		public void onItemSelectShare(int position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_share, null, false);
		mylist = (ListView) view.findViewById(R.id.listShare);
		// Window features must be requested before the dialog's content is set, so this happens
		// while the view is being built.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
		    android.R.layout.simple_list_item_1, listitems);
		mylist.setAdapter(adapter);
		mylist.setOnItemClickListener(this);
		if (onSelectShareListener == null) {
			onSelectShareListener = (OnSelectShareListener) getActivity();
		}
	}

	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// The position indexes listitems: 0 for the first entry, 3 for the last.
		onSelectShareListener.onItemSelectShare(position);
		dismiss();
	}

	@SuppressLint("ValidFragment")
	public static SelectShareDialogFragment newInstance(OnSelectShareListener onSelectShareListener) {
		return new SelectShareDialogFragment(onSelectShareListener);
	}
}
