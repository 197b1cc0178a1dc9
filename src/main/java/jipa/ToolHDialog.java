/*
 * Shows fixed help on the menus, keys, mouse and abort button, reusing HeaderDialog's read-only
 * text area and its Close handling.
 */
package jipa;

import java.awt.Frame;

/** ToolHDialog - help on the menus, keys and mouse. */
public class ToolHDialog extends HeaderDialog {

	/** ToolHDialog - constructor. */
	public ToolHDialog( Frame parent) {
		super( parent);
		setTitle( "JIPA Tools");
		// Sixteen rows, down from the parent's 24, fit the help text below.
		text.setRows( 16);
		newHeader(
			"File   Load File ... (F, application only), Load URL ... (U), Quit\n" +
			"View   FITS Header (K), Image Processing ... (P), Show/Hide HST FOV\n" +
			"Help   Tools ..., About ...\n\n" +
			"Image Processing: colour table, MEQ (histogram equalization),\n" +
			"                  flip X, flip Y and zoom.\n\n" +
			"Mouse  moving over the image shows the FITS pixel (x,y), its value v,\n" +
			"       the (RA,Dec) when the header has a WCS, and the (R,G,B) shown;\n" +
			"       a click sends the (RA,Dec) to the StarView query form.\n" +
			"Abort Loading Image stops the image being loaded.");
	} // ToolHDialog

}	// ToolHDialog
