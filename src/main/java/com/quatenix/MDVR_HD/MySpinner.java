/*
 * Wraps a Spinner whose text list grows over time. initSpinner must run first to attach an empty
 * adapter using the platform's simple item layouts; setTypeName then appends entries, and
 * selection is read and set by position.
 */
package com.quatenix.MDVR_HD;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class MySpinner {
	private Spinner m_myDynamicSpinner;
	private ArrayAdapter<CharSequence> m_adapterForSpinner;
	
	public void initSpinner(View spinner, Context context) {
		m_myDynamicSpinner = (Spinner) spinner;
		
		m_adapterForSpinner = new ArrayAdapter<CharSequence>(
									context, android.R.layout.simple_spinner_item);     
		m_adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		m_myDynamicSpinner.setAdapter(m_adapterForSpinner);
	}
	public void setTypeName(String strSpinnerName) {
		m_adapterForSpinner.add(strSpinnerName);
	}
	/**
	 * Returns AdapterView.INVALID_POSITION (-1) while the list is empty.
	 */
	public int getSelectedType() {
		return m_myDynamicSpinner.getSelectedItemPosition();
	}
	public void selectType(int select) {
		m_myDynamicSpinner.setSelection(select);
	}
	public void setVisibility(boolean bVisibility) {
		if (bVisibility) {
			m_myDynamicSpinner.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE still keeps the spinner's space in the layout, unlike GONE.
			m_myDynamicSpinner.setVisibility(View.INVISIBLE);
		}
	}	
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		m_myDynamicSpinner.setOnItemSelectedListener(listener);
	}	
}
