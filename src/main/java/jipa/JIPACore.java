package jipa;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.net.URL;
import java.util.Properties;

import starview.form.FormInterface;

/**
 * Viewer core that shows a FITS image with header and pixel readouts; its widgets go either into
 * its own JIPAFrame (wantframe) or into this panel, while the frame always carries the menus.
 */
public class JIPACore extends Panel {

	/** Class name	*/
	public static final String CLASSNAME = "JIPACore";
	/** Debug flag	*/
	public static boolean DEBUG	= false;

	/** Image Panel	*/
	private ImageCanvas		ic			= null;	

	/** Default Status	*/
	protected static final String DEFAULT_STATUS= "Applet running";

	/** Scroll Panel	*/
	private ScrollPanel		sp			= null;

	/** Display app's own non-moadl window	*/
	private boolean			wantframe;
	/** Display app's popup window			*/
	private boolean			popup;
	/** Flip X-Axis							*/
	private boolean			flipX;
	/** Flip Y-Axis							*/
	private boolean			flipY;
	/** Enable MEQ							*/
	private boolean			eqFlag;
	/** Magnification						*/
	protected double		mag;
	/** Disable destruction of window		*/
	protected boolean		nodestroy;

	/** Default image URL					*/
	public String			fitsurl			= null;
	/** Flag for enabling HST FOV overlay	*/
	protected boolean		hstFov			= false;
	/** Show and determine status			*/
	public Status			status			= null;

	/** FITS Image structure				*/
	protected FITSImage		fimg			= null;
	/** Newly FITS Image structure			*/
	protected FITSImage		newImage		= null;

	/** Main JIPA frame						*/
	protected	JIPAFrame	frame			= null;

	/** Size of FITS image in bytes			*/
	private int				fitsByteSz		= -1;

	/** Text field with information from header		*/
	private TextField		headInfo		= null;
	/** Text field with x, y, and P data			*/
	private TextField		xyl				= null;

	/** File loading dialog					*/
	private FileDialog		filedl			= null;

	/** URL loading dialog					*/
	private UrlDialog		urldl			= null;

	/** Color dialog						*/
	private ColorDialog		coldl			= null;
	/** Color Generator						*/
	private ColorGenerator	cg				= null;
	/** Color Observable					*/
	private ColorObservable	co				= null;

	/** FITS header dialog					*/
	private HeaderDialog	hdrdl			= null;
	/** FITS Tool dialog					*/
	private ToolHDialog		toolhdl			= null;

	/** About dialog						*/
	private AboutDialog		aboutdl			= null;

	/**
	 * These flags track menu items 7 (image processing), 4 (header), 2 (load file) and 3 (load
	 * URL), and also gate the matching keyboard shortcuts in keyDown.
	 */
	private boolean			imgProcEnabled	= false;
	private boolean			hdrEnabled		= false;
	private boolean			loadFileEnabled	= false;
	private boolean			loadUrlEnabled	= false;
	private boolean			hstfovEnabled	= false;

	/** Image panel is ready for use		*/
	private boolean			loaded			= false;

	/** Inset Panel for Image and Status	*/
	private InsetPanel		ip				= null;
	/** Canvas when no image is selected	*/
	private Canvas			emptyCanvas		= null;

	/** Image panel container manager		*/
	private CardLayout		imgLayout		= null;
	/** Image panel state definitions		*/
	private static final String LOADCARD	= "LOADCARD";
	/**
	 * IMAGECARD is only added to ip by layoutImagePanel on the first successful load.
	 */
	private static final String EMPTYCARD	= "EMPTYCARD";
	private static final String IMAGECARD	= "IMAGECARD";

	/** Class Loader						*/
	private ClassPreLoader	preLoader		= null;

	/** Abort button						*/
	protected Button		abortBt			= null;

	// auxilliary variables
	private JIPA			parent			= null;

	/** Progress bar	*/
	private	ProgressBar		progressBar		= null;

	/** Qualifications interface	*/
	private	FormInterface	formInterface	= null;

	/** Holds the overlay image		*/
	private Overlay			overlay			= null;

