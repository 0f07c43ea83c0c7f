/*
 * Holds the platform line separator, falling back to a newline.
 */
package app.platform;

public final class LineSeparator
{
	public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
}
