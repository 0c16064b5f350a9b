/*
 * A FileProvider subclass with no members that adds no behaviour.
 */
package com.qualavia.wallpaper.PhotoBubblesLiveWallpaper;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
