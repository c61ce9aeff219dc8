/*
 * Host callbacks the fragments call to confirm, close, reset the count and toggle the bottom bar.
 */
package com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet;

public interface UpdateNum {

    void sure();

    void updateChooseNum(int num);

    void hideBottom(boolean temp);

    void close();
}
