/*
 * Holds the temporary license token from the license service under the temporaryLicenseToken
 * attribute. serialize nests it in a new GetOemLicenseTokenResponse child, while deserialize reads
 * it from the given object.
 */
package MITI.mimb.message.license.response;

import MITI.mimb.message.MessageObject;

public class GetOemLicenseTokenResponse extends LicenseResponse {

    private String tempToken;

    public String getTempToken() {
        return tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    @Override
    protected void deserialize(MessageObject message) {
        tempToken = message.getAttribute("temporaryLicenseToken");
    }

    @Override
    protected void serialize(MessageObject message) {
        message.addChild("GetOemLicenseTokenResponse").setAttribute("temporaryLicenseToken", tempToken);
    }

}
