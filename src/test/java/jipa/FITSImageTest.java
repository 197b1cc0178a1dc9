/*
 * Checks FITSImage on small files from JIPATest.fits: BSCALE and BZERO applied to every BITPIX,
 * typed header cards and their failures, and the TAN mapping between pixel and sky both ways, with
 * flips and with a CROTA2 rotation. Each test loads through read, which blocks until the loader is
 * done.
 */
package jipa;

import static org.junit.Assert.*;

import java.awt.Point;
import java.io.File;

import org.junit.Test;

/** The rules FITSImage reads by: BITPIX with BSCALE/BZERO, cards, and the TAN WCS. */
public class FITSImageTest {

	/** read - load a file as JIPACore does, without flips. */
	static FITSImage read( String name) throws Exception {
		FITSImage f = new FITSImage( new Status( "", 1), new ColorGenerator( new ColorObservable( false)).imgCm,
			new File( name).toURI().toURL(), name, false, false, false);
		// Starting the loader while this thread holds f's monitor means a notify on f under that
		// monitor cannot come before wait releases it.
		synchronized( f) {
			f.start();
			f.wait();
		}
		assertTrue( f.isLoaded());
		return( f);
	}

	@Test
	public void everyBitpixGivesThePhysicalValue() throws Exception {
		for( int bitpix : new int[] { 8, 16, 32, -32, -64}) {
			FITSImage f = read( JIPATest.fits( "b" + bitpix + ".fits", 3, 2, bitpix,
				new double[] { 0, 3, bitpix == 8 ? 255 : -1}, "BSCALE=2.0", "BZERO=10"));
			assertEquals( 16.0, f.physPix( new Point( 1, 0)), 0.0);
			// Pixels cycle 0, 3, last value, so (1,0) is 3 * 2 + 10 = 16 and (2,1) is the last
			// value; the byte 255 gives 255 * 2 + 10 = 520, so BITPIX 8 reads unsigned, while the
			// other types hold -1, giving 8.
			assertEquals( bitpix == 8 ? 520.0 : 8.0, f.physPix( new Point( 2, 1)), 0.0);
		}
	}

	@Test
	public void cardsAreReadAndMissingOnesThrow() throws Exception {
		FITSImage f = read( JIPATest.fits( "k.fits", 2, 2, 16, JIPATest.V, "NAME='a b  ' / comment", "EXP=1.5D2"));
		// Trailing blanks and the comment after the slash are dropped, and 1.5D2 reads as 150.
		assertEquals( "a b", f.getStringField( "NAME"));
		assertEquals( 150.0, f.getRealField( "EXP"), 0.0);
		for( String key : new String[] { "NAME", "MISSING"}) {
			try {
				f.getRealField( key);
				fail( key);
			} catch( FITSException fe) {
			}
		}
		try {
			f.xy2RADec( 0.5, 0.5);
			fail( "no WCS");
		} catch( FITSException fe) {
			assertFalse( f.isWcsOk());
		}
	}

	@Test
	public void wcsRoundTripsThroughTheReferencePixel() throws Exception {
		FITSImage f = read( JIPATest.fits( "w.fits", 40, 30, 16, JIPATest.V, JIPATest.WCS));
		// (1.5, 2.5) is the centre of FITS pixel (2,3), the reference pixel, so it maps to CRVAL:
		// 202.5 / 15 = 13.5 h, and 0.2 degrees is 12 arcmin.
		FITSRADec rd = f.xy2RADec( 1.5, 2.5);
		assertEquals( "13:30:00.00 +47:12:00.0", rd.raS() + " " + rd.decS());
		rd = f.xy2RADec( 11.5, 2.5);
		assertTrue( rd.raD() < 202.5);
		f.setFlipXY( true, true);
		double[] p = f.radec2XY( rd.raD(), rd.decD());
		assertEquals( 40 - 11.5, p[ 0], 1e-6);
		assertEquals( 30 - 2.5, p[ 1], 1e-6);
		f = read( JIPATest.fits( "d.fits", 4, 3, 16, JIPATest.V, "CTYPE1='RA---TAN'", "CTYPE2='DEC--TAN'",
			"CRPIX1=1", "CRPIX2=1", "CRVAL1=0", "CRVAL2=-30", "CDELT1=-0.001", "CDELT2=0.001", "CROTA2=90"));
		// CROTA2=90 turns a step in y into a step in RA, which falls below 0 and wraps to just
		// under 360 while Dec stays -30.
		rd = f.xy2RADec( 0.5, 1.5);
		assertEquals( "00:00:00.00 -30:00:00.0", f.xy2RADec( 0.5, 0.5).raS() + " " + f.xy2RADec( 0.5, 0.5).decS());
		assertTrue( (rd.raD() > 359.9) && (Math.abs( rd.decD() + 30.0) < 1e-6));
	}
}
