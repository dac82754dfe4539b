package com.fentalix.stream;

import java.io.InputStream;

/**
 * interface called when webpage stream is loaded, requires to implement onStreamLoaded.
 */
public abstract interface StreamListener {

	/**
	 * Called when a stream is ready to be accessed.
	 * 
	 * @param stream the loaded stream, or null if loading failed
	 */
	void onStreamLoaded(InputStream stream);
}
