package com.priritra.code.bean;

/**
 * Search entry holding an id and a name, both public and unchecked.
 */
public class SearchUrlBean {
	public int search_id;
	public String search_name;
	
	/** get searchUrl id*/
	public int getSearch_id() {
		return search_id;
	}
	
	/** set searchUrl id*/
	public void setSearch_id(int search_id) {
		this.search_id = search_id;
	}
	
	/** get searchUrl name*/
	public String getSearch_name() {
		return search_name;
	}
	
	/** set searchUrl name*/
	public void setSearch_name(String search_name) {
		this.search_name = search_name;
	}
	
}
