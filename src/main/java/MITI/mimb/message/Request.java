/*
 * Maps incoming root element names to request classes and turns XML text into a populated request.
 * A static table is filled once when the class loads and links each name to a class. parse creates
 * that class through its no-argument constructor and lets it deserialize the tree. Several names
 * resolve to the same class, so their requests are handled identically.
 */
package MITI.mimb.message;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.file.request.DeleteTemporaryDirectoryRequest;
import MITI.mimb.message.file.request.DeleteTemporaryFileRequest;
import MITI.mimb.message.file.request.DownloadTemporaryFileRequest;
import MITI.mimb.message.file.request.GenerateTemporaryDirectoryRequest;
import MITI.mimb.message.file.request.GenerateTemporaryFileRequest;
import MITI.mimb.message.file.request.ListTemporaryFilesRequest;
import MITI.mimb.message.file.request.UploadTemporaryFileRequest;
import MITI.mimb.message.license.request.GetOemLicenseTokenChallengeRequest;
import MITI.mimb.message.license.request.GetOemLicenseTokenRequest;
import MITI.mimb.message.mimb.request.BrowseRequest;
import MITI.mimb.message.mimb.request.CreateProcessRequest;
import MITI.mimb.message.mimb.request.GetBridgeInformationRequest;
import MITI.mimb.message.mimb.request.GetBridgeListRequest;
import MITI.mimb.message.mimb.request.GetBridgeSpecsRequest;
import MITI.mimb.message.mimb.request.GetMimbExecutionStatusRequest;
import MITI.mimb.message.mimb.request.RunMimbExtendedRequest;
import MITI.mimb.message.mimb.request.RunMimbGenericOperationRequest;
import MITI.mimb.message.mimb.request.StopMimbRequest;
import MITI.mimb.message.mimb.request.TestRequest;

import java.util.HashMap;

import org.w3c.dom.Element;

abstract public class Request extends Message {

    /**
     * Shared by every caller and keyed by the exact root element name; registering a name again
     * replaces the earlier class.
     */
    private static HashMap<String, Class<? extends Request>> requests = new HashMap<String, Class<? extends Request>>();

    static {
        addRequestType("GenerateTemporaryDirectoryRequest", GenerateTemporaryDirectoryRequest.class);
        addRequestType("GenerateTemporaryFileRequest", GenerateTemporaryFileRequest.class);
        addRequestType("DeleteTemporaryDirectoryRequest", DeleteTemporaryDirectoryRequest.class);
        addRequestType("DeleteTemporaryFileRequest", DeleteTemporaryFileRequest.class);
        addRequestType("ListTemporaryFilesRequest", ListTemporaryFilesRequest.class);
        addRequestType("DownloadTemporaryFileRequest", DownloadTemporaryFileRequest.class);
        addRequestType("UploadTemporaryFileRequest", UploadTemporaryFileRequest.class);

        addRequestType("GetOemLicenseTokenChallengeRequest", GetOemLicenseTokenChallengeRequest.class);
        addRequestType("GetOemLicenseTokenRequest", GetOemLicenseTokenRequest.class);

        addRequestType("GetBridgeListRequest", GetBridgeListRequest.class);
        addRequestType("GetBridgeSpecsRequest", GetBridgeSpecsRequest.class);
        addRequestType("GetBridgeInformationRequest", GetBridgeInformationRequest.class);

        addRequestType("GetMimbExecutionStatusRequest", GetMimbExecutionStatusRequest.class);

        addRequestType("CreateProcessRequest", CreateProcessRequest.class);

        addRequestType("BrowseRequest", BrowseRequest.class);

        // Here the key differs from the class name: TestMimbRequest builds TestRequest, and
        // StopMimbExecutionRequest below builds StopMimbRequest.
        addRequestType("TestMimbRequest", TestRequest.class);
        addRequestType("RunMimbExtendedRequest", RunMimbExtendedRequest.class);
        addRequestType("RunMimbGenericOperationRequest", RunMimbGenericOperationRequest.class);

        addRequestType("StopMimbExecutionRequest", StopMimbRequest.class);

        // additional names mapped to existing request types
        addRequestType("RunMimbRequest", RunMimbExtendedRequest.class);
        // Each of these five extra names builds RunMimbExtendedRequest or TestRequest; for
        // example, StartBrowseRequest is parsed exactly like RunMimbExtendedRequest.
        addRequestType("StartBrowseRequest", RunMimbExtendedRequest.class);
        addRequestType("StartTestMimbRequest", TestRequest.class);
        addRequestType("StartMimbRequest", RunMimbExtendedRequest.class);
        addRequestType("StartMimbExtendedRequest", RunMimbExtendedRequest.class);
    }

    /**
     * Protected so subclasses can register more names; a registration only affects parses done
     * after it.
     */
    protected static void addRequestType(String name, Class<? extends Request> requestType) {
        requests.put(name, requestType);
    }

    //-------------------------------------------------------------------------
    abstract public String getService();

    //-------------------------------------------------------------------------
    static public Request fromXml(String text) throws DriverError {
        Element root = XmlUtil.parse(text);
        // Text that XmlUtil.parse turns into null gives a null object, which parse reports as a
        // DriverError.
        MessageObject obj = (root != null) ? new XmlMessageObject(root) : null;
        return parse(obj);
    }

    //-------------------------------------------------------------------------
    static protected Request parse(MessageObject root) throws DriverError {
        if (root == null) {
            throw new DriverError("MIMB failed with no response");
        }

        Request request = null;
        String name = root.getName();
        // For example, a root named StartMimbRequest yields RunMimbExtendedRequest, while an
        // unregistered name leaves request null.
        Class<? extends Request> requestType = requests.get(name);
        if (requestType != null) {
            try {
                // Each registered class needs an accessible no-argument constructor.
                request = requestType.getDeclaredConstructor().newInstance();
                request.deserialize(root);
            } catch (ReflectiveOperationException e) {
            }
        }
        // May be null: an unregistered name or a failed reflective construction both leave request
        // unset, so callers must check.
        return request;
    }
}
