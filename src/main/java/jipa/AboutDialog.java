package jipa;

import java.awt.Frame;

/** AboutDialog - what JIPA is. */
public class AboutDialog extends HeaderDialog {

	/** AboutDialog - constructor. */
	public AboutDialog( Frame parent) {
		super( parent);
		setTitle( "About JIPA");
		text.setRows( 5);
		newHeader( "JIPA V1.42\n\nJava Image Processing Applet:\n" +
			"a FITS image viewer, stand-alone or inside StarView.");
	} // AboutDialog

}	// AboutDialog
