package com.zenneria.sport.framework;

import com.zenneria.bower.networking.IEVENT;

/**
 * Events that the networkservices Controller hands to its IEventObserver listeners.
 */
public interface IDefine
{
	public enum EVENT implements IEVENT
	{
	}
}
