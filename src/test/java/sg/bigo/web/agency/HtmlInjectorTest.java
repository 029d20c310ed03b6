/*
 * Checks what HtmlInjector.injectIntoResponse serves for an HTML page when given the script path
 * "missing.js". It covers a page with no declared encoding and a page declared as ISO-8859-1, and
 * in both cases the served bytes must decode to the original text.
 */
package sg.bigo.web.agency;

import static org.junit.Assert.assertEquals;

import android.webkit.WebResourceResponse;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the page gets when its HTML cannot be rewritten. */
@RunWith(RobolectricTestRunner.class)
public class HtmlInjectorTest {
    @Test
    public void aPageWithoutAnEncodingKeepsItsBody() throws Exception {
        String page = "<html><body>hi</body></html>";
        // A null encoding leaves the response with no declared charset for its body.
        WebResourceResponse response = new WebResourceResponse("text/html", null,
                new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8)));

        WebResourceResponse served = new HtmlInjector("missing.js").injectIntoResponse(
                "https://h5.example/page.html", response, false);

        assertEquals(page, new String(served.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void aPageInItsOwnCharsetKeepsItsText() throws Exception {
        // é is one byte in ISO-8859-1 but two in UTF-8, so decoding or re-encoding the page as
        // UTF-8 anywhere would change the bytes and the decoded text would not match.
        byte[] page = "<html><body>café</body></html>".getBytes(StandardCharsets.ISO_8859_1);
        WebResourceResponse response = new WebResourceResponse("text/html", "ISO-8859-1",
                new ByteArrayInputStream(page));

        WebResourceResponse served = new HtmlInjector("missing.js").injectIntoResponse(
                "https://h5.example/page.html", response, false);

        assertEquals("<html><body>café</body></html>",
                new String(served.getData().readAllBytes(), StandardCharsets.ISO_8859_1));
    }
}
