package ir.torbemex.hefzmozooi;

public class classes {
	/** A name with its number: a saved value, a province or a city. */
	public static class nameWithID {
		public int _id;
		public String Name;
	}
}
