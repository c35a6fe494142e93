package com.zenneria.sport.framework.networkservices;

import com.zenneria.sport.framework.IDefine;

/**
 * Interface implemented by the receiver in a event to allow message passing.
 * Classes implementing this interface must have one "handleEvent" method to be notified by a notifier.
 * Information can be passed to this receiver via the e_result and argPassedContext.
 */
public interface IEventObserver {
	/**
	 * Method that must be implements to receive a broadcasted event.
	 * @param e_result Enumerated type for the event that occurred. It is used to identify the specific event
	 * from among all possible events.
	 * @param argPassedContext Object to hold any data that is passed from the event notifier.
	 */
	public void handleEvent(IDefine.EVENT e_result, Object argPassedContext);
}
