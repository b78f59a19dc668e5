/*
 * Feeds a list of strings to a wheel picker, one text row each. It uses a shared row layout and
 * text view, both found by name at runtime.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;

import com.midano.qmwallet.myview.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.midano.qmwallet.utils.MResource;

import java.util.ArrayList;

/**
 * Wheel adapter over a list of names (the bank picker of the add-card screen).
 */
public class AddressTextAdapter extends AbstractWheelTextAdapter {

    private final ArrayList<String> mList;

    /** currentItem is the item the wheel starts on; the wheel itself keeps it. */
    public AddressTextAdapter(Context context, ArrayList<String> list, int currentItem) {
        // Both resource ids are looked up by name at runtime, so the layout and the id must keep
        // these names.
        super(context, MResource.getIdByName(context, "layout", "item_birth_year"), NO_RESOURCE);
        mList = list;
        setItemTextResource(MResource.getIdByName(context, "id", "country_name"));
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Joining with an empty string turns a null entry into the text "null".
        return "" + mList.get(index);
    }
}
