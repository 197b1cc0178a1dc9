/*
 * Drives JIPA end to end as a user would: each test writes a small FITS file with fits, starts
 * JIPA through JIPA.launch with main-style arguments, then posts AWT 1.0 key, menu, button and
 * mouse events and reads the result from private fields, the readout line, shown pixels or open
 * windows. start waits for the image load and waitFor polls for state changed on other threads.
 * The 4 x 3 data V with the WCS cards makes FITS pixel (2,3) the bright reference pixel that R23
 * reads out.
 */
package jipa;

import static org.junit.Assert.*;

import java.awt.*;
import java.io.*;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

import starview.form.QueryForm;

/** What a user does with JIPA, run through JIPA.launch as main runs them. */
public class JIPATest {

	/** A TAN WCS with FITS pixel (2,3) at RA 202.5, Dec 47.2, and header cards */
	static final String[] WCS = { "CTYPE1='RA---TAN'", "CTYPE2='DEC--TAN'", "CRPIX1=2", "CRPIX2=3",
		"CRVAL1=202.5", "CRVAL2=47.2", "CD1_1=-0.001", "CD2_2=0.001", "TARGNAME='NGC1234 '",
		"INSTRUME='WFPC2'", "FILTNAM1='F555W'", "EXPTIME=500."};
	/** 4 x 3 values: FITS pixel (2,3) is the largest, (1,1) the smallest */
	static final double[] V = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 100, 10, 11};
	/** Readout of FITS pixel (2,3) in WCS files of V */
	static final String R23 = "(x,y,v)=(   2,   3,100.0) (RA,Dec)=(13:30:00.00,+47:12:00.0) (R,G,B)=(255,255,255)";

	/** fits - write a FITS file under target/ and return its relative name. */
	static String fits( String name, int w, int h, int bitpix, double[] v, String... cards) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream( b);
		String hdr = String.format( "%-80s%-80s%-80s%-80s%-80s", "SIMPLE  = T", "BITPIX  = " + bitpix,
			"NAXIS   = 2", "NAXIS1  = " + w, "NAXIS2  = " + h);
		for( String c : cards) {
			// A card such as BSCALE=2.0 becomes the key padded to 8, then "= ", then the value
			// padded to 70, so each card is 80 characters.
			hdr += String.format( "%-8s= %-70s", c.substring( 0, c.indexOf( '=')), c.substring( c.indexOf( '=') + 1));
		}
		// END is appended and the header padded with blanks to whole 2880-byte blocks leaving room
		// for an 80-character END card: 400 characters of cards give one block, 2880 give two.
		d.writeBytes( String.format( "%-" + (2880 * ((hdr.length() + 2959) / 2880)) + "s", hdr + "END"));
		for( int i = 0; i < w * h; i++) {
			double x = v[ i % v.length];
			// DataOutputStream writes big-endian, the byte order FITS data uses.
			switch( bitpix) {
				case 8: d.writeByte( (int) x); break;
				case 16: d.writeShort( (int) x); break;
				case 32: d.writeInt( (int) x); break;
				case -32: d.writeFloat( (float) x); break;
				default: d.writeDouble( x);
			}
		}
		Files.write( new File( "target", name).toPath(), b.toByteArray());
		return( "target/" + name);
	}

	/**
	 * Reads a field declared in o's own class, private or not, by reflection; inherited fields are
	 * not found.
	 */
	static Object get( Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField( name);
		f.setAccessible( true);
		return( f.get( o));
	}

	static String text( JIPACore core, String field) throws Exception {
		return( ((TextField) get( core, field)).getText());
	}

	/**
	 * Polls every 25 ms up to 400 times, about 10 s, then asserts, so a condition never met fails
	 * the test instead of hanging it.
	 */
	static void waitFor( BooleanSupplier c) throws InterruptedException {
		for( int i = 0; (i < 400) && !c.getAsBoolean(); i++) {
			Thread.sleep( 25);
		}
		assertTrue( c.getAsBoolean());
	}

	static <T> T window( Class<T> c) {
		for( Window w : Window.getWindows()) {
			if( c.isInstance( w) && w.isShowing()) {
				return( c.cast( w));
			}
		}
		return( null);
	}

	/**
	 * The arg is the label or item the handlers compare; a MenuItem is not a Component, so it
	 * takes the MenuComponent form of postEvent.
	 */
	static void act( Object target, Object arg) {
		Event ev = new Event( target, Event.ACTION_EVENT, arg);
		if( target instanceof MenuItem) {
			((MenuItem) target).postEvent( ev);
		} else {
			((Component) target).postEvent( ev);
		}
	}

	static void key( JIPACore core, char k) {
		core.frame.postEvent( new Event( core.frame, 0, Event.KEY_PRESS, 0, 0, k, 0));
	}

	static MenuItem item( JIPACore core, int id) {
		return( ((JIPAMenuBar) core.frame.getMenuBar()).items[ id]);
	}

	/** mouse - move (or click) the mouse on the canvas and read the (x,y,v) line. */
	static String mouse( JIPACore core, int id, int x, int y) throws Exception {
		Component ic = (Component) get( core, "ic");
		ic.postEvent( new Event( ic, 0, id, x, y, 1, 0));
		return( text( core, "xyl"));
	}

	/** shown - the RGB of a shown pixel of the image. */
	static int shown( JIPACore core, int x, int y) throws Exception {
		int[] rgb = new int[ 1];
		new java.awt.image.PixelGrabber( core.fimg.getImage(), x, y, 1, 1, rgb, 0, 1).grabPixels();
		return( rgb[ 0] & 0xffffff);
	}

	/** start - start JIPA as main does and wait for the load of fitsurl to end. */
	static JIPACore start( JIPA applet, String... args) throws Exception {
		JIPA.launch( applet, args);
		// The load is treated as finished once no Invoker thread is alive.
		waitFor( () -> Thread.getAllStackTraces().keySet().stream().noneMatch( t -> t instanceof Invoker));
		return( applet.core);
	}

	/** use - set control i of the Image Processing dialog (key P) as a user does. */
	static void use( JIPACore core, int i, String item) {
		key( core, 'p');
		Component c = window( ColorDialog.class).getComponent( i);
		if( c instanceof Choice) {
			((Choice) c).select( item);
		} else {
			((Checkbox) c).setState( !((Checkbox) c).getState());
		}
		// The action is posted after the state is set, carrying the chosen item, or null for a
		// checkbox.
		act( c, item);
	}

	@After
	public void closeWindows() {
		for( Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void startShowsFrameStatusAndPreloadedClasses() throws Exception {
		JIPA applet = new JIPA();
		JIPACore core = start( applet);
		assertEquals( "JIPA V1.42", core.frame.getTitle());
		assertEquals( "Applet running", core.status.getText());
		assertEquals( "NO FITS image specified", text( core, "headInfo"));
		assertEquals( C.CLASSARRAY.length, ((ProgressBar) get( core, "progressBar")).done);
		assertTrue( core.frame.isShowing() && item( core, 2).isEnabled() && !item( core, 4).isEnabled());
		// With a frame the core has no parent; with wantframe=false it sits inside the applet.
		assertNull( core.getParent());
		applet = new JIPA();
		assertSame( applet, start( applet, "wantframe=false").getParent());
	}

	@Test
	public void closingTheFrameQuits() throws Exception {
		JIPACore core = start( new JIPA());
		JIPAFrame frame = core.frame;
		// isApplication is static, so clearing it here holds for the tests that follow.
		JIPA.isApplication = false;
		frame.postEvent( new Event( frame, Event.WINDOW_DESTROY, null));
		assertNull( core.frame);
		assertFalse( frame.isShowing());
	}

	@Test
	public void helpAndAboutOpenAndClose() throws Exception {
		JIPACore core = start( new JIPA());
		for( int id = 5; id <= 6; id++) {
			act( item( core, id), null);
			Class<? extends HeaderDialog> c = (id == 5) ? ToolHDialog.class : AboutDialog.class;
			HeaderDialog d = window( c);
			act( d, "Close");
			assertFalse( d.isShowing());
		}
	}

	@Test(timeout = 30000)
	public void loadUrlLoadsOnOkOnlyAndLoadFileOpensTheFileDialog() throws Exception {
		JIPACore core = start( new JIPA());
		String name = fits( "u.fits", 4, 3, 16, V);
		for( String[] c : new String[][] { { "", "OK"}, { name, "Cancel"}, { name, "OK"}}) {
			// The key is posted with invokeLater so a dialog shown by it cannot block the test
			// thread.
			EventQueue.invokeLater( () -> key( core, 'u'));
			waitFor( () -> window( UrlDialog.class) != null);
			UrlDialog d = window( UrlDialog.class);
			EventQueue.invokeAndWait( () -> { d.getText().setText( c[ 0]); act( d, c[ 1]); });
			// An empty task run and waited for drains the events queued before it, so the dialog
			// has handled OK or Cancel.
			EventQueue.invokeAndWait( () -> { });
			// Three rounds: empty field with OK, name with Cancel, name with OK; only the last
			// keeps the name, and == holds because c[0] is the very name object and "OK" literals
			// are interned.
			assertEquals( (c[ 0] == name) && (c[ 1] == "OK") ? name : null, d.getUrlString());
		}
		waitFor( () -> name.equals( core.fitsurl));
		EventQueue.invokeLater( () -> key( core, 'f'));
		waitFor( () -> window( FileDialog.class) != null);
		EventQueue.invokeAndWait( () -> window( FileDialog.class).hide());
	}

	@Test
	public void headerShowsEveryCard() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "h.fits", 4, 3, 16, V, WCS));
		key( core, 'k');
		String hdr = window( HeaderDialog.class).text.getText();
		// Each 80-character card appears as a line with trailing blanks dropped, while blanks
		// inside quotes, as in 'NGC1234 ', stay.
		assertTrue( hdr.startsWith( "SIMPLE  = T\nBITPIX  = 16\n"));
		assertTrue( hdr.contains( "\nTARGNAME= 'NGC1234 '\n") && hdr.endsWith( "\nEND\n"));
	}

	@Test
	public void startLoadsRelativeAbsoluteAndClassPathImages() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "t.fits", 4, 3, 16, V, WCS));
		assertEquals( "JIPA V1.42 - FILE:/...t.fits", core.frame.getTitle());
		assertEquals( "Target:NGC1234 Instr:WFPC2 Filt1:F555W ExpT:500.0 s", text( core, "headInfo"));
		assertTrue( core.loadImage2( new File( fits( "a.fits", 4, 3, 8, V, "OBJECT='M31'")).toURI().toString()));
		assertEquals( "Object:M31", text( core, "headInfo"));
		// target/test-classes is the test class-path root, so /r.fits is found there, and the
		// title then shows no file name.
		Files.copy( new File( "target/t.fits").toPath(), new FileOutputStream( "target/test-classes/r.fits"));
		assertTrue( core.loadImage2( "/r.fits"));
		assertEquals( "JIPA V1.42", core.frame.getTitle());
	}

	@Test
	public void failedLoadIsReportedAndKeepsThePreviousImage() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "f.fits", 4, 3, 16, V));
		FITSImage before = core.fimg;
		Files.write( new File( "target/n.fits").toPath(), "not FITS".getBytes());
		for( String bad : new String[] { "target/missing.fits", "target/n.fits"}) {
			assertFalse( core.loadImage2( bad));
			assertTrue( core.status.getText().startsWith( "ERROR loading " + bad));
			assertSame( before, core.fimg);
		}
	}

	@Test
	public void readoutShowsFitsPixelValueSkyAndColour() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "r.fits", 4, 3, 16, V, WCS));
		// In the start orientation canvas (1,0) is FITS (2,3): FITS y 3 is the last stored row,
		// shown at the top, and V[2 * 4 + 1] = 100 is the largest value, shown white.
		assertEquals( R23, mouse( core, Event.MOUSE_MOVE, 1, 0));
		core.loadImage2( fits( "s.fits", 4, 3, -64, new double[] { 0.5}));
		assertEquals( "(x,y,v)=(   1,   3,0.5) (R,G,B)=(  0,  0,  0)", mouse( core, Event.MOUSE_MOVE, 0, 0));
	}

	@Test
	public void flipsKeepNamingTheSamePixel() throws Exception {
		JIPACore core = start( new JIPA(), "flipx=true", "flipy=false", "fitsurl=" + fits( "p.fits", 4, 3, 16, V, WCS));
		// With flipx canvas column 2 is data column 4 - 1 - 2 = 1, FITS x 2; without flipy canvas
		// row 2 is data row 2, FITS y 3.
		assertEquals( R23, mouse( core, Event.MOUSE_MOVE, 2, 2));
		assertEquals( 0xffffff, shown( core, 2, 2));
		core.setFlipXY( false, true);
		assertEquals( R23, mouse( core, Event.MOUSE_MOVE, 1, 0));
		assertEquals( 0xffffff, shown( core, 1, 0));
	}

	@Test
	public void largeImagesScroll() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "l.fits", 1200, 1000, 8, V));
		ScrollPane sp = (ScrollPane) ((Component) get( core, "ic")).getParent();
		// setScrollPosition clamps to the scrollable range, so (300, 200) holds only because the
		// canvas is larger than the view.
		sp.setScrollPosition( 300, 200);
		assertEquals( new Point( 300, 200), sp.getScrollPosition());
	}

	@Test(timeout = 30000)
	public void abortStopsTheLoadAndKeepsThePreviousImage() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "b.fits", 4, 3, 16, V));
		FITSImage before = core.fimg;
		byte[] big = Files.readAllBytes( new File( fits( "big.fits", 500, 500, 16, V)).toPath());
		// A local server answers with an HTTP header and only 5760 bytes, one header block and one
		// data block of the 500 x 500 file, and does not close the connection, so the load stalls
		// in Loading image until aborted.
		try( ServerSocket ss = new ServerSocket( 0)) {
			new Thread( () -> {
				try {
					OutputStream out = ss.accept().getOutputStream();
					out.write( "HTTP/1.0 200 OK\r\n\r\n".getBytes());
					out.write( big, 0, 5760);
				} catch( IOException e) {
				}
			}).start();
			core.loadImage( "http://localhost:" + ss.getLocalPort() + "/big.fits");
			waitFor( () -> core.status.getText().startsWith( "Loading image"));
			act( core.abortBt, "Abort Loading Image");
			waitFor( () -> "Aborted loading image".equals( core.status.getText()));
		}
		assertSame( before, core.fimg);
	}

	@Test
	public void colourTableRecoloursImageAndReadout() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "c.fits", 4, 3, 16, V, WCS));
		// Control 1 is the colour table Choice; inverted grey turns the largest value at canvas
		// (1,0) black.
		use( core, 1, "Inverted grey");
		assertTrue( mouse( core, Event.MOUSE_MOVE, 1, 0).endsWith( "(R,G,B)=(  0,  0,  0)"));
		assertEquals( 0, shown( core, 1, 0));
	}

	@Test
	public void meqEqualizesTheColourIndices() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "m.fits", 4, 3, 16, V));
		Point low = new Point( 0, 2);
		assertEquals( 0, core.fimg.getColIdx( low));
		use( core, 4, null);
		// The 12 values are all distinct; after equalising, the smallest takes 255 / 12 = 21 and
		// the largest 255.
		assertEquals( 255 / 12, core.fimg.getColIdx( low));
		assertEquals( 255, core.fimg.getColIdx( new Point( 1, 0)));
	}

	@Test
	public void flipCheckboxesFlipTheImage() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "x.fits", 4, 3, 16, V, WCS));
		use( core, 5, null);
		use( core, 6, null);
		// Checkboxes 5 and 6 each toggle one flip; from the start state they end at flipX on and
		// flipY off, the setting of the flips test.
		assertTrue( core.getFlipX() && !core.getFlipY());
		assertEquals( R23, mouse( core, Event.MOUSE_MOVE, 2, 2));
		assertEquals( 0xffffff, shown( core, 2, 2));
	}

	@Test
	public void zoomResizesCanvasAndStaysForTheNextImage() throws Exception {
		JIPACore core = start( new JIPA(), "fitsurl=" + fits( "z.fits", 4, 3, 16, V, WCS));
		use( core, 3, "2.0");
		Component ic = (Component) get( core, "ic");
		// Zoom 2.0 doubles the 4 x 3 image to 8 x 6 canvas pixels, so canvas (3,1) halves to
		// (1,0), the reference pixel; the zoom stays for the next 5 x 5 image.
		assertEquals( new Dimension( 8, 6), ic.getPreferredSize());
		assertEquals( R23, mouse( core, Event.MOUSE_MOVE, 3, 1));
		core.loadImage2( fits( "z2.fits", 5, 5, 16, V));
		assertEquals( new Dimension( 10, 10), ic.getPreferredSize());
	}

	@Test
	public void clickPushesRaDecIntoTheForm() throws Exception {
		QueryForm form = new QueryForm();
		// A MOUSE_DOWN on the reference pixel pushes its RA and Dec in degrees into the form as
		// _ra and _dec.
		mouse( start( new JIPA( form), "fitsurl=" + fits( "q.fits", 4, 3, 16, V, WCS)), Event.MOUSE_DOWN, 1, 0);
		assertEquals( "202.5", form.getAttrData( "_ra"));
		assertEquals( "47.2", form.getAttrData( "_dec"));
		assertEquals( R23, mouse( start( new JIPA(), "fitsurl=target/q.fits"), Event.MOUSE_DOWN, 1, 0));
	}

	@Test
	public void pushedOverlayShowsAndToggles() throws Exception {
		JIPA applet = new JIPA( new QueryForm());
		Overlay o = new Overlay( null);
		applet.pushOverlay( o);
		JIPACore core = start( applet, "fitsurl=" + fits( "o.fits", 4, 3, 16, V, WCS));
		assertEquals( JIPAMenuBar.HSTFOV_HIDE, item( core, 8).getLabel());
		assertTrue( o.isVisible() && item( core, 8).isEnabled());
		act( item( core, 8), null);
		assertEquals( JIPAMenuBar.HSTFOV_SHOW, item( core, 8).getLabel());
		assertFalse( o.isVisible());
		// Without a form or overlay the menu has no item 8.
		assertNull( item( start( new JIPA(), "fitsurl=target/o.fits"), 8));
	}
}
