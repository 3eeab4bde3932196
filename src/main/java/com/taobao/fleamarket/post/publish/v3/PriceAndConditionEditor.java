/*
 * Provides the trade section of the publish screen, where a type chooser switches between a priced
 * mode (price and category rows) and a not-for-money mode (free-text condition plus a preset
 * condition list). The constructor inflates the layout, injects views and wires every handler.
 * setPostAction then binds the draft ItemPostDO, which the handlers write into and guard against
 * being null. Price edits arrive as strings from a PriceEditBoard created on first use. Each is
 * stored in the draft as cents and also kept as typed text, so the summary line shows exactly what
 * was entered. Type changes and category clicks go out through PriceAndConditionEditorListener.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.post.bean.CategoryBean;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

public class PriceAndConditionEditor extends RelativeLayout implements PriceEditBoard.PriceEditListener {
    private Context mContext;
    private PriceAndConditionEditorListener mPriceAndConditionEditorListener;
    private PostAction mPostAction;

    @XView(R.id.type_chooser) private TradeTypeChooser mTypeChooser;
    @XView(R.id.price_entry) private View mPriceEntry;
    @XView(R.id.price) private TextView mPrice;
    @XView(R.id.category_entry) private View mCategoryEntry;
    
    @XView(R.id.category)private TextView mCategory;
    @XView(R.id.condition) private EditText mCondition;
    @XView(R.id.cost_and_condition) private View mCostConditionModule;
    @XView(R.id.price_and_category) private View mPriceCategoryModule;
    
    @XView(R.id.condition_list) private TradeConditionList mConditionList;
    private PriceEditBoard mPriceEditBoard;
    /**
     * Set only by turnOffNotForMoneyBySystem. It blocks the not-for-money type and changes the
     * toast shown when that type is refused.
     */
    private boolean notForMoneyClosedBySystem;
    /**
     * Becomes true once a CategoryBean is applied through setCategory(CategoryBean).
     */
    private boolean manuallySelectCategory;
    /**
     * Raw text from the price board. updatePrice shows it in place of the cent value whenever it
     * is not blank.
     */
    private String originalPrice;
    private String reservePrice;
    private String postPrice;

    public PriceAndConditionEditor(Context context) {
        this(context, null);
    }

    public PriceAndConditionEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceAndConditionEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setPostAction(PostAction postAction) {
        this.mPostAction = postAction;
        // An auction type of item selects for-money, tie selects not-for-money, and any other
        // value, including null, falls back to for-money.
        if (StringUtil.isEqual(PostAction.AUCTION_TYPE_ITEM, postAction.getItemPostDO().getAuctionType())) {
            mTypeChooser.setToForMoney();
        } else if (StringUtil.isEqual(PostAction.AUCTION_TYPE_TIE, postAction.getItemPostDO().getAuctionType())) {
            mTypeChooser.setToNotForMoney();
        } else {
            mTypeChooser.setToForMoney();
        }
        // After the type is set, the price summary, category label and condition text are
        // refreshed from the draft.
        updatePrice();
        setCategory(postAction.getItemPostDO().getCategoryName());
        mCondition.setText(postAction.getItemPostDO().getDraftCondition());
    }

    public void syncPostData() {
        if (mPostAction == null) {
            return;
        }
        // The board is only re-initialised if it already exists. Otherwise it reads the draft when
        // it is first created.
        if (mPriceEditBoard != null) {
            mPriceEditBoard.initBoard(mPostAction);
        }
        setCategory(mPostAction.getItemPostDO().getCategoryName());
        mCondition.setText(mPostAction.getItemPostDO().getDraftCondition());
    }

    private void initView(Context context) {
        mContext = context;
        // The layout must be inflated before XUtil.inject, because the injected fields are looked
        // up by id in the inflated views. The init steps after that depend on those fields being
        // set.
        LayoutInflater.from(mContext).inflate(R.layout.post_price_and_condition_editor, this);
        XUtil.inject(this, this);
        initTypeChooser();
        initPriceEditor();
        initCategoryChooser();
        initConditionEditor();
    }

    private void initTypeChooser() {
        mTypeChooser.setTypeChooseController(new TradeTypeChooser.TypeChooseController() {
            @Override
            public void onTypeChanged(boolean isForMoney) {
                // For-money shows the price and category rows and hides the condition module.
                // Not-for-money does the reverse and records a tracking click.
                if (isForMoney) {
                    mPriceCategoryModule.setVisibility(VISIBLE);
                    mCostConditionModule.setVisibility(GONE);
                } else {
                    mPriceCategoryModule.setVisibility(GONE);
                    mCostConditionModule.setVisibility(VISIBLE);
                    TBSUtil.ctrlClicked(mContext, "WithoutMoney");
                }
                if (mPriceAndConditionEditorListener != null) {
                    mPriceAndConditionEditorListener.onTypeChanged(isForMoney);
                }
            }

            @Override
            public void onTypeCanNotBeChoose(boolean isForMoney) {
                // Only a refused not-for-money choice gives feedback. The system-closed message
                // comes first, then a missing-location message when longitude or latitude is null.
                // Otherwise, including when the application info is null, it shows the
                // no-nearby-pond message.
                if (!isForMoney) {
                    TBSUtil.ctrlClicked(mContext, "WithoutMoneyToast");
                    if (notForMoneyClosedBySystem) {
                        Toast.showText(mContext, "帖子是神马？神秘内测中，敬请期待吧~");
                        return;
                    }
                    if (ApplicationUtil.getFishApplicationInfo() != null) {
                        Double longitude = ApplicationUtil.getFishApplicationInfo().getLon();
                        Double latitude = ApplicationUtil.getFishApplicationInfo().getLat();
                        if (longitude == null || latitude == null) {
                            Toast.showText(mContext, "无法获取您当前位置，请检查定位服务是否开启。");
                            return;
                        }
                    }
                    Toast.showText(mContext, "帖子仅能在鱼塘发布，您附近没有鱼塘，去别的地方转转吧~");
                }
            }

            @Override
            public boolean isTypeForMoneyCanBeChosen() {
                return true;
            }

            @Override
            public boolean isTypeNotForMoneyCanBeChosen() {
                // Not-for-money is allowed only when the draft already has a fish pool id and the
                // type has not been turned off by the system.
                return mPostAction != null && mPostAction.getItemPostDO() != null && mPostAction.getItemPostDO().getFishPoolId() != null
                        && !notForMoneyClosedBySystem;
            }
        });
    }

    private void initPriceEditor() {
        mPriceEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext == null) {
                    return;
                }
                // The board is created and bound on the first click and reused afterwards. Later
                // draft changes reach it through syncPostData.
                if (mPriceEditBoard == null) {
                    mPriceEditBoard = PriceEditBoard.create(mContext);
                    mPriceEditBoard.setPriceEditListener(PriceAndConditionEditor.this);
                    mPriceEditBoard.initBoard(mPostAction);
                }
                mPriceEditBoard.show();
            }
        });
    }

    private void initCategoryChooser() {
        mCategoryEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tracking click is recorded only when a listener is set.
				if (mPriceAndConditionEditorListener != null) {
					mPriceAndConditionEditorListener.onChooseCategory();
					TBSUtil.ctrlClicked(mContext, "Category");
				}
			}
		});
    }

    private void initConditionEditor() {
        mConditionList.setConditionSelectListener(new TradeConditionList.ConditionSelectListener() {
            @Override
            public void conditionSelected(String condition) {
                updateCondition(condition);
            }
        });
        mCondition.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // 最多输入30字符
                if (StringUtil.smartLength(s.toString()) > 30) {
                    // Text longer than 30 by smartLength is cut from one past
                    // smartLimitIndex(text, 30) to the end. Changing the Editable inside
                    // afterTextChanged runs the watcher again with the shortened text.
                    int start = StringUtil.smartLimitIndex(s.toString(), 30) + 1;// smartLimit是根据字符个数计算出长度，delete需要按长度操作
                    int end = s.length();// 最大长度
                    s.delete(start, end);
                    Toast.showText(mContext, "最多15个字哦~");
                }
                // The draft condition is saved on every change, then the preset list's selection
                // is synced to the new text.
                if (mPostAction != null) {
                    mPostAction.getItemPostDO().setDraftCondition(s.toString());
                }
                mConditionList.selectFromDraft(s.toString());
            }
        });
    }

    public void turnOffNotForMoneyBySystem() {
        notForMoneyClosedBySystem = true;
    }
    
    @Override
    public void onPriceEdit(String price) {
    	if (mPostAction != null) {
    		// An empty price stores 0 cents and shows "0.00". Otherwise the value is scaled to
    		// cents with rounding, e.g. "12.5" becomes 1250. Rounding keeps "0.29" at 29 even
    		// though 0.29 * 100 gives 28.999999999999996 as a double.
    		if (StringUtil.isEmpty(price)) {
    			mPostAction.getItemPostDO().setReservePrice(0l);
    			reservePrice = "0.00";
    		} else {
    			mPostAction.getItemPostDO().setReservePrice(Math.round(StringUtil.stringToDouble(price) * 100));
    			reservePrice = price;
    		}	
    		updatePrice();
    	}	
    }
    
    @Override
    public void onOriginalPriceEdit(String originalPrice) {
    	if (mPostAction != null) {
    		if (StringUtil.isEmpty(originalPrice)) {
    			mPostAction.getItemPostDO().setOriginalPrice(0l);
    			this.originalPrice = "0.00";
    		} else {
    			mPostAction.getItemPostDO().setOriginalPrice(Math.round(StringUtil.stringToDouble(originalPrice) * 100));
    			this.originalPrice = originalPrice;
    		}	
    		updatePrice();
    	}	
    }
    
    @Override
    public void onFreightEdit(String freight) {
    	if (mPostAction != null) {
    		// An empty freight stores 0 cents and keeps the empty text. updatePrice then falls
    		// back to the cent value, and with 0 the freight part is left out.
    		if (StringUtil.isEmpty(freight)) {
    			mPostAction.getItemPostDO().setPostPrice(0l);
    			postPrice = freight;
    		} else {
    			mPostAction.getItemPostDO().setPostPrice(Math.round(StringUtil.stringToDouble(freight) * 100));
    			postPrice = freight;
    		}	
    		updatePrice();
    	}	
    }
    
    @Override
    public void onAutoFreight(boolean isChecked, String costString) {
    	if (mPostAction != null) {
    		// The auto flag is written first, so the updatePrice triggered by onFreightEdit
    		// already shows the auto-freight label instead of an amount.
    		mPostAction.getItemPostDO().setAutoCaculateFreight(isChecked);
    		onFreightEdit(costString);
    	}	
    }

    private void updatePrice() {
    	if (mPostAction != null) {
    		StringBuilder builder = new StringBuilder();
    		builder.append("<font color='#333333'>￥");

    		// A missing price counts as 0. The typed text wins, then cents / 100 when above 0,
    		// e.g. 1250 becomes doubleToString(12.5), else "0.00".
    		Long price = mPostAction.getItemPostDO().getReservePrice();
    		price = (price == null) ? 0 : price;
        	String priceString;
        	if (StringUtil.isNotBlank(reservePrice)) {  
    			priceString = reservePrice;
    		} else if (price > 0) {
    			priceString = StringUtil.doubleToString(price.longValue() / 100.0);
    		} else {
    			priceString = "0.00";
    		}
        	builder.append(priceString);
        	builder.append("</font> <font color='#cccccc'>");

        	Long originalPrice = mPostAction.getItemPostDO().getOriginalPrice();
        	originalPrice = (originalPrice == null) ? 0 : originalPrice;
        	// Original price is appended only when above 0 cents, preferring the typed text over
        	// the converted cents.
        	if (originalPrice > 0) {
        		builder.append("原价￥");
        		priceString = StringUtil.isNotBlank(this.originalPrice) ? this.originalPrice : StringUtil.doubleToString(originalPrice.longValue() / 100.0);
        		builder.append(priceString);
        	}

        	// Auto freight always shows its label. Manual freight appears only when above 0 cents.
        	if (mPostAction.getItemPostDO().isAutoCaculateFreight()) {
        		builder.append(" 智能运费");
        	} else {
        		Long postPrice = mPostAction.getItemPostDO().getPostPrice();
        		postPrice = (postPrice == null) ? 0 : postPrice;
        		if (postPrice > 0) {
        			builder.append(" 运费￥");
        			priceString = StringUtil.isNotBlank(this.postPrice) ? this.postPrice : StringUtil.doubleToString(postPrice.longValue() / 100.0);
            		builder.append(priceString);
        		}
        	}
        	builder.append("</font>");
        	mPrice.setText(Html.fromHtml(builder.toString()));
    	}
    }
    
    private void updateCondition(String condition) {
        // An empty condition is ignored. Setting the text fires the watcher, which saves it to the
        // draft, and the cursor is then moved to the end.
        if (mCondition == null || StringUtil.isEmpty(condition)) {
            return;
        }
        mCondition.setText(condition);
        mCondition.setSelection(condition.length());
    }

    public boolean isNumericKeyboardShowing() {
        return mPriceEditBoard != null && mPriceEditBoard.isShowing();
    }

    public void hideNumericKeyboard() {
        if (mPriceEditBoard != null) {
            mPriceEditBoard.hide();
        }
    }

    public boolean isConditionListEmpty() {
        return mConditionList == null || mConditionList.isEmpty();
    }

    /**
     * Each condition is appended after any entries already present, and the custom entry is always
     * added last. A null list changes nothing.
     */
    public void setConditionList(List<String> condtions) {
        if (condtions == null || mConditionList == null) {
            return;
        }
        for (String condition : condtions) {
            mConditionList.addCondition(condition);
        }
        mConditionList.addCondition("自定义");
    }

    public void setConditionHint(String hintString) {
        if (mCondition == null) {
            return;
        }
        // A blank hint falls back to the default prompt.
        mCondition.setHint(StringUtil.defaultIfBlank(hintString, "帖子就开个条件吧！"));
    }

    public void setCategory(String categoryName) {
        mCategory.setText(StringUtil.defaultIfBlank(categoryName, "请选择分类"));
    }

    /**
     * A null bean is ignored. A non-null bean writes its id and name to the draft, so mPostAction
     * must be set before this is called.
     */
    public void setCategory(CategoryBean bean) {
        if (bean != null) {
            mPostAction.getItemPostDO().setCategoryId(bean.getId());
            mPostAction.getItemPostDO().setCategoryName(bean.getName());
            manuallySelectCategory = true;
            setCategory(bean.getName());
        }

    }

    public boolean isManuallySelectCategory() {
		return manuallySelectCategory;
	}

	public void setPriceAndConditionEditorListener(PriceAndConditionEditorListener priceAndConditionEditorListener) {
        this.mPriceAndConditionEditorListener = priceAndConditionEditorListener;
    }

    /**
     * Receives the type switches and category-row clicks from this editor.
     */
    public interface PriceAndConditionEditorListener {

        void onTypeChanged(boolean isForMoney);
        
        void onChooseCategory();

    }
}
