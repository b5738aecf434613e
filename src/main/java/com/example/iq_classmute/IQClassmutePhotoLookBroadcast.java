/*
 * Package-private class whose only member is a no-argument constructor.
 */
package com.example.iq_classmute;

class IQClassmutePhotoLookBroadcast {

	public IQClassmutePhotoLookBroadcast() {
		super();
		
	}
}
