/*
 * Lists the bus services at one stop and fetches live arrival times for a service when its row is
 * tapped. Each BusServiceData item carries its own state (init, loading or done), and
 * onBindViewHolder reads that state to choose what the row shows: the first child of a
 * ViewSwitcher before any fetch, and the second child after a result. A click marks the item as
 * loading and rebinds it, then asks ArrivalRepository for arrivals. The callback runs on the main
 * thread, writes the result or the error back into the same item and rebinds it again. Until
 * setServices is called the list is empty.
 */
package com.selnofen.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selnofen.ColorPrefs;
import com.selnofen.R;
import com.selnofen.arrival.ArrivalResponse;
import com.selnofen.model.BusServiceData;
import com.selnofen.service.ArrivalRepository;
import com.selnofen.view.ArrivalBox;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BusScheduleAdapter extends RecyclerView.Adapter<BusScheduleAdapter.BusScheduleViewHolder> {
    private final Context context;
    private String busStopCode;
    private ArrivalRepository arrivalRepository;
    private List<BusServiceData> services;
    /**
     * Read once from ColorPrefs in the constructor and applied to the service label's background
     * in the done state, so this adapter does not see later preference changes.
     */
    private int tintColor;

    public BusScheduleAdapter(Context context, String busStopCode, ArrivalRepository arrivalRepository) {
        this.context = context;
        this.busStopCode = busStopCode;
        this.arrivalRepository = arrivalRepository;
        tintColor = ColorPrefs.getItemColor(context);
    }

    @Override
    public void onBindViewHolder(final BusScheduleViewHolder holder, int position) {
        final BusServiceData data = services.get(position);
        final String serviceNo = data.getServiceNo();
        holder.serviceNo.setText(serviceNo);

        Resources resources = context.getResources();
        // Tag of the child currently shown by the switcher
        String viewStatus = (String) holder.switcher.getCurrentView().getTag();
        // The colour of the service number depends on its suffix: "10N" gets one colour, "10e"
        // another and any other number a third. Services that are not isSbs always get a single
        // grey.
        if (data.isSbs()) {
            holder.company.setText("SBS");
            if (serviceNo.endsWith("N"))
                holder.serviceNo.setTextColor(resources.getColor(R.color.deep_purple));
            else if (serviceNo.endsWith("e"))
                holder.serviceNo.setTextColor(resources.getColor(R.color.dark_orange));
            else holder.serviceNo.setTextColor(resources.getColor(R.color.red));
        } else {
            String operator = data.getService().getOperator();
            holder.serviceNo.setTextColor(resources.getColor(R.color.deep_grey));
            // A null operator falls back to a fixed label; otherwise the operator is upper-cased,
            // so "abc" becomes "ABC".
            if (operator != null) {
                holder.company.setText(operator.toUpperCase());
            } else {
                holder.company.setText("SMRT");
            }
        }
        // Items not yet fetched go back to the first child, because the holder may be recycled
        // from a row that showed results.
        if (data.isInit()) {
            holder.loadingView.setVisibility(View.GONE);
            if ("SECOND".equals(viewStatus)) {
                holder.switcher.showPrevious();
            }
        } else if (data.isLoading()) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else if (data.isDone()) {
            holder.loadingView.setVisibility(View.GONE);
            holder.serviceNoLabel.setSupportBackgroundTintList(ColorStateList.valueOf(tintColor));
            holder.serviceNoLabel.setText(data.getServiceNo());
            // Enabled means the last fetch returned data. In that case both arrival boxes and the
            // divider show and the error text is hidden; otherwise the reverse applies.
            if (data.isEnabled()) {
                holder.nextArrival.setVisibility(View.VISIBLE);
                holder.subsequentArrival.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.errorMessage.setVisibility(View.GONE);
                holder.nextArrival.setArrival(data.getNextMins(), data.getNextLoad());
                holder.subsequentArrival.setArrival(data.getSubsequentMins(), data.getSubsequentLoad());
                // The extra marker on each box shows only when that box's feature string is
                // non-empty; both null and "" hide it.
                holder.nextArrival.setExtraVisible(!TextUtils.isEmpty(data.getNextFeature()));
                holder.subsequentArrival.setExtraVisible(!TextUtils.isEmpty(data.getSubsequentFeature()));
            } else {
                holder.nextArrival.setVisibility(View.GONE);
                holder.subsequentArrival.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                // A null message uses R.string.error_msg.
                String error = data.getErrorMessage();
                if (error == null) {
                    error = context.getResources().getString(R.string.error_msg);
                }
                holder.errorMessage.setText(error);
                holder.errorMessage.setVisibility(View.VISIBLE);
            }

            // Switches to the results child only when the switcher is still on the first child.
            if ("FIRST".equals(viewStatus)) {
                holder.switcher.showNext();
            }
        }
        // The click listener reads the item back from this tag, so the tag must be set again on
        // every bind to match the holder's current position.
        holder.rootView.setTag(data);
    }

    @Override
    public BusScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.bus_service_list_item, parent, false);
        return new BusScheduleViewHolder(rootView);
    }

    /**
     * Keeps the caller's list by reference. The click callbacks later change the items in place,
     * so those state changes are visible through the caller's list too.
     */
    public void setServices(List<BusServiceData> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return services == null ? 0 : services.size();
    }

    /**
     * The holder is a non-static inner class so its listener can reach services, busStopCode,
     * arrivalRepository and notifyItemChanged.
     */
    final class BusScheduleViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView serviceNo;
        final View loadingView;
        final ViewSwitcher switcher;
        final TextView company;
        final AppCompatTextView serviceNoLabel;
        final TextView errorMessage;
        final ArrivalBox nextArrival;
        final ArrivalBox subsequentArrival;
        final View divider;

        public BusScheduleViewHolder(View view) {
            super(view);
            rootView = view;
            serviceNo = rootView.findViewById(R.id.svc_no);
            loadingView = rootView.findViewById(R.id.loading_view);
            switcher = rootView.findViewById(R.id.switcher);
            company = rootView.findViewById(R.id.company);
            serviceNoLabel = rootView.findViewById(R.id.svc_no_2);
            errorMessage = rootView.findViewById(R.id.error_msg);
            nextArrival = rootView.findViewById(R.id.next_arrival);
            subsequentArrival = rootView.findViewById(R.id.subsequent_arrival);
            divider = rootView.findViewById(R.id.divider);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the view tag set in onBindViewHolder, not from the
                    // adapter position.
                    final BusServiceData data = (BusServiceData) v.getTag();

                    // A tap on a row that is already loading is ignored, so these clicks start at
                    // most one request per item at a time.
                    if (data.isLoading()) {
                        return;
                    }
                    data.markLoading();
                    // The index is found with indexOf, which depends on the item's equals. This
                    // first rebind shows the spinner before the request goes out.
                    notifyItemChanged(services.indexOf(data));

                    // observeOn moves both callbacks onto the main thread, because they change
                    // item state and call notifyItemChanged.
                    arrivalRepository
                        .getArrivals(busStopCode, data.getServiceNo())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrivalResponse>() {
                            @Override
                            public void call(ArrivalResponse response) {
                                // Done is set first, so the rebind at the end takes the done
                                // branch and shows either the arrivals or the error.
                                data.markDone();
                                if (response.isAvailable()) {
                                    data.setEnabled(true);
                                    data.setNextMins(response.getNextMins());
                                    data.setSubsequentMins(response.getSubsequentMins());
                                    data.setNextFeature(response.getNextFeature());
                                    data.setSubsequentFeature(response.getSubsequentFeature());
                                    data.setNextLoad(response.getNextLoad());
                                    data.setSubsequentLoad(response.getSubsequentLoad());
                                } else {
                                    data.setEnabled(false);
                                    // A failure without a message keeps any earlier message, or
                                    // the default error string if there was none.
                                    if (response.getErrorMessage() != null) {
                                        data.setErrorMessage(response.getErrorMessage());
                                    }
                                }
                                notifyItemChanged(services.indexOf(data));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e("BusScheduleAdapter", "exception on api call", throwable);
                                data.markDone();
                                data.setEnabled(false);
                                data.setErrorMessage("Something goes wrong. Please try again.");
                                notifyItemChanged(services.indexOf(data));
                            }
                        });
                }
            });
        }
    }
}
