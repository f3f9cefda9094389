package stub;

import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeParameter;
import MITI.mimb.bridge.BridgeParameter.ParameterType;
import MITI.mimb.bridge.BridgeSpecification;
import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbError;
import MITI.mimb.driver.operation.GenericOperationOption;
import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.log.MimbLogLevel;
import MITI.mimb.message.ErrorResponse;
import MITI.mimb.message.MessageObject;
import MITI.mimb.message.Request;
import MITI.mimb.message.Response;
import MITI.mimb.message.XmlMessageObject;
import MITI.mimb.message.mimb.request.BridgeConfig;
import MITI.mimb.message.mimb.request.BridgeOption;
import MITI.mimb.message.mimb.request.BrowseRequest;
import MITI.mimb.message.mimb.request.GetBridgeInformationRequest;
import MITI.mimb.message.mimb.request.GetBridgeListRequest;
import MITI.mimb.message.mimb.request.GetBridgeSpecsRequest;
import MITI.mimb.message.mimb.request.RunMimbExtendedRequest;
import MITI.mimb.message.mimb.request.RunMimbGenericOperationRequest;
import MITI.mimb.message.mimb.request.StartMimbRequest;
import MITI.mimb.message.mimb.request.TestRequest;
import MITI.mimb.message.mimb.response.BridgeInformationResponse;
import MITI.mimb.message.mimb.response.BridgeListResponse;
import MITI.mimb.message.mimb.response.BridgeSpecsResponse;
import MITI.mimb.message.mimb.response.GetMimbExecutionStatusResponse;
import MITI.mimb.message.mimb.response.RunMimbResponse;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the bridge engine of a MIMB install, a host program that can't be had here. The
 * launcher stubs/engine/bin/MIMB.sh starts it as LocalMimbProcess starts the real one, in the home
 * directory with "-r STDIN": it reads the request XML from stdin, writes the response XML to
 * stdout and its log events, framed as MimbLogOutputStream reads them, to stderr, and exits with 0
 * on success. Its catalogue of one import and one export bridge is the data in conf/; the import
 * bridge reads its file and the export bridge writes what was read.
 */
public class StubEngine {

    private final File conf;
    private final PrintStream err;
    private int logLevel = MimbLogLevel.NONE.getId();

    StubEngine(File conf, PrintStream err) {
        this.conf = conf;
        this.err = err;
    }

    public static void main(String[] args) throws IOException {
        String xml = new String(System.in.readAllBytes(), StandardCharsets.UTF_8);
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StubEngine engine = new StubEngine(new File("conf"), new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8"));
        Response response;
        int exitCode = 0;
        try {
            response = engine.execute(Request.fromXml(xml));
        } catch (DriverError e) {
            engine.log(MimbLogLevel.ERROR, "FAILED", e.getMessage());
            ErrorResponse fault = new ErrorResponse();
            fault.setError((e instanceof MimbError) ? (MimbError) e : error(e.getMessage()));
            response = fault;
            exitCode = 1;
        }
        out.print(response.toXml());
        out.flush();
        System.exit(exitCode);
    }

    static MimbError error(String message) {
        MimbError error = new MimbError(message);
        error.setFaultCode("Server");
        error.setFaultString(message);
        return error;
    }

    Response execute(Request request) throws DriverError {
        if (request instanceof StartMimbRequest) {
            logLevel = ((StartMimbRequest) request).getLogLevel();
        }
        try {
            if (request instanceof GetBridgeListRequest) {
                GetBridgeListRequest listRequest = (GetBridgeListRequest) request;
                BridgeListResponse response = new BridgeListResponse();
                response.setIsExport(listRequest.isExport());
                response.setWithSpecification(listRequest.withSpecification());
                for (Bridge bridge : getBridges(listRequest.isExport())) {
                    response.addBridge(bridge);
                }
                return response;
            } else if (request instanceof GetBridgeSpecsRequest) {
                GetBridgeSpecsRequest specsRequest = (GetBridgeSpecsRequest) request;
                BridgeSpecsResponse specs = (BridgeSpecsResponse) read(new File(conf, "specs.xml"));
                if (specsRequest.getBridgeId().isEmpty()) {
                    return specs;
                }
                BridgeSpecification spec = specs.getBridgeSpec(getBridge(specsRequest.getBridgeId(), specsRequest.isExport()).getBridgeId());
                BridgeSpecsResponse response = new BridgeSpecsResponse();
                response.addBridgeSpec(spec);
                return response;
            } else if (request instanceof GetBridgeInformationRequest) {
                GetBridgeInformationRequest informationRequest = (GetBridgeInformationRequest) request;
                BridgeInformationResponse response = new BridgeInformationResponse();
                response.setBridge(getBridge(informationRequest.getBridgeId(), informationRequest.isExport()));
                return response;
            } else if (request instanceof TestRequest) {
                BridgeConfig bridge = ((TestRequest) request).getBridge();
                File file = getFile(bridge);
                if (!bridge.isExport() && !Files.isReadable(file.toPath())) {
                    throw error("Cannot read " + file);
                }
                log(MimbLogLevel.INFO, "TESTED", "The bridge " + bridge.getBridgeId() + " is ready for " + file);
            } else if (request instanceof BrowseRequest) {
                browse((BrowseRequest) request);
            } else if (request instanceof RunMimbExtendedRequest) {
                RunMimbExtendedRequest runRequest = (RunMimbExtendedRequest) request;
                File input = getFile(runRequest.getImportBridge());
                File output = getFile(runRequest.getExportBridge());
                log(MimbLogLevel.INFO, "IMPORT", "Importing the model from " + input);
                try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
                    log(MimbLogLevel.DEBUG, "COPIED", in.transferTo(out) + " bytes read");
                }
                log(MimbLogLevel.INFO, "EXPORT", "Exported the model to " + output);
            } else if (request instanceof RunMimbGenericOperationRequest) {
                operate((RunMimbGenericOperationRequest) request);
            } else {
                throw error("Unsupported request " + ((request != null) ? request.getClass().getSimpleName() : ""));
            }
        } catch (IOException e) {
            throw error(e.toString());
        }
        return new RunMimbResponse();
    }

