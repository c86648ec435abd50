package unnamed;

/**
 * 登录页保存的微信授权回调；微信的授权结果由 wxapi.WXEntryActivity 交给登录页
 */
public class WeChatHandler {
}
