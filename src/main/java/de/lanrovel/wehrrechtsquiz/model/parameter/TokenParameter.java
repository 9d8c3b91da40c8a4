/*
 * Request body carrying an access token and a refresh token, serialized by Gson as accessToken and
 * refreshToken.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import com.google.gson.annotations.SerializedName;

public class TokenParameter extends JsonRequestParameter {

    @SerializedName("accessToken")
    private String mAccessToken;

    @SerializedName("refreshToken")
    private String mRefreshToken;

    public TokenParameter(String accessToken, String refreshToken) {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
    }
}
