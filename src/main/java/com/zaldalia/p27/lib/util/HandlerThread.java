/*
 * Runs subclass work on a separate thread: starting the package-visible thread field calls this
 * object's run().
 */
package com.zaldalia.p27.lib.util;

public abstract class HandlerThread{
	Thread thread=new Thread(){
		@Override
		public void run() {
			super.run();
			HandlerThread.this.run();
		}
	};
	
	// Work executed on the thread; subclasses override it.
	public void run() {
		
	}
	
}
