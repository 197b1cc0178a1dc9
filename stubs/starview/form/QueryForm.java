package starview.form;

import java.util.Vector;

import jipa.JIPA;
import jipa.Overlay;

/**
 * QueryForm - stand-in for StarView's query form, the host of JIPA (StarView cannot be had).
 * It keeps what is pushed to it and prints each push; main starts JIPA inside it.
 */
public class QueryForm implements FormInterface {

	/** Attribute names pushed		*/
	private Vector	names	= new Vector();
	/** Their data					*/
	private Vector	data	= new Vector();

	/** main - start JIPA in this form with an HST FOV overlay; arguments as for jipa.JIPA. */
	public static void main( String[] args) throws Exception {
		JIPA jipa = new JIPA( new QueryForm());
		jipa.pushOverlay( new Overlay( null));
		JIPA.launch( jipa, args);
	}

	public Vector getAttributes( String qualifier) {
		return( names);
	}

	public Vector getAllAttributes() {
		return( names);
	}

	public int getAttributeIndex( String name) {
		return( names.indexOf( name));
	}

	public int getAttributeIndex( String qualifier, String name) {
		return( names.indexOf( name));
	}

	public boolean pushQualification( String attribute_name, String value) {
		int i = names.indexOf( attribute_name);
		if( i < 0) {
			names.addElement( attribute_name);
			data.addElement( value);
		} else {
			data.setElementAt( value, i);
		}
		System.out.println( attribute_name + " = " + value);
		return( true);
	}

	/** pushQualification - JIPA passes the value second and the form's column last. */
	public boolean pushQualification( String attribute_name, String operator, String lookup_data) {
		return( pushQualification( attribute_name, operator));
	}

	public Vector getAllData() {
		return( data);
	}

	public String getAttrData( String name) {
		int i = names.indexOf( name);
		return( (i < 0) ? null : (String) data.elementAt( i));
	}
}
