/*
 * Loads the app's configuration from XML: search engines, apps, social entries, navigation
 * categories and the update manifest. Each file is parsed with a SAX handler, and the results are
 * cached in static lists. Every load goes through createXMLReander, which prefers a copy under the
 * app's files directory and falls back to the bundled asset at the same relative path, so
 * downloaded files override built-in ones. Getters parse on first call and return the cache
 * afterwards; the clear methods null a cache so the next call parses again.
 */
package com.priritra.code.service;

import android.content.Context;

import com.priritra.code.bean.ApplianceInterfaceBean;
import com.priritra.code.bean.CategoryNavigation;
import com.priritra.code.bean.Navigation;
import com.priritra.code.bean.NavigationInterfaceBean;
import com.priritra.code.bean.SearchEngineInterfaceBean;
import com.priritra.code.bean.WebBean;
import com.priritra.code.util.CacheUtils;
import com.priritra.code.util.SLog;
import com.priritra.code.xml.ApplianceHandler;
import com.priritra.code.xml.NavigationHandler;
import com.priritra.code.xml.SearchEngineHandler;
import com.priritra.code.xml.SocialityHandler;
import com.priritra.code.xml.UpdateFileHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SearchService {
	private static SearchService searchService;
	private static String TAG="SearchEngineService";
	private Context context;
	private  static List<SearchEngineInterfaceBean> beans=null;
	private static List<ApplianceInterfaceBean> interfaceBeans=null;
	private static List<ApplianceInterfaceBean> socialityInterfaceBeans=null;
	private static List<CategoryNavigation> categoryNavigations=null;

	/**
	 * Default categories, each a display title paired with a file under navigation_list/.
	 * getCategoryNavigations replaces the whole list when the update log names navigation files.
	 */
	private static List<Navigation> navigations=new ArrayList<Navigation>();
	static{
		navigations.add(new Navigation("手机酷站", "phone.xml"));
		navigations.add(new Navigation("互联酷站", "inter.xml"));
		navigations.add(new Navigation("生活服务", "life.xml"));
		navigations.add(new Navigation("移动政务", "mobile.xml"));
		navigations.add(new Navigation("购物专区", "shopping.xml"));
		navigations.add(new Navigation("视频专区", "video.xml"));
	}
	/**
	 * Lazy singleton without synchronization; the Context from the first call is kept for every
	 * later call.
	 */
	public static SearchService getInstance(Context context){
		if(searchService==null){
			searchService=new SearchService(context);
		}
		return searchService;
	}
	private SearchService(Context context){
		this.context=context;
	}
	/**
	 * Nulls every cache so each getter re-parses on its next call, for example after UpdateService
	 * has written new files.
	 */
	public void clearAll(){
		beans=null;
		interfaceBeans=null;
		socialityInterfaceBeans=null;
		categoryNavigations=null;
	}
	/**
	 * Parses filePath with the given handler, which collects the results; callers read them from
	 * the handler and ignore the returned reader. Throws if the file is in neither location or the
	 * XML is malformed.
	 */
	private XMLReader createXMLReander(DefaultHandler handler, String filePath) throws SAXException, ParserConfigurationException, IOException{
	    SAXParserFactory factory=SAXParserFactory.newInstance();
	    factory.setNamespaceAware(true);// 处理类按localName匹配(Android默认如此,其他解析器需打开)
	    SAXParser parser=factory.newSAXParser();
	    XMLReader reader=parser.getXMLReader();
	    reader.setContentHandler(handler);
	    /*不加载外部实体*/
	    reader.setEntityResolver(new EntityResolver() {
	    	@Override
	    	public InputSource resolveEntity(String publicId, String systemId) {
	    		return new InputSource(new StringReader(""));
	    	}
	    });
	    InputStream inputStream=null;
	    String path=context.getFilesDir().getPath()+"/"+filePath;
	    SLog.d(TAG, "读取文件的Path  ----"+">"+path);
	    // A file at <filesDir>/<filePath> wins. For example, "config_data/app.xml" is read from
	    // the files directory when present, otherwise from assets/config_data/app.xml.
	    File file =CacheUtils.findByPath(path);
	    if(file!=null){
	    	SLog.d(TAG, "读取新的数据    "+filePath);
		    inputStream=new FileInputStream(path);
	    }
	    if(inputStream==null){
	    	SLog.e(TAG, "读取默认的数据    "+filePath);
	    	inputStream=context.getAssets().open(filePath);
	    }
	    try {
	    	reader.parse(new InputSource(inputStream));
	    } finally {
	    	inputStream.close();
	    }
		return reader;
	}
	/**
	 * The result is taken from SearchEngineHandler's static list even when parsing threw, so a
	 * failed parse caches whatever that list holds instead of staying null.
	 */
	public List<SearchEngineInterfaceBean> getListBean(){
		if(beans==null){
			try {
				createXMLReander(new SearchEngineHandler(context), "config_data/SearchEngine.xml");
			} catch (Exception e) {
				SLog.d(TAG, "解析异常");
				e.printStackTrace();
			} 
			beans=SearchEngineHandler.searchInterfaceList;
		}
		return beans;
	}
	public void clearListBean(){
		beans=null;
	}
	/**
	 * Unlike getListBean, the cache is set only after a successful parse; on failure null is
	 * returned and the next call tries again.
	 */
	public List<ApplianceInterfaceBean> getAppListbean(){
		if(interfaceBeans==null){
			try {
				createXMLReander(new ApplianceHandler(context), "config_data/app.xml");
				interfaceBeans=ApplianceHandler.applianceInterfaceList;
			} catch (SAXException e) {
				SLog.d(TAG, "解析异常");
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				SLog.d(TAG, "解析异常");
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}	
		}
		return interfaceBeans;
	}
	public void clearAppListbean(){
		interfaceBeans=null;
	}
	public List<ApplianceInterfaceBean> getSocialityListBean(){
		if(socialityInterfaceBeans==null){
			try {
				createXMLReander(new SocialityHandler(context), "config_data/sociality.xml");
				socialityInterfaceBeans=SocialityHandler.applianceInterfaceList;
			} catch (SAXException e) {
				SLog.d(TAG, "解析异常");
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				SLog.d(TAG, "解析异常");
				e.printStackTrace();
			}catch (IOException e) {
				SLog.d(TAG, "文件未找到");
				e.printStackTrace();
			}	
		}
		return socialityInterfaceBeans;
	}
	public void clearSocialityListBean(){
		socialityInterfaceBeans=null;
	}
	/**
	 * Builds one CategoryNavigation per category, holding its title, its distinct type names in
	 * first-seen order and the cell list from getWebBeans. A category whose file fails to parse is
	 * skipped, so the result can be shorter than navigations.
	 */
	public List<CategoryNavigation> getCategoryNavigations(){
		if(categoryNavigations==null){
			/* 读取本地文件是否有最新的类别信息*/
			List<Navigation> temp=UpdateFileService.getInstance(context).getNavigations();
			// A non-empty list from the update log replaces the static defaults for this call and
			// every later one; null or empty keeps the current list.
			if(temp!=null&&temp.size()>0){
				navigations=temp;
				SLog.d(TAG, "取出新类别名称与图片地址....");
			}
			
			categoryNavigations=new ArrayList<CategoryNavigation>();
			String dirFileName="navigation_list/";
			for(int i=0;i<navigations.size();i++){
				Navigation navigation=navigations.get(i);
				CategoryNavigation categoryNavigation=new CategoryNavigation();
				categoryNavigation.className=navigation.titName;
				try {
					NavigationHandler handler=new NavigationHandler();
					createXMLReander(handler, dirFileName+navigation.filePath.trim());
					// This local list shadows the static navigations field for the rest of the try
					// block.
					List<NavigationInterfaceBean> navigations=handler.getNavigationInterfaceBeans();
					ArrayList<String> tempTypeNames=new ArrayList<String>();
					for(int k=0;k<navigations.size();k++){
						tempTypeNames.add(navigations.get(k).Type);
					}
					// removeSame works in place, so tempTypeNames itself ends up deduplicated.
					removeSame(tempTypeNames);
					categoryNavigation.typeNames=tempTypeNames;
					categoryNavigation.beans=getWebBeans(tempTypeNames,navigations);
					categoryNavigations.add(categoryNavigation);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return categoryNavigations;
	}
	/**
	 * Lays out cells in rows of 5. Each type gets a header cell followed by its items, and every
	 * later row of that type starts with a blank cell under the header. len counts the cells in
	 * the current type's block, starting at 1 for the header.
	 */
	public List<WebBean> getWebBeans(ArrayList<String> tempTypeNames,List<NavigationInterfaceBean> navigations){
		 List<WebBean> tempBeans=new ArrayList<WebBean>();
		 for(int j=0;j<tempTypeNames.size();j++){
				/*小标题*/
				tempBeans.add(new WebBean(tempTypeNames.get(j)));
				int len=1;
				for(int l=0;l<navigations.size();l++){			
					if(navigations.get(l).Type.equals(tempTypeNames.get(j))){
						WebBean bean=new WebBean();
						bean.Name=navigations.get(l).Name;
						bean.Address=navigations.get(l).Address;
						bean.Type=navigations.get(l).Type;
						// Trace with 6 items of one type: the header and items 1 to 4 bring len to
						// 5. Before item 5, len%5==0, so a blank is added (len 6), then items 5
						// and 6 follow (len 8).
						if(len!=0&&len%5==0){
							tempBeans.add(new WebBean());
							len++;
						}
						tempBeans.add(bean);
						len++;
					}
				}
				// Pads the block to whole rows: in the 6-item example, len goes from 8 to 10 with
				// two blanks, giving 2 rows of 5.
				while(len%5!=0){
					tempBeans.add(new WebBean());
					len++;
				}
			}
		 return tempBeans;
	}
	/**
	 * Removes later duplicates in place and keeps first occurrences in order: ["A","B","A","B"]
	 * becomes ["A","B"].
	 */
	private ArrayList<String> removeSame(ArrayList<String> list){
		for(int i=0;i<list.size()-1;i++){
			for(int j=i+1;j<list.size();j++){
				if(list.get(i).equals(list.get(j))){
					list.remove(j);//删除后面的
					// Steps back so the element shifted into index j by the removal is also
					// compared.
					j--;
				}
			}
		}
		return list;
	}
	public void clearCategoryNavigation(){
		categoryNavigations=null;
	}
	
	/**
	 * Parses update_file/update.xml and returns the handler's file beans in slot 0 and navigation
	 * beans in slot 1. If parsing fails, both slots stay null.
	 */
	public Object[] getUpdateFileBean(){
		Object[] objects=new Object[2];
		try {
			UpdateFileHandler handler=new UpdateFileHandler();
			createXMLReander(handler, "update_file/update.xml");
			objects[0]=handler.getBeans();
			objects[1]=handler.getNavigation_list();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}
	
}
