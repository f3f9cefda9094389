package MITI.mimb.driver.impl.remote;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.Request;
import MITI.mimb.message.Response;
import MITI.mimb.message.file.request.DownloadTemporaryFileRequest;
import MITI.mimb.message.file.request.GenerateTemporaryDirectoryRequest;
import MITI.mimb.message.file.request.GenerateTemporaryFileRequest;
import MITI.mimb.message.file.request.ListTemporaryFilesRequest;
import MITI.mimb.message.file.request.UploadTemporaryFileRequest;
import MITI.mimb.message.file.response.GenerateTemporaryDirectoryResponse;
import MITI.mimb.message.file.response.GenerateTemporaryFileResponse;
import MITI.mimb.message.file.response.ListTemporaryFilesResponse;
import MITI.mimb.message.file.response.UploadTemporaryFileResponse;
import MITI.mimb.message.license.request.GetOemLicenseTokenChallengeRequest;
import MITI.mimb.message.license.request.GetOemLicenseTokenRequest;
import MITI.mimb.message.license.response.GetOemLicenseTokenChallengeResponse;
import MITI.mimb.message.license.response.GetOemLicenseTokenResponse;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;

/**
 * Defines how the Mimb client interacts with REST CRUD verbs
 *
 */
public abstract class MimbClient {

    /**
     * Returns whether or not we are using MIMB local to the server
     * @return true or false
     */
    protected abstract boolean isLocal();
    
    /**
     * Calls the REST Endpoint
     * @param request - CRUD request
     * @param oemToken - OEM Partner Token
     * @return REST Endpoint response
     * @throws DriverError - REST Invocation errors
     */
    protected abstract Response call(Request request, OemToken oemToken) throws DriverError;

    /**
     * Returns the downloaded file from the REST service
     * @param file - Potential local file path
     * @param request - REST service
     * @param oemToken - OEM Partner Token
     * @throws DriverError - Download errors 
     */
    protected abstract void download(File file, DownloadTemporaryFileRequest request, OemToken oemToken)
            throws DriverError;

    /**
     * Returns result of the upload from the REST Service
     * @param file - Potential remote file location to be uplodated
     * @param request - REST service
     * @param oemToken - OEM Partner Token
     * @return - REST Upload Response (Success or not)
     * @throws DriverError - Upload errors
     */
    protected abstract Response upload(File file, UploadTemporaryFileRequest request, OemToken oemToken)
            throws DriverError;

    /**
     * Creates a remote File connection to the REST endpoint
     * @param file - File to be created  
     * @param parent - Parent Parent Remote Temporary directory
     * @param sessionId - MIMB associated Session Id
     * @param oemToken - OEM Partner Token
     * @return A remote file representation of the temporary file created
     * @throws DriverError - Connection Issues
     */
    public RemoteFile createFile(LocalFile file, RemoteFile parent, String sessionId, OemToken oemToken)
            throws DriverError {
        // Stays null if the server answers with another response type, so callers must check for
        // null.
        RemoteFile remoteFile = null;
        if (file.isDirectory()) {
            GenerateTemporaryDirectoryRequest directoryRequest = new GenerateTemporaryDirectoryRequest();
            directoryRequest.setSessionId(sessionId);
            // A directory is created under its own name, while a file's name is sent only as a
            // suffix.
            directoryRequest.setDirectoryName(file.getName());
            if (parent != null) {
                // For a top-level item no parent handle is sent.
                directoryRequest.setParentDirectoryHandle(parent.getHandle());
            }
            Response response = call(directoryRequest, oemToken);
            if (response instanceof GenerateTemporaryDirectoryResponse) {
                remoteFile = new RemoteFile(((GenerateTemporaryDirectoryResponse) response).getFileHandle(), true);
            }
        } else {
            GenerateTemporaryFileRequest fileRequest = new GenerateTemporaryFileRequest();
            fileRequest.setSessionId(sessionId);
            fileRequest.setFileNameSuffix(file.getName());
            if (parent != null) {
                fileRequest.setParentDirectoryHandle(parent.getHandle());
            }
            Response response = call(fileRequest, oemToken);
            if (response instanceof GenerateTemporaryFileResponse) {
                remoteFile = new RemoteFile(((GenerateTemporaryFileResponse) response).getFileHandle(), false);
            }
        }
        return remoteFile;
    }
    
