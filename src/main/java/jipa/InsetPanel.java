package jipa;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/** InsetPanel - a panel with an inset, framed when asked. */
public class InsetPanel extends Panel {

	/** Inset in pixels		*/
	private int		inset;
	/** Draw a frame		*/
	private boolean	framed;

	/** InsetPanel - constructor. */
	public InsetPanel( int inset, boolean framed) {
		this.inset	= inset;
		this.framed	= framed;
	} // InsetPanel

	/** getInsets - the inset on each side. */
	public Insets getInsets() {
		return( new Insets( inset, inset, inset, inset));
	} // getInsets

	/** paint - draw the frame. */
	public void paint( Graphics g) {
		if( framed) {
			g.draw3DRect( 1, 1, getSize().width - 3, getSize().height - 3, false);
		}
	} // paint

}	// InsetPanel
