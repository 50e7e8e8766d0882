// Stand-in for XUI com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter (not served): list adapter over one data list, rows inflated from a layout id.
package com.xuexiang.xui.adapter.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * The data list; mData is the same list under its readable name.
     */
    protected final List<T> a = new ArrayList<>();
    protected final List<T> mData = a;

    private RecyclerViewHolder.OnItemClickListener<T> mClickListener;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Collection<T> list) {
        if (list != null) {
            a.addAll(list);
        }
    }

    /**
     * Row layout for a view type. Subclasses override this or getItemLayoutId.
     */
    protected int m(int viewType) {
        return getItemLayoutId(viewType);
    }

    protected int getItemLayoutId(int viewType) {
        return 0;
    }

    /**
     * Binds a row. Subclasses override this or bindData.
     */
    protected void e(@NonNull RecyclerViewHolder holder, int position, T item) {
        bindData(holder, position, item);
    }

    protected void bindData(@NonNull RecyclerViewHolder holder, int position, T item) {
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(m(viewType), parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < a.size()) {
                    mClickListener.a(v, a.get(pos), pos);
                }
            });
        }
        e(holder, position, a.get(position));
    }

    @Override
    public int getItemCount() {
        return a.size();
    }

    /**
     * setOnItemClickListener
     */
    public void l(RecyclerViewHolder.OnItemClickListener<T> listener) {
        mClickListener = listener;
    }

    /**
     * refresh: the list becomes the given items
     */
    public void k(Collection<T> items) {
        a.clear();
        if (items != null) {
            a.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * loadMore: the given items are appended
     */
    public void j(Collection<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = a.size();
        a.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * getData
     */
    public List<T> g() {
        return a;
    }
}
