/*
 * A SAX handler that fills one static UpdateBean from the Version, VersionSize and VersionUrl
 * children of the update element; callers read the bean after the parse. startDocument clears it,
 * so a document without an update element leaves it null.
 */
package com.priritra.code.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description 软件升级信息(版本、大小、下载地址)的sax解析；检查失败时updateBean为null
 */
public class UpdateHandler extends DefaultHandler {
	public static UpdateBean updateBean = null;
	String tagName = "";
	private StringBuilder sb = new StringBuilder();

	/** 服务器上的最新版本 */
	public static class UpdateBean {
		/**
		 * Values are the trimmed element text, kept as strings; VersionSize is not parsed here.
		 */
		public String Version;

		public String VersionSize;

		public String VersionUrl;

		/** get update version*/
		public String getVersion() {
			return Version;
		}

		/** get update size (bytes)*/
		public String getVersionSize() {
			return VersionSize;
		}

		/** get update apk url*/
		public String getVersionUrl() {
			return VersionUrl;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		updateBean = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sb.setLength(0);
		tagName = localName;
		// A second update element replaces the bean, so only the last one is kept.
		if (localName.equals("update")) {
			updateBean = new UpdateBean();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// This is all the text gathered since the last element start, so a value split across
		// several characters callbacks still arrives whole.
		String str = sb.toString().trim();
		if (tagName.equals("Version")) {
			updateBean.Version = str;
		}else if (tagName.equals("VersionSize")) {
			updateBean.VersionSize = str;
		}else if (tagName.equals("VersionUrl")) {
			updateBean.VersionUrl = str;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}
}
