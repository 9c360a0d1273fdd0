/*
 * Inherits only filePath from MediaItem and adds no members.
 */
package com.selnotro.atwork.infrastructure.model.file;

public class ImageItem extends MediaItem {
}
