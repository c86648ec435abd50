/*
 * Runs one static-data report through the reporter's data service and stores the outcome in the
 * static DeviceDataReporter.result field.
 */
package unnamed;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

class StaticDataUploadTask implements Runnable {
    final DeviceDataReporter reporter;
    final DeviceDataReportRequest request;

    StaticDataUploadTask(DeviceDataReporter reporter, DeviceDataReportRequest request) {
        this.reporter = reporter;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            DeviceDataReporter.result = reporter.dataService.reportStaticData(request);
        } catch (Throwable e) {
            DeviceDataReporter.result = new DeviceDataReportResult();
            DeviceDataReporter.result.success = false;
            DeviceDataReporter.result.resultCode = "static data rpc upload error, " + ExceptionUtil.describe(e);
        }
    }
}
