package jipa;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

/** JIPAMenuBar - the menus of JIPA; item ids are those of JIPACore.menuSelection. */
public class JIPAMenuBar extends MenuBar {

	/** Label that shows the HST FOV	*/
	public static final String HSTFOV_SHOW	= "Show HST FOV";
	/** Label that hides the HST FOV	*/
	public static final String HSTFOV_HIDE	= "Hide HST FOV";

	/** Items by id						*/
	protected MenuItem[]	items	= new MenuItem[ 9];
	/** Menu that takes the HST FOV item	*/
	protected Menu			view	= new Menu( "View");

	/** JIPAMenuBar - constructor. */
	public JIPAMenuBar() {
		Menu file = new Menu( "File");
		Menu help = new Menu( "Help");
		addItem( file, 2, "Load File ...");
		addItem( file, 3, "Load URL ...");
		file.addSeparator();
		addItem( file, 1, "Quit");
		addItem( view, 4, "FITS Header");
		addItem( view, 7, "Image Processing ...");
		addItem( help, 5, "Tools ...");
		addItem( help, 6, "About ...");
		add( file);
		add( view);
		add( help);
		setHelpMenu( help);
	} // JIPAMenuBar

	/** addItem - add item id to a menu. */
	protected void addItem( Menu m, int id, String label) {
		items[ id] = new MenuItem( label);
		m.add( items[ id]);
	} // addItem

	/** getId - id of an item, or 0. */
	public int getId( Object item) {
		for( int i = 1; i < items.length; i++) {
			if( items[ i] == item) {
				return( i);
			}
		}
		return( 0);
	} // getId

}	// JIPAMenuBar
