/*
 * Holds a search parameter together with a category name, through plain getters and setters; both
 * stay null until set.
 */
package com.taobao.fleamarket.bean;

public class SearchInfo {
private SearchRequestParameter searchRequestParameter;
private String categoryName;

public void setCategoryName(String categoryName) {
	this.categoryName = categoryName;
}
public void setSearchRequestParameter(
		SearchRequestParameter searchRequestParameter) {
	this.searchRequestParameter = searchRequestParameter;
}
public String getCategoryName() {
	return categoryName;
}
public SearchRequestParameter getSearchRequestParameter() {
	return searchRequestParameter;
}
}
