// Stand-in for XUI com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder (not served): row holder with cached child look-ups and setters.
package com.xuexiang.xui.adapter.recyclerview;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.imageview.ImageLoader;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * findView
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T d(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    /**
     * getImageView
     */
    public ImageView e(int id) {
        return d(id);
    }

    public RecyclerViewHolder text(int id, CharSequence text) {
        TextView view = d(id);
        view.setText(text);
        return this;
    }

    public RecyclerViewHolder j(int id, CharSequence text) {
        return text(id, text);
    }

    public RecyclerViewHolder textColorId(int id, int colorRes) {
        TextView view = d(id);
        view.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public RecyclerViewHolder k(int id, int colorRes) {
        return textColorId(id, colorRes);
    }

    public RecyclerViewHolder image(int id, int drawableRes) {
        e(id).setImageResource(drawableRes);
        return this;
    }

    public RecyclerViewHolder g(int id, int drawableRes) {
        return image(id, drawableRes);
    }

    /**
     * image from a drawable
     */
    public RecyclerViewHolder h(int id, Drawable drawable) {
        e(id).setImageDrawable(drawable);
        return this;
    }

    /**
     * image from a path or URL, through the image loader
     */
    public RecyclerViewHolder i(int id, Object path) {
        ImageLoader.d().a(e(id), path);
        return this;
    }

    public RecyclerViewHolder visible(int id, int visibility) {
        d(id).setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder l(int id, int visibility) {
        return visible(id, visibility);
    }

    public RecyclerViewHolder click(int id, View.OnClickListener listener) {
        d(id).setOnClickListener(listener);
        return this;
    }

    public RecyclerViewHolder a(int id, View.OnClickListener listener) {
        return click(id, listener);
    }

    public RecyclerViewHolder enable(int id, boolean enabled) {
        d(id).setEnabled(enabled);
        return this;
    }

    public interface OnItemClickListener<T> {
        /**
         * onItemClick
         */
        void a(View itemView, T item, int position);
    }
}
