/*
 * Gzips a byte array in memory and returns the compressed bytes.
 */
package com.lenovo.lps.reaper.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class Compressor {

	public static byte[] compress(byte[] bytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(bytes);
		// Closing finishes the gzip stream and writes its trailer, so the bytes are taken only
		// after close.
		gzip.close();
		return out.toByteArray();
	}
}
