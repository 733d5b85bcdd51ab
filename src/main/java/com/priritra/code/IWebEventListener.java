/*
 * Callback that receives a named web event with an arbitrary payload.
 */
package com.priritra.code;

public interface IWebEventListener {
	void onWebEvent(String eventName, Object obj);
}
