/*
 * Signed requests to the resource cloud: the apply is posted as JSON with the target account id,
 * a timestamp and an HMAC-SHA256 signature of body and timestamp keyed by the apply's decoded access token.
 */
package kd.bos.open.res.util;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.encrypt.EncrypterFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.openapi.common.result.CustomApiResult;

public class OpenApiSecurityUtil {

    public static final String HEADER_TARGET_ACCOUNT_ID = "x-target-accountid";
    public static final String HEADER_TIMESTAMP = "x-timestamp";
    public static final String HEADER_SIGNATURE = "x-signature";

    private static final Log logger = LogFactory.getLog(OpenApiSecurityUtil.class);
    /**
     * One client is shared by all requests and limits connecting to 10 seconds. Each request also
     * sets its own 30-second timeout.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * Unknown keys in an answer are skipped, so the server may send fields the DTO lacks. Fields
     * it does not send stay null.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Posts the apply to url and reads the answer's data as dataClass; null when no answer comes.
     */
    public static <T> CustomApiResult<T> sendSignApiRequest(ThirdAppApplyDto apply, String url, Class<T> dataClass, String targetAccountId) {
        try {
            // The body is serialized once, and the same string is both posted and signed. The
            // server must therefore check the signature over the raw bytes it received.
            String body = MAPPER.writeValueAsString(apply);
            // The timestamp is milliseconds written as decimal digits and appended to the body
            // with no separator before hashing. For body B and timestamp 123, the MAC covers B
            // followed by 123.
            String timestamp = String.valueOf(System.currentTimeMillis());
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(30))
                    .header("Content-Type", "application/json")
                    .header(HEADER_TARGET_ACCOUNT_ID, targetAccountId)
                    .header(HEADER_TIMESTAMP, timestamp)
                    .header(HEADER_SIGNATURE, sign(body, timestamp, EncrypterFactory.getEncrypter().decode(apply.getAccesstoken())))
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            // The body is read whatever the HTTP status. An answer that is not JSON of
            // CustomApiResult shape throws on parsing and ends as null.
            String answer = CLIENT.send(request, HttpResponse.BodyHandlers.ofString()).body();
            return MAPPER.readValue(answer, MAPPER.getTypeFactory().constructParametricType(CustomApiResult.class, dataClass));
        } catch (Exception e) {
            logger.error("OpenApiSecurityUtil.sendSignApiRequest error:" + e.getMessage(), e);
            return null;
        }
    }

    public static String sign(String body, String timestamp, String accessToken) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(accessToken.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal((body + timestamp).getBytes(StandardCharsets.UTF_8)));
    }
}
