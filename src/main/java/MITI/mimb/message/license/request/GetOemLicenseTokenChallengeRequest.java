/*
 * Holds an OEM partner token for a license-service challenge request and maps it to the
 * oemPartnerToken attribute.
 */
package MITI.mimb.message.license.request;

import MITI.mimb.message.MessageObject;

public class GetOemLicenseTokenChallengeRequest extends LicenseRequest {

    private String oemToken;

    public String getOemToken() {
        return oemToken;
    }

    public void setOemToken(String oemToken) {
        this.oemToken = oemToken;
    }

    @Override
    protected void deserialize(MessageObject message) {
        oemToken = message.getAttribute("oemPartnerToken");
    }

    @Override
    protected void serialize(MessageObject message) {
        // The attribute goes on a new GetOemLicenseTokenChallengeRequest child, but deserialize
        // reads it straight from the object it is given.
        message.addChild("GetOemLicenseTokenChallengeRequest").setAttribute("oemPartnerToken", oemToken);
    }

}
