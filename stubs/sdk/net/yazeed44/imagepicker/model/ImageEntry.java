// Stand-in for the image picker library (net.yazeed44.imagepicker): one picked image, as a file path.
package net.yazeed44.imagepicker.model;

public class ImageEntry {
	public String path;

	public ImageEntry(String path) {
		this.path = path;
	}
}