	/**
	 * JIPACore - constructor.
	 */
	public JIPACore( JIPA parent, Properties p, ProgressBar pb,
			FormInterface fi) {

		// initialize argument variables
		super();

		// parent must be set before popOverlay, and readArgsProp must run before the frame is
		// built, because wantframe, popup and eqFlag are read further down.
		this.parent			= parent;
		readArgsProp( p);
		progressBar	= pb;
		formInterface = fi;
		// The overlay may not be ready yet; loadImage2 polls the parent again on the first load.
		overlay		= parent.popOverlay();

		preLoader	= new ClassPreLoader( progressBar, C.CLASSARRAY);

		// create text fields
		headInfo	= new TextField( "Initializing ...");
		xyl			= new TextField( "...");
		// If this Status constructor is missing at run time, the three-argument form is used
		// instead.
		try {
			status	= new Status(	"Initializing Applet - "      +
									"this may take a few seconds ...",
									1);
		} catch( NoSuchMethodError e) {
			status	= new Status(	"Initializing Applet - this may take a few seconds ...",
									1, true);
		}
		headInfo.setEditable( false);
		xyl.setEditable( false);
		status.setEditable( false);
		headInfo.setBackground( Color.white);
		headInfo.setForeground( C.DEFAULT_FGRD);
		xyl.setBackground( Color.white);
		xyl.setForeground( C.DEFAULT_FGRD);
		status.setBackground( C.DEFAULT_BGRD);
		status.setForeground( C.DEFAULT_FGRD);
		headInfo.setFont( new Font( "Courier", Font.PLAIN, 11));
		xyl.setFont( new Font( "Courier", Font.PLAIN, 10));
		status.setFont( new Font( "Courier", Font.PLAIN, 10));

		// create text field panel
		InsetPanel tp = new InsetPanel( C.PANELINSETSZ, true);
		tp.setLayout( new GridLayout( 2, 1, 0, 0));
		tp.add( headInfo);
		tp.add( xyl);

		// create status row
		InsetPanel sp = new InsetPanel( C.STATUSINSETSZ, false);
		sp.setLayout( new BorderLayout());
		sp.add( "Center", status);

		// create load panel in middle of empty canvas
		Panel hp = new Panel();
		// The grid is 3 columns by 9 rows, 27 cells in all: hpsz >> 1 = 13 empty panels go before
		// the button and 13 after, so the button lands in cell 14, the centre of row 5.
		Dimension hSz = new Dimension( 3, 9);
		hp.setLayout( new GridLayout( hSz.height, hSz.width, 0, 0));
		abortBt	= new Button( "Abort Loading Image");
		abortBt.setForeground( C.DEFAULT_FGRD);
		int hpsz = hSz.height * hSz.width;
		int li = 0;
		for( li = 0; li < (hpsz >> 1); li++) {
			hp.add( new Panel());
		}
		hp.add( abortBt);
		for( li = 0; li < (hpsz >> 1); li++) {
			hp.add( new Panel());
		}

		// intialize empty image canvas and switch
		emptyCanvas	= new Canvas();
		ip = new InsetPanel( C.PANELINSETSZ, true);
		imgLayout	= new CardLayout();
		ip.setLayout( imgLayout);
		ip.add( EMPTYCARD, emptyCanvas);
		ip.add( LOADCARD, hp);
		imgLayout.show( ip, EMPTYCARD);

		// create frame
		frame 	= new JIPAFrame( "JIPA V1.42", this);
		frame.setBackground( C.DEFAULT_BGRD);
		setCursor( Frame.WAIT_CURSOR);

		// In frame mode the text rows, image cards and status row go into the frame; otherwise
		// they go into this panel, and the frame is sized only for its menus.
		if( wantframe) {
			// use java.awt.Frame
			// set layout
			frame.setLayout( new BorderLayout( 0, 0));
			// install components
			frame.add( "North", tp);
			frame.add( "Center", ip);
			frame.add( "South", sp);
			// resize to default
			frame.resize( C.APPFRAMESZ);
			// reposition to default position
			try {
				frame.setLocation( C.APPFRAMELOC);
			} catch( NoSuchMethodError e) {
				// not for java1.0
			}
		} else {
			// use panel
			// set layout
			setLayout( new BorderLayout( 0, 0));
			// install components
			add( "North", tp);
			add( "Center", ip);
			add( "South", sp);
			// resize to default
			frame.resize( C.MENUFRAMESZ);
		}

		status.setParentFrame( frame);

		// set visibility
		setVisible( popup);

		// create FITS structure and generators
		co	= new ColorObservable( eqFlag);
		cg	= new ColorGenerator( co);

		// initialize header and position info
		if( fitsurl == null) {
			headInfo.setText( "NO FITS image specified");
			xyl.setText( "");
		}

		// allow load menus if desired
		if( JIPA.isApplication) {
			loadFileEnabled	= true;
			// Menu ids used throughout: 2 load file, 3 load URL, 4 header, 7 image processing, 8
			// HST FOV. File loading is offered only when running as an application.
			frame.enableMenuItem( 2, loadFileEnabled);
		}
		loadUrlEnabled = true;
		frame.enableMenuItem( 3, loadUrlEnabled);

		// do not allow hstfov if not desired
		if( hstFov) {
			hstfovEnabled = false;
			frame.enableMenuItem( 3, hstfovEnabled);
		}

		// make actual image
		status.setText( DEFAULT_STATUS, 1);

		// resume to default cursor
		setCursor( Frame.DEFAULT_CURSOR);

	} // JIPACore

