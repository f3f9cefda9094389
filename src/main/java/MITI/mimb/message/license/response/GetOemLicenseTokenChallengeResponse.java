/*
 * Holds the challenge returned by the license service under the challenge attribute. serialize
 * nests it in a new GetOemLicenseTokenChallengeResponse child, while deserialize reads it from the
 * given object.
 */
package MITI.mimb.message.license.response;

import MITI.mimb.message.MessageObject;

public class GetOemLicenseTokenChallengeResponse extends LicenseResponse {

    private String oemChallenge;

    public String getOemChallenge() {
        return oemChallenge;
    }

    public void setOemChallenge(String oemChallenge) {
        this.oemChallenge = oemChallenge;
    }

    @Override
    protected void deserialize(MessageObject message) {
        oemChallenge = message.getAttribute("challenge");
    }

    @Override
    protected void serialize(MessageObject message) {
        message.addChild("GetOemLicenseTokenChallengeResponse").setAttribute("challenge", oemChallenge);
    }

}
