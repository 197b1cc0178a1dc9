package jipa;

import java.awt.Color;
import java.awt.Graphics;

/** Overlay - the HST field of view drawn over the image. */
public class Overlay {

	/** Image whose WCS places the field	*/
	private FITSImage	fimg;
	/** Drawn or not						*/
	private boolean		visible	= false;

	/** Overlay - constructor. */
	public Overlay( FITSImage fimg) {
		this.fimg = fimg;
	} // Overlay

	/** setImage - the image the field is drawn on. */
	public void setImage( FITSImage fimg) {
		this.fimg = fimg;
	} // setImage

	/** setVisible - show or hide the field. */
	public void setVisible( boolean visible) {
		this.visible = visible;
	} // setVisible

	/** isVisible - the field is shown. */
	public boolean isVisible() {
		return( visible);
	} // isVisible

	/** draw - the square on the target, north up, through the image's WCS. */
	public void draw( Graphics g, double zoom) {
		if( (fimg == null) || !fimg.isWcsOk()) {
			return;
		}
		try {
			double[] c = { fimg.getRealField( "CRVAL1"), fimg.getRealField( "CRVAL2")};
			try {
				c = new double[] { fimg.getRealField( "RA_TARG"), fimg.getRealField( "DEC_TARG")};
			} catch( FITSException fe) {
				// centre on the WCS reference
			}
			double h = C.HSTFOVSZ / 7200.0;
			int[] xs = new int[ 4];
			int[] ys = new int[ 4];
			for( int k = 0; k < 4; k++) {
				double[] p = fimg.radec2XY( c[ 0] + (((k == 1) || (k == 2)) ? h : -h) / Math.cos( Math.toRadians( c[ 1])),
					c[ 1] + ((k < 2) ? -h : h));
				xs[ k] = (int) Math.round( p[ 0] * zoom);
				ys[ k] = (int) Math.round( p[ 1] * zoom);
			}
			g.setColor( Color.green);
			g.drawPolygon( xs, ys, 4);
		} catch( FITSException fe) {
			// no reference: nothing to draw
		}
	} // draw

}	// Overlay
