/*
 * Produces a JavaScript text from the DecCst constants class under the name DecCst, and reports
 * text/javascript as its MIME type.
 */
package com.fr.decision.extension.solberix.constant;

import com.fr.decision.web.util.JavaScriptWriter;
import com.fr.gen.TextGenerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BIConstantGenerator implements TextGenerator {

    @Override
    public String text(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        // The request and response are not read, so the output depends only on DecCst.
        return JavaScriptWriter.write(new Class[]{DecCst.class}, "DecCst", "").toString();
    }

    @Override
    public String mimeType() {
        return "text/javascript";
    }
}
