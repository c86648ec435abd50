/*
 * Declares one RPC call sending an error-log string and returning a string.
 */
package unnamed;

import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * 错误日志收集
 */
public interface ErrorLogService {
    @OperationType("alipay.security.errorLog.collect")
    String logCollect(String errorLogReq);
}
