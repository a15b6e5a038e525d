package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for MuPDF's MuPDFCore (com.artifex.mupdfdemo.MuPDFCore, a native renderer served by no
 * registry). It opens only files that start as PDF, counts their page objects, and draws each
 * page as a blank white sheet.
 */
public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private int pageCount;

    public MuPDFCore(Context context, String path) throws Exception {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new Exception("Cannot open document: " + path, e);
        }
        if (!text.startsWith("%PDF")) {
            throw new Exception("Cannot open document: " + path);
        }
        Matcher m = PAGE.matcher(text);
        while (m.find()) {
            pageCount++;
        }
    }

    public int countPages() {
        return pageCount;
    }

    public void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        bm.eraseColor(Color.WHITE);
    }

    public void onDestroy() {
    }
}
