package com.zalralor.events;

/**
 * Receives the result of a data request.
 */
public interface OnDataReadyListener {

	/**
	 * Called with the loaded data.
	 *
	 * @param data the data
	 */
	void onDataReady(Object data);

	/**
	 * Called when the data of the given type could not be loaded.
	 *
	 * @param e the error
	 * @param type the data type
	 */
	void onDataError(Exception e, String type);

	/**
	 * Called when the data could not be loaded.
	 *
	 * @param e the error
	 */
	void onDataError(Exception e);
}
