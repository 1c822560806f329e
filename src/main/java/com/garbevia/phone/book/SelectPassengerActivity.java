/*
 * Lets the user pick flight passengers. Stored "FlightCustomers" entries, separated by ";" and
 * each shaped "name,card", become rows with a name and a card field. The rows appear through
 * CustomerSelectAdapter in a multiple-choice list with the first row checked. OK joins checked
 * rows as "name / card" with ";" and passes them to FlightsOrderFillinActivity under "passengers",
 * then goes back; with nothing checked it shows a toast. When onResume receives codeAddTraveller,
 * it adds the returned passenger as a checked row and saves it unless that name is already stored.
 */
package com.garbevia.phone.book;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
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
 * 机票订单的乘机人选择界面
 */

public class SelectPassengerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener 
{

	View addButton = null;
	ListView passengerList = null;
	com.garbevia.phone.adapter.CustomerSelectAdapter  passengerAdapter = null;
	
	/**
	 * Format, for example: "Li,ID / 123;Wang,Passport / 456".
	 */
	String passengerNames = "";
	
	View backButton = null;
	View okButton = null;
	
	/**
	 * Created with the object, so the adapter and onResume always have a list to use.
	 */
	List passengerItems = new ArrayList();

	@Override
	protected void initViews() {
		setContentView(R.layout.select_customer);

		this.backButton = this.findViewById(R.id.common_head_back);
		// The back button is hidden, so this screen is left only through OK.
		this.backButton.setVisibility(View.GONE);
		
		this.okButton = this.findViewById(R.id.common_head_ok);
		this.okButton.setOnClickListener(this);
		
		this.passengerNames = ZkbrApplication.getUserInfo("FlightCustomers");
		
		this.addButton = this.findViewById(R.id.add_button);
		this.addButton.setOnClickListener(new SelectPassengerAddListener(this));

		// An empty store gives no rows, and empty pieces between doubled ";" are skipped.
		if (!"".equalsIgnoreCase(this.passengerNames)) {
			String[] passengers = this.passengerNames.split(";");
			for (int i = 0; i < passengers.length; ++i) {
				if (!passengers[i].equalsIgnoreCase("")) {
					Map passengerItem = new HashMap();
					// Field 0 is the name and field 1 the card; an entry without a "," makes
					// fields[1] throw.
					String[] fields = passengers[i].split(",");
					passengerItem.put("card", fields[1]);
					passengerItem.put("name", fields[0]);

					this.passengerItems.add(passengerItem);
				}
			}
		}

		this.passengerList = (ListView) this
				.findViewById(R.id.select_customer_list);
		this.passengerAdapter = new com.garbevia.phone.adapter.CustomerSelectAdapter (
				this.context,this.passengerItems);
		this.passengerList.setAdapter(this.passengerAdapter);
		this.passengerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The first passenger is checked by default.
		this.passengerList.setItemChecked(0, true);
		this.passengerList.setOnItemClickListener(this);
		
		// Shows the ID field on each row currently created by the list.
		for (int i = 0; i < this.passengerList.getChildCount(); ++i) {
			this.passengerList.getChildAt(i).findViewById(
					R.id.select_customer_item_paper).setVisibility(View.VISIBLE);
		}		
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();

		if (viewID == R.id.common_head_back) 
		{
			frameGroup.goBack();
		}

		if (viewID == R.id.common_head_ok) 
		{
			String selectedPassengers = "";
			SparseBooleanArray selectedItems = this.passengerList
					.getCheckedItemPositions();
			for (int i = 0; i < this.passengerItems.size(); ++i) {
				if (selectedItems.get(i)) {
					// Each row gives, for example, ";Li / ID / 123", since the card already holds
					// "type / number".
					selectedPassengers = selectedPassengers
							+ ";"
							+ ((String) ((Map) this.passengerItems.get(i))
									.get("name")).toString()
							+ " / "
							+ ((String) ((Map) this.passengerItems.get(i))
									.get("card"));
				}
			}

			if (!selectedPassengers.equals("")) {
	            Bundle bundle = new Bundle();
	            // substring(1) drops the ";" in front of the first passenger.
	            bundle.putString("passengers", selectedPassengers.substring(1));
	            bundle.putInt("resultCode", AppConstants.codeSelectTravellers);
	            frameGroup.putBundleExtra(FlightsOrderFillinActivity.class.getName(), bundle);
				
				frameGroup.goBack();
			} else {
				Toast.makeText(this.context, "请选择乘机人。",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		TextView nameText = (TextView) view
				.findViewById(R.id.select_customer_item_name);
		String curName = nameText.getText().toString();		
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
        			String name2 = bundle.getString("name");
        			String cardType = bundle.getString("cardtype");
        			String cardNo = bundle.getString("cardno");
        			
        			Map passengerItem = new HashMap();
        			// Built in the same "type / number" form as the cards read from storage.
        			passengerItem.put("card", cardType + " / " + cardNo);
        			passengerItem.put("name", name2);
        			this.passengerItems.add(passengerItem);
                	
        			this.passengerAdapter.notifyDataSetChanged();
                    // The new passenger is checked.
                    this.passengerList.setItemChecked(this.passengerItems.size() - 1, true);
                    
                    // Only the name is compared: ";Li," matches both a first and a later "Li"
                    // entry, so the same name with another card is not saved again.
                    if ((";" + this.passengerNames).indexOf(";" + name2 + ",") < 0) {
                    	this.passengerNames = this.passengerNames + ";" + name2 + "," + cardType + " / " + cardNo;
                    	// only the separator in front of the first entry is dropped
                    	if (this.passengerNames.startsWith(";")) {
                    		this.passengerNames = this.passengerNames.substring(1);
                    	}
                    	ZkbrApplication.putUserInfo("FlightCustomers", this.passengerNames);
                    }           
					
					// Shows the ID field again on the rows the list holds after the change.
					for (int i = 0; i < this.passengerList.getChildCount(); ++i) {
						this.passengerList.getChildAt(i).findViewById(
								R.id.select_customer_item_paper).setVisibility(View.VISIBLE);
					}
                }
            }
        }
    }      
}
