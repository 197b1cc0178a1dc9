package jipa;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.ScrollPane;

/** ScrollPanel - the image canvas with scroll bars as needed. */
public class ScrollPanel extends Panel {

	/** ScrollPanel - constructor. */
	public ScrollPanel( JIPACore core, ImageCanvas ic) {
		ScrollPane sp = new ScrollPane();
		sp.add( ic);
		setLayout( new BorderLayout());
		add( "Center", sp);
	} // ScrollPanel

}	// ScrollPanel
