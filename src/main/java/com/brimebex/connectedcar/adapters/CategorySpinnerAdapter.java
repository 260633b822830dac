/*
 * Spinner adapter over a caller-supplied list that mixes maintenance categories and roles: getView
 * draws the closed spinner with item_spinner and getDropDownView draws each open row with the
 * radio-style item_spinner_radio, and both choose the label by the item's runtime type. The list
 * is held by reference, not copied, so changes the caller makes to it are read on the next call.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.MaintenanceCategoryEntity;
import com.brimebex.connectedcar.entities.RoleEntity;

import java.util.ArrayList;

/**
 * Holds MaintenanceCategoryEntity or RoleEntity items. A category shows its formatted name and a
 * role its name.
 */
public class CategorySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context context;
    private final ArrayList<?> items;

    public CategorySpinnerAdapter(Context context, ArrayList<?> asr) {
        this.context = context;
        this.items = asr;

    }

    /**
     * Finds a category by name by building a probe MaintenanceCategoryEntity that holds only that
     * name; ArrayList.indexOf calls the probe's equals on each element, so whether a match is
     * found depends on how that equals compares, and the result is -1 when nothing matches.
     */
    public int indexOfName(String name) {
        MaintenanceCategoryEntity category = new MaintenanceCategoryEntity();
        category.setName(name);
        return items.indexOf(category);
    }

    // Your custom views for spinner
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the spinner offers no recycled row; a recycled row already contains
        // the text1 view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_spinner_radio, parent, false);
        }

        CheckedTextView label = convertView.findViewById(R.id.text1);
        // Anything that is not a MaintenanceCategoryEntity is cast to RoleEntity, so the list may
        // hold only those two types or this throws ClassCastException.
        if (items.get(position) instanceof MaintenanceCategoryEntity)
            label.setText(((MaintenanceCategoryEntity) items.get(position)).getFormattedName());
        else
            label.setText(((RoleEntity) items.get(position)).getName());

        // And finally return your dynamic (or custom) view for each spinner item
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entity itself, under the same two-type rule as the views.
        if (items.get(position) instanceof MaintenanceCategoryEntity)
            return ((MaintenanceCategoryEntity) items.get(position)).getId();
        else
            return ((RoleEntity) items.get(position)).getId();

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
        }

        // The text1 view in item_spinner must be the custom components TextView, or this cast
        // throws ClassCastException.
        TextView label = (com.brimebex.android.components.TextView) convertView.findViewById(R.id.text1);
        if (items.get(position) instanceof MaintenanceCategoryEntity)
            label.setText(((MaintenanceCategoryEntity) items.get(position)).getFormattedName());
        else
            label.setText(((RoleEntity) items.get(position)).getName());
        // And finally return your dynamic (or custom) view for each spinner item
        return convertView;
    }
}
