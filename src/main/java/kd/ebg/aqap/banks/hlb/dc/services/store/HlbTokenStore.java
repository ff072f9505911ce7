/*
 * Keeps the bank access token and userCode in CosmicCache under keys scoped to the current bank
 * login, each with an expiry set by the caller. TokenApiService and UserCodeApiService read here
 * first and write back after a fresh request, so both values share one cache but expire
 * separately. clearAll drops both.
 */
package kd.ebg.aqap.banks.hlb.dc.services.store;

import java.util.concurrent.TimeUnit;

import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * HLB Token 缓存存储
 * 使用 CosmicCache 进行缓存
 */
public class HlbTokenStore {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(HlbTokenStore.class);

    /**
     * The suffixes keep the two values apart under the same login prefix.
     */
    private static final String ACCESS_TOKEN_KEY_SUFFIX = "_access_token";
    private static final String USER_CODE_KEY_SUFFIX = "_user_code";

    /**
     * 构建缓存key
     */
    private static String buildKey(String suffix) {
        // The login ID comes from the current EBContext, so a context must be set before any call.
        // For login L the token key is hlb_L_access_token, which keeps entries of different bank
        // logins apart.
        return "hlb_" + EBContext.getContext().getBankLoginID() + suffix;
    }

    // ========== access_token 缓存 ==========

    /**
     * 保存 access_token
     * @param token 访问令牌
     * @param expireSeconds 有效期（秒）
     */
    public static void saveAccessToken(String token, int expireSeconds) {
        String key = buildKey(ACCESS_TOKEN_KEY_SUFFIX);
        // The entry lapses on its own after expireSeconds, so callers need not clear it for normal
        // renewal.
        CosmicCache.putWithExpire(key, token, expireSeconds, TimeUnit.SECONDS);
        logger.info("access_token saved, key: " + key);
    }

    /**
     * 获取 access_token
     * @return Token字符串，不存在返回null
     */
    public static String getAccessToken() {
        String key = buildKey(ACCESS_TOKEN_KEY_SUFFIX);
        Object value = CosmicCache.get(key);
        // A missing or expired entry yields null, which callers treat as a cache miss and answer
        // with a fresh request.
        return value != null ? value.toString() : null;
    }

    /**
     * 清除 access_token
     */
    public static void clearAccessToken() {
        String key = buildKey(ACCESS_TOKEN_KEY_SUFFIX);
        CosmicCache.delete(key);
        logger.info("access_token cleared, key: " + key);
    }

    // ========== userCode 缓存 ==========

    /**
     * 保存 userCode
     * @param userCode 用户代码
     * @param expireSeconds 有效期（秒）
     */
    public static void saveUserCode(String userCode, int expireSeconds) {
        String key = buildKey(USER_CODE_KEY_SUFFIX);
        CosmicCache.putWithExpire(key, userCode, expireSeconds, TimeUnit.SECONDS);
        logger.info("userCode saved, key: " + key);
    }

    /**
     * 获取 userCode
     * @return userCode字符串，不存在返回null
     */
    public static String getUserCode() {
        String key = buildKey(USER_CODE_KEY_SUFFIX);
        Object value = CosmicCache.get(key);
        return value != null ? value.toString() : null;
    }

    /**
     * 清除 userCode
     */
    public static void clearUserCode() {
        String key = buildKey(USER_CODE_KEY_SUFFIX);
        CosmicCache.delete(key);
        logger.info("userCode cleared, key: " + key);
    }

    /**
     * 清除所有缓存
     */
    public static void clearAll() {
        // Clears both, so the next reads miss and force a new token and a new userCode.
        clearAccessToken();
        clearUserCode();
    }
}
