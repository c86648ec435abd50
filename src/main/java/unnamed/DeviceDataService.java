package unnamed;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * 设备相关数据上报
 */
public interface DeviceDataService {
    /**
     * 上报静态数据
     */
    @OperationType("alipay.security.vkeyDFP.staticData.report")
    DeviceDataReportResult reportStaticData(DeviceDataReportRequest request);

    /**
     * 获取app列表
     */
    @OperationType("alipay.security.vkeyDFP.appList.get")
    AppListResult getAppList(String envData);
}
