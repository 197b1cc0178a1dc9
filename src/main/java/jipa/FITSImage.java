package jipa;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/** FITSImage - the primary image of a FITS file, read on its own thread. */
public class FITSImage implements Runnable {

	/** Width (NAXIS1)							*/
	public int			w			= 0;
	/** Height (NAXIS2)							*/
	public int			h			= 0;
	/** Loading thread							*/
	public Thread		loadThread	= null;

	/** Status line								*/
	private Status		status;
	/** Colour model							*/
	private IndexColorModel	cm;
	/** Source									*/
	private URL			url;
	private String		filename;
	private boolean		isInJar;
	/** Flips									*/
	private boolean		flipX;
	private boolean		flipY;
	/** Histogram equalization shown			*/
	private boolean		eqFlag		= false;
	/** Stream read								*/
	private InputStream	in			= null;
	private boolean		loaded		= false;
	/**
	 * Set by abort on another thread and read between rows by the loader.
	 */
	private volatile boolean aborted = false;

	/** Header, a card a line					*/
	private StringBuffer	cards		= new StringBuffer();
	/** Card values by keyword					*/
	private Hashtable	values		= new Hashtable();
	/** Physical values, FITS row 1 first		*/
	private double[]	data		= null;
	/** Colour index of each value				*/
	private byte[]		idx			= null;
	/** Colour indices as shown					*/
	private byte[]		pix			= null;
	private MemoryImageSource	mis	= null;
	private Image		image		= null;
	/** CRPIX1/2, CRVAL1/2, CD1_1, CD1_2, CD2_1, CD2_2; null without a TAN WCS	*/
	private double[]	wcs			= null;

	/** FITSImage - constructor. */
	public FITSImage( Status status, IndexColorModel cm, URL url, String filename,
			boolean isInJar, boolean flipX, boolean flipY) {
		this.status		= status;
		this.cm			= cm;
		this.url		= url;
		this.filename	= filename;
		this.isInJar	= isInJar;
		this.flipX		= flipX;
		this.flipY		= flipY;
	} // FITSImage

	/** start - read the file on the load thread. */
	public void start() {
		loadThread = new Thread( this);
		loadThread.start();
	} // start

	/** run - read header and data, then wake the waiting core. */
	public void run() {
		try {
			in = isInJar ? getClass().getResourceAsStream( filename) : url.openStream();
			DataInputStream d = new DataInputStream( new BufferedInputStream( in));
			readHeader( d);
			readData( d);
			// After an abort, loaded stays false and the colours are not built.
			if( !aborted) {
				setColors( cm, false);
				loaded = true;
			}
		} catch( Exception e) {
			if( !aborted) {
				status.setText( "ERROR loading " + filename + ": " + e, 1);
			}
		}
		closeStream();
		// Waiters are woken on success, error and abort alike. A waiter must hold this monitor
		// before start, or the notify may come first and be missed.
		synchronized( this) {
			notifyAll();
		}
	} // run

	/** readHeader - read the cards up to END. */
	private void readHeader( DataInputStream d) throws Exception {
		// Headers are whole 2880-byte blocks of 36 cards of 80 characters, so reading whole blocks
		// leaves the stream at the first data byte.
		byte[] block = new byte[ 2880];
		boolean end = false;
		while( !end) {
			d.readFully( block);
			String s = new String( block, "ISO-8859-1");
			for( int i = 0; (i < 2880) && !end; i += 80) {
				String key = s.substring( i, i + 8).trim();
				// Only the first card meets an empty buffer, since every card adds a newline.
				if( (cards.length() == 0) && !key.equals( "SIMPLE")) {
					throw new FITSException( "not a FITS file");
				}
				cards.append( s.substring( i, i + 80).stripTrailing() + "\n");
				// Only cards with "= " in columns 9-10 have a value, taken from column 11. A
				// repeated keyword keeps its last value.
				if( s.startsWith( "= ", i + 8)) {
					values.put( key, s.substring( i + 10, i + 80));
				}
				end = key.equals( "END");
			}
		}
		try {
			// A missing or non-numeric card needed here throws, and the catch leaves wcs null.
			if( getStringField( "CTYPE1").startsWith( "RA---TAN") && getStringField( "CTYPE2").startsWith( "DEC--TAN")) {
				double[] c = { getRealField( "CRPIX1"), getRealField( "CRPIX2"),
					getRealField( "CRVAL1"), getRealField( "CRVAL2"), 0, 0, 0, 0};
				// The CD matrix wins over CDELT/CROTA2. For example, CDELT1 -0.001, CDELT2 0.001
				// and CROTA2 90 give CD 0, -0.001, -0.001, 0.
				if( values.containsKey( "CD1_1")) {
					c[ 4] = getRealField( "CD1_1");
					c[ 5] = getRealField( "CD1_2", 0.0);
					c[ 6] = getRealField( "CD2_1", 0.0);
					c[ 7] = getRealField( "CD2_2", 0.0);
				} else {
					double rot = Math.toRadians( getRealField( "CROTA2", 0.0));
					c[ 4] = getRealField( "CDELT1") * Math.cos( rot);
					c[ 5] = -getRealField( "CDELT2") * Math.sin( rot);
					c[ 6] = getRealField( "CDELT1") * Math.sin( rot);
					c[ 7] = getRealField( "CDELT2") * Math.cos( rot);
				}
				wcs = c;
			}
		} catch( FITSException fe) {
			wcs = null;
		}
	} // readHeader

