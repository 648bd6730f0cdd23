package com.fr.gen;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the platform's generator of a web resource made by code rather than read from a file.
 */
public interface TextGenerator {

    String text(HttpServletRequest req, HttpServletResponse res) throws Exception;

    String mimeType();
}
