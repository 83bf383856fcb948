package com.talmerel.q_3i.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jsonParser {
	
	/**
	 * JSON 객체에서 String값을 추출한다.
	 * @param json
	 * @param key
	 * @return
	 */
	public static String getJsonString(JSONObject json, String key) {
		
		if( !json.has(key) ) {
			return "";
		}
		
		try {
			String ret = json.getString(key);
			if(ret == null)
				return "";
			
			return ret;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * JSON 객체에서 Long값을 추출한다.
	 * @param json
	 * @param key
	 * @return
	 */
	public static long getJsonLong(JSONObject json, String key) {
		
		try {
			String tmp = json.getString(key);
			if(	Utils.isEmpty(tmp) ) {
				return -1;
			}
			
			return Long.parseLong(tmp);
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * JSON 객체에서 Double값을 추출한다.
	 * @param json
	 * @param key
	 * @return
	 */
	public static double getJsonDouble(JSONObject json, String key) {
		
		try {
			String tmp = json.getString(key);
			if(	Utils.isEmpty(tmp) ) {
				return -1;
			}
			
			return Double.parseDouble(tmp);
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * JSON 객체에서 Integer값을 추출한다.
	 * @param json
	 * @param key
	 * @return
	 */
	public static int getJsonInt(JSONObject json, String key) {
		
		try {
			String tmp = json.getString(key);;
			if(	Utils.isEmpty(tmp) ) {
				return -1;
			}
			
			return json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * JSON 객체에서 Boolean값을 추출한다.
	 * @param json
	 * @param key
	 * @return
	 */
	public static boolean getJsonBoolean(JSONObject json, String key) {
		
		try {
			String strYn = json.getString(key);
			if(Utils.isEmpty(strYn) || "false".equals(strYn) || "0".equals(strYn)) {
				return false;
			} else if ("true".equals(strYn) || "1".equals(strYn)) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * JSON 객체에 Item이 한개만 있는 경우에 JSONArray로 변환이 안되는
	 * 경우가 발생하기에 해당 문제를 해결하기 위한 함수.
	 * 
	 * 1. JSONArray로 반환을 먼저 시도하시고 예외 발생시 JSONArray 생성.
	 * 2. 2 depth일 경우에 아래와 같이 동일한 tag가 없는 경우도 있기에 체크필요.
	 * 
	 * -----일때의 경우
	  	{"POLL_LIST" :
	  		{
	  			"SEAT_ID":"S1",
	  			"SEAT_NAME":"에어콘 리모콘 배터리 배출구(전문점)"
	  		}
	  	}
	  	
	  	-----또는 여러개의 아래와 같은 경우
	  	
	  	{"POLL_LIST" : [
	  		{
	  			"SEAT_ID":"S1",
	  			"SEAT_NAME":"에어콘 리모콘 배터리 배출구(전문점)"
	  		},
	  		{
	  			"SEAT_ID":"S8",
	  			"SEAT_NAME":"차량소화기함"
	  		}
	  	]}
	  	
	 * @param json
	 * @param key
	 * @return
	 */
	public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
		
		JSONArray ret = null;
		
		try {
			ret = json.getJSONArray(key);
		} catch (JSONException e) {
			String tmp;
			
			if( json.has(key) ) {
				tmp = "[" + json.getJSONObject(key).toString() + "]";
				
				ret = new JSONArray(tmp);
			} else {
				tmp = "[]";
				ret = new JSONArray(tmp);
			}
		}
		return ret;
	}
}
