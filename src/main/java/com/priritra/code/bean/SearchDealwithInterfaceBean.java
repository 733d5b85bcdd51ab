package com.priritra.code.bean;

/**
 * The fields are public and capitalized, and the setters assign without checks. Type defaults to 0
 * until it is set.
 */
public class SearchDealwithInterfaceBean {
	public String Address;
	
	public String AdImageAdd;
	
	public String AdUrlAdd;
	
	public int Type;

	
	/** get searchDealwithInterface address*/
	public String getAddress() {
		return Address;
	}

	/** set searchDealwithInterface address*/
	public void setAddress(String address) {
		Address = address;
	}

	/** get searchDealwithInterface AdImageAdd*/
	public String getAdImageAdd() {
		return AdImageAdd;
	}

	/** set searchDealwithInterface AdImageAdd*/
	public void setAdImageAdd(String adImageAdd) {
		AdImageAdd = adImageAdd;
	}

	/** get searchDealwithInterface AdUrlAdd*/
	public String getAdUrlAdd() {
		return AdUrlAdd;
	}

	/** set AdUrlAdd*/
	public void setAdUrlAdd(String adUrlAdd) {
		AdUrlAdd = adUrlAdd;
	}

	/** get searchDealwithInterface Type*/
	public int getType() {
		return Type;
	}

	/** set searchDealwithInterface Type*/
	public void setType(int type) {
		Type = type;
	}
}
