/*
 * Stand-in for the game's own engine library cbge, which can't be had: a small working
 * replacement on Swing/AWT with only the members the game calls.
 */
package cbge.data;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CBStream {

	public static String[] fileList(String folder, String ending) {
		return fileList(folder, ending, false);
	}

	/**
	 * The names, without the ending, of the files in folder with that ending: sorted by name, or
	 * newest first.
	 */
	public static String[] fileList(String folder, String ending, boolean newestFirst) {
		File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(ending));
		if (files == null)
			return new String[0];
		Arrays.sort(files, newestFirst ? Comparator.comparingLong(File::lastModified).reversed()
				: Comparator.comparing(File::getName));
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			names[i] = name.substring(0, name.length() - ending.length());
		}
		return names;
	}
}
