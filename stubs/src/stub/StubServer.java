package stub;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbStatus;
import MITI.mimb.driver.impl.MimbProcess;
import MITI.mimb.driver.impl.local.LocalMimbDriver;
import MITI.mimb.driver.impl.remote.RestClient;
import MITI.mimb.log.MimbLog;
import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.log.MimbLogLevel;
import MITI.mimb.message.ErrorResponse;
import MITI.mimb.message.Request;
import MITI.mimb.message.Response;
import MITI.mimb.message.file.request.DeleteTemporaryDirectoryRequest;
import MITI.mimb.message.file.request.DeleteTemporaryFileRequest;
import MITI.mimb.message.file.request.DownloadTemporaryFileRequest;
import MITI.mimb.message.file.request.FileRequest;
import MITI.mimb.message.file.request.GenerateTemporaryDirectoryRequest;
import MITI.mimb.message.file.request.GenerateTemporaryFileRequest;
import MITI.mimb.message.file.request.ListTemporaryFilesRequest;
import MITI.mimb.message.file.request.UploadTemporaryFileRequest;
import MITI.mimb.message.file.response.DeleteTemporaryDirectoryResponse;
import MITI.mimb.message.file.response.DeleteTemporaryFileResponse;
import MITI.mimb.message.file.response.GenerateTemporaryDirectoryResponse;
import MITI.mimb.message.file.response.GenerateTemporaryFileResponse;
import MITI.mimb.message.file.response.ListTemporaryFilesResponse;
import MITI.mimb.message.file.response.ListTemporaryFilesResponse.FileItem;
import MITI.mimb.message.file.response.UploadTemporaryFileResponse;
import MITI.mimb.message.license.request.GetOemLicenseTokenChallengeRequest;
import MITI.mimb.message.license.request.GetOemLicenseTokenRequest;
import MITI.mimb.message.license.response.GetOemLicenseTokenChallengeResponse;
import MITI.mimb.message.mimb.request.BridgeConfig;
import MITI.mimb.message.mimb.request.BridgeOption;
import MITI.mimb.message.mimb.request.BrowseRequest;
import MITI.mimb.message.mimb.request.CreateProcessRequest;
import MITI.mimb.message.mimb.request.GetMimbExecutionStatusRequest;
import MITI.mimb.message.mimb.request.MimbRequest;
import MITI.mimb.message.mimb.request.RunMimbExtendedRequest;
import MITI.mimb.message.mimb.request.RunMimbGenericOperationRequest;
import MITI.mimb.message.mimb.request.StartMimbRequest;
import MITI.mimb.message.mimb.request.StopMimbRequest;
import MITI.mimb.message.mimb.request.TestRequest;
import MITI.mimb.message.mimb.response.CreateProcessResponse;
import MITI.mimb.message.mimb.response.GetMimbExecutionStatusResponse;
import MITI.mimb.message.mimb.response.MimbErrorResponse;
import MITI.mimb.message.mimb.response.MimbResponse;
import MITI.mimb.message.mimb.response.StartMimbResponse;
import MITI.mimb.message.mimb.response.StopMimbResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

/**
 * Stand-in for the engine's server, a host program that can't be had here. It serves the license,
 * file and mimb services that RestClient posts to, on 127.0.0.1 and the port of its command line:
 * the license service always refuses the token, each session keeps its files in a temporary
 * directory of its own, and the mimb requests run the stand-in engine of stubs/engine through the
 * library's own LocalMimbDriver.
 */
public class StubServer implements HttpHandler {

    private static final String ROOT = "mimb://";

    private final Engine engine;
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final AtomicInteger sessionCount = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    /**
     * Starts the processes of the stand-in engine.
     */
    private static class Engine extends LocalMimbDriver {
        Engine(File home) throws DriverError {
            super(home, null);
        }

        MimbResponse call(MimbRequest request) throws DriverError {
            return run(request, null);
        }

        MimbProcess start(StartMimbRequest request, MimbLog log) throws DriverError {
            MimbProcess process = createSession(request, null, log);
            process.start();
            return process;
        }
    }

    /**
     * One session: its directory, its process and the log events of that process.
     */
    private static class Session implements MimbLog {
        final Path root;
        final List<MimbLogEvent> events = new ArrayList<MimbLogEvent>();
        int sentEvents;
        MimbProcess process;

        Session(Path root) {
            this.root = root;
        }

        Path path(String handle) {
            return root.resolve(handle.substring(ROOT.length()));
        }

        public synchronized void printEvent(MimbLogEvent event) {
            events.add(event);
        }

        public MimbLogLevel getLevel() {
            return MimbLogLevel.DEBUG;
        }

