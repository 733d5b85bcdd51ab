/*
 * Parses navigation XML with SAX into NavigationInterfaceBean objects, one for each Web element,
 * filled from its Name, Address and Type children. The results go into a public static list that
 * is replaced whenever a parse starts.
 */
package com.priritra.code.xml;

import com.priritra.code.bean.NavigationInterfaceBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NavigationUpdateHandler extends DefaultHandler {
	String tagName = "";                                                 //声明一个空字符串，用来保存当前解析的节点
	/**
	 * Static, so the result is shared by every instance and read straight from the class after
	 * parsing.
	 */
	public static List<NavigationInterfaceBean> navigationInterfaceBeanList = null;
	NavigationInterfaceBean navigationInterfaceBean = null;
	private StringBuilder sb = new StringBuilder();
	private String version = null;

	@Override
	public void startDocument() throws SAXException {
		navigationInterfaceBeanList = new ArrayList<NavigationInterfaceBean>();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sb.setLength(0);                    // 清空用来保存节点内容的可变字符串
		tagName = localName;
		if (localName.equals("result")) {
			if (attributes != null) {
				version = attributes.getValue("version");
			}
		}
		if (localName.equals("Web")) {
			navigationInterfaceBean = new NavigationInterfaceBean();
			// The version comes from the most recent result element and is null if none came
			// before.
			navigationInterfaceBean.setVersion(version);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The buffer is cleared only when an element opens, so this text belongs to the element
		// named by tagName.
		String str = sb.toString().trim();
		if (tagName.equals("Name")) {
			navigationInterfaceBean.setName(str);
		}else if (tagName.equals("Address")) {
			navigationInterfaceBean.setAddress(str);
		}else if (tagName.equals("Type")) {
			navigationInterfaceBean.setType(str);
		}
		if (localName.equals("Web")) {
			navigationInterfaceBeanList.add(navigationInterfaceBean);
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch,start,length);
	}
}