	/**
	 * ReadArgsProp - read property arguments.
	 */
	private void readArgsProp( Properties p) {
		// Every key read here must be present, because p.get returns null for a missing key and
		// toString then throws. Any value other than "true" (any case) gives false, and "mag" must
		// parse as a double.
		nodestroy	= (new Boolean( p.get( "nodestroy").toString())).booleanValue();
		wantframe	= (new Boolean( p.get( "wantframe").toString())).booleanValue();
		popup		= (new Boolean( p.get( "popup").toString())).booleanValue();
		flipX		= (new Boolean( p.get( "flipx").toString())).booleanValue();
		flipY		= (new Boolean( p.get( "flipy").toString())).booleanValue();
		eqFlag		= (new Boolean( p.get( "eqflag").toString())).booleanValue();
		mag			= (new Double( p.get( "mag").toString())).doubleValue();
		// An empty "fitsurl" is stored as null, which mouseTrack treats as "no image".
		if( p.get( "fitsurl").toString().length() > 0) {
			fitsurl		= p.get( "fitsurl").toString();
		} else {
			fitsurl		= null;
		}
	} // readArgsProp

	/**
	 * isFileInJar - check if a local file is in a JAR.
	 */
	private boolean isFileInJar( String filename) {		

		// initialize local variables
		boolean retVal = false;

		if( DEBUG) System.out.println( CLASSNAME + ".isFileInJar: filename=" + filename);

		// The name is resolved by getResourceAsStream relative to this class; any exception counts
		// as "not in a JAR".
		try {
			if( getClass().getResourceAsStream( filename) == null) {
				retVal = false;
			} else {
				retVal = true;
			}
		} catch( Exception e) {
			if( DEBUG) System.out.println( CLASSNAME + ".isFileInJar: WARNING - problem accessing the JAR(s)");
			retVal = false;
		}

		// normal termination
		return( retVal);

	} // isFileInJar

	/**
	 * string2URL - convert a possible filename string to a URL.
	 */
	public URL string2URL( String str) throws FITSException {		

		// initialize local variables
		URL url = null;

		// An absolute URL string is taken as is. Otherwise the string is resolved against
		// JIPA.codeBase, so "data/a.fits" becomes that file under the code base. Only when both
		// fail is a FITSException thrown.
		try {
			url = new URL( str);
		} catch( Exception e1) {
			// NON-URL
			try {
				// relative file to absolute file
				url = new URL( JIPA.codeBase, str);
			} catch( Exception e2) {
				// terminate with exception
				throw new FITSException( CLASSNAME + ".string2URL: ERROR " +
					"accessing FITS file " + str + "\n" + CLASSNAME + ".string2URL: " +
					e2.toString());	
			}
		}

		// normal termination
		return( url);

	} // string2URL

	/**
	 * setTitle - set title of frame.
	 */
	private void setTitle( FITSImage fimg, URL url, boolean isInJar) {		

		// initialize local variables
		String sysFs = System.getProperty( "file.separator");
		String title = null;

		// Without a URL or a frame the title is left unchanged.
		if( (url == null) || (frame == null)) {
			return;
		}

		// determine protocol
		String protocol = null;
		// A JAR resource is titled as JAR whatever protocol its URL reports.
		if( isInJar) {
			protocol = new String( "JAR");
		} else {
			protocol = new String( url.getProtocol().toUpperCase());
		}

		// determine title
		if( protocol.compareTo( "FILE") == 0) {
			// use EISfname field
			try {
				String eisfname = fimg.getStringField( "EISFNAME");
				title = new String( "JIPA V1.42 - EISfname:" + eisfname);
			} catch( FITSException fe) {
				// If the path has no file separator, lastIndexOf gives -1, and the +1 makes it
				// show the whole path.
				title = new String( "JIPA V1.42 - " + protocol + ":/..." +
					url.getFile().substring(
					url.getFile().lastIndexOf( sysFs)+1));
			}
		} else if( protocol.compareTo( "HTTP") == 0) {
			// use ROOTNAME field
			try {
				String rootname = fimg.getStringField( "ROOTNAME");
				title = new String( "JIPA V1.42 - Rootname:" + rootname);
			} catch( FITSException fe) {
				// Shows at most the last 22 characters of the path. For a length of 30, sz = 22
				// and mn = 8, giving characters 8 to 29; for a length of 10, sz = 10 and mn = 0.
				int sz	= Math.min( 22, url.getFile().length());
				int mn	= Math.max( 0, url.getFile().length() - sz);
				title = new String( "JIPA V1.42 - " + protocol + ":/..." +
							url.getFile().substring( mn, mn + sz));
			}
		} else if( protocol.compareTo( "JAR") == 0) {
			// use no title
			title = new String( "JIPA V1.42");
		} else if( protocol.compareTo( "") == 0) {
			// use no title
			title = new String( "JIPA V1.42");
		} else {
			// generic construction
			title = new String( "JIPA V1.42 - " + protocol + ":/..." +
				url.getFile().substring(
				url.getFile().lastIndexOf( sysFs)+1));
		}

		// set title
		frame.setTitle( title);

	} // setTitle

	/**
	 * loadImage - start image loading task.
	 */
	public void loadImage( String str) {
		if( DEBUG)
		System.out.println( CLASSNAME + ".loadImage: filename=<" + str + ">");

        // The work runs on an Invoker thread, so this method returns before the image is loaded.
        Invoker i = new Invoker( this, str);
        i.start();

		if( DEBUG) System.out.println( CLASSNAME + ".loadImage: Done.");

	} // loadImage

