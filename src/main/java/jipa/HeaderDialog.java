package jipa;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowEvent;

/** HeaderDialog - shows the FITS header, or another text. */
public class HeaderDialog extends Dialog {

	/** Text shown			*/
	protected TextArea	text	= new TextArea( 24, 82);

	/** HeaderDialog - constructor. */
	public HeaderDialog( Frame parent) {
		super( parent, "FITS Header", false);
		text.setEditable( false);
		text.setFont( new Font( "Courier", Font.PLAIN, 11));
		add( "Center", text);
		add( "South", new Button( "Close"));
		enableEvents( AWTEvent.WINDOW_EVENT_MASK);
	} // HeaderDialog

	/** newHeader - show a new text. */
	public void newHeader( String s) {
		text.setText( s);
	} // newHeader

	/** action - Close hides the dialog. */
	public boolean action( Event ev, Object arg) {
		if( "Close".equals( arg)) {
			hide();
			return( true);
		}
		return( false);
	} // action

	/** processWindowEvent - closing the window hides the dialog (its text area takes the 1.0 event). */
	protected void processWindowEvent( WindowEvent ev) {
		if( ev.getID() == WindowEvent.WINDOW_CLOSING) {
			hide();
		}
		super.processWindowEvent( ev);
	} // processWindowEvent

}	// HeaderDialog
