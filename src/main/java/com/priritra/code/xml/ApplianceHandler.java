/*
 * Parses an application-list XML document with SAX into ApplianceInterfaceBean objects gathered in
 * a shared static list. startElement clears the text buffer and opens a new bean for each
 * ApplicationList. characters collects text, and endElement stores the trimmed text in the field
 * chosen by the last opened tag. Each bean is added when its ApplicationList closes, and when a
 * context is given it also gets a cached icon bitmap.
 */
package com.priritra.code.xml;

import android.content.Context;

import com.priritra.code.bean.ApplianceInterfaceBean;
import com.priritra.code.util.CacheUtils;
import com.priritra.code.util.Config;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 网机应用的sax解析
 */
public class ApplianceHandler extends DefaultHandler {
	/**
	 * The list is static, so all instances share it and every new parse replaces it; callers read
	 * it once parsing ends.
	 */
	public static List<ApplianceInterfaceBean> applianceInterfaceList = null;           //xml就是一个bean list
	/**
	 * Holds the most recently opened element, not the one being closed; endElement uses it to pick
	 * the bean field.
	 */
	String tagName = "";
	ApplianceInterfaceBean applianceInterfaceBean = null;
	private StringBuilder sb = new StringBuilder();
	private Context context = null;
	private String version = null;
	
	public ApplianceHandler(Context ctx) {
		context = ctx;
	}

	public ApplianceHandler() {
	}

	@Override
	public void startDocument() throws SAXException {
		applianceInterfaceList = new ArrayList<ApplianceInterfaceBean>();      //解析开始,初始化bean list
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The buffer is emptied only on opening tags, so each field element starts with fresh
		// text.
		sb.setLength(0);
		tagName = localName;
		if (localName.equals("result")) {
			if (attributes != null) {
				// This version is stamped on every bean opened afterwards, so a result element
				// must come first for beans to carry it; it is null when the attribute is missing.
				version = attributes.getValue("version");
			}
		}
		if (localName.equals("ApplicationList")) {
			// Field elements must sit inside an ApplicationList, because the bean is null before
			// the first one opens.
			applianceInterfaceBean = new ApplianceInterfaceBean();
			applianceInterfaceBean.setVersion(version);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = sb.toString().trim();
		if (tagName.equals("Ico")) {
			applianceInterfaceBean.setIcoAddress(str);
			// Example: for "icons/a.png", lastIndexOf gives 5 and index is 6, so the name is
			// "a.png" and the local path is Config.IMAGEPATHAPP + "/a.png"; with no slash, index
			// is 0 and the whole string is used.
			int index = str.lastIndexOf("/") + 1;
			applianceInterfaceBean.setIcoLocalSaveAddress(Config.IMAGEPATHAPP + "/" + str.substring(index, str.length()));
			applianceInterfaceBean.setIcoName(str.substring(index, str.length()));
		}else if (tagName.equals("Name")) {
			applianceInterfaceBean.setName(str);
		}else if (tagName.equals("Desc")) {
			applianceInterfaceBean.setDesc(str);
		}else if (tagName.equals("Addr")) {
			applianceInterfaceBean.setAddress(str);
		}
		if (localName.equals("ApplicationList")) {
			if (context != null) {
				applianceInterfaceBean.bitmap = CacheUtils.getCacheIcon(context, applianceInterfaceBean.Name,"/app_icon/", applianceInterfaceBean.IcoAddress);
			}
			applianceInterfaceList.add(applianceInterfaceBean);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}
}
