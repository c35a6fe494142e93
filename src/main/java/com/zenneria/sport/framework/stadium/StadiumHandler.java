/*
 * Turns the stadium JSON text into a StadiumLevelListObject. Each entry of the "levels" array
 * becomes a level with a localized name, an image and its vendors grouped by vendor type, and each
 * key of the "sections" object becomes a section with its level and X and Y values. Bad optional
 * fields are logged and then defaulted or skipped. Malformed JSON, or a level with no
 * "vendorTypes" array, makes the whole parse throw to the caller.
 */
package com.zenneria.sport.framework.stadium;

import com.zenneria.ZenneriaApplication;
import com.zenneria.sport.framework.localization.LocalizationMapping;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StadiumHandler
{
	public static StadiumLevelListObject getResponseObject(String xmlResponse) throws Exception
	{
		StadiumLevelListObject ret = null;
		
		try
		{
			ret = parse(xmlResponse);
		}
		catch(Throwable e)
		{
			throw e;
		}
		
		return ret;
	}
	
	private static StadiumLevelListObject parse(String snJson) throws Exception
	{
		StadiumLevelListObject stadiumLevelsObj = new StadiumLevelListObject();
		
		JSONObject response = new JSONObject(snJson);
		if(response != null)
		{
			JSONArray jsonArr = response.optJSONArray("levels");
			if(jsonArr != null)
			{
				for(int i = 0 ; i < jsonArr.length() ; i++)
				{
					JSONObject jo = jsonArr.getJSONObject(i);
					StadiumLevelObject levelObject = new StadiumLevelObject();
					try
					{
						String level = jo.getString("levelName");
						// The name is localized through LocalizationMapping. A missing levelName
						// leaves the name empty, and a NullPointerException from the lookup keeps
						// the raw levelName. Vendors below store this same name as their level.
						levelObject.setName(ZenneriaApplication.getInstance().getString(LocalizationMapping.getStringId(level)));
						
					}
					catch (JSONException e)
					{
						levelObject.setName("");
						System.out.println(e.getMessage());

					}
					catch (NullPointerException npe)
					{
						levelObject.setName(jo.getString("levelName"));
						
					}

					try
					{
						levelObject.setImage(jo.getString("image"));
					}
					catch (JSONException e)
					{
						levelObject.setImage("");
						System.out.println(e.getMessage());

					}

					JSONArray vendArr2 = jo.getJSONArray("vendorTypes");
					for(int i2 = 0 ; i2 < vendArr2.length() ; i2++)
					{
						JSONObject vendorTypeObject = vendArr2.getJSONObject(i2);

						JSONArray vendorTypeArray = vendorTypeObject.getJSONArray("vendorArray");
						for(int i3 = 0 ; i3 < vendorTypeArray.length() ; i3++)
						{
							JSONObject vendorObject = vendorTypeArray.getJSONObject(i3);

							try
							{
								String near = "";
								try
								{
									near = vendorObject.getString("near");
								}
								catch(Exception e)
								{
									
								}
								// A missing "near" key is ignored, but any other missing vendor
								// key drops only that vendor.
								levelObject.addVendor(vendorTypeObject.getString("name"), vendorObject.getString("name"), vendorObject.getString("X"), vendorObject.getString("Y"), vendorObject.getString("orderNum"), vendorObject.getString("description"), levelObject.getName(), near);
							}
							catch(JSONException e)
							{
								System.out.println(e.getMessage());
							}

						}
					}
					stadiumLevelsObj.addLevel(levelObject);
				}
			}

			JSONObject sections = response.optJSONObject("sections");
			if(sections != null)
			{
				// Each pass of the outer loop walks every key again, so with 3 sections addSection
				// runs 9 times, 3 for each key.
				for(int i = 0 ; i < sections.length() ; i++)
				{
					Iterator<String> sectionKeys = sections.keys();
					while(sectionKeys.hasNext())
					{
						try
						{
							final String currentKey = sectionKeys.next();
							final JSONObject currentObj = sections.getJSONObject(currentKey);
							final String level = currentObj.getString("level");
							String localizedLevel;
							try
							{
								// If localization fails, the raw level text is kept.
								localizedLevel = ZenneriaApplication.getInstance().getString(LocalizationMapping.getStringId(level));
							}
							catch(Exception e)
							{
								localizedLevel = level;
							}

							stadiumLevelsObj.addSection(currentKey, localizedLevel, currentObj.getString("X"), currentObj.getString("Y"));
						}
						catch(JSONException e)
						{
							System.out.println(e.getMessage());
						}
					}
				}
			}
		}
		
		return stadiumLevelsObj;
	}
}
