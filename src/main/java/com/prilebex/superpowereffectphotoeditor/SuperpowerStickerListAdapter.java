/*
 * Adapter for a list of drawable thumbnails: each row inflates the sticker item layout and shows
 * the resource id at its position, so the row count is the array length.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows one thumbnail a row, in the order of the given drawable ids.
 */
public class SuperpowerStickerListAdapter extends RecyclerView.Adapter<SuperpowerStickerListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference, not copied: the caller's array order is the row order, and later edits to
     * it show only after a rebind.
     */
    private final int[] thumbnails;

    public SuperpowerStickerListAdapter(Context context, int[] thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.superpower_sticker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.thumb.setImageResource(thumbnails[position]);
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
        }
    }
}
