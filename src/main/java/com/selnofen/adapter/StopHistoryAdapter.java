/*
 * Backs a ListView-style widget with previously viewed stops and is fed through call as an Rx
 * Action1, which replaces the whole list. getView reuses the convert view when it is given one;
 * otherwise it inflates a row and stores a StopHistoryViewHolder in the row's tag, so the four
 * child lookups happen once per row view. The icon's visibility is set again from showIcon on
 * every getView.
 */
package com.selnofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.selnofen.R;
import com.selnofen.model.StopInfo;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class StopHistoryAdapter extends BaseAdapter implements Action1<List<StopInfo>> {
    private final LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount returns 0 before call has run.
     */
    private List<StopInfo> items = Collections.emptyList();
    private boolean showIcon;

    public StopHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        showIcon = true;
    }

    private View createView(ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.item_history, parent, false);
        StopHistoryViewHolder holder = new StopHistoryViewHolder();

        holder.icon = rootView.findViewById(R.id.iv_history);
        holder.code = rootView.findViewById(R.id.tv_code);
        holder.name = rootView.findViewById(R.id.tv_name);
        holder.street = rootView.findViewById(R.id.tv_street);
        rootView.setTag(holder);

        return rootView;
    }

    @Override
    public void call(List<StopInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public StopInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * This setter does not call notifyDataSetChanged, so rows already on screen keep the old icon
     * state until they are next drawn.
     */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the stored row id, so they stay tied to the record rather than to its
        // position.
        return getItem(position).getRowId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = createView(parent);
        }
        StopHistoryViewHolder holder = (StopHistoryViewHolder) view.getTag();

        // Set on every call because a recycled view may still carry the other visibility.
        int visibility = showIcon ? View.VISIBLE : View.GONE;
        holder.icon.setVisibility(visibility);

        StopInfo item = getItem(position);
        holder.code.setText(item.getCode());
        holder.name.setText(item.getName());
        holder.street.setText(item.getStreet());

        return view;
    }

    static class StopHistoryViewHolder {
        View icon;
        AppCompatTextView code;
        TextView name;
        TextView street;
    }
}
