/*
 * Shows the saved favourite stops. The list arrives through call as an Rx Action1, and in edit
 * mode each row can slide aside to reveal a delete action. Each holder tracks whether its panel is
 * open; closeActions and openActions animate the panel and swap the button icon when the animation
 * ends. Deletes and reorders go to AppDatabase, and the adapter never edits its own list, so rows
 * change only when a new list arrives through call. Toggling edit mode or changing the tint
 * redraws every row.
 */
package com.selnofen.adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.selnofen.ColorPrefs;
import com.selnofen.R;
import com.selnofen.database.AppDatabase;
import com.selnofen.model.BaseModel;
import com.selnofen.model.FavoriteStop;
import com.selnofen.reorder.ReorderListener;

import java.util.List;

import rx.functions.Action1;

public class FavoriteStopAdapter extends RecyclerView.Adapter<FavoriteStopAdapter.FavoriteViewHolder> implements Action1<List<FavoriteStop>>, ReorderListener {

    private final OnItemClickListener clickListener;
    private List<FavoriteStop> favorites;
    private AppDatabase favoriteStore;
    private int tintColor;
    private boolean editMode = false;

    public FavoriteStopAdapter(Context context, AppDatabase favoriteStore, OnItemClickListener clickListener) {
        this.favoriteStore = favoriteStore;
        this.clickListener = clickListener;
        tintColor = ColorPrefs.getItemColor(context);
    }

    /**
     * Slides the panel back to a translationX of 0. isOpen flips at once while the icon changes
     * only when the animation ends, so a second tap during the animation already sees the new
     * state.
     */
    private void closeActions(final FavoriteViewHolder holder) {
        holder.favoritePanel.animate()
            .translationX(0)
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    holder.deleteButton.setImageResource(R.drawable.ic_delete_black_24dp);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        holder.isOpen = false;
    }

    /**
     * Slides the panel left by exactly the delete action's width; a 72-pixel action gives a
     * translationX of -72 and uncovers it. If the action has not been laid out yet, its width is 0
     * and the panel does not move.
     */
    private void openActions(final FavoriteViewHolder holder) {
        holder.favoritePanel.animate()
            .translationX(-holder.deleteAction.getWidth())
            .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    holder.deleteButton.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        holder.isOpen = true;
    }

    @Override
    public void call(List<FavoriteStop> favorites) {
        Log.d("FavoriteRecyclerAdapter", "Total favorite items: " + favorites.size());
        // Replaces any earlier list and keeps this one by reference.
        this.favorites = favorites;
        notifyDataSetChanged();
    }


    public FavoriteStop getFavorite(int position) {
        return favorites.get(position);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        FavoriteStop favorite = favorites.get(position);
        String name = favorite.getAlias();
        String stopName = favorite.getName();
        String street = favorite.getStreet();
        // The alias becomes the title only when it is non-empty and differs from the stop name;
        // the stop name then moves into the street line. For example, alias "Home", name "Stop A"
        // and street "Road B" show "Home" above "Stop A, Road B".
        if (TextUtils.isEmpty(name) || name.equals(stopName)) {
            name = stopName;
        } else {
            street = stopName + ", " + street;
        }
        holder.code.setSupportBackgroundTintList(ColorStateList.valueOf(tintColor));
        holder.code.setText(favorite.getCode());
        holder.name.setText(name);
        holder.street.setText(street);

        holder.editButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // Leaving edit mode closes any panel that was left open, including on recycled holders.
        if (!editMode)
            closeActions(holder);
    }


    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
        return new FavoriteViewHolder(rootView);
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        notifyDataSetChanged();
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    /**
     * onDrop saves the move using the dragged item's row id and both positions. onSwap only
     * animates the move and returns false, so favorites stays unchanged until the store sends a
     * new list through call.
     */
    @Override
    public void onDrop(int from, int to) {
        BaseModel favorite = favorites.get(from);
        favoriteStore.reorderFavorite(favorite.getRowId(), from, to);
    }

    @Override
    public boolean onSwap(int from, int to) {
        notifyItemMoved(from, to);
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return favorites == null ? 0 : favorites.size();
    }

    final class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatTextView code;
        TextView name;
        TextView street;
        ImageView editButton;
        ImageView deleteButton;
        View favoritePanel;

        View deleteAction;

        boolean isOpen = false;

        public FavoriteViewHolder(View rootView) {
            super(rootView);
            code = rootView.findViewById(R.id.tv_code);
            name = rootView.findViewById(R.id.tv_name);
            street = rootView.findViewById(R.id.tv_street);
            editButton = rootView.findViewById(R.id.img_edit);
            deleteButton = rootView.findViewById(R.id.img_delete);
            favoritePanel = rootView.findViewById(R.id.favorite_panel);

            deleteAction = rootView.findViewById(R.id.btn_delete);

            deleteAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode) {
                        // The delete is keyed by the stop code read back from the row's code text,
                        // and the panel then closes.
                        favoriteStore.removeFavorite(code.getText().toString());
                        toggleSwipe();
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onBindViewHolder hides these buttons outside edit mode, and this check also
                    // ignores any tap that gets through.
                    if (editMode)
                        toggleSwipe();
                }
            });

            rootView.setOnClickListener(this);
        }

        void toggleSwipe() {
            if (isOpen)
                closeActions(this);
            else
                openActions(this);
        }

        @Override
        public void onClick(View view) {
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition returns -1 when the holder is not bound to a position, for
            // example during a removal, and such clicks are dropped.
            if (adapterPosition > -1) {
                clickListener.onItemClick(adapterPosition);
            }
        }
    }
}
