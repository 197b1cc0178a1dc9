package jipa;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Observable;
import java.util.Observer;

/** ImageCanvas - shows the image, zoomed, with the overlay, and tracks the mouse. */
public class ImageCanvas extends Canvas implements Observer {

	/** Core told of the mouse		*/
	private JIPACore		core;
	/** Colours shown				*/
	private ColorGenerator	cg;
	/** Zoom factor					*/
	private double			zoom;
	/** Image shown					*/
	private FITSImage		fimg	= null;
	/** Overlay drawn over it		*/
	private Overlay			overlay	= null;

	/** ImageCanvas - constructor. */
	public ImageCanvas( JIPACore core, ColorGenerator cg, double mag) {
		this.core	= core;
		this.cg		= cg;
		this.zoom	= mag;
	} // ImageCanvas

	/** setImage - show an image at a zoom; true when shown. */
	public boolean setImage( FITSImage fimg, double mag) {
		this.fimg = fimg;
		if( overlay != null) {
			overlay.setImage( fimg);
		}
		fimg.setColors( cg.imgCm, cg.co.eqFlag);
		setZoom( mag);
		return( fimg.getImage() != null);
	} // setImage

	/** getZoom - the zoom factor. */
	public double getZoom() {
		return( zoom);
	} // getZoom

	/** setZoom - set the zoom factor and lay out anew. */
	public void setZoom( double zoom) {
		this.zoom = zoom;
		invalidate();
		if( getParent() != null) {
			getParent().validate();
		}
		repaint();
	} // setZoom

	/** setOverlay - the overlay drawn over the image. */
	public void setOverlay( Overlay o) {
		overlay = o;
	} // setOverlay

	/** addColorObserver - follow the colour generator. */
	public void addColorObserver( ColorGenerator cg) {
		cg.addObserver( this);
	} // addColorObserver

	/** update - the colours changed: render the image anew. */
	public void update( Observable o, Object arg) {
		if( fimg != null) {
			fimg.setColors( cg.imgCm, cg.co.eqFlag);
		}
		repaint();
	} // update

	/** getPreferredSize - the zoomed image. */
	public Dimension getPreferredSize() {
		if( fimg == null) {
			return( new Dimension( 1, 1));
		}
		return( new Dimension( (int)(fimg.w * zoom), (int)(fimg.h * zoom)));
	} // getPreferredSize

	/** paint - the image, then the overlay when visible. */
	public void paint( Graphics g) {
		if( fimg != null) {
			g.drawImage( fimg.getImage(), 0, 0, (int)(fimg.w * zoom), (int)(fimg.h * zoom), this);
			if( (overlay != null) && overlay.isVisible()) {
				overlay.draw( g, zoom);
			}
		}
	} // paint

	/** mouseMove - show the pixel under the mouse. */
	public boolean mouseMove( Event ev, int x, int y) {
		return( track( x, y, false));
	} // mouseMove

	/** mouseDown - show the pixel clicked and push its position. */
	public boolean mouseDown( Event ev, int x, int y) {
		return( track( x, y, true));
	} // mouseDown

	/** track - tell the core of a point on the image. */
	private boolean track( int x, int y, boolean click) {
		Point pt = new Point( (int)(x / zoom), (int)(y / zoom));
		if( (fimg != null) && (x >= 0) && (y >= 0) && (pt.x < fimg.w) && (pt.y < fimg.h)) {
			core.mouseTrack( pt, click);
		}
		return( true);
	} // track

}	// ImageCanvas
