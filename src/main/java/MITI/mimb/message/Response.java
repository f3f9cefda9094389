/*
 * Maps response root element names to response classes and turns XML text into a populated
 * response. Unlike Request.parse, fromXml never returns null: null text, unparsable text, unknown
 * names and reflection failures all become DriverError. A Fault root is deserialized like any
 * response and then thrown as the MimbError it carries.
 */
package MITI.mimb.message;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.file.response.DeleteTemporaryDirectoryResponse;
import MITI.mimb.message.file.response.DeleteTemporaryFileResponse;
import MITI.mimb.message.file.response.DownloadTemporaryFileResponse;
import MITI.mimb.message.file.response.GenerateTemporaryDirectoryResponse;
import MITI.mimb.message.file.response.GenerateTemporaryFileResponse;
import MITI.mimb.message.file.response.ListTemporaryFilesResponse;
import MITI.mimb.message.file.response.UploadTemporaryFileResponse;
import MITI.mimb.message.license.response.GetOemLicenseTokenChallengeResponse;
import MITI.mimb.message.license.response.GetOemLicenseTokenResponse;
import MITI.mimb.message.mimb.response.BridgeInformationResponse;
import MITI.mimb.message.mimb.response.BridgeListResponse;
import MITI.mimb.message.mimb.response.BridgeSpecsResponse;
import MITI.mimb.message.mimb.response.CreateProcessResponse;
import MITI.mimb.message.mimb.response.GetMimbExecutionStatusResponse;
import MITI.mimb.message.mimb.response.MimbErrorResponse;
import MITI.mimb.message.mimb.response.RunMimbResponse;
import MITI.mimb.message.mimb.response.StartMimbResponse;
import MITI.mimb.message.mimb.response.StopMimbResponse;

import java.util.HashMap;

import org.w3c.dom.Element;

public abstract class Response extends Message {

    /**
     * Keyed by exact root element name; some keys differ from the class name, for example
     * GetBridgeListResponse builds BridgeListResponse.
     */
    private static HashMap<String, Class<? extends Response>> responses = new HashMap<String, Class<? extends Response>>();

    static {
        // Fault is registered like an ordinary response so that fromXml can recognise it after
        // deserializing and throw its error instead of returning it.
        addResponseType("Fault", ErrorResponse.class);
        addResponseType("GenerateTemporaryDirectoryResponse", GenerateTemporaryDirectoryResponse.class);
        addResponseType("GenerateTemporaryFileResponse", GenerateTemporaryFileResponse.class);
        addResponseType("DeleteTemporaryDirectoryResponse", DeleteTemporaryDirectoryResponse.class);
        addResponseType("DeleteTemporaryFileResponse", DeleteTemporaryFileResponse.class);
        addResponseType("ListTemporaryFilesResponse", ListTemporaryFilesResponse.class);
        addResponseType("DownloadTemporaryFileResponse", DownloadTemporaryFileResponse.class);
        addResponseType("UploadTemporaryFileResponse", UploadTemporaryFileResponse.class);

        addResponseType("GetOemLicenseTokenChallengeResponse", GetOemLicenseTokenChallengeResponse.class);
        addResponseType("GetOemLicenseTokenResponse", GetOemLicenseTokenResponse.class);

        addResponseType("GetBridgeListResponse", BridgeListResponse.class);
        addResponseType("GetBridgeSpecsResponse", BridgeSpecsResponse.class);
        addResponseType("GetBridgeInformationResponse", BridgeInformationResponse.class);

        addResponseType("CreateProcessResponse", CreateProcessResponse.class);

        addResponseType("GetMimbExecutionStatusResponse", GetMimbExecutionStatusResponse.class);

        addResponseType("StartMimbResponse", StartMimbResponse.class);
        addResponseType("StopMimbExecutionResponse", StopMimbResponse.class);
        addResponseType("MimbErrorResponse", MimbErrorResponse.class);
        addResponseType("RunMimbResponse", RunMimbResponse.class);
    }

    protected static void addResponseType(String name, Class<? extends Response> responseType) {
        responses.put(name, responseType);
    }

    /**
     * Subclasses are created reflectively, each through its own no-argument constructor.
     */
    protected Response() {
    }

    public static Response fromXml(String text) throws DriverError {

        if (text == null) {
            throw new DriverError("MIMB failed with no response");
        }

        Element root = XmlUtil.parse(text);
        if (root == null) {
            throw new DriverError("MIMB failed with no response");
        }

        Response response = null;
        // The same helper that XmlMessageObject.getName uses, so the names here match those seen
        // by deserialize.
        String name = XmlUtil.getNodeName(root);
        Class<? extends Response> responseType = responses.get(name);
        if (responseType != null) {
            try {
                response = responseType.getDeclaredConstructor().newInstance();
                response.deserialize(new XmlMessageObject(root));
            } catch (ReflectiveOperationException e) {
                // Any constructor or reflection failure is wrapped, so callers only need to handle
                // DriverError.
                throw new DriverError(e);
            }
        }

        // Reached when the root name is not registered, for example any name spelled differently
        // from the table keys.
        if (response == null) {
            throw new DriverError("Null response");
        }

        // Checked only after deserialize, so the thrown error already carries its fault code,
        // fault string, stack lines and causes.
        if (response instanceof ErrorResponse) {
            throw ((ErrorResponse) response).getError();
        }

        return response;
    }
}
