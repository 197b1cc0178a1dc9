package jipa;

import java.awt.Frame;
import java.awt.TextField;

/** Status - the status line. */
public class Status extends TextField {

	/** Frame that shows the status	*/
	private Frame	parentFrame	= null;

	/** Status - constructor; level is the message's importance. */
	public Status( String text, int level) {
		super( text);
	} // Status

	/** Status - constructor for an editable or read-only line. */
	public Status( String text, int level, boolean editable) {
		this( text, level);
		setEditable( editable);
	} // Status

	/** setText - show a message. */
	public void setText( String text, int level) {
		setText( text);
	} // setText

	/** setParentFrame - set the frame that shows the status. */
	public void setParentFrame( Frame f) {
		parentFrame = f;
	} // setParentFrame

}	// Status
