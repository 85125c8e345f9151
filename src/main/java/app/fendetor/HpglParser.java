package app.fendetor;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.example.hpgl.HPGLExplorerActivity;
import com.example.moshiimage.MainActivity;

import plot.PlotData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * HPGL (Hewlett-Packard Graphics Language) file parser and path loader.
 *
 * This class provides utilities for parsing HPGL vector graphics and converting
 * them to Android Path objects for rendering.
 *
 * Handled HPGL commands:
 * - PU (Pen Up): Move to a point without drawing
 * - PD (Pen Down): Draw a line to a point
 * - NC, NE, ME, FC, FE: Argument is stored in the returned PlotData
 * - IN, VS, WU, PW, LT, SP: Ignored
 *
 * The class can load HPGL content from:
 * - Raw resources (res/raw/)
 * - Files on device storage
 *
 * All loaded paths are automatically scaled to fit the view dimensions
 * using fitPathToView().
 *
 * @see PlotData for the data structure returned by load methods
 */
public abstract class HpglParser {

	// List of recognized HPGL commands used for format validation
	public static final String[] commands = { "PU", "PD", "SP", "IN;", "LT;", "PW", "NC", "NE", "ME", "FC", "FE" };

	/**
	 * Helper method to strip command prefix and separators from HPGL command strings.
	 *
	 * HPGL commands can have various formats:
	 * - "NC:31" -> "31"
	 * - "FE 1" -> "1"
	 * - "NE;1.5" -> "1.5"
	 *
	 * @param command The full command string (e.g., "NC:31")
	 * @param prefix The command prefix to remove (e.g., "NC")
	 * @return The stripped argument string
	 */
	public static String stripCommandArgument(String command, String prefix) {
		// The command must be at least as long as the prefix; parsePath checks startsWith first.
		// For example, "NC:31" becomes ":31" and then "31".
		String argument = command.substring(prefix.length()).trim();
		// Remove leading separators like : ; =
		argument = argument.replaceAll("^[;:=]", "").trim();
		// Remove semicolons
		argument = argument.replace(";", "").trim();
		return argument;
	}

