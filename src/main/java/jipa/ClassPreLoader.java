package jipa;

/** ClassPreLoader - loads classes ahead of use and shows the progress. */
public class ClassPreLoader {

	/** ClassPreLoader - load each class by name. */
	public ClassPreLoader( ProgressBar pb, String[] names) {
		for( int i = 0; i < names.length; i++) {
			try {
				Class.forName( names[i]);
			} catch( ClassNotFoundException e) {
				System.err.println( "ClassPreLoader: cannot load " + names[i]);
			}
			pb.setProgress( i + 1, names.length);
		}
	} // ClassPreLoader

}	// ClassPreLoader
