/*
 * Pairs a display title with a file path; the constructors only set these two fields.
 */
package com.priritra.code.bean;

public class Navigation {
	public Navigation(){
		
	}
	public  Navigation(String titName,String filePath){
		this.titName=titName;
		this.filePath=filePath;
	}
	public String titName;//显示名称
	public String filePath;//文件地址
	
}
