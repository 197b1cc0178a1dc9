package jipa;

/** FITSRADec - a sky position in degrees. */
public class FITSRADec {

	/** Right ascension (deg)	*/
	private double	ra;
	/** Declination (deg)		*/
	private double	dec;

	/** FITSRADec - constructor; RA is brought into 0..360. */
	public FITSRADec( double ra, double dec) {
		this.ra		= (ra % 360.0 + 360.0) % 360.0;
		this.dec	= dec;
	} // FITSRADec

	/** raD - RA in degrees. */
	public double raD() {
		return( ra);
	} // raD

	/** decD - Dec in degrees. */
	public double decD() {
		return( dec);
	} // decD

	/** raS - RA as hh:mm:ss.ss. */
	public String raS() {
		long t = Math.round( ra / 15.0 * 360000.0);
		return( two( t / 360000 % 24) + ":" + two( t / 6000 % 60) + ":" + two( t % 6000 / 100) + "." + two( t % 100));
	} // raS

	/** decS - Dec as +dd:mm:ss.s. */
	public String decS() {
		long t = Math.round( Math.abs( dec) * 36000.0);
		return( (dec < 0 ? "-" : "+") + two( t / 36000) + ":" + two( t / 600 % 60) + ":" + two( t % 600 / 10) + "." + (t % 10));
	} // decS

	/** two - at least two digits. */
	private static String two( long n) {
		return( (n < 10 ? "0" : "") + n);
	} // two

}	// FITSRADec
