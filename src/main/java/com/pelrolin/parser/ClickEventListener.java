/*
 * Callback contract with a single method that receives the clicked View.
 */
package com.pelrolin.parser;

import android.view.View;

public interface ClickEventListener {
	void onClick(View view);
}
