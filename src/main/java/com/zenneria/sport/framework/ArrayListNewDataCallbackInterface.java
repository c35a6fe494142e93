package com.zenneria.sport.framework;

import java.util.ArrayList;

/**
 * Receiver of new list data; the element type is left to each implementer.
 */
public interface ArrayListNewDataCallbackInterface 
{
	/**
	 * Called when new data is available.  
	 * @param dataArray The new data.
	 */
	void ArrayListNewDataAvailable(ArrayList<?> dataArray);
}
