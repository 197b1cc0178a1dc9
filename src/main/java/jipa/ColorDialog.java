/*
 * A non-modal dialog whose controls start from the current settings of the colour observable, the
 * core's flips and the canvas zoom, and whose handleEvent routes each control's action to the
 * matching setter. Table and MEQ changes go through ColorObservable, which notifies its observers
 * (ColorGenerator rebuilds its colour model and notifies its own observers).
 */
package jipa;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;

/** ColorDialog - the Image Processing dialog: colour table, MEQ, flips and zoom. */
public class ColorDialog extends Dialog {

	/** Zoom factors offered		*/
	private static final String[] ZOOMS = { "0.25", "0.5", "1.0", "2.0", "4.0"};

	/** Objects changed				*/
	private JIPACore		core;
	private ColorObservable	co;
	private ImageCanvas		ic;
	/** Controls					*/
	private Choice			table	= new Choice();
	private Choice			zoom	= new Choice();
	private Checkbox		meq;
	private Checkbox		flipx;
	private Checkbox		flipy;

	/** ColorDialog - constructor. */
	public ColorDialog( JIPACore core, ColorObservable co, ColorGenerator cg, ImageCanvas ic) {
		super( core.frame, "Image Processing", false);
		this.core	= core;
		this.co		= co;
		this.ic		= ic;
		for( int i = 0; i < ColorGenerator.TABLES.length; i++) {
			table.addItem( ColorGenerator.TABLES[ i]);
		}
		// Items were added in TABLES order, so the stored table index selects the matching name.
		table.select( co.table);
		for( int i = 0; i < ZOOMS.length; i++) {
			zoom.addItem( ZOOMS[ i]);
		}
		// String.valueOf turns a zoom of 2.0 into "2.0", the same text as the list entry.
		zoom.select( String.valueOf( ic.getZoom()));
		meq		= new Checkbox( "Enable MEQ", co.eqFlag);
		flipx	= new Checkbox( "Flip X", core.getFlipX());
		flipy	= new Checkbox( "Flip Y", core.getFlipY());
		setLayout( new GridLayout( 0, 2));
		add( new Label( "Colour table"));
		add( table);
		add( new Label( "Zoom"));
		add( zoom);
		add( meq);
		add( flipx);
		add( flipy);
		add( new Button( "Close"));
	} // ColorDialog

	/** handleEvent - apply a control; Close and closing hide the dialog. */
	public boolean handleEvent( Event ev) {
		// Checked first, so the Close button's action never reaches the control branch.
		if( (ev.id == Event.WINDOW_DESTROY) || "Close".equals( ev.arg)) {
			hide();
			return( true);
		}
		if( ev.id == Event.ACTION_EVENT) {
			if( ev.target == table) {
				co.setTable( table.getSelectedIndex());
			} else if( ev.target == meq) {
				co.setEqFlag( meq.getState());
			} else if( ev.target == flipx) {
				core.setFlipX( flipx.getState());
			} else if( ev.target == flipy) {
				core.setFlipY( flipy.getState());
			} else if( ev.target == zoom) {
				// Each ZOOMS entry is numeric text, so "0.25" parses to a factor of 0.25.
				ic.setZoom( Double.parseDouble( zoom.getSelectedItem()));
			}
			return( true);
		}
		return( super.handleEvent( ev));
	} // handleEvent

}	// ColorDialog
