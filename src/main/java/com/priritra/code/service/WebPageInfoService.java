/*
 * Wraps WebPageInfoDao for saved web page entries. Adding a page updates its existing row and then
 * fetches its icon on a background thread.
 */
package com.priritra.code.service;

import android.content.Context;

import com.priritra.code.bean.WebPageInfo;
import com.priritra.code.util.CacheUtils;

import java.util.List;

public class WebPageInfoService {
	private WebPageInfoDao dao;
	private Context context;
	public WebPageInfoService(Context context){
		this.context=context;
		if(dao==null){
			dao=new WebPageInfoDao(context);
		}
	}
	/**
	 * 添加网页
	 */
	public void addWebPage(final WebPageInfo info){
		/*
		 * 先将相关信息存入数据库
		 * 再异步的下载图片
		 */
		if(info.id!=null){
			// Only pages with an id are handled, and only by updating the existing row; an id with
			// no row changes nothing.
			updateWebInfo(info);
			if(info!=null&&info.addPath!=null&&!"".equals(info.addPath)){
				// The icon fetch starts after the row update and runs on its own thread; this
				// method does not wait for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
					CacheUtils.setDefaultIcon(context, info.addPath);
					}
				}).start();
			}
		}
	}
	public boolean updateWebPage(String id,Integer wState){
		WebPageInfo info=dao.findById(id);
		if(info==null){
			return false;
		}
		// Loads the stored row, changes only wState and writes every column back.
		info.wState=wState;
		dao.updateOftenIcon(id, info);
		return true;
	}
	public boolean updateWebInfo(WebPageInfo info){
		WebPageInfo temp=dao.findById(info.id);
		if(temp==null){
			return false;
		}
		dao.updateOftenIcon(temp.id, info);
		return true;
	}
	public boolean delectWebInfo(Integer id){
		WebPageInfo temp=dao.findById(id.toString());
		if(temp==null){
			return false;
		}
		// Keeps the row: the loaded record is cleared with clear and written back through
		// updateWebInfo.
		temp.clear();
		updateWebInfo(temp);
		return true;
	}
	public List<WebPageInfo> findAll(){
		return dao.findAll();
	}
	public WebPageInfo findByName(String name){
		return dao.findByName(name);
	}
	public WebPageInfo findById(Integer id){
		return dao.findById(id.toString());
	}
}