	/**
	 * loadImage2 - resumes image loading task in order to avoid AWT
	 *		internal deadlocks.
	 */
	public boolean loadImage2( String str) {

		String filename = null;
		URL url = null;
		boolean flag = true;
		boolean isInJar = false;

		// Load menus 2 and 3 stay disabled until the end of this method, so a second load cannot
		// start meanwhile. They are enabled again on every outcome.
		setCursor( Frame.WAIT_CURSOR);

		// eliminate menu items while loading
		loadFileEnabled = false;
		loadUrlEnabled = false;
		if( frame != null) {
			frame.enableMenuItem( 2, loadFileEnabled);
			frame.enableMenuItem( 3, loadUrlEnabled);
		}

		if( DEBUG) {
			System.out.println( CLASSNAME + ".loadImage2: filename=<" + str + ">");
			System.out.println( CLASSNAME + ".loadImage2: filename.substring(0, 5).toUpperCase()=" + str.substring( 0, 5).toUpperCase());
		}

		// consistency check
		if( str != null) flag = true;
		else flag = false;
		// A missing color model is only reported here; loading still goes on.
		if( (cg == null) || (cg.imgCm == null)) {
			System.err.println( CLASSNAME + ".loadImage2: INTERNAL ERROR - Colormodel undefined");
		}
		// read file
		if( flag) {
			filename	= str;

			// determine if from JAR
			isInJar = isFileInJar( filename);
			if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: isInJar=" + isInJar);

			// create image structure
			try {
				url = string2URL( filename);
			} catch( FITSException fe) {
				url = null;
			}
			if( (url == null) && (!isInJar)) {
				// set to defaults
				clearTextInfo();
			} else {
				// create image structure
				newImage = new FITSImage(
					status, cg.imgCm, 
					url, filename, isInJar, 
					flipX, flipY);

				// switch to load card
				imgLayout.show( ip, LOADCARD);

				// wait for completion
				synchronized( newImage) {
					// The loader is started while this thread holds newImage's monitor. Any notify
					// on newImage needs that monitor, so it cannot be sent before wait() releases
					// it.
					try {
						// launch thread to fill structure
						newImage.start();
						newImage.wait();
					} catch( InterruptedException ie) {
						// Thread.stop() called
						if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: caught InterruptedException");
						// When the waiting thread is interrupted or stopped, the loader thread is
						// stopped as well, so it does not keep filling the structure.
						if( newImage.loadThread != null) {
							newImage.loadThread.stop();
						}
					} catch( ThreadDeath td) {
						// Thread.stop() called
						if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: caught ThreadDeath");
						if( newImage.loadThread != null) {
							newImage.loadThread.stop();
						}
					}
				} // synchronized
				// There are three outcomes: loaded, aborted by the user, or failed. Only a loaded
				// image replaces fimg, and the previous image's still-running loader is stopped
				// first.
				if( newImage.isLoaded()) {
					if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: Image loaded.");
					// stop old thread
					if( (fimg != null)
					&& (fimg.loadThread != null)
					&& (fimg.loadThread.isAlive())) {
						fimg.loadThread.stop();
					}
					fimg = newImage;
					// set title to unique identifier
					setTitle( fimg, url, isInJar);
					// set status
					status.setText( DEFAULT_STATUS, 1);
					// return to empty canvas
					imgLayout.show( ip, EMPTYCARD);
				} else if( newImage.isAborted()) {
					// image loading was aborted by user
					if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: Aborted loading image.");
					// set status
					status.setText( "Aborted loading image", 1);
					// After an abort or a failure the previous card is shown again: the image if
					// one was loaded, else the empty canvas.
					flag = false;
					// return to previous image
					if( loaded) {
						imgLayout.show( ip, IMAGECARD);
					} else {
						imgLayout.show( ip, EMPTYCARD);
					}
				} else {
					// error
					System.err.println( CLASSNAME + ".loadImage2: ERROR loading FITS image from " + filename);
					flag	= false;
					// return to previous image
					if( loaded) {
						imgLayout.show( ip, IMAGECARD);
					} else {
						imgLayout.show( ip, EMPTYCARD);
					}
				}
			}
		}
		// The pending structure is dropped on every path; fimg holds the only accepted image.
		newImage = null;

		if( flag) {
			// The first successful load builds the image canvas, the color dialog and menus 7 and
			// 4. Later loads reuse the canvas and keep its current zoom.
			if( !loaded) {
				// initialize image panel
				layoutImagePanel();

				// initialize color panel
				coldl = new ColorDialog( this, co, cg, ic);
				coldl.pack();

				// enable newly available menu items
				imgProcEnabled	= true;
				hdrEnabled		= true;
				if( frame != null) {
					frame.enableMenuItem( 7, imgProcEnabled);
					frame.enableMenuItem( 4, hdrEnabled);
				}

				// ready for use
				loaded	= true;

				// add color observer
				ic.addColorObserver( cg);

				// poll overlay again if not yet available
				if( overlay == null) {
					if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: polling overlay - since it is still null.");
					// The overlay may have become available since construction. If it still has
					// not, HST FOV is switched off.
					overlay = parent.popOverlay();
					if( overlay == null) {
						if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: overlay is still null after polling.");
						// disable HST FOV
						enableHstFov( false, null);
					}
				}
				if( (overlay != null) && (ic != null) && (frame != null)) {
					if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: ready for overlay.");
					// enable HST FOV
					String menuLabel = JIPAMenuBar.HSTFOV_HIDE;
					enableHstFov( true, menuLabel);
				}
			} else {
				if( DEBUG) System.out.println( CLASSNAME + ".loadImage2: NOT ready for overlay.");
				// determine mag
				mag = ic.getZoom();
			}

			// push image to viewing pannel
			flag = ic.setImage( fimg, mag);
		}

		if( flag) {
			// set head and info
			setHeadInfo();
			// Fills the readout for the first pixel without pushing a qualification to the form.
			mouseTrack( new Point( 0, 0), false);
		}

		// complete GUI
		validate();

		// enable menu items
		loadFileEnabled = true;
		loadUrlEnabled = true;
		if( frame != null) {
			frame.enableMenuItem( 2, loadFileEnabled);
			frame.enableMenuItem( 3, loadUrlEnabled);
		}

		// signal end of image loading
		setCursor( Frame.DEFAULT_CURSOR);

		// set details
		if( flag) {
			// let user choose unless overlay is enabled
			if( hstFov) {
				// Menu 8 is enabled only when the new image has a usable WCS; otherwise a visible
				// overlay is hidden.
				hstfovEnabled = fimg.isWcsOk();
				frame.enableMenuItem( 8, hstfovEnabled);
				if( (!hstfovEnabled) && (overlay != null)) {
					overlay.setVisible( false);
				}
			}

			// set string
			fitsurl		= new String( filename);
			
			// set status
			status.setText( DEFAULT_STATUS, 1);

			// display image if not already doing so
			imgLayout.show( ip, IMAGECARD);
		}

		// normal termination
		return( flag);

	} // loadImage2

