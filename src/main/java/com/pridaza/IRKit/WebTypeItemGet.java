/*
 * Turns the downloaded JSON's data array into TypeItem objects, one for each element, in order.
 */
package com.pridaza.IRKit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WebTypeItemGet extends WebDownLoadTask {

	WebTypeItemGet(IWebAPICallBack userIf)
	{
		super(userIf);
	}

	@Override
	CreateResultWeb afterDownLoad(JSONObject jsonObj) {
		// A missing data array or md_ field turns the whole result into code 8, and no partial
		// list is returned.
		try {
			JSONArray jsonCategoryArray = jsonObj.getJSONArray("data");
			TypeItem[] items = new TypeItem[jsonCategoryArray.length()];
			
			for (int i = 0; i < jsonCategoryArray.length(); i++) {
				JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(i);
				items[i] = new TypeItem(jsonCategoryObj.getString("md_type_id"),
						jsonCategoryObj.getString("md_name"), 
						jsonCategoryObj.getString("md_name_en"));
			}
			
			return new CreateResultWeb(items);		

		} catch (JSONException e) {
			e.printStackTrace();
			return new CreateResultWeb(8);
		}		
		
	}

	
	
}
