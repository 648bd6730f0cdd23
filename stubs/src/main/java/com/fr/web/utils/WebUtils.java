package com.fr.web.utils;

import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * Stand-in for the platform's web helpers.
 */
public class WebUtils {

    /**
     * The device, read from the user agent: iPad or an Android without "Mobile" is a pad, another
     * mobile agent a phone, anything else a PC.
     */
    public static Device getDevice(HttpServletRequest request) {
        String agent = request.getHeader("User-Agent");
        if (agent == null) {
            return Device.PC;
        }
        boolean android = agent.contains("Android");
        if (agent.contains("iPad") || android && !agent.contains("Mobile")) {
            return Device.PAD;
        }
        return android || agent.contains("iPhone") || agent.contains("Mobile") ? Device.PHONE : Device.PC;
    }

    /**
     * Writes the text as the whole answer.
     */
    public static void printAsString(HttpServletResponse response, String text) throws Exception {
        PrintWriter writer = response.getWriter();
        writer.print(text);
        writer.flush();
    }
}
