/*
 * Static helpers that read, write and detect the charset of text files. readTextFile opens the
 * file and passes the stream to readTextStream, which rebuilds the text line by line.
 * writeTextFile replaces a file's contents. detectFileEncoding feeds raw bytes to
 * UniversalDetector. Reading and writing both fall back to "utf-8" when given an empty encoding.
 */
package com.zalreren.previewmudule.swipeback;

import android.text.TextUtils;

import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.mozilla.universalchardet.UniversalDetector;

public class TextFileUtils {
  /**
   * Every line, including the last, gets a "\n", and "\r\n" endings become "\n", so "a\r\nb" reads
   * back as "a\nb\n". A read error is printed and the text gathered so far is returned. The stream
   * is not closed here.
   */
  public static String readTextStream(InputStream inputStream, String encoding) {
    InputStreamReader inputStreamReader = null;
    try {
      inputStreamReader = new InputStreamReader(inputStream, encoding);
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    BufferedReader reader = new BufferedReader(inputStreamReader);
    StringBuffer sb = new StringBuffer("");
    String line;
    try {
      while ((line = reader.readLine()) != null) {
        sb.append(line);
        sb.append("\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  public static String readTextFile(File file, String encoding) {

    // A missing file gives an empty string rather than null.
    String content = "";
    if (!file.exists()) {
      return content;
    }
    if (StringUtils.isEmpty(encoding)) {
      encoding = "utf-8";
    }

    InputStream in = null;
    try {
      in = new FileInputStream(file);
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    }
    return readTextStream(in, encoding);
  }

  /**
   * Returns false when the text could not be written, for instance on a full disk.
   */
  public static boolean writeTextFile(File file, String text, String encode) {
    if (TextUtils.isEmpty(encode)) {
      encode = "utf-8";
    }

    OutputStreamWriter osw = null;
    try {
      // Passing false truncates any existing content. Any exception, including an unknown
      // encoding, returns false, and a failure while closing in finally is ignored.
      osw = new OutputStreamWriter(new FileOutputStream(file, false), encode);
      osw.append(text);
      osw.flush();
      return true;
    } catch (Exception e) {
      return false;
    } finally {
      if (osw != null) {
        try {
          osw.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Returns null for a missing file, a read failure, or when the detector reaches no charset.
   */
  public static String detectFileEncoding(File file) {
    if (!file.exists()) {
      return null;
    }
    byte[] buf = new byte[4096];

    try {
      FileInputStream fis = new FileInputStream(file);
      UniversalDetector detector = new UniversalDetector(null);
      int nread;
      // Reads 4096-byte chunks until end of file or until the detector reports done, so a large
      // file can stop early.
      while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
        detector.handleData(buf, 0, nread);
      }
      detector.dataEnd();
      String encoding = detector.getDetectedCharset();
      detector.reset();
      fis.close();
      return encoding;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
