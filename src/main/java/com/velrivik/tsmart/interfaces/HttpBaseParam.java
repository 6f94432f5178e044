package com.velrivik.tsmart.interfaces;

/**
 * Names and codes shared by every cloud request.
 */
public interface HttpBaseParam {
    /**
     * 请求头：用户token
     */
    String PARAM_AUTHORIZATION = "Authorization";
    /**
     * 请求头：语言
     */
    String PARAM_LANGUAGE = "Accept-Language";
    /**
     * 请求头：公司id
     */
    String PARAM_COMPANY_ID = "companyId";
    /**
     * 请求头：项目id
     */
    String PARAM_PROJECT_ID = "projectId";

    /**
     * Envelope status of a successful answer.
     */
    int STATUS_SUCCESS = 0;
    /**
     * Envelope status the server answers when the account has logged in on another phone while
     * multipoint login is off (single-point mode): the session of this phone is dropped and the
     * registered AccountKickCallback gets the code and the server's message.
     */
    int STATUS_ACCOUNT_KICKED = 401001;
    /**
     * Envelope status for an expired or unknown access token: the SDK then asks for a new one
     * with the refresh token (ITSmartUser.refreshToken()).
     */
    int STATUS_TOKEN_INVALID = 401000;
    /**
     * Malformed answer (not the expected JSON envelope).
     */
    int ERROR_DATA_FORMAT = 264;
}
