/*
 * Declares a single no-argument callback, clickedLink, with no result.
 */
package com.quamera.mconnect.interfacem;

public interface GlobalInterfaces {
	
	void clickedLink();

}
