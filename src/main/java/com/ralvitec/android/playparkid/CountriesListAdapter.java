/*
 * Shows country entries as list rows, each with a text label and a flag image. Every entry is a
 * comma-separated string: the first part becomes the "+"-prefixed label and the second names both
 * the region and the flag drawable.
 */
package com.ralvitec.android.playparkid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class CountriesListAdapter extends ArrayAdapter<String> {

	private final Context context;
	private final String[] values;
	
	public CountriesListAdapter(Context ctx, String[] array){
		super(ctx, R.layout.country_list_item, array);
		
		context = ctx;
		values = array;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// copy layout to formated list
		View rowView = inflater.inflate(R.layout.country_list_item, parent, false);
		// get text view and flag view from layout
		TextView textView = (TextView) rowView.findViewById(R.id.txtViewCountryName);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imgViewFlag);
		
		// Each entry needs at least one comma, because both parts are read.
		String[] tempValues = values[position].split(",");
		String countryNameString = GetCountryZipCode(tempValues[0]).trim()+" "+GetCountryName(tempValues[1]);

		textView.setText("+" + countryNameString );
		
		String flagName = tempValues[1].trim().toLowerCase(); 
		
		int id;
		// Get resources ID 
		id = context.getResources().getIdentifier("drawable/flag_"+ flagName, null, context.getPackageName());
		
		imageView.setImageResource(id);
		
		return rowView;
	}
	
	/**
	 * Returns the display country for the given code, and Locale returns a code it does not know
	 * exactly as given.
	 */
	private String GetCountryZipCode(String country){
		Locale obj = new Locale("", country);
		return obj.getDisplayCountry().trim();
	}
	
	private String GetCountryName(String country){
		Locale obj = new Locale("", country);
		// With only a country set, getDisplayName gives that country's name in the default locale.
		return obj.getDisplayName();
	}
}
