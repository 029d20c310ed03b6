// Stand-in for the Geetest gt3unbindsdk (minified Bind.b = the captcha configuration): API1 and validate URLs, language, and the flow listener.
package com.geetest.gt3unbindsdk.Bind;

public class b_2 {
    public final String captchaUrl;
    public final String validateUrl;
    public final String lang;
    public p b;

    public b_2(String captchaUrl, String validateUrl, String lang) {
        this.captchaUrl = captchaUrl;
        this.validateUrl = validateUrl;
        this.lang = lang;
    }
}
