/*
 * Abstract contract that maps an album name to its storage directory File.
 */
package com.talmerel.q_3i.util;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
