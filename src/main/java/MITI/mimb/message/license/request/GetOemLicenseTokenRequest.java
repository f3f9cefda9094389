/*
 * Holds an OEM partner token and a challenge response for a license-service token request.
 * deserialize reads both attributes from the given object, while serialize writes them into a new
 * GetOemLicenseTokenRequest child.
 */
package MITI.mimb.message.license.request;

import MITI.mimb.message.MessageObject;

public class GetOemLicenseTokenRequest extends LicenseRequest {

    private String oemToken;
    /**
     * Sent and read under the challengeResponse attribute name.
     */
    private String oemChallenge;

    public String getOemToken() {
        return oemToken;
    }

    public void setOemToken(String oemToken) {
        this.oemToken = oemToken;
    }

    public String getOemChallenge() {
        return oemChallenge;
    }

    public void setOemChallenge(String oemChallenge) {
        this.oemChallenge = oemChallenge;
    }

    @Override
    protected void deserialize(MessageObject message) {
        oemToken = message.getAttribute("oemPartnerToken");
        oemChallenge = message.getAttribute("challengeResponse");
    }

    @Override
    protected void serialize(MessageObject message) {
        // Both attributes go on this one child, so the token and the challenge response travel
        // together.
        MessageObject request = message.addChild("GetOemLicenseTokenRequest");
        request.setAttribute("oemPartnerToken", oemToken);
        request.setAttribute("challengeResponse", oemChallenge);
    }

}
