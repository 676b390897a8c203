/*
 * Stand-in for the native PDF renderer behind android.graphics.pdf.PdfDocument, which Robolectric
 * lacks. A Robolectric shadow (registered in robolectric.properties for every run): each page's
 * canvas draws on a bitmap at twice the page's resolution, and writeTo writes a PDF whose pages
 * are those bitmaps as images, at the pages' sizes in points.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private static final int SCALE = 2;

    private final List<PdfDocument.PageInfo> infos = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private Bitmap current;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("Previous page not finished!");
        // The content rect in info is ignored and the canvas spans the whole page, while
        // PdfDocument bounds a page's drawing by that rect.
        current = Bitmap.createBitmap(info.getPageWidth() * SCALE, info.getPageHeight() * SCALE,
                Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(current);
        canvas.scale(SCALE, SCALE);
        infos.add(info);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The page argument is ignored and a closed document isn't checked; PdfDocument.finishPage
        // throws for a closed document and for a null, foreign or already finished page.
        if (current == null) throw new IllegalStateException("current page not started!");
        bitmaps.add(current);
        current = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return new ArrayList<>(infos.subList(0, bitmaps.size()));
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("Current page not finished!");
        Writer w = new Writer();
        int n = bitmaps.size();
        // Objects: 1 catalog, 2 pages, then page, content and image for each page.
        w.object("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(3 + i * 3).append(" 0 R ");
        w.object("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        for (int i = 0; i < n; i++) {
            PdfDocument.PageInfo info = infos.get(i);
            int page = 3 + i * 3;
            int width = info.getPageWidth(), height = info.getPageHeight();
            w.object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "]"
                    + " /Resources << /XObject << /Im0 " + (page + 2) + " 0 R >> >>"
                    + " /Contents " + (page + 1) + " 0 R >>");
            w.stream("", ("q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII));
            Bitmap b = bitmaps.get(i);
            w.stream("/Type /XObject /Subtype /Image /Width " + b.getWidth() + " /Height " + b.getHeight()
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", rgb(b));
        }
        w.finish(out);
    }

    @Implementation
    protected void close() {
        // An unfinished page doesn't stop close here, while PdfDocument.close throws if a page is
        // still open.
        closed = true;
        bitmaps.clear();
    }

    private static byte[] rgb(Bitmap b) throws IOException {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(bytes)) {
            for (int p : px) {
                z.write(Color.red(p));
                z.write(Color.green(p));
                z.write(Color.blue(p));
            }
        }
        return bytes.toByteArray();
    }

    /** Numbered objects with a cross-reference table. */
    private static class Writer {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private final List<Integer> offsets = new ArrayList<>();

        Writer() {
            ascii("%PDF-1.4\n");
        }

        void object(String body) {
            begin();
            ascii(body + "\nendobj\n");
        }

        void stream(String dict, byte[] data) {
            begin();
            ascii("<< " + dict + "/Length " + data.length + " >>\nstream\n");
            buf.write(data, 0, data.length);
            ascii("\nendstream\nendobj\n");
        }

        private void begin() {
            offsets.add(buf.size());
            ascii(offsets.size() + " 0 obj\n");
        }

        void finish(OutputStream out) throws IOException {
            int xref = buf.size();
            StringBuilder sb = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
            sb.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            ascii(sb.toString());
            buf.writeTo(out);
        }

        private void ascii(String s) {
            byte[] b = s.getBytes(StandardCharsets.US_ASCII);
            buf.write(b, 0, b.length);
        }
    }
}
