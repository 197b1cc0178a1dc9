package jipa;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowEvent;

/** UrlDialog - asks for the URL or file name of an image. */
public class UrlDialog extends Dialog {

	/** Entered name				*/
	private TextField	field		= new TextField( 50);
	/** Name taken by OK, or null	*/
	private String		urlString	= null;

	/** UrlDialog - constructor. */
	public UrlDialog( JIPACore core, String title, boolean modal) {
		super( core.frame, title, modal);
		Panel bp = new Panel();
		bp.add( new Button( "OK"));
		bp.add( new Button( "Cancel"));
		add( "Center", field);
		add( "South", bp);
		enableEvents( AWTEvent.WINDOW_EVENT_MASK);
	} // UrlDialog

	/** getText - the text field. */
	public TextField getText() {
		return( field);
	} // getText

	/** getUrlString - the name taken by OK, null after Cancel or an empty field. */
	public String getUrlString() {
		return( urlString);
	} // getUrlString

	/** show - ask anew. */
	public void show() {
		urlString = null;
		super.show();
	} // show

	/** handleEvent - OK or Enter take the name, Cancel drops it. */
	public boolean handleEvent( Event ev) {
		if( (ev.target == field && ev.id == Event.ACTION_EVENT) || "OK".equals( ev.arg)) {
			urlString = field.getText().trim().length() > 0 ? field.getText().trim() : null;
			hide();
			return( true);
		}
		if( "Cancel".equals( ev.arg)) {
			hide();
			return( true);
		}
		return( super.handleEvent( ev));
	} // handleEvent

	/** processWindowEvent - closing the window drops the name (its text field takes the 1.0 event). */
	protected void processWindowEvent( WindowEvent ev) {
		if( ev.getID() == WindowEvent.WINDOW_CLOSING) {
			hide();
		}
		super.processWindowEvent( ev);
	} // processWindowEvent

}	// UrlDialog
