package MITI.mimb.driver.impl.remote;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.log.MimbLog;
import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.message.Response;
import MITI.mimb.message.file.request.ListTemporaryFilesRequest;
import MITI.mimb.message.file.response.ListTemporaryFilesResponse;
import MITI.mimb.message.mimb.request.GetMimbExecutionStatusRequest;
import MITI.mimb.message.mimb.response.GetMimbExecutionStatusResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Operation process are used to execute generic remote server commands
 * During execution operation can return temporary files associated
 */
public class GenericOperationProcess extends RemoteClientProcess {

    /**
     * End-of-files marker, needed because LinkedBlockingDeque rejects null elements; it is matched
     * by identity, so a real file named __null__ is not taken for it.
     */
    private static File                     NULL_FILE    = new File("__null__");
            
    private MimbFile                        operationDir;
    private LinkedBlockingDeque<File>       files;

    /**
     * OperationProcess Constructor
     * @param client - Mimb rest client
     * @param session - Session ID
     * @param operationDir - Temporary files associated to the operation
     * @param log - Mimb Log
     * @param token - OEM partner token
     */
    GenericOperationProcess(MimbClient client, MimbSession session, MimbFile operationDir,
            MimbLog log, OemToken token) {
        super(client, session, log, token);

        this.operationDir = operationDir;
        this.files = new LinkedBlockingDeque<>();
    }

    /**
     * Returns the next downloaded file, waiting until one is available
     * @return the file, or null once the operation has finished
     */
    protected File getFile() {
        File file = null;
        try {
            // Blocks until a file or the marker arrives; the marker is added only after polling
            // ends.
            file = files.take();
            if (file == NULL_FILE) {
                file = null;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns null, as if no file remained.
            Thread.currentThread().interrupt();
        }
        return file;
    }

    /**
     * Polls the remote process until it has finished
     * @return Whether execution is Successful or not
     */
    @Override
    protected boolean runInternal() {
        boolean successful = false;
        try {
            // Poll MIMB for SUCCESS/ERROR status
            GetMimbExecutionStatusRequest request = new GetMimbExecutionStatusRequest();
            request.setSessionId(this.getSession().getSessionId());
            // Passes the log's line count, or 0 without a log so that no log lines are fetched.
            request.setMaxLogLines(getLog() != null ? getLog().getLineCount() : 0);
            boolean keepPolling = true;
            while (keepPolling) {
                try {
                    Response response = call(request);
                    if (response instanceof GetMimbExecutionStatusResponse) {
                        GetMimbExecutionStatusResponse executionStatusResponse = (GetMimbExecutionStatusResponse) response;

                        // Check execution status
                        if (!executionStatusResponse.isRunning()) {
                            // After completion, polling goes on while the server reports more log
                            // lines, and each of those passes still collects files.
                            successful = executionStatusResponse.isSuccessful();
                            // stop polling if no more log to read
                            keepPolling = (getLog() != null) ? executionStatusResponse.isHasMoreLines() : false;
                        }

                        // Print Log Messages
                        if (getLog() != null) {
                            for (MimbLogEvent event : executionStatusResponse.getLogEvents()) {
                                getLog().printEvent(event);
                            }
                        }
                        // Download all temporary files
                        if (operationDir != null) {
                            // Listing and downloading happen on every poll, so files reach the
                            // queue while the operation is still running.
                            ListTemporaryFilesRequest listRequest = new ListTemporaryFilesRequest();
                            listRequest.setSessionId(this.getSession().getSessionId());
                            listRequest.setFileHandle(operationDir.getRemoteFile().getHandle());
                            response = call(listRequest);
                            if (response instanceof ListTemporaryFilesResponse) {
                                for (ListTemporaryFilesResponse.FileItem fileItem :
                                    ((ListTemporaryFilesResponse) response).getFiles()) {
                                    // Directories and names ending in .tmp are never downloaded,
                                    // and subdirectories are not walked.
                                    if (fileItem.isDirectory || fileItem.name.endsWith(".tmp")) { continue; }

                                    // Download file
                                    File localFile = resolveChild(operationDir.getLocalFile().getFile(), fileItem.name);
                                    // Downloading into a temp file and then moving it means a
                                    // getFile caller never sees a partly written file.
                                    File tempFile = File.createTempFile("op-" + this.getSession().getSessionId(), ".tmp");
                                    try {
                                        RemoteFile file = new RemoteFile(fileItem.fileHandle, fileItem.isDirectory);
                                        download(tempFile, file);

                                        // delete remote file
                                        delete(file);

                                        // eventually rename temp file to local file
                                        Files.move(tempFile.toPath(), localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                    } finally {
                                        // After a successful move the temp path is already gone;
                                        // this only cleans up after a failed download or move.
                                        Files.deleteIfExists(tempFile.toPath());
                                    }

                                    // register file
                                    files.add(localFile);
                                }
                            }
                        }

                        // pause before polling again
                        try {
                            Thread.sleep(POLL_TIMEOUT);
                            continue;
                        } catch (InterruptedException e) {}
                    }
                } catch (IOException | DriverError e) {
                    e.printStackTrace();
                    successful = false; // files that were not brought back fail the operation
                }
                // unexpected response, interruption or error: stop polling
                break;
            }
            // Reached only once polling has ended, and getFile callers block until then.
            files.add(NULL_FILE);
        } finally {
            // delete remote operation directory
            if (operationDir != null) {
                try {
                    // The remote operation directory is deleted whether polling succeeded or
                    // failed.
                    delete(operationDir.getRemoteFile());
                } catch (DriverError e) {
                    // silent;
                }
            }
        }

        return successful;
    }

    /**
     * Rejects names that leave dir or resolve to dir itself: with dir /work, "../x" gives /x and
     * "." gives /work, and both are refused.
     */
    private static File resolveChild(File dir, String name) throws IOException {
        File child = new File(dir, name);
        Path base = dir.toPath().toAbsolutePath().normalize();
        Path target = child.toPath().toAbsolutePath().normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return child;
    }
}
