/*
 * Holds one stadium level's name, image and the vendors placed on it. Vendors can only be created
 * through addVendor because the Vendor constructor is private, and they are kept in insertion
 * order. StadiumLevelListObject reads them through getVendorList. Vendor stores every field as a
 * string and parses numbers only when a getter asks for them.
 */
package com.zenneria.sport.framework.stadium;

import com.zenneria.bower.debug.DebugUtils;

import java.util.Vector;

/**
 * Data per stadium level, as well as a list of vendors
 *
 */
public class StadiumLevelObject {

	private String TAG = "StadiumLevelObject";
	private String _image;
	private String _name;
	
	private Vector<Vendor> _vendorList;
	
	public StadiumLevelObject() {
		_image = "";
		_name = "";
		_vendorList = new Vector<Vendor>();
	}
	
	/**
	 * Logs the vendor type, the vendor name and this level's name, then appends the vendor.
	 * Duplicate entries are kept separately.
	 */
	public void addVendor(String type, String name, String x, String y, String orderNum, String description, String level, String near) {
		DebugUtils.Log.i(TAG, "Adding a vendor: " + type + " " + name + "           " + _name);
		Vendor vendor = new Vendor(type, name, x, y, orderNum, description, level, near);
		_vendorList.addElement(vendor);
	}
	
	public String getImage() { return _image; }
	public String getName() { return _name; }
	
	public Vendor getVendor(int index) {
		return _vendorList.elementAt(index);
	}
	
	/**
	 * Returns the live Vector, so any change a caller makes to it changes this level's vendors.
	 */
	public Vector<Vendor> getVendorList() {
		return _vendorList;
	}
	
	public void setImage(String image) { _image = image; }
	public void setName(String name) { _name = name; }
	
	public class Vendor {
		/**
		 * StadiumLevelListObject.getVendors matches these type strings with equals, so the type
		 * text passed to addVendor must match them exactly.
		 */
		public static final String TYPE_RETAIL = "Retail";
		public static final String TYPE_FOOD = "Food & Beverage";
		
		private String _name = "";
		private String _type = "";
		private String _x = "";
		private String _y = "";
		private String _orderNum = "";
		private String _description = "";
		private String _near = "";
		private String _level = ""; 
		
		private Vendor(String type, String name, String x, String y, String orderNum, String description, String level, String near) {
			_type = type;
			_name = name;
			_x = x;
			_y = y;
			_orderNum = orderNum;
			_level = level;
			_description = description;
			_near = near;
		}
		
		public String getNear() {return _near;}
		public String getDescription() { return _description; }
		public String getLevel() {return _level;}
		public String getName() { return _name; }
		/**
		 * Each numeric getter parses its string in base 10 on every call and throws
		 * NumberFormatException for text that is not an integer.
		 */
		public int getOrderNum() { return Integer.parseInt(_orderNum, 10); }
		public String getType() { return _type; }
		public int getX() { return Integer.parseInt(_x, 10); }
		public int getY() { return Integer.parseInt(_y, 10); }
		
		public void set_near(String _near) {this._near = _near;}
		public void setDescription(String description) { _description = description; }
		public void setLevel(String _level) {this._level = _level;}
		public void setName(String name) { _name = name; }
		public void setOrderNum(String orderNum) { _orderNum = orderNum; }
		public void setType(String type) { _type = type; }
		public void setX(String x) { _x = x; }
		public void setY(String y) { _y = y; }
	}
}
