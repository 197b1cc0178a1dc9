package jipa;

/** FITSException - a FITS file or card that cannot be read. */
public class FITSException extends Exception {

	/** FITSException - constructor. */
	public FITSException( String msg) {
		super( msg);
	} // FITSException

}	// FITSException
