/*
 * A SAX handler that turns each MobileSearch element into a bean and collects the beans in a
 * static list that callers read after parsing. The list is replaced at each document start. Text
 * is buffered across characters callbacks and cleared at every element start. Fields are filled
 * according to the name of the last element started, not the one now ending.
 */
package com.priritra.code.xml;

import com.priritra.code.bean.SearchDealwithInterfaceBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 搜索服务器应答(要打开的地址和广告)的sax解析
 */
public class SearchDealwithHandler extends DefaultHandler {
	public static List<SearchDealwithInterfaceBean> dealwithInterfaceList = null;
	String tagName = "";
	SearchDealwithInterfaceBean dealwithInterfaceBean = null;
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		dealwithInterfaceList = new ArrayList<SearchDealwithInterfaceBean>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sb.setLength(0);
		tagName = localName;
		if (localName.equals("MobileSearch")) {
			dealwithInterfaceBean = new SearchDealwithInterfaceBean();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String str = sb.toString().trim();
		if (tagName.equals("Address")) {
			dealwithInterfaceBean.setAddress(str);
		}else if (tagName.equals("AdImageAdd")) {
			dealwithInterfaceBean.setAdImageAdd(str);
		}else if (tagName.equals("AdUrlAdd")) {
			dealwithInterfaceBean.setAdUrlAdd(str);
		}else if (tagName.equals("Type")) {
			// Non-numeric Type text throws NumberFormatException, which ends the whole parse.
			dealwithInterfaceBean.setType(Integer.parseInt(str));
		}
		// A bean is added to the list only when its MobileSearch element closes.
		if (localName.equals("MobileSearch")) {
			dealwithInterfaceList.add(dealwithInterfaceBean);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}
}
