package jipa;

import java.awt.Event;

/** Invoker - hands an image name to the core off the AWT thread. */
public class Invoker extends Thread {

	/** Core that loads		*/
	private JIPACore	core;
	/** Image name			*/
	private String		name;

	/** Invoker - constructor. */
	public Invoker( JIPACore core, String name) {
		this.core	= core;
		this.name	= name;
	} // Invoker

	/** run - post the load request. */
	public void run() {
		core.postEvent( new Event( core, 702, name));
	} // run

}	// Invoker
