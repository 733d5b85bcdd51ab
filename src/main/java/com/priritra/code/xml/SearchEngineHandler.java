/*
 * Parses search-engine XML with SAX into SearchEngineInterfaceBean objects, one for each
 * MobileSearch element, filled from its Id, Ico and Name children. When a closing MobileSearch tag
 * arrives and a context was given, the bean also gets its icon bitmap from CacheUtils. All beans
 * go into a static list that every parse replaces.
 */
package com.priritra.code.xml;

import android.content.Context;

import com.priritra.code.bean.SearchEngineInterfaceBean;
import com.priritra.code.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 搜索节目SAX解析
 */
public class SearchEngineHandler extends DefaultHandler {
	/**
	 * Static and shared by all instances; startDocument starts it again for each document.
	 */
	public static List<SearchEngineInterfaceBean> searchInterfaceList = null;
	String tagName = "";
	SearchEngineInterfaceBean searchInterfaceBean = null;
	private StringBuilder sb = new StringBuilder();
	private Context context = null;

	/**
	 * Passing a context turns on icon loading; the no-argument constructor leaves the bitmap
	 * unset.
	 */
	public SearchEngineHandler(Context ctx) {
		context = ctx;
	}

	public SearchEngineHandler() {
	}

	@Override
	public void startDocument() throws SAXException {
		searchInterfaceList = new ArrayList<SearchEngineInterfaceBean>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sb.setLength(0);
		tagName = localName;
		if (localName.equals("MobileSearch")) {
			searchInterfaceBean = new SearchEngineInterfaceBean();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Unlike the other handlers, this text is not trimmed, so surrounding whitespace is kept
		// in Id, Ico and Name.
		String str = sb.toString();
		if (tagName.equals("Id")) {
			searchInterfaceBean.setId(str);
		}else if (tagName.equals("Ico")) {
			searchInterfaceBean.setIco(str);
		}else if (tagName.equals("Name")) {
			searchInterfaceBean.setName(str);
		}

		if (localName.equals("MobileSearch")) {
			if (context != null) {
				// Looks up the icon under "/search_icon/" using the bean's Name and Ico, so both
				// must already be set when the element closes.
				searchInterfaceBean.bitmap = CacheUtils.getCacheIcon(context, searchInterfaceBean.Name,"/search_icon/", searchInterfaceBean.Ico);
			}
			searchInterfaceList.add(searchInterfaceBean);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch,start,length);
	}
}