	/**
	 * destroy - distroy frame associated to this object.
	 */
	public void destroy() {
		if( DEBUG) System.out.println( CLASSNAME + ".destroy:");

		// Every window is hidden and its reference dropped, so later menu use creates new dialogs.
		// The image's loader thread is stopped if it is still alive.
		if( frame	!= null) {
			frame.hide();
			frame	= null;
		}
		if( filedl	!= null) {
			filedl.hide();
			filedl	= null;
		}
		if( hdrdl	!= null) {
			hdrdl.hide();
			hdrdl	= null;
		}
		if( coldl	!= null) {
			coldl.hide();
			coldl	= null;
		}
		if( toolhdl	!= null) {
			toolhdl.hide();
			toolhdl	= null;
		}		
		if( aboutdl	!= null) {
			aboutdl.hide();
			aboutdl	= null;
		}
		if( (fimg != null)
		&& (fimg.loadThread != null) 
		&& (fimg.loadThread.isAlive())) {
			fimg.loadThread.stop();
		}

	} // destroy

	/**
	 * layoutImagePanel - place image panel objects on frame.
	 */
	private void layoutImagePanel() {

		// create panels
		ic	= new ImageCanvas( this, cg, mag);
		sp	= new ScrollPanel( this, ic);

		// add panels
		ip.add( IMAGECARD, sp);

		// display it
		imgLayout.show( ip, IMAGECARD);

		// Only frame mode needs to revalidate the frame after the card is added.
		if( wantframe) {
			if( DEBUG) System.out.println( CLASSNAME + ".layoutImagePanel: add image canvas to frame");
			frame.validate();
		} else {
			if( DEBUG) System.out.println( CLASSNAME + ".layoutImagePanel: add image canvas to panel");
		}

	} // layoutImagePanel

	/**
	 * getFlipX - get X flip status.
	 */
	public boolean getFlipX() {
		return( flipX);
	} // getFlipX

	/**
	 * getFlipY - get Y flip status.
	 */
	public boolean getFlipY() {
		return( flipY);
	} // getFlipY

	/**
	 * setFlipX - set X flip status and update display.
	 */
	public void setFlipX( boolean flipX) {
		this.flipX = flipX;
		// Needs a loaded image, because fimg is null until the first successful load. The same
		// holds for setFlipY and setFlipXY.
		fimg.setFlipXY( this.flipX, flipY);
	} // setFlipX

	/**
	 * setFlipY - set Y flip status and update display.
	 */
	public void setFlipY( boolean flipY) {
		this.flipY = flipY;
		fimg.setFlipXY( flipX, this.flipY);
	} // setFlipY

	/**
	 * setFlipXY - set X and Y flip status and update display.
	 */
	public void setFlipXY( boolean flipX, boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
		fimg.setFlipXY( this.flipX, this.flipY);
	} // setFlipXY