    /**
     * Returns a remote File Temporary location associated with the created file
     * @param file - File to be created
     * @param parent - Parent Remote Temporary directory
     * @param sessionId - MIMB associated Session ID
     * @param oemToken - OEM Partner Token
     * @return Remote Location for the created temporary file 
     * @throws DriverError - Creation Issues
     */
    public RemoteFile uploadFile(File file, RemoteFile parent, String sessionId, OemToken oemToken) throws DriverError {
        // Uploads a single file or a whole directory tree and returns the handle of the top item,
        // or null.
        RemoteFile remoteFile = null;
        if (file.isDirectory()) {
            // The directory is created remotely before its children, so each child can use its
            // handle as parent.
            remoteFile = createFile(new LocalFile(file), parent, sessionId, oemToken);
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, so an unreadable directory fails here rather
            // than being uploaded as empty.
            if (files == null) {
                throw new DriverError("Cannot list " + file);
            }
            // If the directory could not be created, its children are skipped and null is
            // returned.
            if (remoteFile != null) {
                for (File f : files) {
                    uploadFile(f, remoteFile, sessionId, oemToken);
                }
            }
        } else if (file.isFile()) {
            // Paths that are neither a file nor a directory, such as missing ones, return null
            // without a server call.
            remoteFile = createFile(new LocalFile(file), parent, sessionId, oemToken);
            if (remoteFile != null) {
                UploadTemporaryFileRequest uploadRequest = new UploadTemporaryFileRequest();
                uploadRequest.setSessionId(sessionId);
                uploadRequest.setFileHandle(remoteFile.getHandle());
                // The local modification time is sent along with the content.
                uploadRequest.setFileLastModificationTime(file.lastModified());
                Response response = upload(file, uploadRequest, oemToken);
                if (!(response instanceof UploadTemporaryFileResponse)) {
                    // An unexpected upload response discards the handle, even though the remote
                    // file was already created.
                    remoteFile = null;
                }
            }
        }
        return remoteFile;
    }

    /**
     * Returns a temporary local file object for the uploaded remote file
     * @param file - Potential local temporary file representation
     * @param remoteFile - Operations File output
     * @param sessionId - MIMB associated Session Id
     * @param oemToken - OEM Partner Token
     * @throws DriverError - Download errors
     */
    public void downloadFile(File file, RemoteFile remoteFile, String sessionId, OemToken oemToken)
            throws DriverError {
        ListTemporaryFilesRequest listRequest = new ListTemporaryFilesRequest();
        listRequest.setSessionId(sessionId);
        listRequest.setFileHandle(remoteFile.getHandle());
        // Any other response type leaves the local file untouched and raises no error.
        Response response = call(listRequest, oemToken);
        if (response instanceof ListTemporaryFilesResponse) {
            Collection<ListTemporaryFilesResponse.FileItem> files =
                    ((ListTemporaryFilesResponse) response).getFiles();
            if (remoteFile.isDirectory()) {
                download(file, files, sessionId, oemToken);
            } else {
                // For a file handle, the first item of the listing is taken as the file itself.
                download(file, files.iterator().next(), sessionId, oemToken);
            }
        }
    }

    private void download(File file, Collection<ListTemporaryFilesResponse.FileItem> files, String sessionId, OemToken oemToken) throws DriverError {
        // Creates the target and any missing parents; the result is not checked, so a failure
        // shows up only when a child is written.
        file.mkdirs();
        for (ListTemporaryFilesResponse.FileItem fileItem : files) {
            if (fileItem.isDirectory) {
                // Directories recurse into their listed children, mirroring the remote tree under
                // file.
                download(resolveChild(file, fileItem.name), fileItem.children, sessionId, oemToken);
            } else {
                download(resolveChild(file, fileItem.name), fileItem, sessionId, oemToken);
            }
        }
    }

    /**
     * Keeps server-supplied names inside dir: with dir /out, "../etc" resolves to /etc and "." to
     * /out, and both are refused.
     */
    private static File resolveChild(File dir, String name) throws DriverError {
        File child = new File(dir, name);
        Path base = dir.toPath().toAbsolutePath().normalize();
        Path target = child.toPath().toAbsolutePath().normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new DriverError("Invalid file name: " + name);
        }
        return child;
    }

    private void download(File file, ListTemporaryFilesResponse.FileItem fileItem, String sessionId, OemToken oemToken)
            throws DriverError {
        DownloadTemporaryFileRequest downloadRequest = new DownloadTemporaryFileRequest();
        downloadRequest.setSessionId(sessionId);
        downloadRequest.setFileHandle(fileItem.fileHandle);
        download(file, downloadRequest, oemToken);
        if (fileItem.size > 0 && file.length() != fileItem.size) {
            // log
        }
    }

    /**
     * Returns the OEM response for the OEM Token passed in parameter
     * @param oemToken - MIMB MIJ token
     * @return OEM Embedded token for the user request
     * @throws DriverError - OEM Errors 
     */
    protected OemToken getOemLicenseToken(String oemToken) throws DriverError {
        // Two-step exchange: fetch a challenge, answer it using the token, then receive a
        // temporary token.
        GetOemLicenseTokenChallengeRequest cr = new GetOemLicenseTokenChallengeRequest();
        cr.setOemToken(oemToken);
        // No OemToken is sent yet, since these calls are what obtain one.
        Response response = call(cr, null);
        if (response instanceof GetOemLicenseTokenChallengeResponse) {
            GetOemLicenseTokenRequest tr = new GetOemLicenseTokenRequest();
            tr.setOemToken(oemToken);
            tr.setOemChallenge(OemTokenChallenge.generateOemTokenChallengeResponse(
                    oemToken, ((GetOemLicenseTokenChallengeResponse) response).getOemChallenge()));
            Response response2 = call(tr, null);
            if (response2 instanceof GetOemLicenseTokenResponse) {
                // The returned token keeps the original token and adds the server's temporary
                // token.
                OemToken rToken = new OemToken(oemToken);
                rToken.setTempToken(((GetOemLicenseTokenResponse) response2).getTempToken());
                return rToken;
            }
        }
        // Null when either step answers with an unexpected response type.
        return null;
    }

}