	/** readData - read the first plane as physical values. */
	private void readData( DataInputStream d) throws Exception {
		int bitpix		= (int) getRealField( "BITPIX");
		w				= (int) getRealField( "NAXIS1");
		h				= (int) getRealField( "NAXIS2");
		double bscale	= getRealField( "BSCALE", 1.0);
		double bzero	= getRealField( "BZERO", 0.0);
		data = new double[ w * h];
		for( int y = 0; (y < h) && !aborted; y++) {
			for( int x = 0; x < w; x++) {
				double v;
				// The data is big-endian, as FITS data is. A BITPIX of 8 is unsigned; 16 and 32
				// are signed.
				switch( bitpix) {
					case 8:		v = d.readUnsignedByte(); break;
					case 16:	v = d.readShort(); break;
					case 32:	v = d.readInt(); break;
					case -32:	v = d.readFloat(); break;
					case -64:	v = d.readDouble(); break;
					default:	throw new FITSException( "BITPIX " + bitpix + " not supported");
				}
				// For example, raw 3 with BSCALE 2 and BZERO 10 gives 16.
				data[ y * w + x] = bzero + bscale * v;
			}
			// Updates about every 5%. The +1 keeps the step above zero when h < 20, and h = 1000
			// updates every 51 rows.
			if( y % (h / 20 + 1) == 0) {
				status.setText( "Loading image ... " + (100 * y / h) + "%", 1);
			}
		}
	} // readData

	/** setColors - colour indices, linear from min to max or equalized, in a colour model. */
	public void setColors( IndexColorModel cm, boolean eqFlag) {
		// The first call after loading always builds, because image is still null.
		if( (data == null) || ((cm == this.cm) && (eqFlag == this.eqFlag) && (image != null))) {
			return;
		}
		this.cm		= cm;
		this.eqFlag	= eqFlag;
		double min	= Double.MAX_VALUE;
		double max	= -Double.MAX_VALUE;
		for( int i = 0; i < data.length; i++) {
			min = (data[ i] < min) ? data[ i] : min;
			max = (data[ i] > max) ? data[ i] : max;
		}
		// A flat image gets range 1, so every index is 0.
		double range	= (max > min) ? max - min : 1.0;
		int[] hist	= new int[ 256];
		idx = new byte[ data.length];
		for( int i = 0; i < data.length; i++) {
			// min maps to 0 and max to 255, truncated: with min 0 and max 100, the value 8 gives
			// 20. Indices above 127 are negative as bytes, hence the & 255 when reading them.
			idx[ i] = (byte)((data[ i] - min) * 255.0 / range);
			hist[ idx[ i] & 255]++;
		}
		if( eqFlag) {
			byte[] map = new byte[ 256];
			long sum = 0;
			for( int k = 0; k < 256; k++) {
				sum += hist[ k];
				// k maps to 255 times the share of values at or below k. Of 12 distinct values,
				// the lowest gets 21.
				map[ k] = (byte)(255 * sum / data.length);
			}
			for( int i = 0; i < data.length; i++) {
				idx[ i] = map[ idx[ i] & 255];
			}
		}
		show();
	} // setColors

	/** show - lay the colour indices out as shown, flipped, and update the image. */
	private void show() {
		if( pix == null) {
			pix = new byte[ data.length];
		}
		for( int y = 0; y < h; y++) {
			// Data row 0 is FITS row 1.
			int row = (flipY ? h - 1 - y : y) * w;
			for( int x = 0; x < w; x++) {
				pix[ y * w + x] = idx[ row + (flipX ? w - 1 - x : x)];
			}
		}
		if( mis == null) {
			mis = new MemoryImageSource( w, h, cm, pix, 0, w);
			// Needed so that newPixels updates the image already made.
			mis.setAnimated( true);
			image = Toolkit.getDefaultToolkit().createImage( mis);
		} else {
			mis.newPixels( pix, cm, 0, w);
		}
	} // show

	/** setFlipXY - flip the image shown. */
	public void setFlipXY( boolean flipX, boolean flipY) {
		this.flipX = flipX;
		this.flipY = flipY;
		if( idx != null) {
			show();
		}
	} // setFlipXY

	/** getImage - the image shown. */
	public Image getImage() {
		return( image);
	} // getImage

	/** index - data index of a shown pixel. */
	private int index( Point pt) {
		// Uses the same flips as show; the point must lie inside the image.
		return( (flipY ? h - 1 - pt.y : pt.y) * w + (flipX ? w - 1 - pt.x : pt.x));
	} // index