	/**
	 * enableHstFov - enable HST field of view shift if
	 * an valid World Coordinate System exists.
	 */
	protected void enableHstFov( boolean state, String menuLabel) {
		// set object variable
		hstFov = state;

		// Uses frame without a null check, so this must not be called after destroy.
		if( DEBUG) System.out.println( CLASSNAME + ".enableHstFov: hstFov=" + hstFov + ", menuLabel=(" + menuLabel + ")");

		// set menu name and visibility of overlay
		if( !hstFov) {
			if( overlay != null) {
				overlay.setVisible( false);
			}
			frame.removeHstFovItem();
		} else {
			if( menuLabel != null) {
				frame.addHstFovItem( menuLabel);
			} else {
				frame.addHstFovItem( JIPAMenuBar.HSTFOV_SHOW);
			}
			// The overlay is attached and shown only once the canvas and an image both exist.
			if( (overlay != null) && (ic != null) && (fimg != null)) {
				overlay.setImage( fimg);
				setOverlay( overlay);
				overlay.setVisible( true);
				ic.repaint();
			}
		}

	} // enableHstFov

	/**
	 * setOverlay - associate overlay to the image canvas.
	 */
	public void setOverlay( Overlay o) {

		// set GUI
		if( (o != null) && (ic != null)) {
			// add to image canvas
			ic.setOverlay( o);
		}

	} // setOverlay

	/**
	 * handleEvent - event handler.
	 */
	public boolean handleEvent( Event ev) {
		if( DEBUG) System.out.println( CLASSNAME + ".handleEvent: event=" + ev.toString());

		boolean retVal = true;

		// handle events for other objects
		switch( ev.id) {
			// Both handled cases still fall through to super.handleEvent, and its result is what
			// gets returned.
			case Event.WINDOW_DESTROY:
			{
				destroy();
				break;
			}
			case 702: // load request carrying the image name
			{
				if( DEBUG) System.out.println( CLASSNAME + ".handleEvent: caught event=" + ev.toString());
				// Only a String argument starts a load; any other argument is ignored.
				if( ev.arg instanceof String) {
					if( DEBUG) System.out.println( CLASSNAME + ".handleEvent: event.arg is a String " + ev.arg);
					//  continue parsing command
					loadImage2( (String)ev.arg);
				} else {
					if( DEBUG) System.out.println( CLASSNAME + ".handleEvent: event.arg is NOT a String ");
				}
				// consume event
				if( DEBUG) System.out.println( CLASSNAME + ".handleEvent: consumed event=" + ev.toString());
				break;
			}
		} // switch

		// handles all window-related events - super of java.awt.Panel
		retVal = super.handleEvent( ev);

		// normal termination
		return( retVal);

	} // handleEvent

	/**
	 * menuSelection - parse menu item actions.
	 */
	public void menuSelection( int id) {
		if( DEBUG) {
			System.out.println( CLASSNAME + ".menuSelection: Menu item activated: " + id);
		}

		switch( id) {
			case 1: // quit
			{
				if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: QUIT");
				// Posting WINDOW_DESTROY to this panel routes through handleEvent, which calls
				// destroy before the parent is destroyed.
				postEvent( new Event( this, Event.WINDOW_DESTROY, null));
				if( parent != null) {
					parent.destroy();
				}
				break;
			}
			case 2: // file
			{
				if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: LOADFILE");

				// create File dialog
				if( filedl == null) {
					filedl = new FileDialog( frame, "Load FITS File ...", 
											FileDialog.LOAD);
				}
				// The modal dialog blocks until it closes; getFile returns null on cancel, so no
				// load starts.
				filedl.setModal( true); // to block underlying window
				filedl.show();
				if( filedl.getFile() != null) {
					loadImage( "file:" + filedl.getDirectory() + filedl.getFile());
					if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: LOADFILE Done.");
				}

				break;
			}
			case 3: // url
			{
				if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: LOADURL");

				// create URL dialog
				if( urldl == null) {
					urldl = new UrlDialog( this, "Load FITS from URL ...", true);
					urldl.pack();
				}
				urldl.show();
				// Only a non-null string from the URL dialog starts a load.
				if( urldl.getUrlString() != null) {
					loadImage( urldl.getUrlString());
					if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: LOADURL Done.");
				}

				break;
			}
			case 4: // header
			{
				if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: HDR");

				// create header dialog
				if( hdrdl == null) {
					hdrdl = new HeaderDialog( frame);
					hdrdl.pack();
				}

				// get the entire header
				String strVal = fimg.dumpAllFields();
				hdrdl.newHeader( strVal);
				hdrdl.show();

				break;
			}
			case 5: // TOOLH
			{
				if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: TOOLH");

				// create FITS Tool dialog
				if( toolhdl == null) {
					toolhdl = new ToolHDialog( frame);
					toolhdl.pack();
				}
				toolhdl.show();

				break;
			}
			case 6: // about
			{
				if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: ABOUT");

				// create about dialog
				if( aboutdl == null) {
					aboutdl = new AboutDialog( frame);
					aboutdl.pack();
				}
				aboutdl.show();

				break;
			} // case about
			case 7: // imgproc
			{
				if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: IMGPROC");

				// The color dialog is normally built on the first load; here it is built only if
				// all three parts exist.
				if( coldl == null) {
					if( (co != null)
					&&	(cg != null)
					&&	(ic != null)) {
						coldl = new ColorDialog( this, co, cg, ic);
						coldl.pack();
					} else {
						System.err.println(
							CLASSNAME + 
							".ColorDialog: INTERNAL ERROR - " +
							"ColorObservable and/or ColorGenerator " +
							"and/or ImageCanvas have NOT been " +
							"instantiated => ColorDialog disabled");
					}
				}
				if( coldl != null) {				
					coldl.show();
				}

				break;
			} // case imgproc
			case 8: // hstfov
			{
				if( DEBUG) System.out.println( CLASSNAME + ".menuSelection: HSTFOV");

				// create overlay structure
				if( overlay == null) {
					// Without a polled overlay, one is created from the current image.
					overlay = new Overlay( fimg);
					setOverlay( overlay);
				}

				// change menu label				
				frame.toggleHstFovLabel();

				// toggle visibility
				overlay.setVisible( !overlay.isVisible());

				// update image canvas				
				if( ic != null) {
					ic.repaint();
				}

				break;
			} // case hstfov
		} // switch

	}	// menuSelection

