package com.taobao.fleamarket.card.listview.type0;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taobao.fleamarket.card.CardAdapter;
import com.taobao.fleamarket.card.CardBean;
import com.taobao.fleamarket.card.listview.DefaultResponseParameter;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ceiling of a card list: once the main list has no further page, the list goes on with the
 * section that a tab row picks (a CeilData with its own api and pages), and the tab row stays
 * pinned in the ceiling layout while the list is scrolled past it.
 */
public class CeilHelper {

    private final ICeilDataController controller;
    private CeilData mainData;
    /** the section shown after the main data; null until the tab row picks one */
    private CeilData section;
    private CeilContext ceilContext;
    private CardAdapter adapter;
    private ListView listView;
    /** whether the main list has ended, and whether the list shows the section after it */
    private boolean mainEnded;
    private boolean sectionShown;
    /** the list position of the tab row, as it reports when it is filled; -1 while none shows */
    private int firstPosition = -1;

    private CeilHelper(ICeilDataController controller) {
        this.controller = controller;
    }

    public static CeilHelper create(ICeilDataController controller) {
        return new CeilHelper(controller);
    }

    public void bindData(CeilData data) {
        mainData = data;
    }

    public void bindAdapter(CardAdapter adapter) {
        this.adapter = adapter;
    }

    public void bindListView(ListView listView) {
        this.listView = listView;
        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                pin();
            }
        });
    }

    /**
     * The context that the list's cards get: the tab row draws its pinned copy into ceilLayout and
     * calls back with the section a tab picks and with its own list position.
     */
    public CeilContext createCeilContext(LinearLayout ceilLayout, RequestParameter requestParameter) {
        ceilContext = new CeilContext();
        ceilContext.ceilLayout = ceilLayout;
        ceilContext.requestParameter = requestParameter;
        ceilContext.ceilData = section;
        ceilContext.call = new CeilContext.Call() {
            @Override
            public void onCall(View view, CeilData item) {
                select(item);
            }

            @Override
            public void onFillView(int index, int total) {
                firstPosition = index;
                pin();
            }
        };
        return ceilContext;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    /** The tab row lands at the top of the list (the controller adds the title's height). */
    public int getFirstOffset() {
        return 0;
    }

    /**
     * True when the main list has ended: no next page, or a page with no cards. A first page (a
     * refresh) shows the main cards alone until the list has ended again.
     */
    public boolean checkEnd(DefaultResponseParameter response) {
        if (mainData == null) {
            return false;
        }
        if (mainData.requestParameter == null || mainData.requestParameter.getPageNumber() <= 1) {
            sectionShown = false;
        }
        mainEnded = !mainData.hasNext || response == null || response.dataVariety == null || response.dataVariety.isEmpty();
        return mainEnded;
    }

    /**
     * Asks for the next page of the picked section when it has one; false when there is nothing
     * more to load.
     */
    public boolean hasMore() {
        if (section == null || !section.hasNext || section.requestParameter == null) {
            return false;
        }
        section.requestParameter.setPageNumber(section.requestParameter.getPageNumber() + 1);
        controller.send(section);
        return true;
    }

    /** A section page that failed is asked for again on the next load. */
    public void onLoadError() {
        if (section != null && section.requestParameter != null && section.requestParameter.getPageNumber() > 1) {
            section.requestParameter.setPageNumber(section.requestParameter.getPageNumber() - 1);
        }
        controller.removeDataLoadingView();
    }

    public void onDataUpdated() {
        if (mainEnded && section != null && !sectionShown) {
            showSection();
        }
        if (section != null && !section.hasNext) {
            controller.removeDataLoadingView();
        }
        pin();
    }

    /** Keeps a section's page; the picked section's cards follow the main cards in the list. */
    public void saveResponse(CeilData data, DefaultResponseParameter response) {
        List<CardBean> cards = response.dataVariety != null ? response.dataVariety : new ArrayList<CardBean>();
        boolean first = data.requestParameter == null || data.requestParameter.getPageNumber() <= 1;
        if (first) {
            data.dataList.clear();
        }
        data.dataList.addAll(cards);
        if (data == section && adapter != null && mainEnded) {
            if (sectionShown && !first) {
                adapter.addLast(cards);
            } else {
                showSection();
            }
        }
    }

    private void select(CeilData item) {
        if (item == null || item == section) {
            return;
        }
        section = item;
        if (ceilContext != null) {
            ceilContext.ceilData = item;
        }
        if (item.dataList.isEmpty() && item.requestParameter != null) {
            item.requestParameter.setPageNumber(1);
            controller.send(item);
        } else if (mainEnded) {
            showSection();
        }
        controller.scrollToTopByCeilTab();
    }

    private void showSection() {
        if (adapter == null || mainData == null) {
            return;
        }
        List<CardBean> all = new ArrayList<CardBean>(mainData.dataList);
        if (section != null) {
            all.addAll(section.dataList);
        }
        adapter.setData(all);
        sectionShown = true;
    }

    /** The pinned tab row shows while the list is scrolled past the tab row's own place. */
    private void pin() {
        if (ceilContext == null || ceilContext.ceilLayout == null || listView == null) {
            return;
        }
        boolean past = firstPosition >= 0
                && listView.getFirstVisiblePosition() > firstPosition + listView.getHeaderViewsCount();
        int visibility = past && ceilContext.ceilLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE;
        if (ceilContext.ceilLayout.getVisibility() != visibility) {
            ceilContext.ceilLayout.setVisibility(visibility);
        }
    }
}
