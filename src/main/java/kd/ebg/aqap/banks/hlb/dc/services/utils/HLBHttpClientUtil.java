/*
 * Sends the plug-in's requests to the bank's G-API over HTTP POST, as JSON or as a form. The URL
 * is built from the bank parameters of the current context: the exchange protocol in lower case,
 * api_url, api_port and the endpoint path, e.g. https://ugapi.hlb.com.my:443/gapi. The charset
 * comes from api_charset and the timeout parameter is in minutes. The reply body is returned
 * whatever the HTTP status, since every caller parses it and raises its own error; an I/O failure
 * becomes a service exception.
 */
package kd.ebg.aqap.banks.hlb.dc.services.utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.ebg.aqap.banks.hlb.dc.HLBDCMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HLB G-API HTTP 工具类
 */
public class HLBHttpClientUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(HLBHttpClientUtil.class);

    /**
     * POST JSON请求
     * @param endpoint 端点路径，如 /gapi
     * @param headers 请求头
     * @param json 请求体
     * @return 响应体
     */
    public static String postJson(String endpoint, Map<String, String> headers, String json) {
        Charset charset = getCharset();
        return post(endpoint, headers, new StringEntity(json, ContentType.create("application/json", charset)),
                charset);
    }

    /**
     * POST Form请求
     * @param endpoint 端点路径，如 /token
     * @param headers 请求头
     * @param form 表单参数
     * @return 响应体
     */
    public static String postForm(String endpoint, Map<String, String> headers, List<NameValuePair> form) {
        Charset charset = getCharset();
        return post(endpoint, headers, new UrlEncodedFormEntity(form, charset), charset);
    }

    private static String post(String endpoint, Map<String, String> headers, HttpEntity entity, Charset charset) {
        String url = RequestContextUtils.getBankParameterValue("exchangeProtocol").toLowerCase() + "://"
                + RequestContextUtils.getBankParameterValue(HLBDCMetaDataImpl.API_URL) + ":"
                + RequestContextUtils.getBankParameterValue(HLBDCMetaDataImpl.API_PORT) + endpoint;
        // The timeout field is labelled in minutes.
        int timeoutMillis = (int) TimeUnit.MINUTES.toMillis(
                Integer.parseInt(RequestContextUtils.getBankParameterValue("timeout")));
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeoutMillis)
                .setConnectionRequestTimeout(timeoutMillis).setSocketTimeout(timeoutMillis).build();

        HttpPost post = new HttpPost(url);
        post.setConfig(config);
        headers.forEach(post::setHeader);
        post.setEntity(entity);

        logger.info("POST " + url);
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            logger.info("HTTP " + response.getStatusLine().getStatusCode() + " from " + url);
            return EntityUtils.toString(response.getEntity(), charset);
        } catch (IOException e) {
            logger.error("HLB request to " + url + " failed", e);
            throw EBExceiptionUtil.serviceException("HLB request to " + url + " failed: " + e.getMessage(), e);
        }
    }

    private static Charset getCharset() {
        return Charset.forName(RequestContextUtils.getBankParameterValue(HLBDCMetaDataImpl.API_CHARSET));
    }
}