	/**
	 * keyDown - keyboard Down short-cuts.
	 */
	public boolean keyDown( Event ev, int key) {
		if( DEBUG) {
			System.out.println( CLASSNAME + ".keyDown: ev.target=" + ev.target);
			System.out.println( CLASSNAME + ".keyDown: key      =" + key);
		}

			// leave keys typed into the URL dialog alone
			if(	(urldl != null)
			&&	(urldl.getText() != null)
			&&	(ev.target == urldl.getText())) {
				if( DEBUG) System.out.println( CLASSNAME + ".keyDown: BLOCKING ev.id=" + ev.id);
				return( super.keyDown( ev, key));
			}

		// loop to look for specific keys
		switch( key) {
			case	'p':
			case	'P': {
				// imgproc
				if( imgProcEnabled) {
					menuSelection( 7);
					return( true);
				}
				break;
			}
			case	'k':
			case	'K': {
				// header
				if( hdrEnabled) {
					menuSelection( 4);
					return( true);
				}
				break;
			}
			case	'f':
			case	'F': {
				// loadfile				
				if( JIPA.isApplication) {
					if( loadFileEnabled) {
						// The flag is cleared while the dialog runs, so a repeated key cannot open
						// a second dialog, and it is restored afterwards.
						loadFileEnabled = false;
						menuSelection( 2);
						loadFileEnabled = true;
						return( true);
					}
				}
				break;
			}
			case	'u':
			case	'U': {
				// url
				if( loadUrlEnabled) {
					loadUrlEnabled = false;
					menuSelection( 3);
					loadUrlEnabled = true;
					return( true);
				}
				break;
			}
		} // switch

		// normal termination
		return( super.keyDown( ev, key));

	} // keyDown

	/**
	 * mouseTrack - displays physical pixel value
	 *		at current x, y coordinate.
	 */
	public boolean mouseTrack( Point pt, boolean updateCoordinateField) {
		// fitsurl can be set from the properties before any image is loaded.
		if( fitsurl == null)
			return( false);

		// Displayed coordinates start at 1 and count from the opposite edge when flipped. With w =
		// 512, pt.x = 0 shows 1 unflipped and 512 flipped; both are padded to 4 characters.
		String x = String.valueOf( flipX ? (fimg.w - pt.x) : (pt.x + 1));
		String y = String.valueOf( flipY ? (fimg.h - pt.y) : (pt.y + 1));
		String s = null;
		while( x.length() < 4)
			x = " " + x;
		while(y.length() < 4)
			y = " " + y;
		try {
			// two things here, display radec and push qualification
			// if desired
			FITSRADec	rd	= fimg.xy2RADec( pt.x + 0.5, pt.y + 0.5);
			s	= " (RA,Dec)=(" + rd.raS() + "," + rd.decS() + ")";

			if( updateCoordinateField && (formInterface != null)) {
if( DEBUG) System.out.println( CLASSNAME + ".mouseTrack: pushed");
		// A failed push is ignored so that tracking goes on; a missing WCS only leaves out the
		// RA/Dec part.
		try {
			// push qualification
if( DEBUG) System.out.println( CLASSNAME + ".mouseTrack: ra  = " + rd.raD());
if( DEBUG) System.out.println( CLASSNAME + ".mouseTrack: dec = " + rd.decD());
			formInterface.pushQualification( "_ra", String.valueOf( rd.raD()), "ra");
			formInterface.pushQualification( "_dec", String.valueOf( rd.decD()), "decl");
		} catch( Throwable t) {
if( DEBUG) {
	System.out.println( CLASSNAME + ".mouseTrack: problem with push");
	t.printStackTrace();
}
		}
			}
		} catch( FITSException fe) {
if( DEBUG) System.out.println( CLASSNAME + ".mouseTrack: WARNING - cannot determine RA and Dec");
if( DEBUG) System.out.println( fe);
		}

		String w = "(x,y,v)=(" + x + "," + y + "," + fimg.physPix( pt) + ")";
		if( s != null)
			w += s;
		w += " (R,G,B)=" + getRGB( pt);

		// update text field only if the text changed
		if( xyl.getText().compareTo( w) != 0) {
			xyl.setText( w);
		}
		return( true);

	} // mouseTrack

