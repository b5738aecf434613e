/*
 * Declares one native method, LoadCocos2d, whose body is in native code.
 */
package com.example.iq_classmute;

public class IQClassmuteLoadCocos2d {
	native public   void LoadCocos2d();
	
}
