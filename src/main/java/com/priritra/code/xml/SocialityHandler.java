/*
 * Parses app-list XML with SAX into ApplianceInterfaceBean objects stored in a static list, one
 * bean for each ApplicationList element. Trimmed Ico, Name, Desc and Addr text fills the bean.
 * When a context is given, the closing ApplicationList also loads the icon bitmap through
 * CacheUtils. No version is read, and no local icon path or name is derived.
 */
package com.priritra.code.xml;

import android.content.Context;

import com.priritra.code.bean.ApplianceInterfaceBean;
import com.priritra.code.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 生活应用
 */
public class SocialityHandler extends DefaultHandler {
	/**
	 * Static, so every instance shares it and each parse replaces it.
	 */
	public static List<ApplianceInterfaceBean> applianceInterfaceList = null;
	String tagName = "";
	ApplianceInterfaceBean applianceInterfaceBean = null;
	private StringBuilder sb = new StringBuilder();
	private Context context = null;

	/**
	 * With a context, every finished bean gets a bitmap; without one, the bitmap is left unset.
	 */
	public SocialityHandler(Context ctx) {
		context = ctx;
	}

	public SocialityHandler() {
	}

	@Override
	public void startDocument() throws SAXException {
		applianceInterfaceList = new ArrayList<ApplianceInterfaceBean>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sb.setLength(0);
		tagName = localName;
		if (localName.equals("ApplicationList")) {
			applianceInterfaceBean = new ApplianceInterfaceBean();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = sb.toString().trim();
		// Only the icon address is kept here; the icon name and local save path stay unset.
		if (tagName.equals("Ico")) {
			applianceInterfaceBean.setIcoAddress(str);
		}else if (tagName.equals("Name")) {
			applianceInterfaceBean.setName(str);
		}else if (tagName.equals("Desc")) {
			applianceInterfaceBean.setDesc(str);
		}else if (tagName.equals("Addr")) {
			applianceInterfaceBean.setAddress(str);
		}
		if (localName.equals("ApplicationList")) {
			if (context != null) {
				// Uses the bean's Name and IcoAddress under "/app_icon/", so both must be filled
				// before ApplicationList closes.
				applianceInterfaceBean.bitmap = CacheUtils.getCacheIcon(context, applianceInterfaceBean.Name,"/app_icon/", applianceInterfaceBean.IcoAddress);
			}
			applianceInterfaceList.add(applianceInterfaceBean);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch,start,length);
	}
}
