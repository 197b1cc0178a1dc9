package jipa;

import java.util.Observable;

/** ColorObservable - the display settings: colour table and MEQ. */
public class ColorObservable extends Observable {

	/** Colour table (ColorGenerator.TABLES)	*/
	public int		table	= 0;
	/** Histogram equalization (MEQ)			*/
	public boolean	eqFlag;

	/** ColorObservable - constructor. */
	public ColorObservable( boolean eqFlag) {
		this.eqFlag = eqFlag;
	} // ColorObservable

	/** setTable - choose a colour table. */
	public void setTable( int table) {
		this.table = table;
		changed();
	} // setTable

	/** setEqFlag - switch MEQ. */
	public void setEqFlag( boolean eqFlag) {
		this.eqFlag = eqFlag;
		changed();
	} // setEqFlag

	/** changed - tell the observers. */
	private void changed() {
		setChanged();
		notifyObservers();
	} // changed

}	// ColorObservable
