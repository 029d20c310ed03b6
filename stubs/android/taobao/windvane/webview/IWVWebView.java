// Stand-in for WindVane (android.taobao.windvane) IWVWebView: the web view a JS bridge call came from; it can evaluate JavaScript.
package android.taobao.windvane.webview;

public interface IWVWebView {
    void evaluateJavascript(String script);
}
