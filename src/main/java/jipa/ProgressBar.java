package jipa;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/** ProgressBar - a bar that fills as work is done. */
public class ProgressBar extends Canvas {

	/** Work done			*/
	protected int	done	= 0;
	/** Work to do			*/
	protected int	total	= 1;

	/** setProgress - show done of total. */
	public void setProgress( int done, int total) {
		this.done	= done;
		this.total	= total;
		repaint();
	} // setProgress

	/** paint - draw the bar. */
	public void paint( Graphics g) {
		g.setColor( Color.blue);
		g.fillRect( 0, 0, getSize().width * done / total, getSize().height);
	} // paint

	/** getPreferredSize - a thin bar. */
	public Dimension getPreferredSize() {
		return( new Dimension( 200, 8));
	} // getPreferredSize

}	// ProgressBar
