/*
 * Region picker page. Its index view shows the located division from the context cache and a
 * changed-city row with the current pick; TOP_CITY mode adds a fixed list of popular cities and an
 * entire-country row. Tapping the changed-city row replaces the body with a ChinaDivisionView
 * drill-down, and a final pick there rebuilds the index. On the index, the right button reports
 * the located division if its row is selected, and otherwise currDivision, to
 * OnChinaDivisionChanged, then pops the fragment. Back inside the drill-down steps up a level
 * before ever leaving the page.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.ui.ChinaDivisionView;
import com.taobao.fleamarket.ui.SelectTextButtonView;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChinaDivisionFragment extends BaseFragment {
	public static final int TOP_CITY = 1;
	public static final int DEFAULT = 0;
	/**
	 * Read by initModeTop and changeCity, so it must be set through setMode before onCreateView
	 * builds the index.
	 */
	private int mode = DEFAULT;
	private LayoutInflater mInflater;
	private ViewGroup cityBody;
	private TopNaviBar topNaviBar;
	private SelectTextButtonView gpsSite;
	private SelectTextButtonView changedCity;
	private SelectTextButtonView entireCountry;
	/**
	 * True while the drill-down view fills cityBody; returnAction checks it to decide whether a
	 * button acts on the drill-down or on the index.
	 */
	private boolean isChangeCity = false;
	private List<Division> topList;
	private List<SelectTextButtonView> topListView;
	private OnChinaDivisionChanged onChinaDivisionChanged;
	private String titleName;
	/**
	 * The explicit pick; null when the located row or entire country was chosen last.
	 */
	private Division currDivision ;
	private ChinaDivisionView chinaDivisionView;
	private Division gpsDivision;

	public ChinaDivisionFragment(String groupName) {
		super("ChinaDivisionFragment",groupName);
	}
	public ChinaDivisionFragment(){
		// Falls back to the group name "search".
		this("search");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View rootView = inflater.inflate(R.layout.city, container, false);
		topNaviBar =  (TopNaviBar)rootView.findViewById(R.id.title_menu);
		topNaviBar.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				returnAction(view);
			}
		});
		topNaviBar.setOnNaviBarListener(new TopNaviBar.OnNaviBarListener() {
			@Override
			public void onRightButtonClick(View view) {
				returnAction(view);
			}

		});
		if(titleName!=null){
			topNaviBar.setTitleName(titleName);
		}
		cityBody = (ViewGroup) rootView.findViewById(R.id.city_body);
		// Empties the body so initModeTop adds the index onto a clean container.
		cityBody.removeAllViews();
        initModeTop(inflater);
		return rootView;
	}

    private void returnAction(View v){
        switch (v.getId()) {
        case R.id.top_bar_back :
            // In the drill-down, back first lets the view go up a level through comeBack. Only
            // when comeBack returns false is the index rebuilt; in either case the fragment stays
            // open.
            if(isChangeCity){
                if(chinaDivisionView != null){
                    if(null==chinaDivisionView || !chinaDivisionView.comeBack()){
                        isChangeCity = false;
                        cityBody.removeAllViews();
                        initModeTop(mInflater);
                    }
                    break;
                }
            }
            getBaseFragmentActivity().removeFragment();
        	break;
        // Right button. In the drill-down it adopts the view's current division and returns to the
        // index, deselecting the located row if a division was taken. On the index it reports a
        // result and closes.
        case R.id.button :
            if(isChangeCity){
                if(chinaDivisionView != null){
                    isChangeCity = false;
                    currDivision = chinaDivisionView.getCurrDivision();

                    cityBody.removeAllViews();
                    initModeTop(mInflater);
                    if(currDivision != null){
                    	gpsSite.setSelected(false);
                    }
                    break;
                }
            }
                // A selected located row wins over currDivision; e.g. after tapping that row
                // currDivision is null, yet gpsDivision is reported.
                if(onChinaDivisionChanged != null){
                	if(gpsSite != null && gpsSite.isSelected()){
                		onChinaDivisionChanged.onChanged(gpsDivision);
                	}else{
                		onChinaDivisionChanged.onChanged(currDivision);
                	}
                }
        		getBaseFragmentActivity().removeFragment();
            break;
        default:
            break;
        }
    }

	private void initModeTop(LayoutInflater inflater){
		if(topNaviBar != null){
			topNaviBar.showRightButton(true);
		}
        // Inflated with no parent, so the index root's own layout params are not applied and the
        // body's defaults are used.
        cityBody.addView(inflater.inflate(R.layout.city_top_index, null));

        gpsSite = (SelectTextButtonView)cityBody.findViewById(R.id.curr_site);

        changedCity = (SelectTextButtonView)cityBody.findViewById(R.id.changed_city);

        entireCountry = (SelectTextButtonView)cityBody.findViewById(R.id.entire_country);
        // TOP_CITY adds one button per popular city. Each button is tagged with its list index for
        // topListener and reuses the located row's layout params. Other modes hide the
        // popular-city title and the entire-country row.
        if(mode == TOP_CITY){
        	ViewGroup.LayoutParams lp;
			LinearLayout topCity = (LinearLayout)cityBody.findViewById(R.id.top_city);
			initTopCity();
			topListView = new ArrayList<SelectTextButtonView>();
			for(int i=0;i<topList.size();i++){
				Division division = topList.get(i);
				SelectTextButtonView stb = new SelectTextButtonView(getBaseFragmentActivity());
				stb.setLeftText(division.city);
				stb.setSelected(false);
				stb.setTag(i);
				stb.setOnSelectButtonClickListener(topListener);
				lp = gpsSite.getLayoutParams();
				topCity.addView(stb,i,lp);
				topListView.add(stb);
			}
			entireCountry.setOnSelectButtonClickListener(new SelectTextButtonView.OnSelectButtonClickListener() {
				@Override
				public void onClick(View view) {
					setSelected(R.id.entire_country);
					setTopSelected(-1);
					currDivision = null;
					setChangedCity(getBaseFragmentActivity().mActivity.getString(R.string.entire_country));
				}
			});
        }else{
        	cityBody.findViewById(R.id.top_title).setVisibility(View.GONE);
        	entireCountry.setVisibility(View.GONE);
        }

		// Re-read on every rebuild, so the located row follows the cache's latest division. A
		// blank site leaves that row unselected and without a click listener.
		gpsDivision = getFleamarketContextCache().getDivision();
		String site = getSiteByCurrDivision(gpsDivision);

        if (!StringUtil.isBlank(site)) {
            gpsSite.setLeftText(site);
            setSelected(R.id.curr_site);
            gpsSite.setOnSelectButtonClickListener(new SelectTextButtonView.OnSelectButtonClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(R.id.curr_site);
                    currDivision = null;

                }
            });
        }else{
            gpsSite.setSelected(false);
        }

        changedCity.setSelected(false);
        // Restores the selection. An explicit pick with a non-blank site selects the changed-city
        // row. Otherwise, unless the located row is selected, entire country is selected and named
        // in the changed-city text.
        if(currDivision != null){
        	site = getSiteByCurrDivision(currDivision);
            if(!StringUtil.isBlank(site)){
            	setChangedCity(site);
                changedCity.setSelected(true);
            }
            gpsSite.setSelected(false);
        }else if(!gpsSite.isSelected()){
			setSelected(R.id.entire_country);
			setChangedCity(getBaseFragmentActivity().mActivity.getString(R.string.entire_country));
		}

        changedCity = (SelectTextButtonView)cityBody.findViewById(R.id.changed_city);
        changedCity.setOnSelectButtonClickListener(new SelectTextButtonView.OnSelectButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the index for the drill-down view.
                cityBody.removeAllViews();
                changeCity();
            }
        });
    }

    SelectTextButtonView.OnSelectButtonClickListener topListener = new SelectTextButtonView.OnSelectButtonClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the list index set in initModeTop. E.g. tag 2 is province 广东, city 深圳,
			// giving the text "广东 深圳"; entries without a province give the city alone.
			Object o = view.getTag();
			if(o!=null){
				try{
					Integer i = (Integer)o;
					Division division = topList.get(i);

					String site = "";
					if(division.province!=null){
						site += division.province+" ";
					}
					if(division.city!=null){
						site += division.city;
					}
					setTopSelected(i);
					currDivision = division;
					setChangedCity(site);
					// -1 matches no case, so this only clears the located, changed-city and
					// entire-country rows.
					setSelected(-1);
				}catch(Exception e){

				}
			}
		}
	};
    /**
     * Selects only the button at index id and clears the rest, so -1 clears them all. It needs
     * topListView, which only TOP_CITY mode builds.
     */
    private void setTopSelected(int id){
    	for(int i=0;i<topListView.size();i++){
    		if(i==id){
    			topListView.get(i).setSelected(true);
    		}else{
    			topListView.get(i).setSelected(false);
    		}
    	}
    }

    /**
     * Clears the three fixed rows, then selects the one whose view id matches; any other id leaves
     * all three cleared.
     */
    private void setSelected(int id){
    	if(entireCountry!=null){
    		entireCountry.setSelected(false);
    	}
    	changedCity.setSelected(false);
    	gpsSite.setSelected(false);
    	switch (id) {
		case R.id.curr_site:
			if(gpsSite != null){
				gpsSite.setSelected(true);
			}
			break;
		case R.id.changed_city:
			if(changedCity != null){
				changedCity.setSelected(true);
			}
			break;
		case R.id.entire_country:
			if(entireCountry != null){
				entireCountry.setSelected(true);
			}
			break;
		default:
			break;
		}

    }

    private void setChangedCity(String site){
		changedCity.setLeftText(getBaseFragmentActivity().mActivity.getString(R.string.changed_site)+"  "+site);
    }

    /**
     * Joins the non-null parts as "province city district", skipping the city when it equals the
     * province. E.g. province P, city P, district D gives "P D". It returns null for a null
     * division, and an empty string when every part is null, which callers treat as blank.
     */
    private String getSiteByCurrDivision(Division division){
    	String site;
    	if(division==null){
    		site = null;
    	}else{
    		site = "";
        	if(division.province!=null){
    			site += division.province+" ";
    		}
        	if(division.city!=null && !division.city.equals(division.province)){
    			site += division.city+" ";
    		}
        	if(division.district!=null){
    			site += division.district;
    		}
    	}
    	return site;
    }

	private void changeCity(){
		// Only DEFAULT mode hides the right button during the drill-down; TOP_CITY keeps it, so a
		// partial pick can be confirmed through returnAction.
		if(topNaviBar != null && mode == DEFAULT){
			topNaviBar.showRightButton(false);
		}
		chinaDivisionView = new ChinaDivisionView(getBaseFragmentActivity().mActivity);
		// Opens the drill-down at the current pick when there is one.
		if(currDivision!=null){
            chinaDivisionView.setCurrDivision(currDivision);
        }
		chinaDivisionView.setOnCityChanged(new ChinaDivisionView.OnCityChanged() {
			@Override
			public void onChanged(Division division, boolean isEnd) {
				// Only a final-level pick returns to the index with that division; intermediate
				// levels stay inside the view.
				if(isEnd){
					isChangeCity = false;
					currDivision = division;
					cityBody.removeAllViews();
					initModeTop(mInflater);
				}

			}
		});
		chinaDivisionView.show("1");
		cityBody.removeAllViews();
		isChangeCity = true;
		cityBody.addView(chinaDivisionView);
	}



	public void setMode(int mode){
		this.mode = mode;
	}

	public void setTitleName(String name){
		titleName = name;
	}

	public void setOnChinaDivisionChanged(OnChinaDivisionChanged onChinaDivisionChanged){
		this.onChinaDivisionChanged = onChinaDivisionChanged;
	}

	private void initTopCity(){
		// Built once and reused on later rebuilds. List order sets each button's tag, so
		// reordering changes which division a tag maps to.
		if(topList == null){
			topList = new ArrayList<Division>();
			Division division = new Division();
			division.city="上海";
			topList.add(division);
			division = new Division();
			division.city="北京";
			topList.add(division);
			division = new Division();
			division.province="广东";
			division.city="深圳";
			topList.add(division);
			division = new Division();
			division.province="浙江";
			division.city="杭州";
			topList.add(division);
			division = new Division();
			division.province="广东";
			division.city="广州";
			topList.add(division);
			division = new Division();
			division.province="湖北";
			division.city="武汉";
			topList.add(division);
			division = new Division();
			division.province="江苏";
			division.city="南京";
			topList.add(division);
			division = new Division();
			division.city="天津";
			topList.add(division);
		}
	}

    /**
     * Receives the reported division, which may be null when no specific division was picked.
     */
    public static interface OnChinaDivisionChanged{
		void onChanged(Division division);
	}
}
