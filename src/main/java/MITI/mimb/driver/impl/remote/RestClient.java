/*
 * Sends requests to a remote service as multipart/form-data POSTs and either parses the XML reply
 * into a Response or writes the reply body to a file. The constructor stores the base URL and
 * decides from its host whether the server runs on this machine. call, upload and download all go
 * through the private callRest: it opens a connection through HttpUtil, builds the part list with
 * getParameters, and passes it to callRestApi. callRestApi uses execRestApi to write the headers
 * and body, then checks the status code and either returns the body stream or throws
 * RemoteException. The static print helpers write the individual multipart parts and the closing
 * delimiter.
 */
package MITI.mimb.driver.impl.remote;

import MITI.mimb.driver.DriverError;
import MITI.mimb.message.Request;
import MITI.mimb.message.Response;
import MITI.mimb.message.file.request.DownloadTemporaryFileRequest;
import MITI.mimb.message.file.request.UploadTemporaryFileRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class RestClient extends MimbClient {

    //--------------------------------------------------------------------------
    // Static fields
    //--------------------------------------------------------------------------
    public static final String TEMPORARY_LICENSE_TOKEN_HEADER_ATTRIBUTE = "temporaryLicenseToken";
    /**
     * Despite the names, getParameters sends both token constants as form-part names, not as HTTP
     * headers.
     */
    public static final String OEM_PARTNER_TOKEN_HEADER_ATTRIBUTE = "oemPartnerToken";
    //--------------------------------------------------------------------------
    // Member fields
    //--------------------------------------------------------------------------
    private String url;
    /**
     * Starts false and is set true only by the constructor's host checks.
     */
    private boolean isLocal;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    public RestClient(String url) throws DriverError {
        this.url = url;
        
        try {
            
            URL u = new URL(url);
            
            String host = u.getHost();
    
            // A URL with no host part, such as a file URL with an empty authority, counts as local
            // without any name lookup.
            if (host == null || host.isEmpty()) {
                
                isLocal = true;
            }
            else {

                // Resolving the host may need a DNS lookup, so the constructor can block, and an
                // unknown host fails it with a DriverError.
                InetAddress address = InetAddress.getByName(host);
                // A non-null NetworkInterface means the address is bound to this machine, so the
                // machine's own LAN address also counts as local.
                if (address.isAnyLocalAddress() 
                 || address.isLoopbackAddress()
                 || NetworkInterface.getByInetAddress(address) != null) {

                    isLocal = true;
                }
            }
        } 
        catch (MalformedURLException | SocketException | UnknownHostException e) {
            throw new DriverError(e);
        }
    }

    //--------------------------------------------------------------------------
    // Implementation of abstract methods
    //--------------------------------------------------------------------------
    @Override
    public boolean isLocal() {
        return isLocal;
    }

    //--------------------------------------------------------------------------
    // Private methods 
    //--------------------------------------------------------------------------
    private URL getUrl(Request request) throws MalformedURLException {
        
        // A malformed service name surfaces as MalformedURLException, which callRest wraps in a
        // DriverError.
        return new URL(url + "/" + request.getService());
    }

    //--------------------------------------------------------------------------
    // Implementation of abstract methods
    //--------------------------------------------------------------------------
    @Override
    protected Response call(Request request, OemToken oemToken) throws DriverError {
    	
    	// A null file makes callRest parse the reply as XML and return the Response.
    	return callRest(null, request, oemToken);
    }

    @Override
    protected void download(File f, DownloadTemporaryFileRequest request, OemToken oemToken) throws DriverError {
    	
    	// Passing the file makes callRest copy the body into it and return null, so there is no
    	// result to return.
    	callRest(f, request, oemToken);
    }

    @Override
    protected Response upload(File f, UploadTemporaryFileRequest request, OemToken oemToken) throws DriverError {
		
    	// The one extra part is named FILE. Its charSet is null and its type is not text/plain, so
    	// printFileFormData writes a plain "Content-Type: application/octet-stream" line.
    	return callRest(null, request, oemToken, new FileParameter(FILE, f, null, "application/octet-stream"));
	}

    //--------------------------------------------------------------------------
    // Protected methods
    //--------------------------------------------------------------------------
	protected Response callRest(Request request, OemToken oemToken, Parameter... parameters) throws DriverError {
    	
    	// Gives subclasses a way to add extra parts while still getting a parsed XML Response
    	// back.
    	return callRest(null, request, oemToken, parameters);
    }

	/**
	 * Opens the connection, sends the request, then copies or parses the reply. The finally block
	 * disconnects on success and on any failure.
	 */
	private Response callRest(File f, Request request, OemToken oemToken, Parameter... parameters) throws DriverError {
    	
        Response response = null;
        HttpURLConnection connection = null;
        
        try {
            
            connection = HttpUtil.openConnection(getUrl(request), true);
            
            // The method is always POST with multipart and null content. getParameters always adds
            // the XML request, so execRestApi always takes its multipart branch here.
            InputStream data = callRestApi(
            			connection, 
            			"POST", 
            			CONTENT_TYPE_MULTIPART_FORM_DATA, 
            			null, 
            			getParameters(
            					request, 
            					oemToken, 
            					parameters
            	));
            
            // REPLACE_EXISTING overwrites an existing target. Without it, Files.copy throws
            // FileAlreadyExistsException.
            if (f != null) {
                
    	        Files.copy(
    	        		data, 
    	        		f.toPath(),
    	                StandardCopyOption.REPLACE_EXISTING);
            }
            else {
            	
            	// The body is decoded as UTF-8 before parsing.
            	response = Response.fromXml(readStream(data, "UTF-8"));
            }
        }
        catch (IOException | GeneralSecurityException e) {
            throw new DriverError(e);
        }
        finally {

            if (connection != null) {
                
                connection.disconnect();
            }
        }
        
        // Stays null for downloads.
        return response;
    }

	/**
	 * Parts are written in list order: both tokens when a token is given, then the request XML,
	 * then the caller's extra parameters.
	 */
	protected Collection<Parameter> getParameters(
			Request request, 
			OemToken oemToken,
			Parameter... parameters) {

		ArrayList<Parameter> list = new ArrayList<>();
		
	    if (oemToken != null) {

	        list.add(new Parameter(OEM_PARTNER_TOKEN_HEADER_ATTRIBUTE, oemToken.getOemPartnerToken()));
	        list.add(new Parameter(TEMPORARY_LICENSE_TOKEN_HEADER_ATTRIBUTE, oemToken.getTempToken()));
	    }

	    list.add(new Parameter(XML_REQUEST, request.toXml()));
	    // An empty varargs array adds nothing.
	    list.addAll(Arrays.asList(parameters));

	    return list;
	}
    
	//--------------------------------------------------------------------------
	
	public static class Parameter {
		
		/**
		 * Public and mutable. The multipart writers read these fields directly instead of using
		 * the getters.
		 */
		public String name;
		public String value;
		
        /**
         * Leaves name and value null.
         */
        public Parameter() {
        }

		public Parameter(String name, String value) {
			
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
    
	//--------------------------------------------------------------------------
	
	public static class FileParameter extends Parameter {
		
		/**
		 * super sets value to "". printFileFormData streams this file's bytes instead of the
		 * value.
		 */
		public File file;
		/**
		 * Used after "charset=" when contentType is text/plain. For any other type it is appended
		 * only when non-null.
		 */
		public String charSet;
		public String contentType;
		
		public FileParameter(String name, File file, String charSet, String contentType) {
		
			super(name, "");
			
			this.file = file;
			this.charSet = charSet;
			this.contentType = contentType;
		}
	}
	
	//--------------------------------------------------------------------------
	
	public static class LargeTextParameter extends Parameter {
		
		/**
		 * Adds no state. execRestApi picks it out with instanceof and writes it as a file part
		 * instead of a plain text part.
		 */
		public LargeTextParameter(String name, String value) {
			
			super(name, value);
		}
	}
 
    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------
    public static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
    public static final String CONTENT_TYPE_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Number of chars requested per read in readStream.
     */
    private static final int DEFAULT_BUFFER_SIZE = 10240;

    //--------------------------------------------------------------------------
    // Static methods
    //--------------------------------------------------------------------------
    public static String readStream(InputStream inputStream, String charset) {

        // A null stream returns null. An IOException stops reading and returns the text collected
        // so far. An unsupported charset fails before any read and returns "".
        if (inputStream != null) {

            char[] buff = new char[DEFAULT_BUFFER_SIZE];

            StringBuilder builder = new StringBuilder();
            try (Reader reader = new InputStreamReader(inputStream, charset)) {

                int nbChar;
                // read returns -1 only at end of stream, and the loop appends each chunk until
                // then.
                while ((nbChar = reader.read(buff, 0, buff.length)) >= 0) {

                    builder.append(buff, 0, nbChar);
                }

            } catch (UnsupportedEncodingException e) {
            } catch (IOException e) {
            }

            // The try-with-resources block closes the reader and with it the underlying stream.
            return builder.toString();
        }

        return null;
    }

    /**
     * Call REST API using HttpURLConnection
     * For POST and PUT method
     * 
     * @param connection
     * @param method GET, POST, PUT, DELETE
     * @param contentType
     * @param content
     * @param parameters
     * @return server response
     * @throws IOException
     * @throws RemoteException
     */
    public static final InputStream callRestApi(
    	HttpURLConnection connection, 
    	String method, 
   		String contentType, 
   		String content,
        Collection<Parameter> parameters) throws IOException, RemoteException {

        // Writes headers and body. getResponseCode then completes the exchange and waits for the
        // status.
        execRestApi(
        		connection, 
        		method, 
        		contentType, 
        		content, 
        		parameters);

        // read server response
        int responseCode = connection.getResponseCode();
        // Only 200, 201, 202 and 204 count as success. Every other code takes the error path.
        if ((responseCode == HttpURLConnection.HTTP_OK)
        	|| (responseCode == HttpURLConnection.HTTP_CREATED)
	        || (responseCode == HttpURLConnection.HTTP_ACCEPTED)
	        || (responseCode == HttpURLConnection.HTTP_NO_CONTENT)) {

        	// The caller reads and owns this stream. For 204 it has no body.
        	return connection.getInputStream();
        }
        else {
        
        	// error
            String responseMessage = connection.getResponseMessage();
            // Stays "" when the server sends no error body.
            String responseError = "";
            
            try (InputStream errorStream = connection.getErrorStream()) {
            	
            	if (errorStream != null) {
            		
            		responseError = readStream(errorStream, "UTF-8");
            	}
            }

            // For example, status 500 with message "Internal Server Error" and body "bad" gives
            // "500 Internal Server Error bad". A null message leaves two adjacent spaces.
            throw new RemoteException(String.join(
                    " ",
                    String.valueOf(responseCode),
                    (responseMessage != null ? responseMessage : ""),
                    responseError));
        }
    }

    /**
     * Call REST API using HttpURLConnection
     * For POST and PUT method
     * 
     * @param connection
     * @param method GET, POST, PUT, DELETE
     * @param contentType
     * @param content
     * @param parameters
     * @throws IOException
     * @throws RemoteException
     */
    public static final void execRestApi(
    	HttpURLConnection connection,
    	String method, 
        String contentType, 
        String content,
        Collection<Parameter> parameters) throws IOException, RemoteException {

        // Multipart boundary derived from the current time.
        String boundary = Long.toHexString(System.currentTimeMillis());
        // Remains null when no body is written.
        OutputStream os = null;
        String charset = StandardCharsets.UTF_8.name(); // "UTF-8";

        // Request properties and the method must be set before getOutputStream connects, because
        // they cannot change afterwards.
        connection.setRequestProperty("Accept-Charset", charset);
        connection.setRequestMethod(method);

        // When there are neither parameters nor content, only the method and Accept-Charset are
        // set and no body is written.
        if ((parameters != null && !parameters.isEmpty()) || (content != null && !content.isEmpty())) {

            // Output is enabled only for POST and PUT.
            if (method.equals("POST") || method.equals("PUT")) {

                connection.setDoOutput(true);
            }

            // For these two types a non-empty content string takes precedence over the parameters.
            // Any other type, or multipart without parameters, writes no body.
            if (contentType.equalsIgnoreCase(CONTENT_TYPE_WWW_FORM_URLENCODED) || contentType.equalsIgnoreCase(CONTENT_TYPE_JSON) ) {
            	
                connection.setRequestProperty("Content-Type", contentType.equalsIgnoreCase(CONTENT_TYPE_WWW_FORM_URLENCODED) ? CONTENT_TYPE_WWW_FORM_URLENCODED : CONTENT_TYPE_JSON);
                String body = null;
                if (content != null && !content.isEmpty()) {

                    body = content;
                } else if (parameters != null && !parameters.isEmpty()) {

                    // Joins the parameters in order as name=value pairs separated by "&", with
                    // names and values appended as they are. For example, (a,1) and (b,2) give
                    // "a=1&b=2".
                    StringBuffer buff = new StringBuffer();
                    for (Parameter parameter : parameters) {

                        if (buff.length() > 0) {
                            buff.append("&");
                        }
                        buff.append(parameter.name)
                                .append("=")
                                .append(parameter.value);
                    }
                    body = buff.toString();
                }

                if (body != null && !body.isEmpty()) {

                    // The length is counted in UTF-8 bytes to match print. For example, "é=1" has
                    // 3 chars but 4 bytes.
                    connection.setRequestProperty("Content-Length", "" + body.getBytes(StandardCharsets.UTF_8).length);

                    os = connection.getOutputStream();
                    print(os, body);
                    os.flush();
                }

            } 
            else if (contentType.equalsIgnoreCase(CONTENT_TYPE_MULTIPART_FORM_DATA) && parameters != null && !parameters.isEmpty()) {

                // This boundary must match the "--" delimiter lines that each part writer emits.
                connection.setRequestProperty("Content-Type", CONTENT_TYPE_MULTIPART_FORM_DATA + "; boundary=" + boundary);

                os = connection.getOutputStream();

                // Each part is written in collection order, and its writer is chosen by runtime
                // type. Plain Parameter instances fall through to the text writer.
                for (Parameter parameter : parameters) {

                    if (parameter instanceof FileParameter) {

                        printFileFormData(os, boundary, (FileParameter) parameter);
                    } 
                    else if (parameter instanceof LargeTextParameter) {

                        printLargeTextFormData(
                        		os, 
                        		boundary, 
                        		charset, 
                        		"text/plain", 
                        		(LargeTextParameter) parameter);
                    } 
                    else {

                        printTextFormData(
                        		os, 
                        		boundary, 
                        		charset, 
                        		parameter);
                    }
                }

                // The closing delimiter must come after every part. Without it the body is an
                // unterminated multipart message.
                printFormDataEnd(
                		os, 
                		boundary);

            } 
        }

    }

    private static void println(OutputStream os, String s) throws IOException {

        // Appends the CRLF line ending that multipart headers and delimiters use.
        os.write((s + "\r\n").getBytes("UTF-8"));
    }

    private static void print(OutputStream os, String s) throws IOException {

        os.write(s.getBytes("UTF-8"));
    }

    /**
     * Writes the delimiter, the disposition and type headers, a blank line, then the value
     * followed by CRLF.
     */
    public static void printTextFormData(OutputStream os, String boundary, String charset, Parameter parameter) throws IOException {

        println(os, "--" + boundary);
        println(os, "Content-Disposition: form-data; name=\"" + parameter.name + "\"");
        println(os, "Content-Type: text/plain; charset=" + charset);
        println(os, "");
        println(os, parameter.value);
        os.flush();
    }

    public static void printFileFormData(OutputStream os, String boundary, FileParameter parameter) throws IOException {

        // Send binary file.
        println(os, "--" + boundary);
        // The filename is only the file's last path element.
        println(os, "Content-Disposition: form-data; name=\"" + parameter.name + "\"; filename=\"" + parameter.file.getName() + "\"");

        if (parameter.contentType.equalsIgnoreCase("text/plain")) {

            println(os, "Content-Type: text/plain; charset=" + parameter.charSet);
        } else {

            println(os, "Content-Type: " + parameter.contentType
                    + ((parameter.charSet != null) ? ("; Content-Transfer-Encoding=" + parameter.charSet) : ""));
        }
        println(os, "");

        // Copies the raw bytes with no encoding. The following CRLF ends the part before the next
        // delimiter.
        Files.copy(
        		parameter.file.toPath(), 
        		os);

        println(os, "");
        os.flush();
    }

    public static void printLargeTextFormData(OutputStream os, String boundary, String charset, String contentType, LargeTextParameter parameter) throws IOException {

        // Send the text as a file part.
        println(os, "--" + boundary);
        // The parameter name is reused as the filename, so the text arrives as a file part.
        println(os, "Content-Disposition: form-data; name=\"" + parameter.name + "\"; filename=\"" + parameter.name + "\"");

        if (contentType.equalsIgnoreCase("text/plain")) {

            println(os, "Content-Type: text/plain; charset=" + charset);
        } else {

            println(os, "Content-Type: " + contentType + "; Content-Transfer-Encoding: " + charset);
        }
        println(os, "");

        // The value, plus the blank line below, means the part body ends with two CRLFs.
        println(os, parameter.value);

        println(os, "");
        os.flush();
    }

    public static void printFormDataEnd(OutputStream os, String boundary) throws IOException {

        // End of multipart/form-data.
        println(os, "--" + boundary + "--");
        // Flushes the final delimiter so the whole body is sent before the response is read.
        os.flush();
    }
    
    //--------------------------------------------------------------------------
    // Web Service parameters
    //--------------------------------------------------------------------------
    public static final String XML_REQUEST = "XmlRequest";
    /**
     * Part name that upload uses for the file. XML_REQUEST names the request XML part.
     */
    public static final String FILE = "File";
}
