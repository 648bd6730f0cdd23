/*
 * Exposes one GET endpoint, under the versioned data transference path, that lists business
 * packages and data connections as a tree. The class-level annotations apply to every method here,
 * so a new endpoint added to this class shares the same path prefix, visit refer and function
 * requirement.
 */
package com.fr.decision.extension.solberix.api.data.transfer;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.data.transfer.BiDataTransferService;
import com.fr.license.function.VT4FR;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-maintenance")
@FunctionSupport(function = VT4FR.AIOperation)
@RequestMapping(value = "/{version}/data/transference")
public class BiTransferDataResource {


    /**
     * 获取业务包和数据连接 列表
     * @param engineType 引擎类型，可为空
     */
    @RequestMapping(value = "/packages/tree", method = RequestMethod.GET)
    @ResponseBody

    public Response getPackagesTree(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("version") String version,
            @RequestParam(value = "engineType", required = false) String engineType
    )
            throws Exception {
        // engineType is optional, so a request without it passes null straight to the service,
        // which alone decides what null means; no user id is passed, unlike most endpoints of this
        // kind.
        return Response.ok(BiDataTransferService.getInstance().getAllPackagesTree(engineType));
    }

}
