/*
 * Stand-in for me.nereo.multi_image_selector.utils.FileUtils of the multi-image-selector library
 * (not served here). Own code. The app only creates an instance and calls none of its members,
 * so the stand-in has none.
 */
package me.nereo.multi_image_selector.utils;

public class FileUtils {
}
