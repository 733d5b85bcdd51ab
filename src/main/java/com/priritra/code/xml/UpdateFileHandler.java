/*
 * Parses update-file XML with SAX into UpdateFileBean objects. A data element opens a bean that
 * goes into one list, and a bean element opens one that goes into the other. The name, path and
 * version child elements write into whichever bean was opened last, and both lists are created
 * again at the start of each document.
 */
package com.priritra.code.xml;

import com.priritra.code.bean.UpdateFileBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateFileHandler extends DefaultHandler {

	private String tagName;
	private List<UpdateFileBean> beans = null;
	/**
	 * Holds beans from bean elements, while the beans list holds those from data elements; both
	 * are null until parsing starts.
	 */
	private List<UpdateFileBean> navigation_list = null;

	private UpdateFileBean bean;

	private StringBuilder sb = new StringBuilder();

	public List<UpdateFileBean> getBeans() {
		return beans;
	}

	public List<UpdateFileBean> getNavigation_list() {
		return navigation_list;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The text is not trimmed, so whitespace inside name, path or version is kept as written.
		String result = sb.toString();
		if (tagName.equals("name")) {
			bean.fileName = result;
		} else if (tagName.equals("path")) {
			bean.filePath = result;
		} else if (tagName.equals("version")) {
			bean.fileVersion = result;
		}
		// A bean is added only to the list matching the element that closes it; a field found
		// before any data or bean element has a null bean to write into.
		if (localName.equals("data")) {
			beans.add(bean);
		}
		if (localName.equals("bean")) {
			navigation_list.add(bean);
		}

	}

	@Override
	public void startDocument() throws SAXException {
		beans = new ArrayList<UpdateFileBean>();
		navigation_list = new ArrayList<UpdateFileBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb.setLength(0);
		tagName = localName;
		if (localName.equals("data")) {
			bean = new UpdateFileBean();
		}
		if (localName.equals("bean")) {
			bean = new UpdateFileBean();
		}
	}
}
