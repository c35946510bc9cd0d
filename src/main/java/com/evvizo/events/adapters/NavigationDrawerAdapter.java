/*
 * Binds MenuItem entries to navigation drawer rows built from item_menu, each with a title, an
 * optional icon and a separator. onCreateViewHolder caches the three child views. onBindViewHolder
 * styles each row by whether its item is a section and whether it has an icon. The items list is
 * kept by reference and returned unchanged by getItems.
 */
package com.evvizo.events.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.models.MenuItem;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    private static final String TAG = NavigationDrawerAdapter.class.getSimpleName();
    /**
     * Used only to resolve colour resources while binding.
     */
    private Context mContext;
    private ArrayList<MenuItem> mItems;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitleView;
        public ImageView mIconView;
        public View mSeparator;

        public ViewHolder (View v) {
            super(v);
            mTitleView = v.findViewById(R.id.menu_title);
            mIconView = v.findViewById(R.id.menu_icon);
            mSeparator = v.findViewById(R.id.menu_separator);
        }

    }

    public NavigationDrawerAdapter(Context context, ArrayList<MenuItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public NavigationDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItem item = mItems.get(position);
        // Section items show their title in upper case. Both branches set the text colour and the
        // separator, so a recycled row never keeps another item's styling.
        if(item.isSection()) {
            holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.darkGray));
            holder.mTitleView.setText(item.getTitle().toUpperCase());
            holder.mSeparator.setBackgroundColor(mContext.getResources().getColor(R.color.menuSeparator));
        } else {
            holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.darkGray));
            holder.mTitleView.setText(item.getTitle());
            holder.mSeparator.setBackgroundColor(mContext.getResources().getColor(R.color.menuSeparator));
        }
        // An icon id of 0 means no icon. INVISIBLE, unlike GONE, keeps the icon's space in the
        // layout, and the visible branch is needed to undo that on recycled rows.
        if(item.getIcon() != 0) {
            holder.mIconView.setVisibility(View.VISIBLE);
            holder.mIconView.setImageResource(item.getIcon());
        } else {
            holder.mIconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public ArrayList<MenuItem> getItems() {
        return mItems;
    }

}
