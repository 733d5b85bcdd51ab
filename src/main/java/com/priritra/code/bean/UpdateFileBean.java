/*
 * Converts file update metadata to and from JSON with the keys fileName, fileVersion, filePath and
 * fileType; fileId is carried in neither direction.
 */
package com.priritra.code.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFileBean {
	public String fileName;
	public String filePath;
	public String fileVersion;
	public Integer fileType;
	public String fileId;

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();

		try {
			obj.put("fileName", fileName);
			obj.put("fileVersion", fileVersion);
			obj.put("filePath", filePath);
			obj.put("fileType", fileType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public UpdateFileBean() {
		 
	}
	public UpdateFileBean(JSONObject obj) {
		fileName = obj.optString("fileName");
		filePath = obj.optString("filePath");
		// Missing keys give empty strings and a fileType of 0 rather than null.
		fileType = obj.optInt("fileType");
		fileVersion = obj.optString("fileVersion");
	}
}
