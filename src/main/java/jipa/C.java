package jipa;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

/** C - constants of JIPA. */
public class C {

	/** Classes preloaded at the start	*/
	public static final String[] CLASSARRAY = {
		"jipa.FITSImage", "jipa.FITSRADec", "jipa.ImageCanvas", "jipa.ScrollPanel",
		"jipa.ColorGenerator", "jipa.ColorObservable", "jipa.ColorDialog", "jipa.Overlay",
		"jipa.UrlDialog", "jipa.HeaderDialog", "jipa.ToolHDialog", "jipa.AboutDialog" };
	/** Default foreground				*/
	public static final Color DEFAULT_FGRD = Color.black;
	/** Default background				*/
	public static final Color DEFAULT_BGRD = Color.lightGray;
	/** Inset of the panels				*/
	public static final int PANELINSETSZ = 4;
	/** Inset of the status row			*/
	public static final int STATUSINSETSZ = 2;
	/** Size of the application frame	*/
	public static final Dimension APPFRAMESZ = new Dimension( 640, 640);
	/** Size of the menu-only frame		*/
	public static final Dimension MENUFRAMESZ = new Dimension( 320, 60);
	/** Position of the frame			*/
	public static final Point APPFRAMELOC = new Point( 40, 40);
	/** Side of the HST FOV in arcsec	*/
	public static final double HSTFOVSZ = 160.0;

}	// C
