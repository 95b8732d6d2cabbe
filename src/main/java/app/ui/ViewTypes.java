/*
 * Holds integer view-type constants, with viewTypeNone defaulting to 0 and no value for 3 or 4.
 * Because getItemCount returns 0, a RecyclerView never asks this adapter to create or bind a
 * holder.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewTypes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int viewTypeNone;
    public static int viewTypeSmall = 1;
    public static int viewTypeMedium = 2;
    public static int viewTypeLarge = 5;
    public static int viewTypeXLarge = 6;
    public static int viewTypeHuge = 7;
    public static int viewTypeMax = 8;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
