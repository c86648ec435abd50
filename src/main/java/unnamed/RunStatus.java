/*
 * Parses isRun; isOver is true only when isRun equals 1.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class RunStatus {

    @JSONField(name = "isRun")
    public int isRun;

    public boolean isOver() {
        return isRun == 1;
    }
}
