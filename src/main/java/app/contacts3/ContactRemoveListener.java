/*
 * Receives each contact that is dropped so that listeners can clear their own selection state.
 */
package app.contacts3;

import com.pelrolin.bean.ContactBean;

public interface ContactRemoveListener {
	void onContactRemoved(ContactBean contact);
}
