package MITI.mimb.message.license.response;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.Response;

/**
 * Base of all responses of the license service.
 */
public abstract class LicenseResponse extends Response {

    /**
     * parses a xml response of the license service
     * @param xml the xml to parse
     * @return the parsed response as LicenseResponse or null if not a license response
     * @throws DriverError if the response could not be parsed
     */
    public static LicenseResponse fromXml(String xml) throws DriverError {
        Response response = Response.fromXml(xml);
        // A response of another service parses fine but is returned as null.
        return response instanceof LicenseResponse ? (LicenseResponse)response : null;
    }

}
