/*
 * Parses the same application-list XML as ApplianceHandler with SAX, but never loads icon bitmaps,
 * and collects the ApplianceInterfaceBean objects in its own static list. Each ApplicationList
 * element opens a bean, and the trimmed text of its Ico, Name, Desc and Addr children fills that
 * bean. The bean is appended when the element closes, carrying the version read from the result
 * element.
 */
package com.priritra.code.xml;

import com.priritra.code.bean.ApplianceInterfaceBean;
import com.priritra.code.util.Config;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 网机应用的sax解析
 */
public class ApplianceUpdateHandler extends DefaultHandler {
	/**
	 * The list is static, so it is shared across instances and replaced at the start of each
	 * parse.
	 */
	public static List<ApplianceInterfaceBean> applianceInterfaceList = null;
	String tagName = "";
	ApplianceInterfaceBean applianceInterfaceBean = null;
	private StringBuilder sb = new StringBuilder();
	private String version = null;


	@Override
	public void startDocument() throws SAXException {
		applianceInterfaceList = new ArrayList<ApplianceInterfaceBean>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sb.setLength(0);
		tagName = localName;
		if (localName.equals("result")) {
			if (attributes != null) {
				// This version applies only to beans opened after the result element; it stays
				// null if no such attribute was seen.
				version = attributes.getValue("version");
			}
		}
		if (localName.equals("ApplicationList")) {
			applianceInterfaceBean = new ApplianceInterfaceBean();
			applianceInterfaceBean.setVersion(version);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = sb.toString().trim();
		if (tagName.equals("Ico")) {
			applianceInterfaceBean.setIcoAddress(str);
			// The file name is the text after the last slash, so "a/b.png" gives "b.png"; this
			// feeds both the icon name and the path under Config.IMAGEPATHAPP.
			int index = str.lastIndexOf("/") + 1;
			applianceInterfaceBean.setIcoLocalSaveAddress(Config.IMAGEPATHAPP + "/" + str.substring(index, str.length()));
			applianceInterfaceBean.setIcoName(str.substring(index, str.length()));
		}
		else if (tagName.equals("Name")) {
			applianceInterfaceBean.setName(str);
		}
		else if (tagName.equals("Desc")) {
			applianceInterfaceBean.setDesc(str);
		}
		else if (tagName.equals("Addr")) {
			applianceInterfaceBean.setAddress(str);
		}
		if (localName.equals("ApplicationList")) {
			applianceInterfaceList.add(applianceInterfaceBean);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}
}
