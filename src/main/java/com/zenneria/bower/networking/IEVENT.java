/*
 * Empty marker type for the event passed back to INetworkCallback methods.
 */
package com.zenneria.bower.networking;

public interface IEVENT {
}
