package jipa;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.util.Observable;
import java.util.Observer;

/** ColorGenerator - the colour model of the chosen table. */
public class ColorGenerator extends Observable implements Observer {

	/** Names of the colour tables		*/
	public static final String[] TABLES = { "Grey", "Inverted grey", "Heat", "Rainbow"};

	/** Colour model shown				*/
	public IndexColorModel	imgCm	= null;
	/** Settings followed				*/
	protected ColorObservable	co;
	/** Table entries					*/
	private byte[]	r	= new byte[ 256];
	private byte[]	g	= new byte[ 256];
	private byte[]	b	= new byte[ 256];

	/** ColorGenerator - constructor. */
	public ColorGenerator( ColorObservable co) {
		this.co = co;
		co.addObserver( this);
		makeTable();
	} // ColorGenerator

	/** makeTable - fill the table and the colour model. */
	private void makeTable() {
		for( int i = 0; i < 256; i++) {
			int c = i * 0x010101;
			switch( co.table) {
				case 1: c = (255 - i) * 0x010101; break;
				case 2: c = (Math.min( 255, 3 * i) << 16) | (Math.max( 0, Math.min( 255, 3 * i - 255)) << 8) | Math.max( 0, 3 * i - 510); break;
				case 3: c = Color.HSBtoRGB( (255 - i) / 255.0f * 0.75f, 1.0f, i > 0 ? 1.0f : 0.0f); break;
			}
			r[ i] = (byte)(c >> 16);
			g[ i] = (byte)(c >> 8);
			b[ i] = (byte) c;
		}
		imgCm = new IndexColorModel( 8, 256, r, g, b);
	} // makeTable

	/** update - the settings changed: rebuild and tell the observers. */
	public void update( Observable o, Object arg) {
		makeTable();
		setChanged();
		notifyObservers();
	} // update

	/** getRed - red of an index, as a signed byte. */
	public int getRed( int idx) {
		return( r[ idx]);
	} // getRed

	/** getGreen - green of an index, as a signed byte. */
	public int getGreen( int idx) {
		return( g[ idx]);
	} // getGreen

	/** getBlue - blue of an index, as a signed byte. */
	public int getBlue( int idx) {
		return( b[ idx]);
	} // getBlue

}	// ColorGenerator