        public int getLineCount() {
            return 0;
        }
    }

    StubServer(File engineHome) throws DriverError {
        this.engine = new Engine(engineHome);
    }

    /**
     * Usage: StubServer PORT [ENGINE_HOME], the engine home being stubs/engine by default.
     */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), new File((args.length > 1) ? args[1] : "stubs/engine"));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/restapi");
    }

    public static HttpServer start(int port, File engineHome) throws IOException, DriverError {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new StubServer(engineHome));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, List<org.apache.commons.fileupload.FileItem>> parts = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new UploadContext() {
                public String getCharacterEncoding() { return "UTF-8"; }
                public String getContentType() { return exchange.getRequestHeaders().getFirst("Content-Type"); }
                public int getContentLength() { return (int) contentLength(); }
                public long contentLength() { return Long.parseLong(exchange.getRequestHeaders().getFirst("Content-Length")); }
                public InputStream getInputStream() { return exchange.getRequestBody(); }
            });
            Request request = Request.fromXml(parts.get(RestClient.XML_REQUEST).get(0).getString("UTF-8"));
            if (request instanceof DownloadTemporaryFileRequest) {
                DownloadTemporaryFileRequest download = (DownloadTemporaryFileRequest) request;
                Session session = sessions.get(download.getSessionId());
                Path file = (session != null) ? session.path(download.getFileHandle()) : null;
                if (file == null || !Files.isRegularFile(file)) {
                    send(exchange, 404, ("No file " + download.getFileHandle()).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Files.readAllBytes(file));
                }
                return;
            }
            Response response;
            try {
                response = answer(request, parts.containsKey(RestClient.FILE) ? parts.get(RestClient.FILE).get(0).get() : null);
            } catch (DriverError | IOException e) {
                ErrorResponse fault = new ErrorResponse();
                fault.setError(StubEngine.error(e.getMessage()));
                response = fault;
            }
            send(exchange, 200, response.toXml().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, (body.length > 0) ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Response answer(Request request, byte[] file) throws DriverError, IOException {
        if (request instanceof GetOemLicenseTokenChallengeRequest) {
            byte[] challenge = new byte[16];
            random.nextBytes(challenge);
            GetOemLicenseTokenChallengeResponse response = new GetOemLicenseTokenChallengeResponse();
            response.setOemChallenge(Base64.getEncoder().encodeToString(challenge));
            return response;
        } else if (request instanceof GetOemLicenseTokenRequest) {
            throw StubEngine.error("The license service refuses the OEM partner token");
        } else if (request instanceof CreateProcessRequest) {
            String sessionId = "SESSION-" + sessionCount.incrementAndGet();
            sessions.put(sessionId, new Session(Files.createTempDirectory("mimb-" + sessionId + "-")));
            CreateProcessResponse response = new CreateProcessResponse();
            response.setSessionId(sessionId);
            return response;
        } else if (request instanceof FileRequest) {
            return answer((FileRequest) request, session(((FileRequest) request).getSessionId()), file);
        } else if (request instanceof StartMimbRequest) {
            return start((StartMimbRequest) request);
        } else if (request instanceof GetMimbExecutionStatusRequest) {
            GetMimbExecutionStatusRequest statusRequest = (GetMimbExecutionStatusRequest) request;
            Session session = session(statusRequest.getSessionId());
            // The status is read before the events, so that no event of a finished run is left.
            MimbStatus status = session.process.getStatus();
            GetMimbExecutionStatusResponse response = new GetMimbExecutionStatusResponse();
            response.setRunning(status == MimbStatus.RUNNING);
            response.setSuccessful(status == MimbStatus.SUCCESS);
            synchronized (session) {
                int end = Math.min(session.events.size(), session.sentEvents + statusRequest.getMaxLogLines());
                response.getLogEvents().addAll(session.events.subList(session.sentEvents, end));
                session.sentEvents = end;
                response.setHasMoreLines(end < session.events.size());
            }
            return response;
        } else if (request instanceof StopMimbRequest) {
            session(((StopMimbRequest) request).getSessionId()).process.stop();
            return new StopMimbResponse();
        } else if (request instanceof MimbRequest) {
            MimbResponse response = engine.call((MimbRequest) request);
            if (response instanceof MimbErrorResponse) {
                throw StubEngine.error(((MimbErrorResponse) response).getErrorMessage());
            }
            return response;
        }
        throw StubEngine.error("Unsupported request");
    }

    private Session session(String sessionId) throws DriverError {
        Session session = sessions.get(sessionId);
        if (session == null) {
            throw StubEngine.error("Unknown session " + sessionId);
        }
        return session;
    }

    /**
     * Runs the engine in the background on the request, its mimb:// values turned into the paths
     * of the session's files.
     */
    private Response start(StartMimbRequest request) throws DriverError {
        Session session = session(request.getSessionId());
        List<BridgeConfig> bridges = new ArrayList<BridgeConfig>();
        if (request instanceof TestRequest) {
            bridges.add(((TestRequest) request).getBridge());
        } else if (request instanceof BrowseRequest) {
            BrowseRequest browse = (BrowseRequest) request;
            bridges.add(browse.getBridge());
            browse.setBrowseFile(local(session, browse.getBrowseFile()));
        } else if (request instanceof RunMimbExtendedRequest) {
            bridges.add(((RunMimbExtendedRequest) request).getImportBridge());
            bridges.add(((RunMimbExtendedRequest) request).getExportBridge());
        } else if (request instanceof RunMimbGenericOperationRequest) {
            RunMimbGenericOperationRequest operation = (RunMimbGenericOperationRequest) request;
            bridges.add(operation.getImportBridge());
            operation.setGenericOperationOutputPath(local(session, operation.getGenericOperationOutputPath()));
        }
        for (BridgeConfig bridge : bridges) {
            for (BridgeOption option : bridge.getBridgeOptions()) {
                option.setValue(local(session, option.getValue()));
            }
        }
        session.process = engine.start(request, session);
        StartMimbResponse response = new StartMimbResponse();
        response.setSessionId(request.getSessionId());
        return response;
    }

    private static String local(Session session, String value) {
        return value.startsWith(ROOT) ? session.path(value).toString() : value;
    }

    private static String child(String parentHandle, String name) {
        String parent = parentHandle.isEmpty() ? ROOT : parentHandle;
        return parent + (parent.endsWith("/") ? "" : "/") + name;
    }

    private Response answer(FileRequest request, Session session, byte[] file) throws IOException {
        if (request instanceof GenerateTemporaryDirectoryRequest) {
            GenerateTemporaryDirectoryRequest directoryRequest = (GenerateTemporaryDirectoryRequest) request;
            String handle = child(directoryRequest.getParentDirectoryHandle(), directoryRequest.getDirectoryName());
            Files.createDirectories(session.path(handle));
            GenerateTemporaryDirectoryResponse response = new GenerateTemporaryDirectoryResponse();
            response.setFileHandle(handle);
            return response;
        } else if (request instanceof GenerateTemporaryFileRequest) {
            GenerateTemporaryFileRequest fileRequest = (GenerateTemporaryFileRequest) request;
            String handle = child(fileRequest.getParentDirectoryHandle(), fileRequest.getFileNameSuffix());
            Files.write(session.path(handle), new byte[0]);
            GenerateTemporaryFileResponse response = new GenerateTemporaryFileResponse();
            response.setFileHandle(handle);
            return response;
        } else if (request instanceof UploadTemporaryFileRequest) {
            Files.write(session.path(((UploadTemporaryFileRequest) request).getFileHandle()), file);
            return new UploadTemporaryFileResponse();
        } else if (request instanceof ListTemporaryFilesRequest) {
            String handle = ((ListTemporaryFilesRequest) request).getFileHandle();
            ListTemporaryFilesResponse response = new ListTemporaryFilesResponse();
            Path path = session.path(handle);
            if (Files.isDirectory(path)) {
                response.setFiles(list(handle, path));
            } else {
                response.getFiles().add(item(handle, path));
            }
            return response;
        } else if (request instanceof DeleteTemporaryFileRequest) {
            Files.deleteIfExists(session.path(((DeleteTemporaryFileRequest) request).getFileHandle()));
            return new DeleteTemporaryFileResponse();
        } else if (request instanceof DeleteTemporaryDirectoryRequest) {
            try (Stream<Path> paths = Files.walk(session.path(((DeleteTemporaryDirectoryRequest) request).getFileHandle()))) {
                for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
            return new DeleteTemporaryDirectoryResponse();
        }
        throw new IOException("Unsupported file request");
    }

    private static ArrayList<FileItem> list(String handle, Path directory) throws IOException {
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        try (Stream<Path> paths = Files.list(directory)) {
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                items.add(item(child(handle, path.getFileName().toString()), path));
            }
        }
        return items;
    }

    private static FileItem item(String handle, Path path) throws IOException {
        FileItem item = new FileItem();
        item.fileHandle = handle;
        item.name = path.getFileName().toString();
        item.isDirectory = Files.isDirectory(path);
        if (item.isDirectory) {
            item.children = list(handle, path);
        } else {
            item.size = Files.size(path);
        }
        return item;
    }
}
