// Stand-in for AndroidSwipeLayout's BaseSwipeAdapter (com.daimajia.swipelayout); see SwipeLayout for why.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * A list adapter of swipe rows: a row's view is made by generateView once and filled by fillValues on
 * every bind; closeItem closes the open row at a position.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final java.util.Map<Integer, SwipeLayout> shown = new java.util.HashMap<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        View swipe = v.findViewById(getSwipeLayoutResourceId(position));
        if (swipe instanceof SwipeLayout) {
            ((SwipeLayout) swipe).close();
            shown.values().remove(swipe);
            shown.put(position, (SwipeLayout) swipe);
        }
        fillValues(position, v);
        return v;
    }

    public void closeItem(int position) {
        SwipeLayout layout = shown.get(position);
        if (layout != null) {
            layout.close();
        }
    }
}
