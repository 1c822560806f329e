/*
 * Lets the user pick hotel guests. Names come from the "HotelCustomers" user info as a
 * ";"-separated string, with "FullName" used when that is blank. They appear in a multiple-choice
 * list with the first row checked. OK joins the checked names with "; " and passes them to
 * HotelOrderActivity under "names" with codeSelectTravellers, then goes back; with nothing checked
 * it shows a toast instead. When onResume receives codeAddTraveller, the returned name is added as
 * a checked row and saved to "HotelCustomers" unless already stored.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.garbevia.phone.BaseActivity;
import com.garbevia.phone.R;
import com.garbevia.phone.application.ZkbrApplication;
import com.garbevia.phone.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店入住人选择界面
 */

public class SelectCustomerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener 
{

	View addButton = null;
	ListView customerList = null;
	SimpleAdapter customerAdapter = null;
	
	/**
	 * The stored guest string, ";"-separated, which stays in step with what is saved under
	 * "HotelCustomers".
	 */
	String customerNames = "";
	
	View backButton = null;
	View okButton = null;
	
	/**
	 * Rows as maps with "key" (the row index as text) and "name"; the adapter reads this list
	 * directly.
	 */
	List customerItems = null;

	@Override
	protected void initViews() {
		setContentView(R.layout.select_customer);

		this.backButton = this.findViewById(R.id.common_head_back);
		this.backButton.setOnClickListener(this);
		
		this.okButton = this.findViewById(R.id.common_head_ok);
		this.okButton.setOnClickListener(this);	
		
		this.customerNames = ZkbrApplication.getUserInfo("HotelCustomers");
		if(this.customerNames.trim().equals("")) 
		{
			this.customerNames = ZkbrApplication.getUserInfo("FullName");
		}
		
		this.openPage("选择入住人");
		this.addButton = this.findViewById(R.id.add_button);
		this.addButton.setOnClickListener(new SelectCustomerAddListener(this));

		this.customerItems = new ArrayList();
		// For example, "Li;Wang" gives two rows; an empty string gives one row with an empty name,
		// because split returns a single empty element.
		String[] customers = this.customerNames.split(";");
		for (int i = 0; i < customers.length; ++i) {
			Map customerItem = new HashMap();
			customerItem.put("key", Integer.toString(i));
			customerItem.put("name", customers[i]);
			this.customerItems.add(customerItem);
		}

		this.customerList = (ListView) this
				.findViewById(R.id.select_customer_list);
		// "key" fills the id-number view and "name" fills the name view of each row.
		this.customerAdapter = new SimpleAdapter(this.context, this.customerItems, R.layout.select_customer_item, new String[] { "key",
				"name" }, new int[] { R.id.select_customer_item_idnumber,
				R.id.select_customer_item_name });
		this.customerList.setAdapter(this.customerAdapter);
		// The first customer is checked by default.
		this.customerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		this.customerList.setItemChecked(0, true);
		this.customerList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();

		// Two separate checks, so a single view id runs at most one branch.
		if (viewID == R.id.common_head_back) 
		{
			frameGroup.goBack();
		}

		if (viewID == R.id.common_head_ok) 
		{
			String selectedCustomers = "";
			SparseBooleanArray selectedItems = this.customerList
					.getCheckedItemPositions();
			// Goes by row index; positions never checked read as false in the sparse array.
			for (int i = 0; i < this.customerItems.size(); ++i) {
				if (selectedItems.get(i)) {
					// Each pick is prefixed with "; " and substring(2) later drops that separator.
					// For example, A and B give "; A; B", then "A; B".
					selectedCustomers = selectedCustomers
							+ "; "
							+ ((String) ((Map) this.customerItems.get(i))
									.get("name")).toString();
				}
			}

			if (!selectedCustomers.equals("")) {
	            Bundle bundle = new Bundle();
	            bundle.putString("names", selectedCustomers.substring(2));
	            bundle.putInt("resultCode", AppConstants.codeSelectTravellers);
	            frameGroup.putBundleExtra(HotelOrderActivity.class.getName(), bundle);
				frameGroup.goBack();
			} else {
				Toast.makeText(this.context, "请选择入住人。",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * The list's multiple-choice mode does the checking, so nothing else happens on a tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

    @Override
    protected void onResume() {
        super.onResume();

		Bundle bundle = this.getActivityExtras();

        if (bundle != null)
        {
            if(bundle.containsKey("resultCode"))
            {
                int resultCode = bundle.getInt("resultCode");
                if(resultCode == AppConstants.codeAddTraveller)
                {
                	String customer = bundle.getString("name");
                	
        			Map customerItem = new HashMap();
        			// The current size becomes the new row's index, keeping "key" equal to the
        			// position.
        			customerItem.put("key", Integer.toString(this.customerItems.size()));
        			customerItem.put("name", customer);
        			this.customerItems.add(customerItem);                	
                	
                	this.customerAdapter.notifyDataSetChanged();
                    // The newly added guest is checked for the user.
                    this.customerList.setItemChecked(this.customerItems.size() - 1, true);
                    
                    // Wrapping both sides in ";" lets the first and last names match too. For example,
                    // ";Li;Wang;" contains ";Wang;". Only an exact stored name counts as present,
                    // and then the new name is not saved.
                    if ((";" + this.customerNames + ";").indexOf(";" + customer + ";") < 0) {
                    	this.customerNames = this.customerNames + ";" + customer;
                    	ZkbrApplication.putUserInfo("HotelCustomers", this.customerNames);
                    }                    
                }            	
            }
        }
    }   
}
