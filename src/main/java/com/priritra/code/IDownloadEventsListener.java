/*
 * Callback that receives a named download event with an arbitrary payload.
 */
package com.priritra.code;

public interface IDownloadEventsListener {

	void onDownloadEvent(String eventName, Object obj);
}
