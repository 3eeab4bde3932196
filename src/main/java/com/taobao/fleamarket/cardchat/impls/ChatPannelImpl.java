/*
 * Concrete message panel. It shows beans in a ChatPannelListView through a CardAdapter subclass
 * that tags each row view with its position and bean. A CARD_2000 bean at the head acts as the top
 * refresh row: when a scroll-state change finds it as the first child and no refresh is running,
 * the panel sets mRefreshing and asks the controller to loadMoreTop. The controller's reply
 * arrives as setCells, addCellsTop, noMoreCells or stopRefresh, and each of these clears
 * mRefreshing. Inserting rows above keeps the viewport steady with savePosition, positionOffset
 * and revertPosition. Appending at the bottom scrolls to the end only if the list was already at
 * the bottom.
 */
package com.taobao.fleamarket.cardchat.impls;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.CardAdapter;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.view.card2000.CardBean2000;
import com.taobao.fleamarket.card.viewtype.CardViewType;
import com.taobao.fleamarket.cardchat.arch.ChatPannelArch;
import com.taobao.fleamarket.cardchat.arch.ChatViewArch;
import com.taobao.fleamarket.cardchat.beans.CellBean;
import com.taobao.fleamarket.cardchat.views.ChatPannelListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ChatPannelImpl extends ChatPannelArch implements AbsListView.OnScrollListener {
    /**
     * The layout resource id doubles as the key for View.setTag; Android rejects tag keys that are
     * not resource ids.
     */
    public static final int CELLVIEW_INFO = R.layout.card_chat_view;

    private ChatPannelListView mListView;
    class CardChatAdapter extends CardAdapter {
        public CardChatAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its CellInfo, which is updated in place, so savePosition and
            // isFirstPositionVisible can always map a child view back to its adapter position and
            // bean.
            View view = super.getView(position, convertView, parent);

            CellInfo info;
            Object tag = view.getTag(CELLVIEW_INFO);
            if (tag != null && tag instanceof CellInfo) {
                info = (CellInfo) tag;
            } else {
                info = new CellInfo();
            }

            info.position = position;
            info.bean = getList().get(position);

            view.setTag(CELLVIEW_INFO, info);

            return view;
        }
    }

    private CardChatAdapter mAdapter;
    private ArrayList<CardBean> mShowBeans = new ArrayList<CardBean>();

    private int mSavedLastPosition = 0;
    private int mSavedFirstPosition = 0;
    /**
     * The pixel top of the last visible row at save time; it keeps its previous value if no child
     * carries that position.
     */
    private int mSavedTop;

    /**
     * True from the moment loadMoreTop is triggered until the controller replies, which stops
     * onScrollStateChanged from firing another load.
     */
    private boolean mRefreshing = false;

    public ChatPannelImpl(Context context, ChatViewArch chatView) {
        super(context, chatView);

        init();
    }

    private void init() {
        setBackgroundColor(Color.YELLOW);

        mListView = new ChatPannelListView(getContext(), this);
        FrameLayout.LayoutParams refreshParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(refreshParams);
        addView(mListView);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(null);

        mAdapter = new CardChatAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
    }

    /**
     * The view is anchored on the last visible row. Both positions are recorded, and then the
     * children are searched for the one whose tag holds the last position, so its top offset can
     * be restored later.
     */
    private void savePosition() {
        mSavedLastPosition = mListView.getLastVisiblePosition();
        mSavedFirstPosition = mListView.getFirstVisiblePosition();

        for (int i = 0; i < mListView.getChildCount(); i++) {
            View v = mListView.getChildAt(i);
            Object o = v.getTag(CELLVIEW_INFO);

            if (o != null && o instanceof CellInfo) {
                CellInfo info = (CellInfo) o;

                if (info.position == mSavedLastPosition) {
                    mSavedTop = v.getTop();
                    return;
                }
            }
        }
    }

    /**
     * Shifts both saved positions by the number of rows inserted (positive) or removed (negative)
     * above them.
     */
    private void positionOffset(int offset) {
        mSavedLastPosition += offset;
        mSavedFirstPosition += offset;
    }

    /**
     * Puts the saved last row back at its saved top offset. If the reflective call fails, it falls
     * back to selecting the saved first position, clamped to 0.
     */
    private void revertPosition() {
        boolean res = setSelectionFromTop(mSavedLastPosition, mSavedTop);

        if (!res) {
            mListView.setSelection(mSavedFirstPosition < 0 ? 0 : mSavedFirstPosition);
        }
    }

    /**
     * Clamps negative positions to 0 and returns false only when the reflective path below API 21
     * throws.
     */
    private boolean setSelectionFromTop(int position, int y) {
        if (position < 0) {
            position = 0;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            mListView.setSelectionFromTop(position, y);
        } else {
            try {
                Method m = ListView.class.getMethod("setSelectionFromTop", new Class<?>[]{int.class, int.class});
                m.invoke(mListView, position, y);
            } catch (Throwable e) {
                return false;
            }
        }

        return true;
    }

    class CellInfo {
        CardBean bean;
        int position;
    }

    /**
     * Always returns a new list; with topRefresh, a CARD_2000 row carrying an empty CardBean2000
     * goes first. For example, 3 beans with topRefresh give 4 rows, with the refresh row at index
     * 0.
     */
    private List<CardBean> addRefreshBeanIfNeed(List<CardBean> beans, boolean topRefresh) {
        List<CardBean> beansToShow = new ArrayList<CardBean>();

        if (topRefresh) {
            CardBean topRefreshBean = new CardBean();
            topRefreshBean.setCardViewType(CardViewType.CARD_2000);
            topRefreshBean.setData(new CardBean2000());
            beansToShow.add(topRefreshBean);
        }
        beansToShow.addAll(beans);
        return beansToShow;
    }

    /**
     * Drops a leading CARD_2000 refresh row and a trailing CARD_2001 row. subList returns views of
     * the same list rather than copies.
     */
    private List<CardBean> removeRefreshBean(List<CardBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            if (isTopRefreshingCardView(beans.get(0))) {
                beans = beans.subList(1, beans.size());
            }
        }

        if (beans != null && !beans.isEmpty()) {
            if (beans.get(beans.size() - 1).getCardViewType().ordinal() == CardViewType.CARD_2001.ordinal()) {
                beans = beans.subList(0, beans.size() - 1);
            }
        }

        return beans;
    }

    /**
     * Replaces all rows and jumps to the last one, so a freshly set conversation opens at its
     * newest cell.
     */
    private void setShowBeans(List<CardBean> beans, boolean topRefresh) {
        List<CardBean> beansToShow = addRefreshBeanIfNeed(beans, topRefresh);

        mAdapter.setData(beansToShow);
        mListView.setSelection(beansToShow.size() - 1);
    }

    /**
     * Worked example: the adapter shows [refresh, a, b, c] and c at position 3 is the last visible
     * row. Inserting x and y with topRefresh gives 3 - 1 + 1 + 2 = 5, and in [refresh, x, y, a, b,
     * c] the row c is indeed at 5.
     */
    private void addShowBeansTop(List<CardBean> beans, boolean topRefresh) {
        savePosition();

        List<CardBean> beansToShow = mAdapter.getList();

        // Requires a non-empty adapter list, because get(0) is read here without a guard.
        if (isTopRefreshingCardView(beansToShow.get(0))) {
            positionOffset(-1);
        }
        if (topRefresh) {
            positionOffset(1);
        }

        positionOffset(beans.size());

        // The old markers are stripped before merging so the former refresh row cannot end up in
        // the middle of the list.
        beansToShow = removeRefreshBean(beansToShow);

        // beans is the fresh list built by convertToSuper, so appending the old rows to it leaves
        // the caller's list unchanged.
        beans.addAll(beansToShow);

        beansToShow = addRefreshBeanIfNeed(beans, topRefresh);

        mAdapter.setData(beansToShow);

        revertPosition();
    }

    private void notifyNewCellAdded(int count) {

    }

    /**
     * Builds a new list of the old rows followed by the new ones. Positions above do not change,
     * so no positionOffset is needed.
     */
    private void addShowBeansBottom(List<CardBean> beans) {
        List<CardBean> beansToShow = new ArrayList<CardBean>();
        beansToShow.addAll(mAdapter.getList());
        beansToShow.addAll(beans);

        // The bottom check runs before setData, so it measures where the reader was in the old
        // layout.
        if (isAtBottomOfTheList()) {
            mAdapter.setData(beansToShow);
            mListView.setSelection(beansToShow.size() - 1);
        } else {
            // Away from the bottom, the save and restore keep the reader's view from jumping when
            // rows are added below.
            savePosition();
            mAdapter.setData(beansToShow);
            revertPosition();

            notifyNewCellAdded(beans.size());
        }


    }

    /**
     * The head row counts as the refresh row when its view type ordinal matches CARD_2000.
     */
    private boolean isTopRefreshingCardView(CardBean bean) {
        return bean.getCardViewType().ordinal() == CardViewType.CARD_2000.ordinal();
    }

    /**
     * canScrollVertically with 1 asks about scrolling down, so this holds when the list cannot move
     * further toward its last row, also when all rows fit.
     */
    private boolean isAtBottomOfTheList() {
        return !ViewCompat.canScrollVertically(mListView, 1);
    }

    private void onFirstPositionVisible() {
        // The flag is set before the controller call, so a reply that arrives synchronously
        // through setCells or addCellsTop clears it rather than being overwritten afterwards.
        mRefreshing = true;
        getController().loadMoreTop();
    }

    @Override
    public void setCells(List<CellBean> beans, boolean topRefresh) {
        // An empty or null reply only ends a running refresh; a non-empty one replaces every row.
        if (beans == null || beans.isEmpty()) {
            if (mRefreshing) {
                stopRefresh();
            }
        } else {
            setShowBeans(CellBean.convertToSuper(beans), topRefresh);
        }

        // stopRefresh runs before this line because it acts only while mRefreshing is still true.
        mRefreshing = false;
    }

    @Override
    public void addCellsBottom(List<CellBean> cells) {
        if (cells != null && !cells.isEmpty()) {
            addShowBeansBottom(CellBean.convertToSuper(cells));
        }
    }

    @Override
    public void addCellsTop(List<CellBean> cells, boolean hasMore) {
        if (cells == null || cells.isEmpty()) {
            if (mRefreshing) {
                stopRefresh();
            }
        } else {
            // hasMore is used as topRefresh, so true keeps a refresh row above the inserted cells
            // for further loading.
            addShowBeansTop(CellBean.convertToSuper(cells), hasMore);
        }

        mRefreshing = false;
    }

    @Override
    public void addCell(CellBean cell) {
        if (cell != null) {
            // A single cell is wrapped in a one-element list and goes through the bottom-append
            // path.
            List<CellBean> b = new ArrayList<CellBean>();
            b.add(cell);
            addCellsBottom(b);
        }
    }

    @Override
    public void clearCells() {
        mShowBeans.clear();
        mAdapter.clear();
    }

    @Override
    public void deleteCell(CellBean cell) {

    }

    @Override
    public void deleteCells(List<CellBean> cells) {

    }

    /**
     * Acts only while a refresh is pending. It removes the leading refresh row, and without that
     * row isFirstPositionVisible can no longer trigger another load.
     */
    @Override
    public void noMoreCells() {
        if (mRefreshing) {
            mRefreshing = false;

            // Copying first means the subList below views this copy, not the adapter's own list.
            List<CardBean> showingBeans = new ArrayList<CardBean>();
            showingBeans.addAll(mAdapter.getList());

            if (showingBeans == null || showingBeans.isEmpty()) {

            } else if (isTopRefreshingCardView(showingBeans.get(0))) {
                showingBeans = showingBeans.subList(1, showingBeans.size());
                mAdapter.setData(showingBeans);
            }
        }
    }

    /**
     * If the refresh row is still the first child, selecting position 1 scrolls it out of view so
     * the next scroll does not fire another load at once.
     */
    @Override
    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            if (isFirstPositionVisible()) {
                mListView.setSelection(1);
            }
        }
    }

    /**
     * Reads the CellInfo tag on child 0. Any failure, such as no children (getChildAt returns
     * null) or a missing tag, counts as false.
     */
    private boolean isFirstPositionVisible() {
        try {
            Object tag = mListView.getChildAt(0).getTag(CELLVIEW_INFO);
            CellInfo info = (CellInfo) tag;
            if (isTopRefreshingCardView(info.bean)) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Runs on every scroll-state change, including the return to idle, but only starts a load when
     * none is pending.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!mRefreshing && isFirstPositionVisible()) {
            onFirstPositionVisible();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
