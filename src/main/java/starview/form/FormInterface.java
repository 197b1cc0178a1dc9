package starview.form;

import java.util.Vector;

public interface FormInterface {

  /**
   * Attribute name for right ascension, used as a lookup key.
   */
  public static final String RA = "ra";
  /**
   * The value is "decl", not "dec", so match on this constant rather than a typed literal.
   */
  public static final String DEC = "decl";

  //return a list of the Attr in the form for the given qualifier
  public Vector getAttributes( String qualifier );

  //return a list of all the Attr in the form
  public Vector getAllAttributes();

  public int getAttributeIndex( String name );

  public int getAttributeIndex( String qualifier, String name );

  public boolean pushQualification( String attribute_name, String data );

  public boolean pushQualification( String attribute_name, String operator, String lookup_data );

  public Vector getAllData();

  public String getAttrData( String name );
}
