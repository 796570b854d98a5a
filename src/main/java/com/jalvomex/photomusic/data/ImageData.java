/*
 * Holds the file path of one chosen photo, which SerCreatorIma decodes.
 */
package com.jalvomex.photomusic.data;

public class ImageData {
	public String imagePath;
}
