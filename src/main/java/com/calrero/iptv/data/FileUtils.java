/*
 * Holds app-wide static state (the portal base URL, the live and VOD category lists and the
 * favourites database) and reads and writes lists of serializable objects to files. writeList and
 * readList share one format: an int count followed by that many serialized objects.
 */
package com.calrero.iptv.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static String baseUrl = "http://iptv-portal.example/";
	
	public static ArrayList<Category> categories = new ArrayList<Category>();
	
	public static ArrayList<Category> vodCategories = new ArrayList<Category>();

	public static FavouritesDatabase database = null;

	public static void truncate(File file) {
		try {
			// Opening a PrintWriter cuts the file to zero length, creating it if missing.
			new PrintWriter(file).close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static <T> void writeList(File f, List<T> list) {
		try (FileOutputStream fos = new FileOutputStream(f);
			 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeInt(list.size());
			for (T element : list) {
				oos.writeObject(element);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> readList(File f) {

		List<T> list = null;
		try (FileInputStream fis = new FileInputStream(f);
			 ObjectInputStream ois = new ObjectInputStream(fis)) {
			int size = ois.readInt();
			list = new ArrayList<T>();
			for (int i = 0; i < size; i++) {
				T element = (T) ois.readObject();
				list.add(element);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			ioe.getMessage();
			return null;
		} catch (ClassNotFoundException c) {
			c.printStackTrace();
			// When a class is missing partway, what was read is kept if it holds two or more
			// elements: failing on the third of five returns two, failing on the first or second
			// returns null.
			if (list.size() <= 1) {
				list = null;
			}
		}

		return list;
	}

}
