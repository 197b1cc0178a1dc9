package jipa;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.Properties;

import starview.form.FormInterface;

/** JIPA - the applet, and its start as an application. */
public class JIPA extends Applet {

	/** Runs as an application				*/
	public static boolean	isApplication	= false;
	/** Base of relative image names		*/
	public static URL		codeBase		= null;
	/** Parameters given to main			*/
	private static Properties	args		= new Properties();
	/** Parameters and their defaults		*/
	private static final String[][] PARAMS	= {
		{ "nodestroy", "false"}, { "wantframe", "true"}, { "popup", "true"},
		{ "flipx", "false"}, { "flipy", "true"}, { "eqflag", "false"},
		{ "mag", "1.0"}, { "fitsurl", ""} };

	/** The viewer							*/
	protected JIPACore		core			= null;
	/** Form of the host, or null			*/
	private FormInterface	formInterface	= null;
	/** Overlay pushed by the host			*/
	private Overlay			overlay			= null;
	/** Parameters read by init				*/
	private Properties		props			= new Properties();

	/** JIPA - constructor for the browser and main. */
	public JIPA() {
	} // JIPA

	/** JIPA - constructor for a host with a query form. */
	public JIPA( FormInterface fi) {
		formInterface = fi;
	} // JIPA

	/** init - read the parameters and start the viewer. */
	public void init() {
		if( !isApplication) {
			codeBase = getCodeBase();
		}
		for( int i = 0; i < PARAMS.length; i++) {
			String v = isApplication ? args.getProperty( PARAMS[ i][ 0]) : getParameter( PARAMS[ i][ 0]);
			props.put( PARAMS[ i][ 0], (v == null) ? PARAMS[ i][ 1] : v);
		}
		ProgressBar progressBar = new ProgressBar();
		setLayout( new BorderLayout());
		add( "South", progressBar);
		core = new JIPACore( this, props, progressBar, formInterface);
		if( !Boolean.valueOf( props.getProperty( "wantframe")).booleanValue()) {
			add( "Center", core);
		}
		validate();
		if( core.fitsurl != null) {
			core.loadImage( core.fitsurl);
		}
	} // init

	/** pushOverlay - the host hands in an overlay. */
	public void pushOverlay( Overlay o) {
		overlay = o;
	} // pushOverlay

	/** popOverlay - take the overlay pushed, or null. */
	public Overlay popOverlay() {
		Overlay o = overlay;
		overlay = null;
		return( o);
	} // popOverlay

	/** action - the abort button when the core sits in the applet. */
	public boolean action( Event ev, Object arg) {
		return( JIPAFrame.abortLoad( core, ev));
	} // action

	/** destroy - end the application, or destroy the core unless nodestroy is set. */
	public void destroy() {
		if( isApplication) {
			System.exit( 0);
		} else if( (core != null) && !Boolean.valueOf( props.getProperty( "nodestroy")).booleanValue()) {
			core.destroy();
		}
	} // destroy

	/** main - start as an application with name=value parameters. */
	public static void main( String[] argv) throws Exception {
		launch( new JIPA(), argv);
	} // main

	/** launch - start an applet in a frame as an applet viewer does. */
	public static Frame launch( final JIPA applet, String[] argv) throws Exception {
		isApplication	= true;
		codeBase		= new File( System.getProperty( "user.dir")).toURI().toURL();
		args			= new Properties();
		for( int i = 0; i < argv.length; i++) {
			int eq = argv[ i].indexOf( '=');
			if( eq > 0) {
				args.put( argv[ i].substring( 0, eq), argv[ i].substring( eq + 1));
			}
		}
		Frame f = new Frame( "JIPA") {
			public boolean handleEvent( Event ev) {
				if( ev.id == Event.WINDOW_DESTROY) {
					applet.destroy();
				}
				return( super.handleEvent( ev));
			}
		};
		f.add( "Center", applet);
		f.resize( "false".equals( args.getProperty( "wantframe")) ? C.APPFRAMESZ : C.MENUFRAMESZ);
		f.show();
		applet.init();
		applet.start();
		f.validate();
		return( f);
	} // launch

}	// JIPA