	/** physPix - physical value of a shown pixel. */
	public double physPix( Point pt) {
		return( data[ index( pt)]);
	} // physPix

	/** getColIdx - colour index of a shown pixel. */
	public int getColIdx( Point pt) {
		return( idx[ index( pt)] & 255);
	} // getColIdx

	/** isWcsOk - the header has a TAN WCS. */
	public boolean isWcsOk() {
		return( wcs != null);
	} // isWcsOk

	/** xy2RADec - sky position of a shown point (gnomonic). */
	public FITSRADec xy2RADec( double x, double y) throws FITSException {
		if( wcs == null) {
			throw new FITSException( "FITSImage.xy2RADec: no WCS");
		}
		// Shown pixel i spans i..i+1, and FITS pixel i+1 is centred on i+1, hence the +0.5.
		// Unflipped, (1.5, 2.5) is FITS (2, 3).
		double dx	= (flipX ? w - x + 0.5 : x + 0.5) - wcs[ 0];
		double dy	= (flipY ? h - y + 0.5 : y + 0.5) - wcs[ 1];
		double xi	= Math.toRadians( wcs[ 4] * dx + wcs[ 5] * dy);
		double eta	= Math.toRadians( wcs[ 6] * dx + wcs[ 7] * dy);
		double d0	= Math.toRadians( wcs[ 3]);
		double den	= Math.cos( d0) - eta * Math.sin( d0);
		double a	= Math.atan2( xi, den);
		double dec	= Math.atan2( (Math.sin( d0) + eta * Math.cos( d0)) * Math.cos( a), den);
		return( new FITSRADec( wcs[ 2] + Math.toDegrees( a), Math.toDegrees( dec)));
	} // xy2RADec

	/** radec2XY - shown point of a sky position; the inverse of xy2RADec. */
	public double[] radec2XY( double ra, double dec) {
		// wcs is used without a check here, so call only when isWcsOk.
		double d0	= Math.toRadians( wcs[ 3]);
		double d	= Math.toRadians( dec);
		double a	= Math.toRadians( ra - wcs[ 2]);
		// c is the cosine of the distance from the reference point; when c <= 0 the point has no
		// projection.
		double c	= Math.sin( d0) * Math.sin( d) + Math.cos( d0) * Math.cos( d) * Math.cos( a);
		double xi	= Math.toDegrees( Math.cos( d) * Math.sin( a) / c);
		double eta	= Math.toDegrees( (Math.cos( d0) * Math.sin( d) - Math.sin( d0) * Math.cos( d) * Math.cos( a)) / c);
		double det	= wcs[ 4] * wcs[ 7] - wcs[ 5] * wcs[ 6];
		double px	= wcs[ 0] + (wcs[ 7] * xi - wcs[ 5] * eta) / det;
		double py	= wcs[ 1] + (wcs[ 4] * eta - wcs[ 6] * xi) / det;
		return( new double[] { flipX ? w - px + 0.5 : px - 0.5, flipY ? h - py + 0.5 : py - 0.5});
	} // radec2XY

	/** getStringField - value of a card, quotes and padding stripped. */
	public String getStringField( String key) throws FITSException {
		String v = (String) values.get( key);
		if( v == null) {
			throw new FITSException( "FITSImage: no card " + key);
		}
		v = v.trim();
		if( v.startsWith( "'")) {
			// Returns the text between the quotes, trimmed: "'a b  ' / comment" gives "a b".
			return( v.substring( 1, Math.max( 1, v.indexOf( '\'', 1))).trim());
		}
		return( (v.indexOf( '/') >= 0 ? v.substring( 0, v.indexOf( '/')) : v).trim());
	} // getStringField

	/** getRealField - value of a card as a number. */
	public double getRealField( String key) throws FITSException {
		try {
			// Accepts Fortran D exponents: 1.5D2 gives 150.0.
			return( Double.parseDouble( getStringField( key).replace( 'D', 'E')));
		} catch( NumberFormatException e) {
			throw new FITSException( "FITSImage: card " + key + " is not a number");
		}
	} // getRealField

	/** getRealField - value of a card as a number, or a default. */
	private double getRealField( String key, double def) {
		try {
			return( getRealField( key));
		} catch( FITSException fe) {
			return( def);
		}
	} // getRealField

	/** dumpAllFields - the header, a card a line. */
	public String dumpAllFields() {
		return( cards.toString());
	} // dumpAllFields

	/** isLoaded - the image was read. */
	public boolean isLoaded() {
		return( loaded);
	} // isLoaded

	/** isAborted - the load was aborted. */
	public boolean isAborted() {
		return( aborted);
	} // isAborted

	/** abort - stop the load. */
	public void abort() {
		// Set before closing, so the loader takes the failed read as an abort and reports no
		// error.
		aborted = true;
		closeStream();
	} // abort

	/** closeStream - close the stream being read. */
	private void closeStream() {
		try {
			in.close();
		} catch( Exception e) {
		}
	} // closeStream

}	// FITSImage