    /**
     * Writes the entries of the directory that the parameter's value names or lies in to the
     * browse file.
     */
    private void browse(BrowseRequest request) throws DriverError, IOException {
        getBridge(request.getBridge().getBridgeId(), request.getBridge().isExport());
        BridgeOption option = request.getBridge().getBridgeOption(request.getBrowseParameterIdentifier());
        if (option == null) {
            throw error("No parameter " + request.getBrowseParameterIdentifier());
        }
        File directory = new File(option.getValue()).getAbsoluteFile();
        if (!directory.isDirectory()) {
            directory = directory.getParentFile();
        }
        File[] entries = directory.listFiles();
        if (entries == null) {
            throw error("Cannot list " + directory);
        }
        Arrays.sort(entries);
        XmlMessageObject root = XmlMessageObject.createRoot();
        MessageObject result = root.addChild("BrowseResult");
        result.setAttribute("directory", directory.getPath());
        for (File entry : entries) {
            MessageObject item = result.addChild("Entry");
            item.setAttribute("name", entry.getName());
            item.setAttribute("isDirectory", String.valueOf(entry.isDirectory()));
        }
        Files.writeString(new File(request.getBrowseFile()).toPath(), root.getString());
        log(MimbLogLevel.INFO, "BROWSED", entries.length + " entries in " + directory);
    }

    /**
     * After the import, writes one file per option into the output directory, named after the option
     * and holding its values, first under a .tmp name.
     */
    private void operate(RunMimbGenericOperationRequest request) throws DriverError, IOException {
        File input = getFile(request.getImportBridge());
        log(MimbLogLevel.INFO, "IMPORT", "Imported " + Files.readAllBytes(input.toPath()).length + " bytes from " + input);
        if (request.getGenericOperationOutputPath().isEmpty()) {
            return;
        }
        for (GenericOperationOption option : request.getGenericOperationOptions()) {
            StringBuilder values = new StringBuilder();
            for (Map.Entry<String, String> value : option.getValues().entrySet()) {
                values.append(value.getKey().isEmpty() ? "" : value.getKey() + "=").append(value.getValue()).append('\n');
            }
            File file = new File(request.getGenericOperationOutputPath(), option.getName());
            File temporary = new File(file.getPath() + ".tmp");
            Files.writeString(temporary.toPath(), values);
            Files.move(temporary.toPath(), file.toPath());
            log(MimbLogLevel.INFO, "OPERATION", request.getGenericOperatioName() + " wrote " + file.getName());
        }
    }

    /**
     * The bridge's file, once its mandatory parameters are checked to be set.
     */
    private File getFile(BridgeConfig config) throws DriverError {
        Bridge bridge = getBridge(config.getBridgeId(), config.isExport());
        File file = null;
        for (BridgeParameter parameter : bridge.getBridgeParameters()) {
            BridgeOption option = config.getBridgeOption(parameter.getBridgeParameterIdentifier());
            String value = (option != null) ? option.getValue() : "";
            if (parameter.isMandatory() && value.isEmpty()) {
                throw error("The parameter " + parameter.getBridgeParameterIdentifier() + " of " + config.getBridgeId() + " is not set");
            }
            if (parameter.getType() == ParameterType.FILE && file == null) {
                file = new File(value);
            }
        }
        return file;
    }

    private Collection<Bridge> getBridges(boolean isExport) throws DriverError {
        Collection<Bridge> bridges = new ArrayList<Bridge>();
        String[] names = directory(isExport).list();
        Arrays.sort(names);
        for (String name : names) {
            bridges.add(((BridgeInformationResponse) read(new File(directory(isExport), name))).getBridge());
        }
        return bridges;
    }

    private Bridge getBridge(String id, boolean isExport) throws DriverError {
        File file = new File(directory(isExport), id + ".xml");
        if (id.isEmpty() || !file.isFile()) {
            throw error("Unknown " + directory(isExport).getName() + " bridge " + id);
        }
        return ((BridgeInformationResponse) read(file)).getBridge();
    }

    private File directory(boolean isExport) {
        return new File(conf, (isExport ? BridgeId.Direction.EXPORT : BridgeId.Direction.IMPORT).name());
    }

    private static Response read(File file) throws DriverError {
        try {
            return Response.fromXml(Files.readString(file.toPath()));
        } catch (IOException e) {
            throw new DriverError(e);
        }
    }

    /**
     * Writes an event at or under the request's log level to stderr, as one Message element in the
     * form GetMimbExecutionStatusResponse writes it, behind its MIRLog header.
     */
    void log(MimbLogLevel level, String code, String text) {
        if (level.getId() > logLevel) {
            return;
        }
        MimbLogEvent event = new MimbLogEvent(text);
        event.setLevel(level);
        event.setCode(code);
        event.setThreadId(String.valueOf(Thread.currentThread().getId()));
        GetMimbExecutionStatusResponse status = new GetMimbExecutionStatusResponse();
        status.getLogEvents().add(event);
        XmlMessageObject root = XmlMessageObject.createRoot();
        status.toString(root);
        String message = root.getFirstChild("GetMimbExecutionStatusResponse").getFirstChild("Log").getFirstChild("Message").getString();
        err.print(String.format("<!-- MIRLog size=%-8d -->", message.getBytes(StandardCharsets.UTF_8).length) + message);
        err.flush();
    }
}
