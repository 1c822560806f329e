/*
 * Holds one reader's name, address, connection type and default flag. Equality, hashing and
 * ordering use only the address, so two entries with the same address but different names count as
 * one device in sets and lists.
 */
package com.fenvetix.cashier.devicestore;

public class DeviceInfo implements Comparable {
	private boolean defaultDevice = false;
	private String name, address;
	private ConnectionType type;

	public DeviceInfo() {
	}

	public DeviceInfo(String name, String address, ConnectionType type) {
		this.name = name;
		this.address = address;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(ConnectionType type) {
		this.type = type;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setDefault(boolean defaultDevice) {
		this.defaultDevice = defaultDevice;
	}

	/**
	 * @return the type
	 */
	public ConnectionType getType() {
		return type;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDefault() {
		return defaultDevice;
	}

	/**
	 * Compares the other address to this one, giving descending order: for A and B, A.compareTo(B)
	 * is positive, so B sorts first.
	 */
	public int compareTo(Object another) {
		return ((DeviceInfo) another).getAddress().compareTo(address);
	}

	public String getAddress() {
		return address;
	}

	public void reset() {
		name = "";
		address = "";
		defaultDevice = false;
		type = null;
	}

	/**
	 * Needs a non-null address here; reset leaves it empty, while the no-argument constructor
	 * leaves it null.
	 */
	public boolean equals(Object d) {
		if (d instanceof DeviceInfo) {
			DeviceInfo dD = ((DeviceInfo) d);
			if (this.address.equals(dD.getAddress())) {
				return true;
			}
		}
		return false;
	}

	public int hashCode() {
		return address.hashCode();
	}
}
