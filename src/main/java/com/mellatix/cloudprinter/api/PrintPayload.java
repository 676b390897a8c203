package com.mellatix.cloudprinter.api;

import java.io.File;

/** What the UI hands to the sender: either a file or raw text. */
public class PrintPayload {
    public File file;          // non-null for a file print
    public String fileName;
    public String mimeType;    // e.g. application/pdf, image/jpeg
    public String text;        // set only for a text print
    public String source;

    public static PrintPayload ofFile(File file, String name, String mime, String source) {
        PrintPayload p = new PrintPayload();
        p.file = file;
        p.fileName = name;
        p.mimeType = mime;
        p.source = source;
        return p;
    }

    public static PrintPayload ofText(String text, String source) {
        PrintPayload p = new PrintPayload();
        p.text = text;
        p.fileName = "text.txt";
        p.mimeType = "text/plain";
        p.source = source;
        return p;
    }

    public boolean hasFile() { return file != null && file.exists(); }
}
