/*
 * Lists the stops near the user with their distances and reports a tap as an adapter position to
 * an OnItemClickListener, which can look the stop up again through getItem. setStops replaces the
 * list and redraws every row; until it is called the list is empty.
 */
package com.selnofen.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnofen.R;
import com.selnofen.model.StopLocation;

import java.util.List;

public class NearbyStopAdapter extends RecyclerView.Adapter<NearbyStopAdapter.NearbyViewHolder> {
    private final OnItemClickListener listener;
    private List<StopLocation> stops;

    public NearbyStopAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NearbyViewHolder holder, int position) {
        StopLocation stop = stops.get(position);

        holder.code.setText(stop.getCode());
        holder.name.setText(stop.getName());
        holder.street.setText(stop.getStreet());
        // Formats the distance to two decimals with an "m" suffix, so 123.456 becomes "123.46m".
        // String.format uses the default locale, so the decimal separator can be a comma.
        holder.distance.setText(String.format("%.2fm", stop.getDistance()));
    }

    @Override
    public NearbyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby, parent, false);
        return new NearbyViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return stops == null ? 0 : stops.size();
    }

    public StopLocation getItem(int position) {
        return stops.get(position);
    }

    /**
     * Keeps the passed list by reference and rebinds every row.
     */
    public void setStops(List<StopLocation> stops) {
        Log.d("NearbyRecyclerAdapter", "setItems: " + stops.size());
        this.stops = stops;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    final class NearbyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView code;
        TextView name;
        TextView street;
        TextView distance;

        public NearbyViewHolder(View rootView) {
            super(rootView);
            code = rootView.findViewById(R.id.tv_code);
            name = rootView.findViewById(R.id.tv_name);
            street = rootView.findViewById(R.id.tv_street);
            distance = rootView.findViewById(R.id.tv_distance);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is passed through unchanged, so the listener sees the same value
            // getItem expects.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
