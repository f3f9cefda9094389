package MITI.mimb.message.license.request;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.Request;

/**
 * Base of all requests of the license service; subclasses only add their own attributes.
 */
public abstract class LicenseRequest extends Request {

    /**
     * parses a xml request of the license service
     * @param xml the xml to parse
     * @return the parsed request as LicenseRequest or null if not a license request
     * @throws DriverError if the request could not be parsed
     */
    public static LicenseRequest fromXml(String xml) throws DriverError {
        Request request = Request.fromXml(xml);
        // Any request that parses but belongs to another service yields null instead of an
        // exception.
        return request instanceof LicenseRequest ? (LicenseRequest)request : null;
    }

    @Override
    public String getService() {
        return "license";
    }

}
