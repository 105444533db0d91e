/*
 * Holds a width and height pair. Both are set by the constructor and remain public and mutable.
 */
package com.mobile.slidetolovecn.model;

public class ViewMeasured {
	public int width;
	public int height;

	public ViewMeasured(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
