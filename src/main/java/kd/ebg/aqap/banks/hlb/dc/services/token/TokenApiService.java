/*
 * Obtains an OAuth access token from the bank by posting an authorization_code grant, with Basic
 * client credentials, to the token endpoint. getAccessToken first consults HlbTokenStore and only
 * on a miss runs requestToken. requestToken builds headers and form fields from bank parameters;
 * the token is then parsed from the JSON root and cached. getTokenResponse skips the cache and
 * returns the whole parsed response.
 */
package kd.ebg.aqap.banks.hlb.dc.services.token;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.hlb.dc.services.store.HlbTokenStore;
import kd.ebg.aqap.banks.hlb.dc.services.utils.HLBHttpClientUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Token API 服务
 * 请求 HLB OAuth Token API 获取 access_token
 */
public class TokenApiService {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TokenApiService.class);

    private static final String TOKEN_ENDPOINT = "/token";

    /**
     * 获取access_token（带缓存）
     * @return access_token字符串
     */
    public static String getAccessToken() {
        // 先从缓存获取
        String accessToken = HlbTokenStore.getAccessToken();
        // Null and empty values from the cache both count as a miss.
        if (StringUtils.isEmpty(accessToken)) {
            // 缓存未命中，请求Token API
            String responseBody = requestToken();
            // parseAccessToken throws when the field is absent or empty, so a failed request
            // surfaces as a service exception rather than as a null token.
            accessToken = parseAccessToken(responseBody);

            // The token is cached for 480 seconds (8 minutes). Within that window every caller
            // under the same bank login reuses it without a network call.
            if (StringUtils.isNotEmpty(accessToken)) {
                // 缓存Token（480秒）
                HlbTokenStore.saveAccessToken(accessToken, 480);
            }
        }
        return accessToken;
    }

    /**
     * 获取Token完整响应
     * @return Token响应JSON对象
     */
    public static JSONObject getTokenResponse() {
        // Always sends a new request and neither reads nor writes the cache, so the token it
        // carries is not stored.
        String responseBody = requestToken();
        return JSONObject.parseObject(responseBody);
    }

    /**
     * 请求Token API
     * @return 响应JSON字符串
     */
    private static String requestToken() {
        logger.info("开始请求Token API");

        // 构建请求头
        Map<String, String> headers = buildTokenHeaders();

        // 构建请求体（Form格式）
        List<NameValuePair> formParams = buildTokenFormParams();

        // 发送POST请求
        String response = HLBHttpClientUtil.postForm(TOKEN_ENDPOINT, headers, formParams);

        logger.info("Token API请求完成");
        return response;
    }

    /**
     * 构建Token请求头
     * Authorization: Basic Base64(client_id:client_secret)
     * @return 请求头Map
     */
    private static Map<String, String> buildTokenHeaders() {
        Map<String, String> headers = new HashMap<>();

        // 从银行参数获取客户凭证
        String clientId = RequestContextUtils.getBankParameterValue("client_id");
        String clientSecret = RequestContextUtils.getBankParameterValue("client_secret");

        // 构建Basic认证头
        String credentials = clientId + ":" + clientSecret;
        // Credentials are joined as clientId:clientSecret, UTF-8 encoded and Base64 encoded. For
        // example, id a and secret b give a:b, which is sent as Basic YTpi.
        String encodedCredentials = Base64.encodeBase64String(credentials.getBytes(StandardCharsets.UTF_8));
        headers.put("Authorization", "Basic " + encodedCredentials);

        // 添加Accept请求头
        headers.put("Accept", "*/*");

        logger.info("Token请求头构建完成");
        return headers;
    }

    /**
     * 构建Token请求体（Form格式）
     * grant_type: authorization_code
     * redirect_uri: 回调地址
     * code: 认证码
     * @return 表单参数列表
     */
    private static List<NameValuePair> buildTokenFormParams() {
        // 授权码模式
        String grantType = "authorization_code";

        // 从银行参数获取回调地址和认证码
        String redirectUri = RequestContextUtils.getBankParameterValue("redirect_uri");
        // The authorization code is read from the bank parameter auth_code on every call, so each
        // token request sends the same configured code.
        String code = RequestContextUtils.getBankParameterValue("auth_code");

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("grant_type", grantType));
        params.add(new BasicNameValuePair("redirect_uri", redirectUri));
        params.add(new BasicNameValuePair("code", code));

        logger.info("Token请求体构建完成");
        return params;
    }

    /**
     * 解析Token响应中的access_token
     * @param responseBody 响应JSON字符串
     * @return access_token字符串
     */
    private static String parseAccessToken(String responseBody) {
        JSONObject jsonObject = JSONObject.parseObject(responseBody);

        // 直接从根节点获取access_token
        String accessToken = jsonObject.getString("access_token");

        // An empty string counts as missing, so only a non-empty token is returned.
        if (accessToken != null && !accessToken.isEmpty()) {
            logger.info("成功获取access_token");
            return accessToken;
        }

        logger.error("access_token not found in Token API response, response: " + responseBody);
        // The raw response body goes into both the log and the exception message, to show what the
        // bank returned.
        throw EBExceiptionUtil.serviceException("access_token not found in Token API response, response: " + responseBody);
    }

}
