/*
 * One-method callback taking a ContactBean; PreContactsFatherFragment implements it as a no-op.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

import com.pelrolin.bean.ContactBean;

public interface UpdateBottom {
    void updateBottom(ContactBean contactBean);
}
