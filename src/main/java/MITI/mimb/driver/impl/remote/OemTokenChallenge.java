package MITI.mimb.driver.impl.remote;

import MITI.mimb.driver.DriverError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Answers the challenge of the license service, in the exchange that trades the OEM partner token
 * for a temporary license token.
 */
public class OemTokenChallenge {

    /**
     * The answer is a digest of the partner token and the challenge together.
     * @param partnerToken - OEM Partner Token
     * @param challenge - Challenge given by the license service
     * @return The answer to send back with the partner token
     * @throws DriverError - No digest algorithm
     */
    public static String generateOemTokenChallengeResponse(String partnerToken, String challenge) throws DriverError {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // String.valueOf turns null into the text "null", so a missing token is still hashed.
            // Token first, then challenge, with no separator: swapping them changes the answer.
            digest.update(String.valueOf(partnerToken).getBytes(StandardCharsets.UTF_8));
            digest.update(String.valueOf(challenge).getBytes(StandardCharsets.UTF_8));
            // SHA-256 gives 32 bytes, so the answer is always 44 Base64 characters, ending in one
            // '=' pad.
            return Base64.getEncoder().encodeToString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new DriverError(e);
        }
    }
}
