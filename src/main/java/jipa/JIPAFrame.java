package jipa;

import java.awt.Event;
import java.awt.Frame;

/** JIPAFrame - the frame of JIPA with its menus. */
public class JIPAFrame extends Frame {

	/** Core served			*/
	private JIPACore	core;
	/** Menus				*/
	private JIPAMenuBar	mb		= new JIPAMenuBar();

	/** JIPAFrame - constructor. */
	public JIPAFrame( String title, JIPACore core) {
		super( title);
		this.core = core;
		setMenuBar( mb);
		enableMenuItem( 2, false);
		enableMenuItem( 4, false);
		enableMenuItem( 7, false);
	} // JIPAFrame

	/** enableMenuItem - enable or disable item id. */
	public void enableMenuItem( int id, boolean flag) {
		if( mb.items[ id] != null) {
			mb.items[ id].setEnabled( flag);
		}
	} // enableMenuItem

	/** addHstFovItem - add the HST FOV item. */
	public void addHstFovItem( String label) {
		removeHstFovItem();
		mb.addItem( mb.view, 8, label);
	} // addHstFovItem

	/** removeHstFovItem - remove the HST FOV item. */
	public void removeHstFovItem() {
		if( mb.items[ 8] != null) {
			mb.view.remove( mb.items[ 8]);
			mb.items[ 8] = null;
		}
	} // removeHstFovItem

	/** toggleHstFovLabel - switch the HST FOV item between Show and Hide. */
	public void toggleHstFovLabel() {
		mb.items[ 8].setLabel( JIPAMenuBar.HSTFOV_SHOW.equals( mb.items[ 8].getLabel())
			? JIPAMenuBar.HSTFOV_HIDE : JIPAMenuBar.HSTFOV_SHOW);
	} // toggleHstFovLabel

	/** handleEvent - closing the window quits. */
	public boolean handleEvent( Event ev) {
		if( ev.id == Event.WINDOW_DESTROY) {
			core.menuSelection( 1);
			return( true);
		}
		return( super.handleEvent( ev));
	} // handleEvent

	/** action - menu items and the abort button. */
	public boolean action( Event ev, Object arg) {
		if( mb.getId( ev.target) > 0) {
			core.menuSelection( mb.getId( ev.target));
			return( true);
		}
		return( abortLoad( core, ev));
	} // action

	/** abortLoad - abort the image being loaded when the abort button was pressed. */
	public static boolean abortLoad( JIPACore core, Event ev) {
		FITSImage img = core.newImage;
		if( (ev.target == core.abortBt) && (img != null)) {
			img.abort();
			return( true);
		}
		return( false);
	} // abortLoad

	/** keyDown - keys go to the core. */
	public boolean keyDown( Event ev, int key) {
		return( core.keyDown( ev, key));
	} // keyDown

}	// JIPAFrame
