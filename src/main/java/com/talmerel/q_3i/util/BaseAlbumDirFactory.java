/*
 * Builds an album path by joining the external storage root, "/dcim/" and the album name;
 * constructing the File does not create the directory.
 */
package com.talmerel.q_3i.util;

import android.os.Environment;

import java.io.File;

public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {
	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File (Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);		
	}
}
