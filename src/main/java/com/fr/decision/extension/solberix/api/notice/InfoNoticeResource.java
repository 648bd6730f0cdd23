/*
 * Reads and writes the message notice settings held by the InfoNoticeConfig singleton through two
 * endpoints under the versioned notice path. The GET returns the current config values and the
 * POST writes them from a key/value map, so a save is seen by the next read through the same
 * shared instance.
 */
package com.fr.decision.extension.solberix.api.notice;

import com.fr.decision.solberix.config.InfoNoticeConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Bi消息提醒设置接口
 */
@Controller
@VisitRefer(refer = "decision-management-maintenance")
@RequestMapping(value = "/{version}/notice")
public class InfoNoticeResource {

    /**
     * 获取消息提醒设置
     * @param req  request
     * @param version 版本号
     */
    @RequestMapping(value = "/setting", method = RequestMethod.GET)
    @ResponseBody
    public Response getSettings(HttpServletRequest req, @PathVariable("version") String version) throws Exception {
        // This class keeps no state of its own; every read goes back to the singleton config
        // through WebServiceUtils.
        return Response.ok(WebServiceUtils.getConfigValue(InfoNoticeConfig.getInstance()));
    }


    /**
     * 保存消息提醒设置
     * @param req  request
     * @param version 版本号
     * @param param 消息提醒配置信息
     */
    @RequestMapping(value = "/setting/preservation", method = RequestMethod.POST)
    @ResponseBody
    public Response saveSettings(HttpServletRequest req, @PathVariable("version") String version, @RequestBody Map<String, Object> param) throws Exception {
        // The whole request body map is handed to the config writer as it is; this method does not
        // filter keys, and an empty map reaches the writer unchanged.
        WebServiceUtils.setConfigValue(InfoNoticeConfig.getInstance(), param);
        return Response.success();
    }

}
