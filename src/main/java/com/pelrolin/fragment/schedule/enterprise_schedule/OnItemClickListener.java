/*
 * Callback interface whose single method receives an integer id.
 */
package com.pelrolin.fragment.schedule.enterprise_schedule;

public interface OnItemClickListener {
    public void onItemClickListener(int id);
}