	private String getRGB( Point pt) {
		int colIdx	= fimg.getColIdx( pt);
		int iR		= cg.getRed( colIdx);
		int iG		= cg.getGreen( colIdx);
		int iB		= cg.getBlue( colIdx);
		String	strR	= null;
		String	strG	= null;
		String	strB	= null;
		// Negative components are mapped into 0..255 by adding 256: -1 becomes 255 and -128
		// becomes 128.
		if( iR < 0) {
			iR += 256;
		}
		if( iG < 0) {
			iG += 256;
		}
		if( iB < 0) {
			iB += 256;
		}
		strR = String.valueOf( iR);
		strG = String.valueOf( iG);
		strB = String.valueOf( iB);

		// Pads to 3 characters, so 7 becomes "  7".
		while( strR.length() < 3) {
			strR = " " + strR;
		}
		while( strG.length() < 3) {
			strG = " " + strG;
		}
		while( strB.length() < 3) {
			strB = " " + strB;
		}

		return( new String(
			"(" + strR +
			"," + strG +
			"," + strB + ")"));

	} // getRGB

	/**
	 * clearTextInfo - clears informational text fields.
	 */
	private void clearTextInfo() {
		headInfo.setText( "");
		xyl.setText( "");

	} // clearTextInfo

	/**
	 * setHeadInfo - set information panel with information
	 *		from the current header.
	 */
	private void setHeadInfo() {
		String txt		= "";
		String s0		= "";
		String s0L		= "";
		String s1		= "";
		String s1L		= "";
		String s2		= "";
		String s2L		= "";
		String s3		= "";
		String s3L		= "";
		// The name comes from TARGNAME, else OBJECT, else "<No name>". The later fields are
		// appended only when present and non-empty.
		try {
			// TARGNAME
			txt	+= "Target:" + fimg.getStringField( "TARGNAME");
		} catch( FITSException fe) {
			try {
				// OBJECT
				txt	+= "Object:" + fimg.getStringField( "OBJECT");
			} catch( FITSException fe2) {
				txt	+= "<No name>";
			}
		}
		try {
			// INSTRUME
			s0L	= " Instr:";
			s0	= fimg.getStringField( "INSTRUME");
		} catch( FITSException fe) {
			s0	= ""; 			
		}
		if( s0.length() > 0) {
			txt += s0L + s0;
		}
		try {
			// FILTNAM1
			s1L	= " Filt1:";
			s1	= fimg.getStringField( "FILTNAM1");
		} catch( FITSException fe) {
			s1	= "";
		}
		if( s1.length() > 0) {
			txt += s1L + s1;
		}
		try {
			// FILTNAM2
			s2L	= " Filt2:";
			s2	= fimg.getStringField( "FILTNAM2");
		} catch( FITSException fe) {
			s2	= "";
		}
		if( s2.length() > 0) {
			txt += s2L + s2;
		}
		try {
			// EXPTIME
			s3L	= " ExpT:";
			s3	= String.valueOf( fimg.getRealField( "EXPTIME"));
		} catch( FITSException fe) {
			s3	= "";
		}
		if( s3.length() > 0) {
			// EXPTIME is shown in seconds, for example " ExpT:300.0 s".
			txt += s3L + s3;
			txt += " s";
		}

		// push to field
		if( txt != null) {
			headInfo.setText( txt);
		}

	} // setHeadInfo

	/**
	 * setVisible - display frame if used.
	 */
	public void setVisible( boolean visible) {
		if( frame != null) {
			if( visible) {
				frame.show(); // top-level JIPAFrame extends Frame
			} else {
				frame.hide();
			}
		}

	} // setVisible

	/**
	 * setCursor - set cursor type.
	 */
	public void setCursor( int cursor) {
	} // setCursor

	/**
	 * setCursor2 - set cursor type.
	 */
	public void setCursor2( int cursor) {
		// Any exception while setting the cursor is caught and printed, so a cursor change never
		// stops the caller.
		try {
			if( wantframe && (frame != null)) {
				frame.setCursor( new Cursor( cursor));
			} else {
				// causes Security Exception
				setCursor( new Cursor( cursor));
			}
		} catch( Exception e3) {
			System.err.println( CLASSNAME + ".setCursor: INFO - Please, ignore this Security Exception for java.awt.");
		}

	} // setCursor2

}	// JIPACore
