/*
 * Records where a search was started and how its term was chosen, as two enums whose desc strings
 * are reported as page properties. Both fields start at error until they are set.
 */
package com.taobao.fleamarket.activity.search;

import java.io.Serializable;

public class SearchType implements Serializable{
	public enum from{
		fromHome("Home"),
		fromCitySearch("CitySearch"),
		fromCityCategory("CityCategory"),
		fromCityHotWord("CityHotSearch"),
		fromPush("WindowShower"),
		fromFishPond("FishPond"),
		error("error");
		
		public String desc;
		from(String desc ) {
			this.desc = desc;
		}
	};
	public enum param {
		paramHistory("HistoryWord"),
		paramSuggest("RecommandWord"),
		paramInputWord("CustomWord"),
		paramCategory("Category"),
		paramTip("RecommandWordAddition"),
		error("error");
		
		public String desc;
		private param(String desc){
			this.desc = desc;
		}
	};
	public from mFrom = from.error;
	public param mParam = param.error;
	
}
