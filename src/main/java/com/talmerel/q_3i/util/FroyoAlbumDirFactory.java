/*
 * Resolves an album folder inside the shared public Pictures directory; constructing the File does
 * not create the folder.
 */
package com.talmerel.q_3i.util;

import android.os.Environment;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File (		
			Environment.getExternalStoragePublicDirectory(							
				Environment.DIRECTORY_PICTURES										
			), albumName														
		);																		
	}
}
