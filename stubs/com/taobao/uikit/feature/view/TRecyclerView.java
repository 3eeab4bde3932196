package com.taobao.uikit.feature.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.uikit.feature.features.DragToRefreshFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around the adapter's items, item clicks, and
 * features (drag to refresh). Positions given to the click listener count the headers.
 */
public class TRecyclerView extends RecyclerView {

    /** Hears a click on an item view. */
    public interface OnItemClickListener {
        void onItemClick(TRecyclerView parent, View view, int position, long id);
    }

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private final List<DragToRefreshFeature> features = new ArrayList<DragToRefreshFeature>();
    private OnItemClickListener itemClickListener;
    private Adapter inner;
    private Wrapper wrapper;

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        headers.add(v);
        refresh();
    }

    public void addFooterView(View v) {
        footers.add(v);
        refresh();
    }

    public boolean removeFooterView(View v) {
        boolean removed = footers.remove(v);
        refresh();
        return removed;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    /** Items of the adapter, without headers and footers. */
    public int getItemCount() {
        return inner == null ? 0 : inner.getItemCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addFeature(DragToRefreshFeature feature) {
        if (feature != null && !features.contains(feature)) {
            features.add(feature);
            feature.attach(this);
        }
    }

    public void clearFeatures() {
        for (DragToRefreshFeature f : features) {
            f.detach(this);
        }
        features.clear();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (inner != null && wrapper != null) {
            inner.unregisterAdapterDataObserver(wrapper.forward);
        }
        inner = adapter;
        wrapper = adapter == null ? null : new Wrapper();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(wrapper.forward);
        }
        super.setAdapter(wrapper);
    }

    private void refresh() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /** Puts headers before and footers after the app's items. */
    private final class Wrapper extends Adapter<ViewHolder> {

        final AdapterDataObserver forward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        };

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER - 2 * position;
            }
            int p = position - headers.size();
            if (p < inner.getItemCount()) {
                return inner.getItemViewType(p);
            }
            return TYPE_FOOTER - 2 * (p - inner.getItemCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType <= TYPE_FOOTER && (TYPE_FOOTER - viewType) % 2 == 0 && (TYPE_FOOTER - viewType) / 2 < footers.size()) {
                return fixed(footers.get((TYPE_FOOTER - viewType) / 2));
            }
            if (viewType <= TYPE_HEADER && (TYPE_HEADER - viewType) % 2 == 0 && (TYPE_HEADER - viewType) / 2 < headers.size()) {
                return fixed(headers.get((TYPE_HEADER - viewType) / 2));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private ViewHolder fixed(View v) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            FrameLayout holderView = new FrameLayout(v.getContext());
            holderView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            holderView.addView(v);
            return new ViewHolder(holderView) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            int p = position - headers.size();
            if (p >= 0 && p < inner.getItemCount()) {
                inner.onBindViewHolder(holder, p);
                holder.itemView.setOnClickListener(itemClickListener == null ? null : new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (itemClickListener != null && pos != NO_POSITION) {
                            itemClickListener.onItemClick(TRecyclerView.this, v, pos, holder.getItemId());
                        }
                    }
                });
            }
        }
    }
}
