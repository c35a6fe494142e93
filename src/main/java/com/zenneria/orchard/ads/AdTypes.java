/*
 * Tells whether an ad's image comes from app assets or the network.
 */
package com.zenneria.orchard.ads;

public enum AdTypes {
	BUILT_IN,
	NETWORK,
}
