/*
 * Collects stadium levels and a map of sections, then turns them into android MatrixCursor tables
 * for list and spinner views. Levels live in an ordered Vector and each level carries its own
 * vendors, while sections sit in a Hashtable keyed by section number. getLevels, getSections and
 * getVendors each build a fresh cursor from this shared state on every call. Row ids in these
 * cursors are counters starting at 0, not stored keys.
 */
package com.zenneria.sport.framework.stadium;

import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds a list of levels, stadium, vendors and their attribs
 *
 */
public class StadiumLevelListObject {
	
	/**
	 * Column names for getLevels rows; the order must match the Object arrays added there.
	 */
	public static String[] LevelNames = {
		"_id",			// 0
		"name",			// 1
		"image" };		// 2
	
	public static String[] SectionNames = {
		"_id",
		"name",
		"x",
		"y"};
	
	public static String[] VendorColumns = {
		"Name", 
		"Description",
		"x",
		"y",
		"Level",
		"Section"
	};
	
	private Vector<StadiumLevelObject> _levelList;
	
	/**
	 * Keyed by section number, so adding a section whose number already exists replaces the
	 * earlier one.
	 */
	private Hashtable<String, Section> _sectionHash;
	
	public StadiumLevelListObject() {
		_levelList = new Vector<StadiumLevelObject>();
		_sectionHash = new Hashtable<String, Section>();
	}
	
	public void addLevel(StadiumLevelObject levelObj) {
		_levelList.addElement(levelObj);
	}
	
	public void addSection(String number, String level, String x, String y) {
		Section section = new Section(number, level, x, y);
		_sectionHash.put(number, section);
	}
	
	/**
	 * Empties both the level list and the section map, so every cursor built afterwards has no
	 * rows.
	 */
	public void deleteAll() {
		_levelList.removeAllElements();
		_sectionHash.clear();
	}
	
	public StadiumLevelObject getLevelAt(int index) {
		return _levelList.elementAt(index);
	}
	
	public Vector<StadiumLevelObject> getLevelList() {
		return _levelList;
	}
	
	/**
	 * Builds one row per level in list order with _id 0, 1, 2 and so on, so a row's id equals that
	 * level's index for getLevelAt. The capacity argument only sizes the cursor's initial storage.
	 */
	public MatrixCursor getLevels() {
		MatrixCursor levelCursor = new MatrixCursor(LevelNames, _levelList.capacity());
		Integer _id = 0;
		for (StadiumLevelObject mslo: _levelList) {
			levelCursor.addRow(new Object[] {
				_id++,
				mslo.getName(),
				mslo.getImage()
			});
		}
		return levelCursor;
	}
	
	public Hashtable<String, Section> getSectionHash() {
		return _sectionHash;
	}
	
	/**
	 * Keeps only sections whose level string equals the argument exactly, and an unmatched level
	 * gives an empty cursor. Hashtable iteration order is unspecified, so the _id numbering
	 * follows that order rather than insertion order.
	 */
	public MatrixCursor getSections(String level) {
		MatrixCursor sectionCursor = new MatrixCursor(SectionNames, 0);
		Integer _id = 0;
		for (Section s: _sectionHash.values()) {
			if (s.getSectionLevel().equals(level)) {
				sectionCursor.addRow(new Object[] {
					_id++,
					s.getSection(),
					s.getX(),
					s.getY()
				});
			}
		}
		return sectionCursor;
	}
	
	Comparator<StadiumLevelObject.Vendor> compareVendors = new Comparator<StadiumLevelObject.Vendor>() {
		@Override
		public int compare(StadiumLevelObject.Vendor object1, StadiumLevelObject.Vendor object2) {
			return object1.getName().compareTo(object2.getName());
		}
	};
	
	/**
	 * Gathers vendors from every level, sorts them by name with case-sensitive String.compareTo,
	 * then keeps those whose type equals the argument. The last column, Section, is filled from
	 * the vendor's near value. x and y are parsed here and throw NumberFormatException for
	 * non-numeric text.
	 */
	public MatrixCursor getVendors(String type) {
		MatrixCursor mMatrixCursor = new MatrixCursor(VendorColumns, 0);
		ArrayList<StadiumLevelObject.Vendor> AllVendors = new ArrayList<StadiumLevelObject.Vendor>();
		for (StadiumLevelObject mslo: _levelList) {
			Vector<StadiumLevelObject.Vendor> vendors = mslo.getVendorList();
			AllVendors.addAll(vendors);
		}
		
		Collections.sort(AllVendors, compareVendors);
		
		
		for (StadiumLevelObject.Vendor v: AllVendors){			
			if (v.getType().equals(type)) {
				mMatrixCursor.addRow(new Object[] {
					v.getName(),
					v.getDescription(),
					v.getX(),
					v.getY(),
					v.getLevel(),
					v.getNear()
				});
			}
		}
		
		return mMatrixCursor;
	}
	
	public MatrixCursor getRetailers() {
		return getVendors(StadiumLevelObject.Vendor.TYPE_RETAIL);
	}
	
	public MatrixCursor getFoodVendors() {
		return getVendors(StadiumLevelObject.Vendor.TYPE_FOOD);
	}
	
	public MatrixCursor getOtherVendors() {
		return getVendors("Other");
	}
	
	public class Section {
		private String mSection = "";
		private String mLevel = "";
		private String mX = "";
		private String mY = "";
		
		private Section(String section, String level, String x, String y) {
			mSection = section;
			mLevel = level;
			mX = x;
			mY = y;
		}
		
		public String getSection() { return mSection; }
		public String getSectionLevel() { return mLevel; }
		/**
		 * Parses the stored text in base 10 on each call; text that is not an integer throws
		 * NumberFormatException.
		 */
		public int getX() { return Integer.parseInt(mX, 10); }
		public int getY() { return Integer.parseInt(mY, 10); }
		
		public void setSectionLevel(String level) { mLevel = level; }
		public void setX(String x) { mX = x; }
		public void setY(String y) { mY = y; }
	}
}
