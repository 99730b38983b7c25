/*
 * Feeds a list of Element to the choice dialogs' list views, one row per element. The dialog asks
 * for the count and for each row's view; getView reuses a recycled row when the list hands one
 * back and inflates item_element otherwise, then fills in the element's icon and name. Row ids are
 * simply positions.
 */
package com.jalbeza.app.electric_lock_screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the choice dialogs: each shows the element's icon and name.
 */
public class ViewAdapter extends BaseAdapter {

    /**
     * Needed only to get a LayoutInflater for new rows.
     */
    private final Context mContext;
    /**
     * Held as the same list object the caller passed, so later changes to that list show up in the
     * count and rows.
     */
    private final List<Element> elements;

    public ViewAdapter(Context context, List<Element> elements) {
        this.mContext = context;
        this.elements = elements;
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Element getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // No stable ids: a row's id is its position, so 2 stands for the third element.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already has the layout, so only new rows are inflated; every row, old or
        // new, gets its icon and text set again below.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.item_element, parent, false);
        }
        Element element = elements.get(position);
        ((ImageView) row.findViewById(R.id.imageViewElementIcon)).setImageResource(element.getIconResource());
        ((TextView) row.findViewById(R.id.textViewElementName)).setText(element.getStringName());
        return row;
    }
}