	/**
	 * Validates whether a resource file contains HPGL formatted data.
	 *
	 * Checks for recognized HPGL commands in the first 10 lines of the file.
	 * A valid HPGL file should contain at least one HPGL command.
	 *
	 * @param context The HPGL explorer activity used to access resources
	 * @param resourceId The resource ID of the file to validate
	 * @return true if the resource is a valid HPGL file, false otherwise
	 */
	public static boolean isHpglResource(HPGLExplorerActivity context, int resourceId) {
		BufferedReader reader = null;
		InputStream inputStream = null;

		try {
			// An unknown resource id throws, which the catch below turns into false.
			inputStream = context.getResources().openRawResource(resourceId);
			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			int lineCount = 0;
			int hpglCommandCount = 0;

			// Check first 10 lines for HPGL commands
			while (lineCount < 10 && (line = reader.readLine()) != null) {
				line = line.trim().toUpperCase();
				// Blank lines still count toward the 10-line limit.
				if (line.isEmpty()) {
					lineCount++;
					continue;
				}

				// Check for HPGL commands
				for (String cmd : commands) {
					// Matching is by substring of the upper-cased line. This is why "IN;" and
					// "LT;" carry their semicolon, while the other entries match anywhere in the
					// line.
					if (line.contains(cmd)) {
						hpglCommandCount++;
						break;
					}
				}

				lineCount++;

				// If we found at least one HPGL command, it's likely HPGL
				if (hpglCommandCount > 0) {
					// The first line with a match decides, so later lines are never read.
					return true;
				}
			}

			// If we found at least one HPGL command, it's likely HPGL
			return hpglCommandCount > 0;
		} catch (Exception e) {
			// Any read or resource failure is reported as not HPGL.
			return false;
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				// Ignore cleanup errors
			}
		}
	}

	/**
	 * Parses a coordinate pair from a string representation.
	 *
	 * Accepts both comma-separated (e.g., "100.5,200.3") and space-separated
	 * (e.g., "100.5 200.3") formats. Floating-point values are supported.
	 *
	 * @param data String containing two numbers separated by comma or space
	 * @return float array [x, y] or null if parsing fails
	 */
	public static float[] parsePoint(String data) {
		try {
			float x, y;

			// Handle both comma and space separated coordinates
			if (data.contains(",")) {
				// Comma-separated (e.g., "100,200")
				String[] coords = data.split(",");
				// "100,200,300" gives three parts and "100," gives one, so both return null.
				if (coords.length != 2)
					return null;
				x = Float.parseFloat(coords[0].trim());
				y = Float.parseFloat(coords[1].trim());
			} else if (data.contains(" ")) {
				// Space-separated (e.g., "100 200")
				String[] coords = data.replaceAll("\\s+", " ").split(" ");
				// Runs of whitespace are collapsed first, so "100   200" splits into two parts.
				if (coords.length != 2)
					return null;
				x = Float.parseFloat(coords[0].trim());
				y = Float.parseFloat(coords[1].trim());
			} else {
				// A single number with no separator is not a point.
				return null;
			}

			return new float[] { x, y };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Parses vector path data from an HPGL file stream.
	 *
	 * Processes HPGL commands line by line and builds an Android graphics Path
	 * together with the arguments of the NC, NE, ME, FC and FE commands.
	 *
	 * Command processing details:
	 * - PU: Move to position without drawing (creates new sub-path)
	 * - PD: Draw line to position (extends current path)
	 * - NC, NE, ME, FC, FE: Store the non-empty argument
	 * - IN, VS, WU, PW, LT, SP: Ignored
	 *
	 * Multiple commands per line are supported (separated by semicolons).
	 *
	 * @param reader BufferedReader containing HPGL commands to parse
	 * @return PlotData containing the parsed path and metadata
	 * @throws IOException If reading from the stream fails
	 */
	public static PlotData parsePath(BufferedReader reader) throws IOException {
		String line;
		Path path = new Path();
		PlotData plotData = new PlotData(path);
		boolean isFirstPenDown = true;

		// Process HPGL commands line by line
		while ((line = reader.readLine()) != null) {
			// Upper-casing lets lower-case commands match. Stored arguments also end up
			// upper-case.
			line = line.trim().toUpperCase();
			if (line.isEmpty())
				continue;

			// Handle multiple commands on one line (separated by semicolons)
			String[] commands = line.split(";");
			for (String command : commands) {
				command = command.trim();
				if (command.isEmpty())
					continue;

				// Handle commands with colons (e.g., "NC:31")
				if (command.startsWith("NC")) {
					// A later NC replaces an earlier one. An empty argument keeps the previous
					// value.
					String value = stripCommandArgument(command, "NC");
					if (!value.isEmpty()) {
						plotData.labelCn = value;
					}
					continue;
				}

				if (command.startsWith("NE")) {
					String value = stripCommandArgument(command, "NE");
					if (!value.isEmpty()) {
						plotData.labelEn = value;
					}
					continue;
				}

				if (command.startsWith("ME")) {
					String value = stripCommandArgument(command, "ME");
					if (!value.isEmpty()) {
						plotData.note = value;
					}
					continue;
				}

				if (command.startsWith("FC")) {
					String value = stripCommandArgument(command, "FC");
					if (!value.isEmpty()) {
						plotData.titleCn = value;
					}
					continue;
				}

				if (command.startsWith("FE")) {
					String value = stripCommandArgument(command, "FE");
					if (!value.isEmpty()) {
						plotData.titleEn = value;
					}
					continue;
				}

				// Ignore legacy or unsupported commands
				if (command.startsWith("IN") ||
						command.startsWith("VS") ||
						command.startsWith("WU") ||
						command.startsWith("PW") ||
						command.startsWith("LT") ||
						command.startsWith("SP")) {
					// Any command not matched below is also dropped without error.
					continue;
				}

				// PU command: Pen Up - move to position without drawing
				if (command.startsWith("PU")) {
					String data = command.substring(2).trim();
					if (data.isEmpty())
						continue;

					float[] coords = parsePoint(data);
					// Unparseable coordinates are skipped and leave the current position
					// unchanged.
					if (coords == null)
						continue;

					// Start a new sub-path at this position
					path.moveTo(coords[0], coords[1]);
					// After a PU, a following PD draws a line from this point instead of starting
					// a contour.
					isFirstPenDown = false;
					continue;
				}

				// PD command: Pen Down - draw line to position
				if (command.startsWith("PD")) {
					String data = command.substring(2).trim();
					if (data.isEmpty())
						continue;

					float[] coords = parsePoint(data);
					if (coords == null)
						continue;

					// Path.lineTo with no prior moveTo starts from (0,0), so the first point of a
					// plot without PU only positions the pen.
					if (isFirstPenDown) {
						// No point placed yet - set starting position
						path.moveTo(coords[0], coords[1]);
						isFirstPenDown = false;
					} else {
						// Subsequent PD - draw line from current position
						path.lineTo(coords[0], coords[1]);
					}
				}
			}
		}

		return plotData;
	}

	/**
	 * Loads an HPGL file from the file system and parses it into a Path.
	 *
	 * The resulting Path is automatically scaled to fit the specified view dimensions
	 * using fitPathToView().
	 *
	 * @param targetWidth Width of the target view in pixels
	 * @param targetHeight Height of the target view in pixels
	 * @param path Absolute file path to the HPGL file
	 * @return PlotData containing the parsed path and metadata (or empty Path if load fails)
	 */
	public static PlotData loadPathFromFile(int targetWidth, int targetHeight, String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			PlotData data = HpglParser.parsePath(reader);
			// The reassignment is needed because the result may be a new Path, either the fallback
			// rectangle or a scaled copy.
			data.path = HpglParser.fitPathToView((Path) data.path, targetWidth, targetHeight);
			return data;
		} catch (Exception e) {
			// A read failure returns a bare empty Path with no metadata. Unlike an empty parse, it
			// is not turned into the inset rectangle.
			return new PlotData(new Path());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				// Ignore cleanup errors
			}
		}
	}

	/**
	 * Loads an HPGL file from Android resources and parses it into a Path.
	 *
	 * The resulting Path is automatically scaled to fit the view dimensions
	 * using fitPathToView().
	 *
	 * @param context Activity context for accessing resources
	 * @param resourceId Resource ID of the HPGL file (in res/raw/)
	 * @param targetWidth Width of the target view in pixels
	 * @param targetHeight Height of the target view in pixels
	 * @return PlotData containing the parsed path and metadata (or empty Path if load fails)
	 */
	public static PlotData loadPathFromResource(Context context, int resourceId, int targetWidth, int targetHeight) {
		BufferedReader reader = null;
		InputStream inputStream = null;

		try {
			inputStream = context.getResources().openRawResource(resourceId);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			PlotData data = HpglParser.parsePath(reader);
			data.path = HpglParser.fitPathToView((Path) data.path, targetWidth, targetHeight);
			return data;
		} catch (Exception e) {
			return new PlotData(new Path());
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				// Ignore cleanup errors
			}
		}
	}

	/**
	 * Scales and translates a Path to fit within the specified view bounds.
	 *
	 * Calculates the bounding box of the path and uniformly scales it
	 * to fit within the viewport while maintaining aspect ratio. The path
	 * is also translated to center it in the viewport.
	 *
	 * If the path has zero dimensions (empty or single point), returns
	 * a default rectangular path based on view size.
	 *
	 * @param path The path to scale and translate
	 * @param viewWidth Width of the target view
	 * @param viewHeight Height of the target view
	 * @return The fitted path (the given one, or a new Path on fallback)
	 */
	public static Path fitPathToView(Path path, int viewWidth, int viewHeight) {
		RectF bounds = new RectF();
		// Exact bounds use the actual curve extents rather than control points.
		path.computeBounds(bounds, true);

		// Handle empty or zero-sized paths
		if (bounds.width() == 0 || bounds.height() == 0) {
			// A purely horizontal or vertical path also has a zero side and lands here. A 1000x500
			// view gives the rectangle (100,50)-(900,450).
			Path fallback = new Path();
			fallback.addRect(viewWidth * 0.1f, viewHeight * 0.1f,
					viewWidth * 0.9f, viewHeight * 0.9f, Path.Direction.CW);
			return fallback;
		}

		try {
			// Use helper method to scale the path in place to the full view
			RectF view = new RectF(0, 0, viewWidth, viewHeight);
			// On success the original Path object is returned, already modified.
			MainActivity.fitPathToRect(path, view);
			return path;
		} catch (Exception ignored) {
			// Fallback: manual scaling if helper fails
			Matrix matrix = new Matrix();
			float scaleX = viewWidth / bounds.width();
			float scaleY = viewHeight / bounds.height();
			// For bounds (100,100)-(300,200) in an 800x600 view, scaleX is 4 and scaleY is 6, so
			// scale is 4. Neither division is by zero thanks to the check above.
			float scale = Math.min(scaleX, scaleY); // Maintain aspect ratio

			// Calculate centering offsets
			float offsetX = (viewWidth - (bounds.width() * scale)) / 2 - (bounds.left * scale);
			// Continuing the example, offsetX is (800-800)/2-400 = -400 and offsetY is
			// (600-400)/2-400 = -300. The path then spans x 0..800 and y 100..500.
			float offsetY = (viewHeight - (bounds.height() * scale)) / 2 - (bounds.top * scale);

			// Build transformation matrix
			matrix.setScale(scale, scale);
			// The translation is applied after scaling, so the offsets are in scaled units.
			matrix.postTranslate(offsetX, offsetY);

			// Transform and return new path
			Path scaledPath = new Path();
			path.transform(matrix, scaledPath);
			return scaledPath;
		}
	}
}
