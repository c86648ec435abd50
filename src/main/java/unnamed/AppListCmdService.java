/*
 * Declares an RPC interface whose two calls take an AppListCmdRequest and return an
 * AppListCmdResult, each bound to an operation type by annotation.
 */
package unnamed;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;

/**
 * 拉取app和cmd列表
 */
public interface AppListCmdService {
    @OperationType("alipay.security.vkeyDFP.appListCmd.get")
    AppListCmdResult getAppListCmd(AppListCmdRequest request);

    /**
     * Same request and result types as getAppListCmd, mapped to the reGet operation.
     */
    @OperationType("alipay.security.vkeyDFP.appListCmd.reGet")
    AppListCmdResult reGetAppListCmd(AppListCmdRequest request);
}
