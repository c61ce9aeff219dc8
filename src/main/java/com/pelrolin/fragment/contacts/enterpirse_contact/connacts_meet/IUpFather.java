package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import com.pelrolin.fragment.schedule.enterprise_schedule.FragmentOne;

/** What the schedule's calendar page tells its host: itself once created, the month it shows. */
public interface IUpFather {
    void updateFragment(FragmentOne one);

    /** month is 1-based. */
    void updateMonth(int year, int month);
}
