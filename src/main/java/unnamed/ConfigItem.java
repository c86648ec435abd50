/*
 * One payment-method row: an icon resource, a name, an optional hint and an enabled flag that
 * starts true.
 */
package unnamed;

/**
 * 支付方式列表的一项
 */
public class ConfigItem {

    /** 图标资源id */
    public int code;

    public String name;

    /** 提示文字，为空时不显示 */
    public String value;

    public boolean enabled = true;
}
