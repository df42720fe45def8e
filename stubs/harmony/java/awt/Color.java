/*
 * Stand-in for the harmony.java.awt.Color class that the PDF receipt passes to iText. The iText 2.1.7
 * served by Maven Central takes java.awt.Color, so this subclass of it is all that is needed.
 */
package harmony.java.awt;

public class Color extends java.awt.Color {

	private static final long serialVersionUID = 1L;

	public static final Color WHITE = new Color(255, 255, 255);
	public static final Color white = WHITE;
	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color black = BLACK;
	public static final Color LIGHT_GRAY = new Color(192, 192, 192);

	public Color(int r, int g, int b) {
		super(r, g, b);
	}
}
