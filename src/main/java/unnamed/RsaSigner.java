/*
 * Signs text with an RSA private key given as Base64-encoded PKCS#8 and returns the Base64
 * signature for payment order info.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息的 RSA 签名（pkcs8 私钥，SHA1WithRSA，Base64 输出）
 */
public class RsaSigner {

    /** 私钥无效时返回空串 */
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base642.decode(privateKey)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            // The text is encoded as UTF-8 first, so the signature covers those bytes.
            signature.update(content.getBytes("UTF-8"));
            return Base642.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unparsable key or a missing algorithm, is printed and yields
            // an empty string instead of an exception.
            return "";
        }
    }
}
