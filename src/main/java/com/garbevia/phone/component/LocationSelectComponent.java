/*
 * Lets the user pick a province, city and area from three cascading spinners backed by a location
 * database file. Construction inflates the layout, copies the bundled database from a raw resource
 * to a fixed storage path if it is not there yet, and fills the province spinner from it.
 * selectLocation reloads the city and area spinners from the same file to show a stored location.
 * bindListeners attaches the three selection listeners; the constructor does not.
 * getDeepestSelected reports the deepest current item whose value is not "0".
 */
package com.garbevia.phone.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.garbevia.model.NamedValue;
import com.garbevia.model.Location;
import com.garbevia.phone.R;
import com.garbevia.phone.cart.LocationDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LocationSelectComponent extends RelativeLayout {
	private Context context = null;
	private Spinner provinceSpinner = null;// 设定省spinner对象
	Spinner citySpinner = null;// 设定市spinner对象
	Spinner areaSpinner = null;// 设定县的spinner对象
	private EditText searchInput = null;
	private Button actionButton = null;
	private File dbFile;
	private File dbDir;
	File dbPath;

	private List provinces = null;
	List cities = null;
	List areas = null;
	private ArrayAdapter provinceAdapter = null;
	ArrayAdapter cityAdapter = null;
	ArrayAdapter areaAdapter = null;
	/**
	 * Each level starts as a placeholder with value "0", which getDeepestSelected treats as no
	 * selection; the fields are package-private so same-package code can replace them.
	 */
	NamedValue provinceItem = new NamedValue("- - -", "0");
	NamedValue cityItem = new NamedValue("- - -", "0");
	NamedValue areaItem = new NamedValue("- - -", "0");
	private NamedValue defaultItem = new NamedValue();

	private boolean restoring = false;
	/**
	 * selectLocation sets cityRestored for levels 3 and 4 and areaRestored for level 4, when it
	 * has filled those spinners itself; nothing in this class resets them.
	 */
	boolean cityRestored = false;
	boolean areaRestored = false;

	AdapterView.OnItemSelectedListener provinceListener = new ProvinceSelectListener(
			this);
	AdapterView.OnItemSelectedListener cityListener = new CitySelectListener(
			this);
	AdapterView.OnItemSelectedListener areaListener = new DistrictSelectListener(
			this);

	public LocationSelectComponent(Context context) {
		this(context, null);
	}

	public LocationSelectComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}

	/**
	 * The incoming adapter argument is replaced, so a new ArrayAdapter is returned on every call
	 * and callers must store the result.
	 */
	final ArrayAdapter createAdapter(ArrayAdapter adapter, List data) {
		adapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void copyDatabase() throws IOException {
		dbDir = new File("mnt/sdcard/data" + context.getPackageName()
				+ "/databases");
		// mkdirs also creates any missing parent folders; its result is not checked, so a failure
		// shows up later when the output stream is opened.
		if (!dbDir.exists() || !dbDir.isDirectory()) {
			dbDir.mkdirs();
		}
		dbFile = new File(dbDir, "ARNM_Location.db");
		// An existing file is kept as is, so the raw resource is copied only when no file is at
		// that path yet.
		if (!dbFile.exists()) {
			InputStream is = this.getResources().openRawResource(
					R.raw.arnm_location);
			OutputStream os = null;
			boolean copied = false;
			try {
				os = new FileOutputStream(dbFile);

				byte[] buffer = new byte[1024];
				int length;

				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// bytes actually read, up to 1024.
				while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}

				os.close();
				copied = true;
			} finally {
				try {
					is.close();
				} finally {
					try {
						if (os != null) {
							os.close();
						}
					} finally {
						if (!copied) {
							dbFile.delete();
						}
					}
				}
			}
		}
	}

	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.locationselect_component,
				this);
		provinceSpinner = (Spinner) this
				.findViewById(R.id.locationselect_spprovince);// 设定省spinner对象
		citySpinner = (Spinner) this.findViewById(R.id.locationselect_spcity);// 设定市spinner对象
		areaSpinner = (Spinner) this.findViewById(R.id.locationselect_sparea);// 设定县的spinner对象
		try {
			this.copyDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Must name the same folder and file name that copyDatabase writes to.
		dbPath = new File("mnt/sdcard/data" + context.getPackageName()
				+ "/databases/ARNM_Location.db");
		// The first element of the list returned by getProvinces is taken as the province item
		// list.
		this.provinces = (List) LocationDao.getProvinces(dbPath).get(0);
		this.provinceAdapter = createAdapter(provinceAdapter, this.provinces);
		this.provinceSpinner.setAdapter(this.provinceAdapter);
	}

	// Restores the spinner selections for a location at level 2 (province),
	// 3 (city) or 4 (area)
	public void selectLocation(long locationId) {
		// The location id is matched against spinner values. If no item matches, that spinner
		// keeps its current selection.
		Location bean = LocationDao.getLocationById(locationId, dbPath);
		// Values are parsed with Long.parseLong, so every item in a searched spinner must hold a
		// numeric value string; a level other than 2, 3 or 4 changes nothing.
		if (bean.getLevel() == 2) {
			restoring = true;
			for (int i = 0; i < this.provinceSpinner.getAdapter().getCount(); i++) {
				NamedValue child = (NamedValue) this.provinceSpinner
						.getAdapter().getItem(i);
				if (Long.parseLong(child.getValue()) == bean.getLocationId()) {
					this.provinceSpinner.setSelection(i, false);
					break;
				}
			}
		}

		// At level 3, bean.getParentId() is the province value to select.
		if (bean.getLevel() == 3) {
			restoring = true;
			cityRestored = true;
			Location parent = LocationDao.getLocationById(bean.getParentId(),
					dbPath);
			for (int i = 0; i < this.provinceSpinner.getAdapter().getCount(); i++) {
				NamedValue child = (NamedValue) this.provinceSpinner
						.getAdapter().getItem(i);
				if (Long.parseLong(child.getValue()) == bean.getParentId()) {
					this.provinceSpinner.setSelection(i, false);
					break;
				}
			}
			// The city adapter must be set before the loop below searches citySpinner.
			// parent.getLocationId() is the same id as bean.getParentId().
			cities = (List) LocationDao.getCitiesByParentId(
					parent.getLocationId(), dbPath).get(0);
			cityAdapter = createAdapter(cityAdapter, cities);
			citySpinner.setAdapter(cityAdapter);
			for (int i = 0; i < this.citySpinner.getAdapter().getCount(); i++) {
				NamedValue child = (NamedValue) this.citySpinner.getAdapter()
						.getItem(i);
				if (Long.parseLong(child.getValue()) == bean.getLocationId()) {
					this.citySpinner.setSelection(i, false);
					break;
				}
			}
		}

		// At level 4 the parent is the city, and parent.getParentId() is the province.
		if (bean.getLevel() == 4) {
			restoring = true;
			cityRestored = true;
			areaRestored = true;
			Location parent = LocationDao.getLocationById(bean.getParentId(),
					dbPath);
			for (int i = 0; i < this.provinceSpinner.getAdapter().getCount(); i++) {
				NamedValue child = (NamedValue) this.provinceSpinner
						.getAdapter().getItem(i);
				if (Long.parseLong(child.getValue()) == parent.getParentId()) {
					this.provinceSpinner.setSelection(i, false);
					break;
				}
			}

			cities = (List) LocationDao.getCitiesByParentId(
					parent.getParentId(), dbPath).get(0);
			cityAdapter = createAdapter(cityAdapter, cities);
			citySpinner.setAdapter(cityAdapter);
			for (int i = 0; i < this.citySpinner.getAdapter().getCount(); i++) {
				NamedValue child = (NamedValue) this.citySpinner.getAdapter()
						.getItem(i);
				if (Long.parseLong(child.getValue()) == parent.getLocationId()) {
					this.citySpinner.setSelection(i, false);
					break;
				}
			}

			areas = (List) LocationDao.getAreasByParentId(parent.getLocationId(),
					dbPath).get(0);
			areaAdapter = createAdapter(areaAdapter, areas);
			areaSpinner.setAdapter(areaAdapter);
			// Areas are matched on name, ignoring case, rather than on id as the province and city
			// loops do.
			for (int i = 0; i < this.areaSpinner.getAdapter().getCount(); i++) {
				NamedValue child = (NamedValue) this.areaSpinner.getAdapter()
						.getItem(i);
				if (bean.getName().equalsIgnoreCase(child.getName())) {
					this.areaSpinner.setSelection(i, false);
					break;
				}
			}
		}
	}

	/**
	 * Kept apart from initView, so the spinners can be filled and set by selectLocation before any
	 * selection listener is attached.
	 */
	public void bindListeners() {
		provinceSpinner.setOnItemSelectedListener(this.provinceListener);// 为省spinner设置监听事件
		citySpinner.setOnItemSelectedListener(this.cityListener);// 为市spinner设置监听事件
		areaSpinner.setOnItemSelectedListener(this.areaListener);// 为县spinner设置监听事件
	}

	public NamedValue getProvinceItem() {
		return provinceItem;
	}

	public NamedValue getCityItem() {
		return cityItem;
	}

	public NamedValue getAreaItem() {
		return areaItem;
	}

	// Returns the deepest level that has a real selection (value other than "0")
	public NamedValue getDeepestSelected() {
		NamedValue province = this.getProvinceItem();
		NamedValue city = this.getCityItem();
		NamedValue area = this.getAreaItem();
		List<NamedValue> items = new ArrayList<NamedValue>();
		items.add(province);
		items.add(city);
		items.add(area);
		NamedValue child = null;

		// Example: province "11", city "0", area "0" stops at index 1 and returns the province. A
		// set area after an unset city is likewise ignored. All three "0" returns the province
		// placeholder, and all three set reaches the last index and returns the area.
		for (int i = 0; i < items.size(); i++) {
			child = (NamedValue) items.get(i);
			if (child.getValue().equalsIgnoreCase("0")) {
				if ((i - 1) < 0) {
					child = (NamedValue) items.get(0);
				} else {
					child = (NamedValue) items.get(i - 1);
				}
				break;
			}

			if (i == items.size() - 1) {
				break;
			}
		}

		return child;
	}
}
