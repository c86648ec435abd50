/*
 * Plain holder for the fields of a JavaScript API request; toString prints the URL, namespace, API
 * name and version but leaves out sourcePackage.
 */
package unnamed;

public final class JsApiRequest
{
    public String sourcePackage;
    public String namespace;
    public String requestUrl;
    public String apiName;
    public String apiVersion;

    public JsApiRequest()
    {
        // sourcePackage starts with a fixed package name, while the other fields start as null.
        sourcePackage = "com.alipay.mcpay";
    }

    @Override
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("requestUrl = ").append(requestUrl).append(", ").append("namespace = ").append(namespace).append(", ").append("apiName = ").append(apiName).append(", ").append("apiVersion = ").append(apiVersion);
        return stringbuilder.toString();
    }
}
