/*
 * Fetches the userCode for the current bank login by posting a gapi JSON body, carrying a freshly
 * generated DpState, to the G-API endpoint under Bearer authorization. The no-argument getUserCode
 * reads HlbTokenStore first. On a miss it obtains an access token through TokenApiService, which
 * may hit its own cache or request a new token, then parses gapiRes.userCode and caches it. The
 * overload that takes a token, and getUserCodeResponse, bypass the userCode cache.
 */
package kd.ebg.aqap.banks.hlb.dc.services.usercode;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.banks.hlb.dc.services.store.HlbTokenStore;
import kd.ebg.aqap.banks.hlb.dc.services.token.TokenApiService;
import kd.ebg.aqap.banks.hlb.dc.services.utils.BankSeqIdCreator;
import kd.ebg.aqap.banks.hlb.dc.services.utils.HLBHttpClientUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * UserCode API 服务
 * 请求 HLB UserCode API 获取 userCode
 */
public class UserCodeApiService {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(UserCodeApiService.class);

    private static final String USERCODE_ENDPOINT = "/gapi";

    /**
     * 获取userCode（带缓存）
     * @return userCode字符串
     */
    public static String getUserCode() {
        // 先从缓存获取
        String userCode = HlbTokenStore.getUserCode();
        // Null or empty counts as a miss; a hit returns without any network call or token lookup.
        if (StringUtils.isEmpty(userCode)) {
            // 缓存未命中，请求UserCode API
            String responseBody = requestUserCode();
            userCode = parseUserCode(responseBody);

            // 缓存userCode
            if(StringUtils.isNotEmpty(userCode)) {
                // Cached for 43200 seconds (12 hours), far longer than the 480-second token, so a
                // cached userCode can outlive the token that fetched it.
                HlbTokenStore.saveUserCode(userCode, 43200);
            }
        }
        return userCode;
    }

    /**
     * 使用传入的access_token获取userCode（不读写缓存）
     * @param accessToken 访问令牌
     * @return userCode字符串
     */
    public static String getUserCode(String accessToken) {
        // 使用传入的access_token请求UserCode API
        String responseBody = requestUserCode(accessToken);
        // Neither reads nor saves the userCode cache, so the cached userCode stays untouched
        // whatever this token returns.
        return parseUserCode(responseBody);
    }

    /**
     * 获取UserCode完整响应
     * @return UserCode响应JSON对象
     */
    public static JSONObject getUserCodeResponse() {
        // Goes through the cached access token path but never stores the userCode it receives.
        String responseBody = requestUserCode();
        return JSONObject.parseObject(responseBody);
    }

    /**
     * 请求UserCode API
     * @return 响应JSON字符串
     */
    private static String requestUserCode() {
        // 获取access_token
        String accessToken = TokenApiService.getAccessToken();

        // 调用带access_token参数的方法
        return requestUserCode(accessToken);
    }

    /**
     * 使用传入的access_token请求UserCode API
     * @param accessToken 访问令牌
     * @return 响应JSON字符串
     */
    private static String requestUserCode(String accessToken) {
        logger.info("开始请求UserCode API");

        // 构建请求头
        Map<String, String> headers = buildUserCodeHeaders(accessToken);

        // 构建请求体（JSON格式）
        String jsonBody = buildUserCodeRequestBody();

        // 发送POST请求
        String response = HLBHttpClientUtil.postJson(USERCODE_ENDPOINT, headers, jsonBody);

        logger.info("UserCode API请求完成");
        return response;
    }

    /**
     * 构建UserCode请求头
     * Authorization: Bearer {access_token}
     * @param accessToken 访问令牌
     * @return 请求头Map
     */
    private static Map<String, String> buildUserCodeHeaders(String accessToken) {
        Map<String, String> headers = new HashMap<>();

        // Bearer认证
        headers.put("Authorization", "Bearer " + accessToken);

        // Accept application/json
        headers.put("Accept", "application/json");

        logger.info("UserCode请求头构建完成");
        return headers;
    }

    /**
     * 构建UserCode请求体
     * {"gapi": {"DpState": "XXXX"}}
     * @return JSON字符串
     */
    private static String buildUserCodeRequestBody() {
        // 生成DpState
        String dpState = BankSeqIdCreator.createSeqId();
        // Each request builds a new DpState, so every call carries its own value. See createSeqId
        // for its 28-character layout.
        logger.info("UserCode请求DpState: " + dpState);

        JSONObject gapi = new JSONObject();
        gapi.put("DpState", dpState);

        JSONObject requestBody = new JSONObject();
        requestBody.put("gapi", gapi);

        // Serialises to a body of the form {"gapi":{"DpState":"<28 chars>"}}.
        return requestBody.toJSONString();
    }

    /**
     * 解析UserCode响应中的userCode
     * @param responseBody 响应JSON字符串
     * @return userCode字符串
     */
    private static String parseUserCode(String responseBody) {
        JSONObject jsonObject = JSONObject.parseObject(responseBody);

        // 从gapiRes节点获取userCode
        JSONObject gapiRes = jsonObject.getJSONObject("gapiRes");
        // A missing gapiRes object, or one without a non-empty userCode, falls through to the
        // exception below.
        if(gapiRes!=null){
            String userCode = gapiRes.getString("userCode");
            if (StringUtils.isNotEmpty(userCode)) {
                // loginID is read only for the log line and is neither returned nor cached.
                String loginId = gapiRes.getString("loginID");
                logger.info("成功获取userCode: " + userCode + ", loginID: " + loginId);
                return userCode;
            }
        }

        logger.error("userCode not found in UserCode API response, response: " + responseBody);
        throw EBExceiptionUtil.serviceException("userCode not found in UserCode API response, response: " + responseBody);
    }

}
