package com.zenneria.sport.framework.networkservices;

import android.os.Handler;

import com.zenneria.sport.framework.IDefine;

import java.util.Iterator;
import java.util.Vector;

/**
 * Controller is part of a Model-View-Controller style event notification design.
 * Observers register with the shared Controller instance. When an event is broadcast through notify,
 * all registered observers are notified via a handler and may use the event data to take some action.
 * Observers should NEVER modify the object passed along with the event, as it will affect other receivers.
 * Listeners can handle any event they are interested in.
 */
public class Controller {
	private static Controller _controller = null;
	
	private final Handler _notifyHandler;
	private Vector<IEventObserver> _observerContainer;
	
	// returns the shared controller instance, creating it on first use
	public static Controller getInstance()
	{
		if (Controller._controller == null) {
			Controller._controller = new Controller();   
		}
		return Controller._controller;
	}
	
	private Controller()
	{
		// A Handler created with no Looper binds to the Looper of the calling thread. Observers
		// therefore run on the thread that first called getInstance, and that thread must have a
		// Looper.
		_notifyHandler = new Handler();
		_observerContainer = new Vector<IEventObserver>();
	}
	
	public void register(IEventObserver observer)
	{
		// Duplicate registrations are ignored, so an observer gets each event at most once.
		if (_observerContainer.contains(observer) == false) {
			_observerContainer.add(observer);
		}
	}

	public void deregister(IEventObserver observer)
	{
		if (_observerContainer.contains(observer) == true) {
			_observerContainer.remove(observer);
		}
	}
	
	/**
	 * Observers are not called here. The event is posted and delivered later on the handler's
	 * thread, after notify returns, in the order events were posted.
	 */
	public synchronized void notify(final IDefine.EVENT evt, final Object object)
	{
		// implement the Runnable to use a Handler to notify listeners
		Runnable notifyResults = new Runnable() {
			/**
			 * Run iterates through every object in the observer container and notifies them that an event has occurred.
			 * This event is a member of the enum IDefine.EVENT. Interested listeners can respond given this enum.
			 * Objects passed could contain additional information about the event, such as the object that is updating.
			 */	
			@Override
			public void run() {
				// The container is read when the runnable runs, not when notify was called. An
				// observer registered in between still receives the event.
				Iterator<IEventObserver> iter = _observerContainer.iterator();
				while(iter.hasNext()) {
					IEventObserver observer = iter.next();
					observer.handleEvent(evt, object);
				}				
			}
		};
		_notifyHandler.post(notifyResults);
	}

}
