/*
 * Caches the four text views of one bonus row so a recycled row need not search its layout again.
 */
package com.garbevia.phone.util;

import android.widget.TextView;

final class BonusViewHolder{
	public TextView calDateView = null;
	public TextView gradeView = null;
	public TextView totalBonusView = null;
	public TextView totalIncomeView = null;
	
	final BonusListAdapter adapter;
	
	BonusViewHolder(BonusListAdapter adapter){
		this.adapter = adapter;
	}
}
